package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: why an HttpUtils request failed.
 */
public class HttpException extends Exception {
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
