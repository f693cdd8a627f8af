/*
 * The constructor loads the region file once into parallel lists. After that, the class answers
 * name-to-id and id-to-name lookups and gives the lists that the province, city and district
 * wheels show. Ids are never stored: each is a list index plus one, made by toCode and reversed by
 * byCode. For the lines A|a1|x,y then A|a2|z then B|b1|w, A is 1 and B is 2, a1, a2 and b1 are 1
 * to 3, and x, y, z and w are 1 to 4.
 */
package com.zenmerel.tdBusiness.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's region data, read from assets/city.txt, one line per city:
 * "province|city|district,district,...". Ids are 1-based in data order: provinces in the order
 * they first appear, cities by line, districts counted across all lines.
 */
public class CityUtil {
	private static final String FILE = "city.txt";
	/** Names longer than this are shortened by getShortArr. */
	private static final int SHORT_LEN = 4;

	/** Province names; a province's id is its index + 1. */
	public String[] provinceArr;
	/** provinceArr as the wheel shows it, index-aligned with provinceArr. */
	public String[] provinceShowArr;

	private List<String> provinces = new ArrayList<String>();
	/** By city id - 1: its name, its province's index and its districts' names. */
	private List<String> cities = new ArrayList<String>();
	private List<Integer> cityProvince = new ArrayList<Integer>();
	private List<String[]> cityDistricts = new ArrayList<String[]>();
	/** By district id - 1: its name and its city's index. */
	private List<String> districts = new ArrayList<String>();
	private List<Integer> districtCity = new ArrayList<Integer>();

	public CityUtil(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines with fewer than three parts are skipped. split drops trailing empty
				// strings, so a line with an empty district list, like A|a1|, is skipped too.
				String[] parts = line.trim().split("\\|");
				if (parts.length < 3) {
					continue;
				}
				// A province repeated on several lines keeps the index from its first line, so all
				// its cities share one province id.
				int prov = provinces.indexOf(parts[0]);
				if (prov < 0) {
					provinces.add(parts[0]);
					prov = provinces.size() - 1;
				}
				String[] names = parts[2].split(",");
				cities.add(parts[1]);
				cityProvince.add(prov);
				cityDistricts.add(names);
				// Each district records the index of the city just added, which is what ties
				// districts to their city in getProvCityDistrCodeByAllName.
				for (String name : names) {
					districts.add(name);
					districtCity.add(cities.size() - 1);
				}
			}
		} catch (IOException e) {
			// On a read error, the lines read so far are kept and the arrays below are built from
			// them; a missing file gives empty arrays.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		provinceArr = provinces.toArray(new String[provinces.size()]);
		provinceShowArr = getShortArr(provinceArr);
	}

	/** The names of the province's cities, in data order. */
	public String[] getCityArrByProvName(String provName) {
		int prov = provinces.indexOf(provName);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < cities.size(); i++) {
			// An unknown province gives -1, which no city holds, so the result is then an empty
			// array.
			if (cityProvince.get(i) == prov) {
				list.add(cities.get(i));
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/** The names of the city's districts, in data order; empty for an unknown city. */
	public String[] getDistrictArrByCityName(String cityName) {
		int city = cities.indexOf(cityName);
		// This returns the stored array itself, so a caller that changes it changes later results.
		return city < 0 ? new String[0] : cityDistricts.get(city);
	}

	/** The city's id, or null for an unknown name. */
	public String getCityCode(String cityName) {
		return toCode(cities.indexOf(cityName));
	}

	/** The id of the first district of that name, or null for an unknown name. */
	public String getDistrictCode(String districtName) {
		return toCode(districts.indexOf(districtName));
	}

	/**
	 * The names as a narrow wheel shows them, index-aligned with arr: a name longer than four
	 * characters keeps its first three and "..".
	 */
	public String[] getShortArr(String[] arr) {
		String[] shortArr = new String[arr.length];
		for (int i = 0; i < arr.length; i++) {
			String name = arr[i];
			// For example, a five-character name becomes its first three characters plus two dots,
			// and a name of four characters or fewer stays as it is.
			shortArr[i] = name.length() > SHORT_LEN ? name.substring(0, SHORT_LEN - 1) + ".." : name;
		}
		return shortArr;
	}

	/** The province's name, or "" for an unknown id. */
	public String getProvinceNameByCode(String code) {
		return byCode(provinces, code);
	}

	/** The city's name, or "" for an unknown id. */
	public String getCityNameByCode(String code) {
		return byCode(cities, code);
	}

	/** The district's name, or "" for an unknown id. */
	public String getDistrictNameByCode(String code) {
		return byCode(districts, code);
	}

	/**
	 * The ids of province, city and district named in full, the city within that province and the
	 * district within that city.
	 *
	 * @throws IllegalArgumentException when any name is not found there
	 */
	public String[] getProvCityDistrCodeByAllName(String provName, String cityName, String districtName) {
		int prov = provinces.indexOf(provName);
		// indexOf takes the first line with this city name, so a name used under two provinces
		// resolves only to the first of them.
		int city = cities.indexOf(cityName);
		if (prov < 0 || city < 0 || cityProvince.get(city) != prov) {
			throw new IllegalArgumentException("unknown area: " + provName + "-" + cityName);
		}
		// Districts are matched by name and city together, so a district name shared by several
		// cities still gives this city's id.
		for (int i = 0; i < districts.size(); i++) {
			if (districtCity.get(i) == city && districts.get(i).equals(districtName)) {
				return new String[] { toCode(prov), toCode(city), toCode(i) };
			}
		}
		throw new IllegalArgumentException("unknown district: " + districtName);
	}

	private static String toCode(int index) {
		return index < 0 ? null : String.valueOf(index + 1);
	}

	private static String byCode(List<String> names, String code) {
		try {
			// A null or non-numeric code makes parseInt throw NumberFormatException, which is
			// caught below. Such codes, and ids out of range like 0, all give an empty string.
			int index = Integer.parseInt(code) - 1;
			if (index >= 0 && index < names.size()) {
				return names.get(index);
			}
		} catch (NumberFormatException e) {
		}
		return "";
	}
}
