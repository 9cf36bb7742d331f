/*
 * Holds a version, its url and a text, all null until set.
 */
package com.quarebex.coolelf.bean;

public class VersionInfo extends BaseBean {
	public String version, url, text;
}
