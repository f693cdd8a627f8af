/*
 * Turns a JSON response into a list of Saler records, one per element of its "resultList" array.
 * parse replaces salerList with a fresh list. It fills that list by creating a Saler for each
 * element and copying seventeen keys into it through its setters, keeping every value as a string,
 * counts and ids included. Saler is a plain holder of those strings with a getter and setter per
 * field. Callers read the result through getSalerList after parse has run; until a parse with a
 * non-null object, or a call to setSalerList, the list is null.
 */
package com.zenmerel.tdBusiness.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSaleItem extends AppItem{
	
	/**
	 * Public and also reachable through the accessors. It is replaced, not cleared, on each parse
	 * with a non-null object, so a list handed out earlier keeps its old contents.
	 */
	public List<Saler> salerList;
	
	public List<Saler> getSalerList() {
		return salerList;
	}

	public void setSalerList(List<Saler> salerList) {
		this.salerList = salerList;
	}

	@Override
	public void parse(JSONObject object) {
		// A null object leaves salerList as it was, whether null or a previous result.
		if (object != null) {
			// The new list is assigned before any lookup that can throw, so a failed parse leaves
			// an empty or partly filled list rather than the previous one.
			salerList = new ArrayList<Saler>();
			try {
				// getJSONArray throws JSONException when the key is missing or is not an array;
				// the catch below then leaves the list empty.
				JSONArray array = object.getJSONArray("resultList");
				for (int i = 0; i < array.length(); i++) {
					Saler saler = new Saler();
					// An element that is not an object throws here and ends the loop. For example,
					// with elements 0 and 1 valid and element 2 a string, the list holds two
					// Salers.
					JSONObject obj = array.getJSONObject(i);
					// optString gives "" for a missing key, so absent fields become empty strings,
					// and numeric values are stored in their text form.
					saler.setSaleId(obj.optString("saleId"));
					saler.setSaleCode(obj.optString("saleCode"));
					saler.setSaleName(obj.optString("saleName"));
					saler.setIdCard(obj.optString("idCard"));
					saler.setCurrentNum(obj.optString("currentNum"));
					saler.setExchangeNum(obj.optString("exchangeNum"));
					saler.setStatus(obj.optString("status"));
					saler.setTxUrl(obj.optString("txUrl"));
					saler.setHotelId(obj.optString("hotelId"));
					saler.setHotelCode(obj.optString("hotelCode"));
					saler.setHotelName(obj.optString("hotelName"));
					saler.setProvincesDistrictId(obj.optString("provincesDistrictId"));
					saler.setCityDistrictId(obj.optString("cityDistrictId"));
					saler.setDistrictId(obj.optString("districtId"));
					saler.setAddress(obj.optString("address"));
					saler.setCreateTime(obj.optString("createTime"));
					saler.setPhone(obj.optString("phone"));
					salerList.add(saler);
				}
				
				
			} catch (JSONException e) {
				// Errors are only printed; the caller gets no failure signal and can only tell
				// from the list size.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Inner, non-static class, so each instance is bound to a ListSaleItem, and code outside needs
	 * an enclosing instance to create one.
	 */
	public class Saler {
		private String status;
		private String saleId;
		private String saleCode;
		private String saleName;
		private String idCard;
		private String currentNum;
		private String exchangeNum;
		private String txUrl;
		private String hotelId;
		private String hotelCode;
		private String hotelName;
		private String provincesDistrictId;
		private String cityDistrictId;
		private String districtId;
		private String address;
		private String createTime;
		private String phone;
		
		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getCityDistrictId() {
			return cityDistrictId;
		}

		public void setCityDistrictId(String cityDistrictId) {
			this.cityDistrictId = cityDistrictId;
		}

		public String getDistrictId() {
			return districtId;
		}

		public void setDistrictId(String districtId) {
			this.districtId = districtId;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getHotelId() {
			return hotelId;
		}

		public void setHotelId(String hotelId) {
			this.hotelId = hotelId;
		}

		public String getHotelCode() {
			return hotelCode;
		}

		public void setHotelCode(String hotelCode) {
			this.hotelCode = hotelCode;
		}

		public String getHotelName() {
			return hotelName;
		}

		public void setHotelName(String hotelName) {
			this.hotelName = hotelName;
		}

		public String getProvincesDistrictId() {
			return provincesDistrictId;
		}

		public void setProvincesDistrictId(String provincesDistrictId) {
			this.provincesDistrictId = provincesDistrictId;
		}

		public String getSaleId() {
			return saleId;
		}

		public void setSaleId(String saleId) {
			this.saleId = saleId;
		}

		public String getSaleCode() {
			return saleCode;
		}

		public void setSaleCode(String saleCode) {
			this.saleCode = saleCode;
		}

		public String getSaleName() {
			return saleName;
		}

		public void setSaleName(String saleName) {
			this.saleName = saleName;
		}

		public String getIdCard() {
			return idCard;
		}

		public void setIdCard(String idCard) {
			this.idCard = idCard;
		}

		public String getCurrentNum() {
			return currentNum;
		}

		public void setCurrentNum(String currentNum) {
			this.currentNum = currentNum;
		}

		public String getExchangeNum() {
			return exchangeNum;
		}

		public void setExchangeNum(String exchangeNum) {
			this.exchangeNum = exchangeNum;
		}

		public String getTxUrl() {
			return txUrl;
		}

		public void setTxUrl(String txUrl) {
			this.txUrl = txUrl;
		}
	}

}
