/*
 * One product record filled from a flat JSON object; each field takes the string stored under the
 * key of the same name.
 */
package com.zenmerel.tdBusiness.parser;

import java.io.Serializable;

import org.json.JSONObject;

public class GetCodeProductInfoItem extends AppItem implements Serializable
{
	/**
	 * Fixed stream version for Java serialization of this record.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 产品名称
	 */
	private String productName;
	
	/**
	 * 销售员号
	 */
	private String dealersCode;
	
	/**
	 * 销售公司名称
	 */
	private String dealersName;
	
	/**
	 * 地址
	 */
	private String address;

	@Override
	public void parse(JSONObject object)
	{
		// A null object leaves every field null, while a missing key gives an empty string
		// instead.
		if (object != null)
		{
			productName = object.optString("productName");
			dealersCode = object.optString("dealersCode");
			dealersName = object.optString("dealersName");
			address = object.optString("address");
		}
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getDealersCode()
	{
		return dealersCode;
	}

	public void setDealersCode(String dealersCode)
	{
		this.dealersCode = dealersCode;
	}

	public String getDealersName()
	{
		return dealersName;
	}

	public void setDealersName(String dealersName)
	{
		this.dealersName = dealersName;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * Returns the static serialization constant, which is the same for every record.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
	
}
