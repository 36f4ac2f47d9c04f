/*
 * Uses the app's external files directory, or internal storage when that is unavailable, and
 * creates the images and download folders under it.
 */
package com.rm.bus100.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件目录
 */
public class FileUtil {

	/** 图片缓存与下载目录 */
	public static void initDirectories(Context context) {
		// mkdirs returns false when the folder already exists; the result is ignored, so repeated
		// calls are harmless.
		new File(getRoot(context), "images").mkdirs();
		getDownloadDir(context).mkdirs();
	}

	/** 下载目录（新版本安装包） */
	public static File getDownloadDir(Context context) {
		return new File(getRoot(context), "download");
	}

	private static File getRoot(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		return root;
	}
}
