/*
 * Feeds a ListView one row per hotel, showing only the hotel's name. setList swaps the whole list,
 * and each row view is inflated once and then reused by the ListView.
 */
package com.zenmerel.tdBusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmerel.tdBusiness.R;
import com.zenmerel.tdBusiness.parser.HotelManagementItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotels a search found, one name a row, in the popup of GenerationCoderActivity.
 */
public class GenerationListAdapter extends BaseAdapter {

	private Context context;
	private List<HotelManagementItem> list = new ArrayList<HotelManagementItem>();

	public GenerationListAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<HotelManagementItem> list) {
		// The caller's list is kept as is, so later changes to it show at the next redraw. A null
		// list becomes an empty list, so getCount never fails.
		this.list = list != null ? list : new ArrayList<HotelManagementItem>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Android passes a recycled row in convertView when it has one, and only then is inflation
		// skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_generation, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.generation_text);
		name.setText(list.get(position).getHotelName());
		return convertView;
	}
}
