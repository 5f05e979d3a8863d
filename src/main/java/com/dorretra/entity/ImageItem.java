/*
 * Serializable data for one image: id, thumbnail and source paths, selection flag.
 */
package com.dorretra.entity;

import java.io.Serializable;

/**
* 描述：一个图片所包含的信息(id,缩略图路径,原图路径,是否选中)
*/ 
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -7188270558443739436L;
/**
 * ImageDisplayer receives thumbnailPath and sourcePath together when the adapter draws this image.
 */
public  String imageId;
  public String thumbnailPath;
  public String sourcePath;
  public boolean isSelected = false;
}
