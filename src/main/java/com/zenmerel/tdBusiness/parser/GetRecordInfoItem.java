/*
 * One activation record, filled either from a JSON object whose keys match its field names or by
 * merging in another record.
 */
package com.zenmerel.tdBusiness.parser;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GetRecordInfoItem extends AppItem implements Serializable
{

	/**
	 * Fixed so that serialized copies stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 商品名称
	 */
	private String commodityName;
	
	/**
	 * 激活时间
	 */
	private String activationDate;
	
	/**
	 * 二维码
	 */
	private String qrCode;
	
	@Override
	public void parse(JSONObject object)
	{
		if (object != null)
		{
			commodityName = object.optString("commodityName");
			activationDate = object.optString("activationDate");
			qrCode = object.optString("qrCode");
		}
	}
	
	/**
	 * Merges another record into this one: a field is overwritten only when the other record's
	 * value is non-empty, so empty strings from missing JSON keys never erase known values. data
	 * must be non-null, because its fields are read without a check. Example: if the other record
	 * has commodityName "" and qrCode "Q1", only qrCode changes.
	 */
	public void parse(GetRecordInfoItem data)
	{
		if (!TextUtils.isEmpty(data.activationDate))
		{
			activationDate = data.activationDate;
		}
		
		if (!TextUtils.isEmpty(data.commodityName))
		{
			commodityName = data.commodityName;
		}
		
		if (!TextUtils.isEmpty(data.qrCode))
		{
			qrCode = data.qrCode;
		}
	}

	public String getCommodityName()
	{
		return commodityName;
	}

	public void setCommodityName(String commodityName)
	{
		this.commodityName = commodityName;
	}

	public String getActivationDate()
	{
		return activationDate;
	}

	public void setActivationDate(String activationDate)
	{
		this.activationDate = activationDate;
	}

	public String getQrCode()
	{
		return qrCode;
	}

	public void setQrCode(String qrCode)
	{
		this.qrCode = qrCode;
	}

	@Override
	public String toString()
	{
		return "GetRecordInfoItem [commodityName=" + commodityName + ", activationDate=" + activationDate + ", qrCode=" + qrCode + "]";
	}

	

	
}
