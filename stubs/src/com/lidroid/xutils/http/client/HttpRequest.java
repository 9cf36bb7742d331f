package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest: holds the request method the app names.
 */
public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
