/*
 * Builder that checks runtime permissions for an activity, then reflectively calls that activity's
 * own annotated methods whose request code matches. Use withActivity, then setRequestCode and
 * setPermissions, then execute; permissions must be set before execute runs.
 */
package com.rm.bus100.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 运行时权限申请：已授予则执行 @PermissionSucceed 的方法；否则向系统申请，
 * 并执行 @PermissionFail 的方法（申请结果不回调到这里，授予后再次操作即可）
 */
public class PermissionRequest {

	private Activity activity;
	private int requestCode;
	private String[] permissions;

	public static PermissionRequest withActivity(Activity activity) {
		PermissionRequest request = new PermissionRequest();
		request.activity = activity;
		return request;
	}

	public PermissionRequest setRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public PermissionRequest setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void execute() {
		// Before Android 6.0 permissions are granted at install time, so the success methods run
		// at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			invoke(true);
			return;
		}
		// One missing permission is enough: the whole set is requested again and the fail methods
		// run, with no success call in the same execute.
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(permissions, requestCode);
				invoke(false);
				return;
			}
		}
		invoke(true);
	}

	// 执行 requestCode 相同的 @PermissionSucceed（granted）或 @PermissionFail 方法
	private void invoke(boolean granted) {
		// getDeclaredMethods includes private methods of the activity's own class but not
		// inherited ones, so setAccessible is needed and annotated methods in a superclass are not
		// found.
		for (Method method : activity.getClass().getDeclaredMethods()) {
			PermissionSucceed succeed = method.getAnnotation(PermissionSucceed.class);
			PermissionFail fail = method.getAnnotation(PermissionFail.class);
			if (granted ? succeed != null && succeed.requestCode() == requestCode
					: fail != null && fail.requestCode() == requestCode) {
				try {
					method.setAccessible(true);
					// invoke passes no arguments, so annotated methods must take none; any
					// exception, including a wrong signature, is only printed.
					method.invoke(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
