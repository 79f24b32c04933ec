/*
 * Serializable settings for showing an image: entry direction, movement, pause and per-level wait
 * times, and a save path. imgPath is img.png at the external storage root, resolved for each
 * instance.
 */
package com.quatator.fengrenyuan.view;

import android.os.Environment;

import java.io.File;
import java.io.Serializable;

public class ShowImgConstant implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 进入的方向
	 * */
	public int direction = 0;
	/**
	 * 移动的时间
	 */
	public long goTime = 200L;
	/**
	 * 停顿的时间
	 */
	public long delayTime = 0L;
	
	/**
	 * 每一级的等待时间
	 * */
	public long waitTime = 10000L;
	/**
	 * 图片的保存路径
	 * */
	public String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator).concat("img.png");
}
