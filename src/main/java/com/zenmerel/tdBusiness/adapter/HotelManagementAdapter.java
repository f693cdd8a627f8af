/*
 * Backs the hotel list, which grows page by page. setList starts over with a copy of the first
 * page, and addList appends each later page to that copy. Each row shows the name, the address and
 * an open or closed icon.
 */
package com.zenmerel.tdBusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerel.tdBusiness.R;
import com.zenmerel.tdBusiness.parser.HotelManagementItem;
import com.zenmerel.tdBusiness.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel list: name, address, and a mark telling open ("0") from stopped hotels.
 */
public class HotelManagementAdapter extends BaseAdapter {
	private Context context;
	private List<HotelManagementItem> list = new ArrayList<HotelManagementItem>();

	public HotelManagementAdapter(Context context) {
		this.context = context;
	}

	/** Replaces the rows with the list's hotels. */
	public void setList(List<HotelManagementItem> list) {
		// Copying here means the appends made by addList never change the caller's list. A null
		// list is not allowed and throws.
		this.list = new ArrayList<HotelManagementItem>(list);
		notifyDataSetChanged();
	}

	/** Appends the list's hotels after the rows already shown. */
	public void addList(List<HotelManagementItem> list) {
		// Adds to whatever setList or earlier addList calls left. A null list throws.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HotelManagementItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hotel_management, parent, false);
		}
		TextView name = AppUtil.getAdapterView(convertView, R.id.hotel_name);
		TextView address = AppUtil.getAdapterView(convertView, R.id.hotel_address);
		ImageView status = AppUtil.getAdapterView(convertView, R.id.seller_hotel_list_item_icon);
		HotelManagementItem item = getItem(position);
		name.setText(item.getHotelName());
		address.setText(item.getAddress());
		// Only the exact string "0" shows the open icon. Any other status, including the empty
		// string a missing key gives, shows the closed icon.
		status.setImageResource("0".equals(item.getStatus()) ? R.drawable.btn_open : R.drawable.btn_close);
		return convertView;
	}
}
