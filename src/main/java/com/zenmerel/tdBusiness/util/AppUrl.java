/*
 * Builds the POST requests for every server endpoint. Each public method collects its fields as
 * name/value pairs and passes them, with a path, to getHttpPost. getHttpPost joins the path onto
 * BASE, encodes the pairs as one flat JSON object and adds fixed headers. Most endpoints then add
 * a reqToken header and a salesmanId taken from the user that AppUtil holds. Login,
 * password-reset, verification and logout requests send no token.
 */
package com.zenmerel.tdBusiness.util;

import android.os.Build;
import android.util.Log;

import custom.android.util.Config;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUrl {
	/**
	 * Read once when the class loads; the system property tdBusiness.base overrides the default.
	 */
	public static final String BASE = System.getProperty("tdBusiness.base", "http://server.example:81/");

	private static HttpUriRequest getHttpPost(String uri, String type,
			List<NameValuePair> params) {
		Config.i("url:" + uri);
		HttpPost request = new HttpPost(uri.endsWith("/") && type.startsWith("/") ? uri + type.substring(1) : uri + type);
		String content;
		try {
			// With null or empty params no body is set, but the headers below are still added.
			if (params != null && !params.isEmpty()) {
				JSONObject obj = new JSONObject();
				for (NameValuePair nvp : params) {
					// Every value is put as a string, and a repeated name keeps only the last
					// value.
					obj.put(nvp.getName(), nvp.getValue());
				}
				content = obj.toString();
				StringEntity entity = new StringEntity(content, "utf-8");
				request.setEntity(entity);
			}
			// The headers are added inside the try, so an exception while building the body also
			// skips them.
			request.addHeader("Content-Type", "application/json");
			request.addHeader("Accept-Language", "zh-cn");
			request.addHeader("Accept-Encoding", "gzip");
			request.addHeader("Content-Encoding", "utf-8");
			request.addHeader("Client-Type", Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE);
			} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return request;
	}
	
	private static String getToken(){
		// AppUtil.getUser loads the stored user when none is cached, so this reads whatever token
		// that user holds, which may be unset.
		return AppUtil.getUser().getReqToken();
	}
	public static String getSalesmanId() {
		return AppUtil.getUser().getSalesmanId();
	}

//0
	public static HttpUriRequest testLogin(String username,String password) {
		// The password is sent as given; AppUtil.judgeLogin hashes it with MD5 before calling. No
		// token header is added.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", username));
		params.add(new BasicNameValuePair("passWord", password));
		return getHttpPost(BASE,"/user/login", params);
	}
	
	//1
	public static HttpUriRequest updatePwd(String salesmanId,String pwd,String newPwd){
		// Takes salesmanId as an argument instead of reading the stored user, but still adds the
		// stored token.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", salesmanId));
		params.add(new BasicNameValuePair("pwd", pwd));
		params.add(new BasicNameValuePair("newPwd", newPwd));
		HttpUriRequest request = getHttpPost(BASE,"/salesman/updatePwd", params);
		request.addHeader("reqToken", getToken());
		return request;
	}
	
	//2
	public static HttpUriRequest getVerificationCode(String phone) {
		// Sends only the phone number, with no token.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		return getHttpPost(BASE, "/salesman/getVerificationCode", params);
	}
	
	//3
	public static HttpUriRequest checkVerificationCode(String phone,String verificationCode,String newPwd) {
		// The code and the new password go in one request with no token, so the reset needs no
		// prior login.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("verificationCode", verificationCode));
		params.add(new BasicNameValuePair("newPwd", newPwd));
		return getHttpPost(BASE, "/salesman/checkVerificationCode", params);
	}

	//4
	public static HttpUriRequest listHotel(String searchContent,String pageIndex,String pageSize) {
		// salesmanId always comes from the stored user. The paging values are strings sent exactly
		// as passed.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", getSalesmanId()));
		params.add(new BasicNameValuePair("searchContent", searchContent));
		params.add(new BasicNameValuePair("pageIndex", pageIndex));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		HttpUriRequest request = getHttpPost(BASE, "/hotel/listHotel", params);
		request.addHeader("reqToken", getToken());
		return request;
	}
	//5
	public static HttpUriRequest getSale(String hotelId,String pageIndex,String pageSize) {
		// Same paging fields as listHotel, scoped to one hotel.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", getSalesmanId()));
		params.add(new BasicNameValuePair("hotelId", hotelId));
		params.add(new BasicNameValuePair("pageIndex", pageIndex));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		
		HttpUriRequest request = getHttpPost(BASE, "/hotel/getSale", params);
		request.addHeader("reqToken", getToken());
		return request;
	}
	
	//6
	public static HttpUriRequest addHotel(String salesmanId,String hotelCode,String hotelName,String phoneNum,String provincesId,String cityId,String districtId,String address) {
		// Unlike updateHotel, the salesman id here comes from the caller, not from the stored
		// user.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", salesmanId));
		params.add(new BasicNameValuePair("hotelCode", hotelCode));
		params.add(new BasicNameValuePair("hotelName", hotelName));
		params.add(new BasicNameValuePair("phoneNum", phoneNum));
		params.add(new BasicNameValuePair("provincesId", provincesId));
		params.add(new BasicNameValuePair("cityId", cityId));
		params.add(new BasicNameValuePair("districtId", districtId));
		params.add(new BasicNameValuePair("address", address));
		
		HttpUriRequest request = getHttpPost(BASE, "/hotel/addHotel", params);
		request.addHeader("reqToken", getToken());
		
		return request;
	}
	
	//7
	public static HttpUriRequest updateHotel(String hotelId,String hotelCode,String hotelName,String provincesId,String cityId,String districtId,String address,String status,String phone) {
		// The phone argument is sent under the key "phoneNum", the same key addHotel uses.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", getSalesmanId()));
		params.add(new BasicNameValuePair("hotelId", hotelId));
		params.add(new BasicNameValuePair("hotelCode", hotelCode));
		params.add(new BasicNameValuePair("hotelName", hotelName));
		params.add(new BasicNameValuePair("provincesId", provincesId));
		params.add(new BasicNameValuePair("cityId", cityId));
		params.add(new BasicNameValuePair("districtId", districtId));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("status", status));
		params.add(new BasicNameValuePair("phoneNum", phone));
		
		HttpUriRequest request = getHttpPost(BASE, "/hotel/updateHotel", params);
		request.addHeader("reqToken", getToken());
		
		return request;
	}
	//8
	public static HttpUriRequest listSale(String searchContent,String pageIndex,String pageSize) {
		// Same salesmanId, search and paging fields as listHotel, sent to the sale path.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", getSalesmanId()));
		params.add(new BasicNameValuePair("searchContent", searchContent));
		params.add(new BasicNameValuePair("pageIndex", pageIndex));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		HttpUriRequest request = getHttpPost(BASE, "/sale/listSale", params);
		request.addHeader("reqToken", getToken());
		
		return request;
	}
	//9
	public static HttpUriRequest updateSaleStauts(String hotelId,String saleId,String status){
		// The request path is written exactly as the method name spells it.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", getSalesmanId()));
		params.add(new BasicNameValuePair("hotelId", hotelId));
		params.add(new BasicNameValuePair("saleId", saleId));
		params.add(new BasicNameValuePair("status", status));
		HttpUriRequest request = getHttpPost(BASE, "/sale/updateSaleStauts", params);
		request.addHeader("reqToken", getToken());
		
		return request;
	}
	//10
	public static HttpUriRequest createRegisterCode(String hotelId) {
		// Sends the same two fields as exchangeCode, to a different path.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", getSalesmanId()));
		params.add(new BasicNameValuePair("hotelId", hotelId));
		HttpUriRequest request = getHttpPost(BASE, "/code/createRegisterCode", params);
		request.addHeader("reqToken", getToken());
		return request;
	}
	//11
	public static HttpUriRequest exchangeCode(String hotelId) {
		// Stored salesmanId and token plus the hotel id, as in createRegisterCode.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", getSalesmanId()));
		params.add(new BasicNameValuePair("hotelId", hotelId));
		HttpUriRequest request = getHttpPost(BASE, "/code/exchangeCode", params);
		request.addHeader("reqToken", getToken());
		return request;
	}
	//12
	public static HttpUriRequest userLogout(String userStateId) {
		// The path has no leading slash, so with the default BASE the URL is BASE followed by
		// "userLogout". No token header is added.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userStateId", userStateId));
		HttpUriRequest request = getHttpPost(BASE, "userLogout", params);
		return request;
	}
	//13
	public static HttpUriRequest getSalesmanInfo(String salesmanId) {
		// The salesman id is passed in, while the token still comes from the stored user.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", salesmanId));
		HttpUriRequest request = getHttpPost(BASE, "/salesman/getSalesmanInfo", params);
		request.addHeader("reqToken", getToken());
		return request;
	}
	//14
	public static HttpUriRequest saleExchangeRecord(String searchContent,String pageIndex,String pageSize) {
		// Same search and paging fields as listSale.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", getSalesmanId()));
		params.add(new BasicNameValuePair("searchContent", searchContent));
		params.add(new BasicNameValuePair("pageIndex", pageIndex));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		HttpUriRequest request = getHttpPost(BASE, "/sale/saleExchangeRecord", params);
		request.addHeader("reqToken", getToken());
		return request;
	}
	//15
	public static HttpUriRequest saleExchangeConfirm(String redSendRecordId,String hotelId,String saleId,String isSuccess) {
		// isSuccess is passed through as a string, with no checking here.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", getSalesmanId()));
		params.add(new BasicNameValuePair("redSendRecordId", redSendRecordId));
		params.add(new BasicNameValuePair("hotelId", hotelId));
		params.add(new BasicNameValuePair("saleId", saleId));
		params.add(new BasicNameValuePair("isSuccess", isSuccess));
		HttpUriRequest request = getHttpPost(BASE, "/sale/saleExchangeConfirm", params);
		request.addHeader("reqToken", getToken());
		return request;
	}
	//16
	public static HttpUriRequest getCodeProductInfo(String saleId,String codeContext,String token) {
		// The saleId argument is sent under the key "salesmanId". The token comes from the caller
		// rather than the stored user, and both inputs are logged at error level.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("salesmanId", saleId));
		params.add(new BasicNameValuePair("codeContext",codeContext));
		Log.e("saleId+codeContext", saleId+",,"+codeContext);
		HttpUriRequest request = getHttpPost(BASE, "/salesman/getCodeProductInfo", params);
		request.addHeader("reqToken", token);
		return request;
	}
}
