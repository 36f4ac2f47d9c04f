/*
 * Declares a callback that receives three strings and an object as one result.
 */
package com.rm.bus100.utils.request;

public interface ResultCallback {

	void onResult(String first, String second, String third, Object obj);
}
