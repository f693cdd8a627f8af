/*
 * Drives three linked wheels for picking a province, city and district, keeps the chosen names and
 * codes in public fields, and shows them as "province-city-district" in a given TextView.
 * initWheelView must run after the layout holding wheelView1 to wheelView3 is set, since it finds
 * them with findViewById. It then calls chosePlce, which loads lists from CityUtil and adds
 * listeners. A province change reloads the city and district lists, a city change reloads the
 * districts, and every change rewrites the text.
 */
package com.zenmerel.tdBusiness.whell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.zenmerel.tdBusiness.BaseActivity;
import com.zenmerel.tdBusiness.R;
import com.zenmerel.tdBusiness.util.CityUtil;

@SuppressLint("NewApi")
public  class BaseWheelActivity extends BaseActivity {
	/**
	 * Filled by initWheelView; every other method assumes it has already run.
	 */
	WheelView wheelProvince,wheelCity,whellDistrict;
	public CityUtil city;
	/**
	 * Full names, read by wheel index, so each wheel's labels must keep the same order and length
	 * as these arrays.
	 */
	String []arrProv,arrCity,arrDistrict;
	public String povcName,cityName,districtName;//所选择省市 
	TextView showText;
	Context mContext;
	/**
	 * The province code is index + 1; city and district codes come from CityUtil lookups by name.
	 */
	public String povcCode="1",cityCode="1",districtCode="1";//对应三级代号
	SharedPreferences mshare;
	String allAreaString;
	public void initWheelView(Context context,TextView textView)
	{	
		mContext = context;
		city = new CityUtil(this);
		showText = textView;
		wheelProvince = (WheelView)this.findViewById(R.id.wheelView1);
		wheelCity  = (WheelView)this.findViewById(R.id.wheelView2);
		whellDistrict = (WheelView)this.findViewById(R.id.wheelView3);
		// Only the province wheel wraps around; all three show five rows.
		whellDistrict.setCyclic(false);
		wheelProvince.setCyclic(true);
		wheelCity.setCyclic(false);
		whellDistrict.setVisibleItems(5);
		wheelProvince.setVisibleItems(5);
		wheelCity.setVisibleItems(5);
		chosePlce();
	}


	/**
	 * A null Boolean throws NullPointerException on unboxing; GONE also removes the wheels from
	 * layout.
	 */
	public void setWhellVisiable(Boolean isVisable){

		if(isVisable){
			wheelProvince.setVisibility(View.VISIBLE);
			wheelCity.setVisibility(View.VISIBLE);
			whellDistrict.setVisibility(View.VISIBLE);
		}else{
			wheelProvince.setVisibility(View.GONE);
			wheelCity.setVisibility(View.GONE);
			whellDistrict.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the province wheel moves, to index pId - 1, as codes are 1-based; for example, "3"
	 * selects item 2. Any non-numeric id throws NumberFormatException.
	 */
	public void setAddressById(String pId,String cId,String dId){
		int intpid = Integer.parseInt(pId);
		int intcid = Integer.parseInt(cId);
		int intdid = Integer.parseInt(dId);
		wheelProvince.setCurrentItem((intpid-1));
	}

	/**
	 * Puts the wheels and codes back on the first province and its first city and fills the wheels
	 * from them, then wires the cascade. A province change resets city and district to index 0,
	 * and a city change resets the district.
	 */
	public void chosePlce(){
		wheelProvince.setCurrentItem(0);
		wheelCity.setCurrentItem(0);
		whellDistrict.setCurrentItem(0);

		arrProv = city.provinceArr;
		// The province list and the first province's city list must be non-empty, or index 0
		// throws.
		arrCity = city.getCityArrByProvName(arrProv[0]);
		arrDistrict = city.getDistrictArrByCityName(arrCity[0]);

		wheelProvince.setAdapter(new ArrayWheelAdapter<String>(city.provinceShowArr));
		wheelCity.setAdapter(new ArrayWheelAdapter<String>(arrCity));
		whellDistrict.setAdapter(new ArrayWheelAdapter<String>(arrDistrict));

		// Fixed default names and codes, not read from the arrays, set the first text.
		cityName = "北京市";
		povcName = "北京";
		districtName = "东城区";
		povcCode="1";cityCode="1";districtCode="1";
		allAreaString = povcName + "-" + cityName + "-" + districtName;
		showText.setText(allAreaString);

		wheelProvince.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {

				// For example, newValue 4 gives povcCode "5".
				povcName = arrProv[newValue];
				povcCode = String.valueOf((newValue + 1));

				arrCity = city.getCityArrByProvName(povcName);
				cityName = arrCity[0];
				cityCode = city.getCityCode(cityName);

				// Labels come from the shortened list, while cityName is read from the full
				// arrCity at the same index.
				wheelCity.setAdapter(new ArrayWheelAdapter<String>(city
						.getShortArr(arrCity)));
				wheelCity.setCurrentItem(0);

				arrDistrict = city.getDistrictArrByCityName(cityName);
				districtName = arrDistrict[0];
				districtCode = city.getDistrictCode(districtName);
				whellDistrict.setAdapter(new ArrayWheelAdapter<String>(
						arrDistrict));
				whellDistrict.setCurrentItem(0);

				allAreaString = povcName + "-" + cityName + "-" + districtName;
				showText.setText(allAreaString);
			}

		});


		wheelCity.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
	
				// arrCity is the list the province listener last loaded, so newValue indexes the
				// current province's cities.
				cityName = arrCity[newValue];
				arrDistrict = city.getDistrictArrByCityName(cityName);
				cityCode = city.getCityCode(cityName);
				districtName = arrDistrict[0];
				districtCode = city.getDistrictCode(districtName);
				whellDistrict.setAdapter(new ArrayWheelAdapter<String>(city.getShortArr(arrDistrict)));
				whellDistrict.setCurrentItem(0);

				allAreaString = povcName + "-" + cityName + "-" + districtName;
				showText.setText(allAreaString);
			}

		});

		whellDistrict.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {

				// arrDistrict is the full list even when the wheel shows shortened labels.
				districtName = arrDistrict[newValue];
				districtCode = city.getDistrictCode(districtName);
				allAreaString = povcName + "-" + cityName + "-" + districtName;
				showText.setText(allAreaString);
			}

		});

	}
}
