/*
 * Feeds a ListView from a hotel's waiter list, each row holding a name and a points line. setList
 * replaces the data, and recycled rows are filled afresh on every getView.
 */
package com.zenmerel.tdBusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmerel.tdBusiness.R;
import com.zenmerel.tdBusiness.parser.HotelSallerItem;
import com.zenmerel.tdBusiness.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A hotel's waiters: name and current points per row.
 */
public class HotelDetailSellerAdapter extends BaseAdapter {
	private Context context;
	private List<HotelSallerItem.Saler> list = new ArrayList<HotelSallerItem.Saler>();

	public HotelDetailSellerAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<HotelSallerItem.Saler> list) {
		// The caller's list is held as is. It must not be null, since getCount reads its size.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HotelSallerItem.Saler getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both texts are set on every call, because a recycled view still holds the previous row's
		// texts.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hotel_saler, parent, false);
		}
		TextView name = AppUtil.getAdapterView(convertView, R.id.hotel_saler_list_item_name);
		TextView sore = AppUtil.getAdapterView(convertView, R.id.seller_hotel_list_item_sore);
		HotelSallerItem.Saler item = getItem(position);
		name.setText(item.getSaleName());
		// The points follow a fixed label, so a waiter with 120 points reads as that label
		// followed by 120.
		sore.setText("积分：" + item.getCurrentNum());
		return convertView;
	}
}
