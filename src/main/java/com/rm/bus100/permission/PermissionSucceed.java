/*
 * Marks a no-argument activity method that PermissionRequest runs when every permission for the
 * matching request code is held; runtime retention lets reflection read it.
 */
package com.rm.bus100.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限已授予时执行的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionSucceed {
	int requestCode();
}
