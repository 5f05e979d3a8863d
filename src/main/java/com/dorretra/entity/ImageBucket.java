/*
 * Data holder for one image folder: name, count, images and selected flag.
 */
package com.dorretra.entity;

import java.util.List;

/**
* 描述：包含一个文件夹名称,一个文件夹内图片集合,选中个数等
*/ 
public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
  public boolean selected = false;
}
