/*
 * Reads the common status envelope of a server reply and can fall back to a saved copy of the last
 * good reply. parse calls tryParse, which keeps the whole JSON in obj and takes resultMsg,
 * resultState and hotelTotalNum from it. When a file name is set, a Success reply is saved to that
 * file. Any other outcome re-parses the saved copy if one exists, so afterwards code, msg and obj
 * describe the cached reply. Subclasses call super.parse first and then read getCode and getObj.
 */
package com.zenmerel.tdBusiness.parser;

import android.text.TextUtils;

import com.zenmerel.tdBusiness.app.LittleApp;

import custom.android.util.FileUtil;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析数据
 */
public class BasicParser
{
	protected HttpUriRequest httpUriRequest ;
	public static final int Success = 1000; // 成功
	public static final int Failed = -1; // 失败
	public static final int Error = -2; // 错误
	public static final int Empty = -3; // 数据为空

	public static final int ErrorCode = 2014; // 验证失败
	public static final int CloseedHotel = 2030; // 酒店关门
	public static final int NotRegister = 2004; // 无效的登录账号
	public static final int ErrorPass = 2002; // 密码错误
	
	public static final int TimeOut = 2009; // 超时登录
	public static final int UpdaPassError = 2005; // 修改密码错误
	
	/**
	 * 属性
	 */
	private int code = Error; // 返回状态码
	private String msg; // 错误或成功的提示信息

	/**
	 * Holds the whole parsed reply, not just a part of it. It is left unchanged when the text
	 * fails to parse.
	 */
	private JSONObject obj; // 数据下标

	/**
	 * A non-empty name turns on the save and fallback steps in parse; null or empty turns them
	 * off.
	 */
	private String fileName; // 文件名
	
	/**
	 * 解析json数据
	 * 
	 * @param json
	 */
	public void parse(String json)
	{
		tryParse(json);

		// 结果是否需要持久化
		boolean flag = isSave();

		if (flag)
		{
			if (Success == getCode())
			{
				// 备份数据
				FileUtil.saveFile(LittleApp.getContext(), getFileName(), json.getBytes());
			} else
			{
				// 取出缓存数据
				byte[] buf = FileUtil.readFile(LittleApp.getContext(), getFileName());

				if (buf != null)
				{
					// The saved bytes are decoded with the platform default charset, the same one
					// getBytes used when they were saved.
					json = new String(buf);
					tryParse(json);
				}
			}
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param json
	 */
	private void tryParse(String json)
	{

		System.out.println("HTML:" + json);

		// Null and empty text both count as a network failure (Error). Text that is not a JSON
		// object counts as Failed.
		if (TextUtils.isEmpty(json))
		{
			setCode(Error);
			setMsg("联网失败，请检查网络连接");

		} else
		{
			try
			{
				obj = new JSONObject(json);
				parseStatus(obj);

			} catch (JSONException e)
			{
				setCode(Failed);
				setMsg("请检查网络连接");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取返回状态
	 * 
	 * @param result
	 */
	private void parseStatus(JSONObject result)
	{
		if (result != null)
		{
			msg = result.optString("resultMsg");
			// optInt gives 0 when resultState is missing or not a number, so such a reply never
			// matches Success. optString gives an empty string for a missing key.
			code = result.optInt("resultState");
			hotelTotalNum = result.optString("hotelTotalNum");
		}
	}
	protected String hotelTotalNum ;
	public String getHotelTotalNum()
	{
		return hotelTotalNum;
	}

	public void setHotelTotalNum(String hotelTotalNum)
	{
		this.hotelTotalNum = hotelTotalNum;
	}

	/**
	 * 是否需要持久化
	 * @return
	 */
	public boolean isSave()
	{
		return !TextUtils.isEmpty(fileName);
	}
	
	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public JSONObject getObj()
	{
		return obj;
	}

	public HttpUriRequest getHttpUriRequest()
	{
		return httpUriRequest;
	}

	public void setHttpUriRequest(HttpUriRequest httpUriRequest)
	{
		this.httpUriRequest = httpUriRequest;
	}

}
