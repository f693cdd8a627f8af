/*
 * Holds one hotel's fields, which parse fills from a JSON object and the getters read back. The
 * adapters use the name, the address and the status.
 */
package com.zenmerel.tdBusiness.parser;

import org.json.JSONObject;

/**
 * One hotel from a listHotel row. Missing keys read as empty strings.
 */
public class HotelManagementItem extends AppItem
{
	private String hotelId;
	private String hotelCode;
	private String hotelName;
	private String phoneNum;
	private String provincesId;
	private String cityId;
	private String districtId;
	private String address;
	private String status;

	@Override
	public void parse(JSONObject object)
	{
		// A null object leaves every field as it was, which is null if parse never ran, so the
		// getters can return null.
		if (object == null)
		{
			return;
		}
		// optString gives an empty string for a missing key and the text form of a non-string
		// value, so a numeric id 12 is stored as "12".
		hotelId = object.optString("hotelId");
		hotelCode = object.optString("hotelCode");
		hotelName = object.optString("hotelName");
		phoneNum = object.optString("phoneNum");
		provincesId = object.optString("provincesId");
		cityId = object.optString("cityId");
		districtId = object.optString("districtId");
		address = object.optString("address");
		status = object.optString("status");
	}

	public String getHotelId()
	{
		return hotelId;
	}

	public String getHotelCode()
	{
		return hotelCode;
	}

	public String getHotelName()
	{
		return hotelName;
	}

	public String getPhoneNum()
	{
		return phoneNum;
	}

	public String getProvincesId()
	{
		return provincesId;
	}

	public String getCityId()
	{
		return cityId;
	}

	public String getDistrictId()
	{
		return districtId;
	}

	public String getAddress()
	{
		return address;
	}

	public String getStatus()
	{
		return status;
	}
}
