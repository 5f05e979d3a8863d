package com.dorretra.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.dorretra.entity.ImageBucket;
import com.dorretra.entity.ImageItem;

/**
 * 描述：从媒体库读取相册列表(按文件夹分组的图片及其缩略图)
 */
public class ImageFetcher {

	private static ImageFetcher instance;

	private Context mContext;

	private ImageFetcher(Context context) {
		mContext = context;
	}

	public static ImageFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFetcher(context);
		}
		return instance;
	}

	/**
	 * 每次调用都重新查询媒体库并返回新的对象,两次调用的结果互不影响
	 * 
	 * @param refresh
	 *            总是重新读取,无需区分
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		ContentResolver cr = mContext.getContentResolver();

		// 原图ID -> 缩略图路径
		Map<String, String> thumbnailList = new HashMap<String, String>();
		Cursor cur = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
				Thumbnails.IMAGE_ID, Thumbnails.DATA }, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				thumbnailList.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}

		// 按文件夹(BUCKET_ID)分组
		Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
		cur = cr.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID,
				Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA }, null,
				null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = cur.getString(0);
				String bucketId = cur.getString(1);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(2);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				ImageItem imageItem = new ImageItem();
				imageItem.imageId = id;
				imageItem.sourcePath = cur.getString(3);
				imageItem.thumbnailPath = thumbnailList.get(id);
				bucket.imageList.add(imageItem);
				bucket.count++;
			}
			cur.close();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
