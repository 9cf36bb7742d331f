/*
 * Holds a version string and a url that starts with a non-null default.
 */
package com.quarebex.coolelf.bean;

public class UpdateVersion extends BaseBean {
	public String version;
	public String url = "http://www.appsite.example";
}
