/*
 * Holds a user's data in two groups. One is six server fields that parse reads from a JSON object.
 * The other is local state (phone, password, login and save flags, send time, avatar) that neither
 * parse overload touches. parse(UserItem) merges a newer result into this one by copying only
 * non-empty server fields, so a response without reqToken keeps the stored token. The class is
 * Serializable, but the avatar is transient and reads back as null after deserialization.
 */
package com.zenmerel.tdBusiness.parser;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserItem extends AppItem implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String phone;

	private String password;
	
	private boolean isLogin;// 是否已经登陆
	
	/**
	 * Starts true, so a new item reports isSave() as true until setSave(false) is called.
	 */
	private boolean isSave = true;// 是否保存
	
	/**
	 * Marked transient, so serialization skips it; Bitmap is not Serializable, and after
	 * deserialization this is null until set again.
	 */
	private transient Bitmap icon;// 头像
	
	private String sendTime;
	
	private String enterpriseName;
	
	private String isOneLogin;
	
	private String salesmanId;
	
	private String reqToken;
	
	private String exchangeCodeUrl;//兑换二维码图片路径
	
	private String registerCodeUrl;//拓展客户注册二维码图片路径

	@Override
	public void parse(JSONObject obj) {
		// Only the six server fields are assigned: a missing key sets its field to "", and a null
		// object changes nothing.
		if (obj != null) {
			enterpriseName = obj.optString("enterpriseName");
			isOneLogin = obj.optString("isOneLogin");
			salesmanId = obj.optString("salesmanId");
			reqToken = obj.optString("reqToken");
			exchangeCodeUrl = obj.optString("exchangeCodeUrl");
			registerCodeUrl = obj.optString("registerCodeUrl");
		}
	}

	/**
	 * data must not be null; phone, password, the two flags, sendTime and icon are never copied
	 * here.
	 */
	public void parse(UserItem data) {
		if (!TextUtils.isEmpty(data.enterpriseName)) {
			this.enterpriseName = data.enterpriseName;
		}
		if (!TextUtils.isEmpty(data.isOneLogin)) {
			this.isOneLogin = data.isOneLogin;
		}
		if (!TextUtils.isEmpty(data.salesmanId)) {
			this.salesmanId = data.salesmanId;
		}
		if (!TextUtils.isEmpty(data.reqToken)) {
			this.reqToken = data.reqToken;
		}
		if (!TextUtils.isEmpty(data.exchangeCodeUrl)) {
			this.exchangeCodeUrl = data.exchangeCodeUrl;
		}
		if (!TextUtils.isEmpty(data.registerCodeUrl)) {
			this.registerCodeUrl = data.registerCodeUrl;
		}
	}

	public String getRegisterCodeUrl() {
		return registerCodeUrl;
	}

	public void setRegisterCodeUrl(String registerCodeUrl) {
		this.registerCodeUrl = registerCodeUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getIsOneLogin() {
		return isOneLogin;
	}

	public void setIsOneLogin(String isOneLogin) {
		this.isOneLogin = isOneLogin;
	}

	public String getSalesmanId() {
		return salesmanId;
	}

	public void setSalesmanId(String salesmanId) {
		this.salesmanId = salesmanId;
	}

	public String getReqToken() {
		return reqToken;
	}
	
	public String getExchangeCodeUrl() {
		return exchangeCodeUrl;
	}

	public void setExchangeCodeUrl(String exchangeCodeUrl) {
		this.exchangeCodeUrl = exchangeCodeUrl;
	}

	public void setReqToken(String reqToken) {
		this.reqToken = reqToken;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * Lists every field except icon.
	 */
	@Override
	public String toString() {
		return "UserItem [phone=" + phone + ", password=" + password
				+ ", isLogin=" + isLogin + ", isSave=" + isSave + ", sendTime="
				+ sendTime + ", enterpriseName=" + enterpriseName
				+ ", isOneLogin=" + isOneLogin + ", salesmanId=" + salesmanId
				+ ", reqToken=" + reqToken + ", exchangeCodeUrl="
				+ exchangeCodeUrl + ", registerCodeUrl=" + registerCodeUrl
				+ "]";
	}
}
