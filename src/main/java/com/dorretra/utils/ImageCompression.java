package com.dorretra.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 描述：上传前压缩图片,先按尺寸(约480x800)采样,再降低JPEG质量到100KB以内
 */
public class ImageCompression {

	private static final float MAX_WIDTH = 480f;
	private static final float MAX_HEIGHT = 800f;
	private static final int MAX_KB = 100;

	/**
	 * 按路径读取图片并压缩
	 * 
	 * @param srcPath
	 *            图片文件路径
	 */
	public Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读取宽高
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int sampleSize = 1;
		if (w >= h && w > MAX_WIDTH) {
			sampleSize = (int) (w / MAX_WIDTH);
		} else if (w < h && h > MAX_HEIGHT) {
			sampleSize = (int) (h / MAX_HEIGHT);
		}
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		newOpts.inJustDecodeBounds = false;
		newOpts.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);
	}

	/** 质量压缩,每次降低10直到不超过100KB */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		// 解码失败时退回采样后的图,调用方不判空
		return bitmap != null ? bitmap : image;
	}
}
