/*
 * Keys for intent extras used to pass image lists, counts, positions and folder names between
 * screens.
 */
package com.dorretra.utils;

public class IntentConstants {

	public static final String EXTRA_IMAGE_LIST_POST = "image_list_post";

	public static final String EXTRA_IMAGE_LIST_SUGGESTION = "image_list_suggestion";
	public static final String EXTRA_IMAGE_LIST = "image_list";
	/**
	 * Extra for how many more images may be added.
	 */
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	
	// 图片的位置
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	//文件夹的名称
	public static final String EXTRA_BUCKET_NAME = "buck_name";

}
