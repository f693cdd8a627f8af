/*
 * Reads a storeInfo string, plus three strings from the objects of a "data" array, from a JSON
 * object. It can also merge non-empty values from another instance.
 */
package com.zenmerel.tdBusiness.parser;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitQrCodeItem extends AppItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String storeInfo;
	private String salesPerson;
	private String keyName;
	private String valueName;

	@Override
	public void parse(JSONObject obj) {
		if (obj != null) {
			storeInfo = obj.optString("storeInfo");
			// optJSONArray returns null when "data" is absent or not an array. The three per-entry
			// fields then keep their prior values, while storeInfo has already been overwritten.
			JSONArray array = obj.optJSONArray("data");
			if (array != null) {
				// Each object overwrites the same three fields, so only the last object counts.
				// With three entries the values come from the third, and a key missing there
				// becomes "" even if an earlier entry had it.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					// A null here marks a non-object entry, which is skipped without touching the
					// fields.
					if (object == null) {
						continue;
					}
					salesPerson = object.optString("salesPerson");
					keyName = object.optString("keyName");
					valueName = object.optString("valueName");
				}
			}
		}
	}

	/**
	 * Copies each of the four fields only when it is non-empty in data, which must not be null.
	 */
	public void parse(SubmitQrCodeItem data) {
		if (!TextUtils.isEmpty(data.storeInfo)) {
			this.storeInfo = data.storeInfo;
		}
		if (!TextUtils.isEmpty(data.salesPerson)) {
			this.salesPerson = data.salesPerson;
		}
		if (!TextUtils.isEmpty(data.keyName)) {
			this.keyName = data.keyName;
		}
		if (!TextUtils.isEmpty(data.valueName)) {
			this.valueName = data.valueName;
		}
	}

	public String getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(String storeInfo) {
		this.storeInfo = storeInfo;
	}

	public String getSalesPerson() {
		return salesPerson;
	}

	public void setSalesPerson(String salesPerson) {
		this.salesPerson = salesPerson;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getValueName() {
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}

	@Override
	public String toString() {
		return "SubmitQrCodeItem [storeInfo=" + storeInfo + ", salesPerson="
				+ salesPerson + ", keyName=" + keyName + ", valueName="
				+ valueName + "]";
	}

}
