/*
 * Holds one commodityInfo string read from a JSON object, or merged from another instance only
 * when that instance's value is non-empty.
 */
package com.zenmerel.tdBusiness.parser;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ScanInfoItem extends AppItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String commodityInfo;

	@Override
	public void parse(JSONObject obj) {
		if (obj != null) {
			commodityInfo = obj.optString("commodityInfo");
		}
	}

	/**
	 * data must not be null; if its value is null or empty, the current one is kept.
	 */
	public void parse(ScanInfoItem data) {
		if (!TextUtils.isEmpty(data.commodityInfo)) {
			this.commodityInfo = data.commodityInfo;
		}
	}

	public String getCommodityInfo() {
		return commodityInfo;
	}

	public void setCommodityInfo(String commodityInfo) {
		this.commodityInfo = commodityInfo;
	}
}
