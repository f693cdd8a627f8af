/*
 * Reads the "resultList" array of the given object into a list of Saler entries with string
 * fields, in the same shape as GetSaleItem. AppParser has no special case for this class, so it
 * hands parse the whole reply, and one instance holds every saler in it.
 */
package com.zenmerel.tdBusiness.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelSallerItem extends AppItem
{
	
	/**
	 * It is null until parse receives a non-null object.
	 */
	private List<Saler> salerList;
	public List<Saler> getSalerList()
	{
		return salerList;
	}

	public void setSalerList(List<Saler> salerList)
	{
		this.salerList = salerList;
	}

	@Override
	public void parse(JSONObject object)
	{
		if (object != null)
		{
			// Each call starts a fresh list, so an earlier parse's entries are discarded.
			salerList = new ArrayList<HotelSallerItem.Saler>();
			
			try
			{
				// Throws when "resultList" is missing or is not an array, and the catch below then
				// leaves the list empty. If an element is not an object, the loop stops there and
				// keeps the entries already added.
				JSONArray array = object.getJSONArray("resultList");
				Saler saler ;
				for (int i = 0; i < array.length(); i++)
				{
					saler = new Saler();
					JSONObject obj = array.getJSONObject(i);
					
					saler.setSaleId(obj.optString("saleId"));
					saler.setSaleCode(obj.optString("saleCode"));
					saler.setIdCard(obj.optString("idCard"));
					saler.setSaleName(obj.optString("saleName"));
					saler.setCurrentNum(obj.optString("currentNum"));
					saler.setExchangeNum(obj.optString("exchangeNum"));
					saler.setPhone(obj.optString("phone"));
					saler.setStatus(obj.optString("status"));
					
					salerList.add(saler);
				}
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Inner class, so an enclosing HotelSallerItem is needed to create one. Its fields hold the
	 * element's values as text, with empty strings for missing keys.
	 */
	public class Saler
	{
		private String saleId ;
		private String saleCode ;
		private String saleName ;
		private String idCard ;
		private String currentNum ;
		private String exchangeNum ;
		String phone ;
		private String status ;
		
		public String getSaleId()
		{
			return saleId;
		}
		public void setSaleId(String saleId)
		{
			this.saleId = saleId;
		}
		public String getSaleCode()
		{
			return saleCode;
		}
		public void setSaleCode(String saleCode)
		{
			this.saleCode = saleCode;
		}
		public String getSaleName()
		{
			return saleName;
		}
		public void setSaleName(String saleName)
		{
			this.saleName = saleName;
		}
		public String getIdCard()
		{
			return idCard;
		}
		public void setIdCard(String idCard)
		{
			this.idCard = idCard;
		}
		public String getCurrentNum()
		{
			return currentNum;
		}
		public void setCurrentNum(String currentNum)
		{
			this.currentNum = currentNum;
		}
		public String getExchangeNum()
		{
			return exchangeNum;
		}
		public void setExchangeNum(String exchangeNum)
		{
			this.exchangeNum = exchangeNum;
		}
		public String getPhone()
		{
			return phone;
		}
		public void setPhone(String phone)
		{
			this.phone = phone;
		}
		public String getStatus()
		{
			return status;
		}
		public void setStatus(String status)
		{
			this.status = status;
		}
	}
}
