/*
 * Shared app-wide values: the app name, preference keys for pending images, an image limit and the
 * server base address.
 */
package com.dorretra.utils;

public class Constants {

	public static final String APPLICATION_NAME = "dorretra";

	/**
	 * The three preference keys are distinct, so each screen's pending images are stored apart.
	 */
	public static final String PREF_TEMP_IMAGES_POST = "pref_temp_images_post";

	public static final String PREF_TEMP_IMAGES_SUGGESTION = "pref_temp_images_post_suggestion";
	
	public static final String PREF_TEMP_IMAGES_PUBLICSERVICE = "pref_temp_images_post_publicservice";

	/**
	 * The grid adapter hides its add tile once a list reaches this count.
	 */
	public static final int MAX_IMAGE_SIZE = 9; // 最多发布的图片数量
	
	public static final String BASEURL = "http://app-server.example/app/";
}
