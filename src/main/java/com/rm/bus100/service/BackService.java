package com.rm.bus100.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 闪屏页启动的后台服务
 */
public class BackService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
