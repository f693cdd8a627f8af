/*
 * Keeps the running Application as a static singleton, set in onCreate, so getContext works
 * anywhere after that. It also collects the activities passed to addActivity, in the order they
 * were added.
 */
package com.zenmerel.tdBusiness.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序，保存全局上下文和打开的activity
 */
public class LittleApp extends Application {
	private static LittleApp instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static LittleApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		// This throws a NullPointerException if called before onCreate has set instance.
		return instance.getApplicationContext();
	}

	/** 添加activity到容器中 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
