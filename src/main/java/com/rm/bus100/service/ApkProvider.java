package com.rm.bus100.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.rm.bus100.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把下载目录里的安装包以 content:// 地址交给系统安装（Android 7 起 file:// 地址不能交给别的应用）
 */
public class ApkProvider extends ContentProvider {

	/** 安装包的 content:// 地址 */
	public static Uri getUri(File apk) {
		return Uri.parse("content://com.ecx.bus.apk/" + apk.getName());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Opens the file read-only whatever mode is asked for; a file that is not there surfaces
		// as FileNotFoundException from ParcelFileDescriptor.open.
		return ParcelFileDescriptor.open(new File(FileUtil.getDownloadDir(getContext()), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
