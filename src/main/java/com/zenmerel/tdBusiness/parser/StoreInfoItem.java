/*
 * Holds five text fields describing a store, filled either from a JSON object or merged from
 * another instance. parse(JSONObject) overwrites all five, using "" for any missing key.
 * parse(StoreInfoItem) copies only the fields that are non-empty in its argument, so a later
 * partial result updates an earlier full one without blanking it. toString prints all five values.
 */
package com.zenmerel.tdBusiness.parser;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StoreInfoItem extends AppItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 商户名称
	 */
	private String storeName;
	/**
	 * 法人姓名
	 */
	private String legalPerson;
	/**
	 * 商户地址
	 */
	private String storeAddress;
	/**
	 * 电话
	 */
	private String storeTel;
	/**
	 * URL
	 */
	private String storeImageUrl;


	@Override
	public void parse(JSONObject obj) {
		// A null object leaves every field unchanged.
		if (obj != null) {
			storeName = obj.optString("storeName");
			legalPerson = obj.optString("legalPerson");
			storeAddress = obj.optString("storeAddress");
			storeTel = obj.optString("storeTel");
			storeImageUrl = obj.optString("storeImageUrl");
		}
	}

	/**
	 * Each field is checked on its own, so order does not matter: if data has only storeTel set,
	 * only storeTel changes. data itself must not be null.
	 */
	public void parse(StoreInfoItem data) {
		if (!TextUtils.isEmpty(data.legalPerson)) {
			this.legalPerson = data.legalPerson;
		}
		if (!TextUtils.isEmpty(data.storeName)) {
			this.storeName = data.storeName;
		}
		if (!TextUtils.isEmpty(data.storeAddress)) {
			this.storeAddress = data.storeAddress;
		}
		if (!TextUtils.isEmpty(data.storeTel)) {
			this.storeTel = data.storeTel;
		}
		if (!TextUtils.isEmpty(data.storeImageUrl)) {
			this.storeImageUrl = data.storeImageUrl;
		}
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getLegalPerson() {
		return legalPerson;
	}

	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getStoreTel() {
		return storeTel;
	}

	public void setStoreTel(String storeTel) {
		this.storeTel = storeTel;
	}

	public String getStoreImageUrl() {
		return storeImageUrl;
	}

	public void setStoreImageUrl(String storeImageUrl) {
		this.storeImageUrl = storeImageUrl;
	}

	/**
	 * Static accessor for the serialization version constant; it needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "StoreInfoItem [storeName=" + storeName + ", legalPerson="
				+ legalPerson + ", storeAddress=" + storeAddress
				+ ", storeTel=" + storeTel + ", storeImageUrl=" + storeImageUrl
				+ "]";
	}

}
