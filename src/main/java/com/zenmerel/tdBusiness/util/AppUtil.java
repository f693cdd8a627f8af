/*
 * Keeps the logged-in user and session values in static state shared across the app. It also
 * provides helpers for login checks, background re-login, starting activities, passing activity
 * results to registered listeners and caching child views of adapter rows. The user is loaded
 * lazily from stored data and written back after logout or a successful re-login.
 */
package com.zenmerel.tdBusiness.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.View;

import com.zenmerel.tdBusiness.app.LittleApp;
import com.zenmerel.tdBusiness.db.DataKeeper;
import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.UserItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;

import custom.android.util.MD5;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {
	/** 是否是测试环境  */
	public static boolean isTest = false;
	private static UserItem user; // app唯一登录用户
	private static List<PreferenceManager.OnActivityResultListener> list; // activity监听器列表
	public static String token;//token
	public static String salesmanId;//salesmanId
	public static String isOneLogin;//是否单设备登陆
	//兑换二维码
	public static String saleId = "";
	public static String statue = "";
	/**
	 * 初始化user对象
	 */
	public static void setUser() {
		// If nothing is stored, a fresh UserItem is used, so getUser never returns null.
		user = (UserItem) DataKeeper.readSerializable(LittleApp.getContext(), UserItem.class);
		if (null == user) {
			user = new UserItem();
		}
	}
	
	public static UserItem getUser() {
		if(null == user) {
			setUser();
		}
		return user;
	}
	
	/**判断是否需要登录
	 * @return true需要登录，false不需要登录
	 */
	public static boolean isNeedLogin(){
		return !getUser().isLogin();
	}
	
	/**
	 * 登出方法
	 * @param context
	 */
	public static void Logout(Context context) {
		// Only the login flag is cleared; the token and salesman id stay in the saved user.
		getUser().setLogin(false);
		DataKeeper.keepSerializable(context, getUser());
	}
	/**
	 * 做登陆判断
	 */
	public static void judgeLogin(){
		System.out.println("jinlai");
		SharedPreferences sharedPreferences=LittleApp.getContext().getSharedPreferences("data", 
				         Context.MODE_PRIVATE);
		// Missing preferences default to empty strings, and the stored password is MD5-hashed
		// before it is sent.
		final String username = sharedPreferences.getString("USERNAME", "");
		String password = sharedPreferences.getString("PASSWORD", "");
		 AppParser aParser = new AppParser(UserItem.class);
		 aParser.setHttpUriRequest(AppUrl.testLogin(username, MD5.EncoderByMD5(password)));
		 ProtocolTask task = new ProtocolTask();
		 task.setOnProtocolTaskListener(new OnProtocolTaskListener() {
				
				@Override
				public void onPostExecute(BasicParser parser) {
					// A null result means nothing was parsed, so no state changes. Otherwise the
					// static fields and the stored user are both updated and saved.
					if(parser.getObj() !=null){
						token = parser.getObj().optString("reqToken");
						salesmanId = parser.getObj().optString("salesmanId");
						isOneLogin = parser.getObj().optString("isOneLogin");
						getUser().setReqToken(token);
						getUser().setSalesmanId(salesmanId);
						getUser().setPhone(username);
						DataKeeper.keepSerializable(LittleApp.getContext(), getUser());
					}
				}
			});
		 // Runs asynchronously, so this method returns before the login finishes and token may
		 // still hold its old value.
		 task.execute(aParser);
	}
	/**
	 * 页面跳转
	 * @param packageContext
	 * @param cls
	 */
	public static void Intent(Context packageContext, Class<?> cls) {
		Intent intent = new Intent(packageContext, cls);
		packageContext.startActivity(intent);
	}
	/**
	 * 带值得页面跳转
	 * @param packageContext
	 * @param cls
	 * @param bundle
	 */
	public static void Intent(Context packageContext, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(packageContext, cls);
		intent.putExtras(bundle);
		packageContext.startActivity(intent);
	}
	
	/** 增加activity监听器 */
	public static void addOnActivatyResultListener(PreferenceManager.OnActivityResultListener l) {
		if (null == list) {
			list = new ArrayList<PreferenceManager.OnActivityResultListener>();
		}
		// Null and duplicate listeners are ignored, and nothing in this class ever removes one.
		if (null != l && !list.contains(l)) {
			list.add(l);
		}
	}
	
	/** 分发 activity的onActivityResult */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(null != list) {
			for(PreferenceManager.OnActivityResultListener l : list) {
				// Every registered listener gets each result, in the order the listeners were
				// added.
				l.onActivityResult(requestCode, resultCode, data) ;
			}
		}
	}
	/**
	 * viewholder
	 * @param convertView
	 * @param id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getAdapterView(View convertView, int id) {
		// The per-row cache lives in the view's tag, so the tag must be unset or already a
		// SparseArray of views.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			// findViewById runs only on the first lookup of each id for a given row view; later
			// calls return the cached child.
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
