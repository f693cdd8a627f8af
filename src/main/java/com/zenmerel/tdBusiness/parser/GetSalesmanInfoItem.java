/*
 * One salesperson record that also carries hotel, points, money and send-record fields. It is
 * filled from a flat JSON object or merged from another record. parse(JSONObject) copies each
 * field from the key of the same name and gives an empty string for a missing key.
 * parse(GetSalesmanInfoItem) then overwrites a field only with a non-empty value. Under AppParser,
 * each element of the reply's "resultList" array becomes one instance.
 */
package com.zenmerel.tdBusiness.parser;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GetSalesmanInfoItem extends AppItem implements Serializable
{

	/**
	 * Fixed stream version. Changing it makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String salesmanName;	// 销售员姓名
	private String idCard;			//身份证
	private String salesmanCode;	//销售员编码
	private String saleId;
	private String saleName;	
	private String changePoint;		//兑换积分
	/**
	 * Like every field here, this is kept as the text sent by the server, so any numeric use must
	 * parse it first.
	 */
	private String changeMoney;
	private String hotelId;
	private String hotelCode;	
	private String hotelName;	
	private String createTime;
	private String saleCode;
	private String redSendRecordId;
	/**
	 * Holds the raw text of the JSON value rather than a boolean; a JSON true becomes "true" and a
	 * JSON 1 becomes "1".
	 */
	private String isSuccess;
	
	
	@Override
	public void parse(JSONObject object)
	{
		// A null object leaves every field as it was. Otherwise every field is replaced, so a
		// missing key turns an earlier value into an empty string.
		if (object != null )
		{
			salesmanName = object.optString("salesmanName");
			idCard = object.optString("idCard");
			salesmanCode = object.optString("salesmanCode");
			saleId = object.optString("saleId");
			saleCode = object.optString("saleCode");
			saleName = object.optString("saleName");
			changePoint = object.optString("changePoint");
			changeMoney = object.optString("changeMoney");
			hotelId = object.optString("hotelId");
			hotelCode = object.optString("hotelCode");
			hotelName = object.optString("hotelName");
			createTime = object.optString("createTime");
			redSendRecordId = object.optString("redSendRecordId");
			isSuccess = object.optString("isSuccess");
		}
	}
	
	/**
	 * Merges from another record: a field changes only when the other record's value is non-empty,
	 * and a null data changes nothing. idCard and salesmanCode are not copied, so they keep this
	 * record's values. Example: if the other record has hotelName "A" and saleId "", hotelName
	 * becomes "A" and saleId is kept.
	 */
	public void parse(GetSalesmanInfoItem data)
	{
		if (data != null )
		{
			if (!TextUtils.isEmpty(data.salesmanName))
			{
				salesmanName = data.salesmanName;    // 销售员姓名
			}
			
			if (!TextUtils.isEmpty(data.hotelCode))
			{
				hotelCode = data.hotelCode;        // 酒店编号
			}
			
			if (!TextUtils.isEmpty(data.hotelName))
			{
				hotelName = data.hotelName;        // 酒店名称
			}
			
			if (!TextUtils.isEmpty(data.saleId))
			{
				saleId = data.saleId;        
			}
			
			if (!TextUtils.isEmpty(data.saleName))
			{
				saleName = data.saleName;         
			}
			
			if (!TextUtils.isEmpty(data.changePoint))
			{
				changePoint = data.changePoint;        
			}
			
			if (!TextUtils.isEmpty(data.changeMoney))
			{
				changeMoney = data.changeMoney;        
			}
			
			if (!TextUtils.isEmpty(data.hotelId))
			{
				hotelId = data.hotelId;        
			}
			
			if (!TextUtils.isEmpty(data.hotelCode))
			{
				hotelCode = data.hotelCode;         
			}
			
			if (!TextUtils.isEmpty(data.hotelName))
			{
				hotelName = data.hotelName;        
			}
			
			if (!TextUtils.isEmpty(data.saleCode))
			{
				saleCode = data.saleCode;         
			}
			
			if (!TextUtils.isEmpty(data.createTime))
			{
				createTime = data.createTime;         
			}
			
			if (!TextUtils.isEmpty(data.redSendRecordId))
			{
				redSendRecordId = data.redSendRecordId;        
			}
			
			if (!TextUtils.isEmpty(data.isSuccess))
			{
				isSuccess = data.isSuccess;        
			}
		}
	}

	public String getSalesmanName()
	{
		return salesmanName;
	}

	public void setSalesmanName(String salesmanName)
	{
		this.salesmanName = salesmanName;
	}
	

	public String getIdCard()
	{
		return idCard;
	}

	public void setIdCard(String idCard)
	{
		this.idCard = idCard;
	}

	public String getSalesmanCode()
	{
		return salesmanCode;
	}

	public void setSalesmanCode(String salesmanCode)
	{
		this.salesmanCode = salesmanCode;
	}

	public String getSaleId()
	{
		return saleId;
	}

	public void setSaleId(String saleId)
	{
		this.saleId = saleId;
	}

	public String getSaleName()
	{
		return saleName;
	}

	public void setSaleName(String saleName)
	{
		this.saleName = saleName;
	}

	public String getChangePoint()
	{
		return changePoint;
	}

	public void setChangePoint(String changePoint)
	{
		this.changePoint = changePoint;
	}

	public String getChangeMoney()
	{
		return changeMoney;
	}

	public void setChangeMoney(String changeMoney)
	{
		this.changeMoney = changeMoney;
	}

	public String getHotelId()
	{
		return hotelId;
	}

	public void setHotelId(String hotelId)
	{
		this.hotelId = hotelId;
	}

	public String getHotelCode()
	{
		return hotelCode;
	}

	public void setHotelCode(String hotelCode)
	{
		this.hotelCode = hotelCode;
	}

	public String getHotelName()
	{
		return hotelName;
	}

	public void setHotelName(String hotelName)
	{
		this.hotelName = hotelName;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public String getSaleCode()
	{
		return saleCode;
	}

	public void setSaleCode(String saleCode)
	{
		this.saleCode = saleCode;
	}

	public String getRedSendRecordId()
	{
		return redSendRecordId;
	}

	public void setRedSendRecordId(String redSendRecordId)
	{
		this.redSendRecordId = redSendRecordId;
	}

	public String getIsSuccess()
	{
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess)
	{
		this.isSuccess = isSuccess;
	}

	@Override
	public String toString()
	{
		// Lists most fields for logging. saleCode, redSendRecordId and isSuccess are not included
		// in the text.
		return "GetSalesmanInfoItem [salesmanName=" + salesmanName + ", idCard=" + idCard + ", salesmanCode=" + salesmanCode + ", saleId=" + saleId + ", saleName=" + saleName + ", changePoint="
				+ changePoint + ", changeMoney=" + changeMoney + ", hotelId=" + hotelId + ", hotelCode=" + hotelCode + ", hotelName=" + hotelName + ", createTime=" + createTime + "]";
	}
	

	
}
