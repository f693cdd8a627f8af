/*
 * Backs a paged waiter list. setList starts a new copy with the first page, addList appends later
 * pages, and getView fills rows through a ViewHolder, so each recycled row skips its findViewById
 * lookups.
 */
package com.zenmerel.tdBusiness.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmerel.tdBusiness.R;
import com.zenmerel.tdBusiness.parser.ListSaleItem;

/**
 * The waiter list's rows: each shows the waiter's name and its hotel's name.
 */
public class SellerListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ListSaleItem.Saler> list = new ArrayList<ListSaleItem.Saler>();

	public SellerListAdapter(Context context) {
		// The inflater is made once from the context, and the adapter keeps no other reference to
		// the context.
		inflater = LayoutInflater.from(context);
	}

	/** Replaces the rows (first page, a new search). */
	public void setList(List<ListSaleItem.Saler> list) {
		// The list is copied so that later addList calls never grow the caller's list; a null list
		// throws.
		this.list = new ArrayList<ListSaleItem.Saler>(list);
		notifyDataSetChanged();
	}

	/** Appends the rows of a further page. */
	public void addList(List<ListSaleItem.Saler> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ListSaleItem.Saler getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row has its two TextViews found once and stored as its tag. A recycled row reads
		// them back from the tag, so the tag must only ever hold a ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_seller_list, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.seller_list_item_hotel_name);
			holder.hotel = (TextView) convertView.findViewById(R.id.seller_list_item_hotel_site);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListSaleItem.Saler item = list.get(position);
		holder.name.setText(item.getSaleName());
		holder.hotel.setText(item.getHotelName());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView hotel;
	}
}
