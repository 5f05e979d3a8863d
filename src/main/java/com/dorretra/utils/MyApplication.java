package com.dorretra.utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 描述：应用入口(清单中的application),初始化图片加载器并记录打开过的界面
 */
public class MyApplication extends Application {

	private static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// 各界面直接调用ImageLoader.displayImage,必须先初始化
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
