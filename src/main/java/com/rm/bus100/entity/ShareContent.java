/*
 * Holds the title, content text, link and path of a piece of content to share.
 */
package com.rm.bus100.entity;

public class ShareContent extends BaseBean {

	public String title;
	public String content;
	public String link;
	public String path;

}
