/*
 * Turns one server JSON reply into records of a chosen AppItem subclass. parse first runs
 * BasicParser's status handling. Only on a Success code does getObject pick, by target class,
 * which part of the reply to use: a nested "data" object, a "resultList" array or the whole reply.
 * An object goes to parseData, giving one record in getData. An array goes to parseList, adding
 * one record per element to getList. The target class needs an accessible no-argument constructor,
 * because records are made with newInstance.
 */
package com.zenmerel.tdBusiness.parser;

import custom.android.util.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 各项任务解析
 */
public class AppParser extends BasicParser
{
	private List<AppItem> list; // 数据列表
	private final Class<? extends AppItem> cls; // 数据类型

	private AppItem data; // 某一个数据

	private int count;
	private String totalAmount;
	private String jsonData;

	/**
	 * Passing AppItem.class itself makes parse read only the status fields and build no records.
	 */
	public AppParser(Class<? extends AppItem> cls)
	{
		super();
		list = new ArrayList<AppItem>();
		this.cls = cls;
	}

	/**
	 * 解析变量
	 * 
	 * @param json
	 */
	@Override
	public void parse(String json)
	{
		super.parse(json);
		Config.i(cls.getSimpleName() + "-json:" + json);

		if (getCode() == Success)
		{
			Object obj = getObject(getObj());

			if (obj != null)
			{
				if (obj instanceof JSONObject)
				{
					parseData((JSONObject) obj);
				}

				if (obj instanceof JSONArray)
				{
					parseList((JSONArray) obj);
				}
			}
		}
	}

	/**
	 * 获取JSONArray 或者 JSONObject
	 * 
	 * @param src
	 * @return
	 */
	private Object getObject(JSONObject src)
	{
		// Classes not listed keep the whole reply; HotelSallerItem, for example, gets the full
		// object and reads "resultList" in its own parse. A missing key makes opt return null,
		// which parse then ignores.
		Object obj = src;

		if (cls == AppItem.class)
		{ // 不需要解析
		} else if (cls == UserItem.class)
		{
			obj = src.optJSONObject("data");
		} else if (cls == HotelManagementItem.class)
		{
			obj = src.optJSONArray("resultList");
		} else if (cls == GetSaleItem.class)
		{
			obj = src.optJSONArray("resultList");
		} else if (cls == GetSalesmanInfoItem.class)
		{
			obj = src.optJSONArray("resultList");
		}

		return obj;
	}

	/**
	 * 设置列表
	 * 
	 * @param data
	 */
	private void parseList(JSONArray data)
	{
		if (cls == AppItem.class)
		{ // 不需要解析
			return;
		}

		if (data == null || data.length() == 0)
		{ // 异常数据
			return;
		}

		int len = data.length();

		for (int i = 0; i < len; i++)
		{
			JSONObject src = data.optJSONObject(i);
			AppItem item;
			try
			{
				// Each element gets a fresh instance. If construction fails, that element is
				// skipped and the loop goes on.
				item = cls.newInstance();
				item.parse(src);
				System.out.println(src.toString());
				list.add(item);

			} catch (InstantiationException e)
			{
				e.printStackTrace();

			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * 设置为单个对象
	 * 
	 * @param src
	 */
	private void parseData(JSONObject src)
	{
		if (cls == AppItem.class)
		{ // 不需要解析
			return;
		}

		if (src == null)
		{
			return;
		}

		try
		{
			// Replaces any earlier record. If construction fails, data keeps its old value or
			// stays null.
			data = cls.newInstance();
			data.parse(src);

		} catch (InstantiationException e)
		{
			e.printStackTrace();

		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}

	}

	public List<? extends AppItem> getList()
	{
		return list;
	}

	public AppItem getData()
	{
		return data;
	}

	public Class<? extends AppItem> getCls()
	{
		return cls;
	}

	public int getMessageCount()
	{
		return count;
	}

	public String getTotalCount()
	{
		return totalAmount;
	}

	public String getJsonData()
	{
		return jsonData;
	}

}
