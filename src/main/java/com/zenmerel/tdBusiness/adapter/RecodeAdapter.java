/*
 * Lists exchange records for paged loading. setList clears the rows and loads the first page
 * through addList, and addList appends later pages. Each row shows the waiter, the hotel, the
 * time, and the points with the money they became.
 */
package com.zenmerel.tdBusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmerel.tdBusiness.R;
import com.zenmerel.tdBusiness.parser.GetSalesmanInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The exchange records of ForRecodeActivity: waiter, hotel, time and the money exchanged.
 */
public class RecodeAdapter extends BaseAdapter {

	private Context context;
	private List<GetSalesmanInfoItem> list = new ArrayList<GetSalesmanInfoItem>();

	public RecodeAdapter(Context context) {
		this.context = context;
	}

	/** Replaces the rows (page 1). */
	public void setList(List<GetSalesmanInfoItem> list) {
		// A fresh list is made here and addList only copies elements into it, so the adapter never
		// shares a list with its caller.
		this.list = new ArrayList<GetSalesmanInfoItem>();
		addList(list);
	}

	/** Appends the rows of a further page. */
	public void addList(List<GetSalesmanInfoItem> list) {
		// A null page adds nothing but still refreshes the view, so setList(null) leaves the list
		// empty.
		if (list != null) {
			this.list.addAll(list);
		}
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recode, parent, false);
		}
		// Every text is set on each call, because convertView may still hold another record's
		// texts. An exchange of 100 points for 10 shows as 100积分 / ￥10.
		GetSalesmanInfoItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.money_name)).setText(item.getSaleName());
		((TextView) convertView.findViewById(R.id.money_hotelname)).setText(item.getHotelName());
		((TextView) convertView.findViewById(R.id.money_time)).setText(item.getCreateTime());
		((TextView) convertView.findViewById(R.id.money_num)).setText(item.getChangePoint() + "积分 / ￥" + item.getChangeMoney());
		return convertView;
	}
}
