package com.rm.bus100.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件目录
 */
public class FileUtil {

	/** 图片缓存与下载目录 */
	public static void initDirectories(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		new File(root, "images").mkdirs();
		new File(root, "download").mkdirs();
	}
}
