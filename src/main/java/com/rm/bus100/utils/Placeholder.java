package com.rm.bus100.utils;

/**
 * 没有任何实际处理
 */
public class Placeholder {
	
}
