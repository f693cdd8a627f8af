/*
 * Base for records that AppParser builds by reflection and fills through parse.
 */
package com.zenmerel.tdBusiness.parser;

import org.json.JSONObject;

/**
 * 数据成员
 */
public abstract class AppItem
{
	
	public abstract void parse(JSONObject object);
}
