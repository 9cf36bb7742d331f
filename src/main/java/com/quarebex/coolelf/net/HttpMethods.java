package com.quarebex.coolelf.net;

/**
 * The server's address: relative paths in its answers (pictures, voices) are read against it.
 */
public class HttpMethods {
	public static final String BASE_URL = "http://www.app-server.example";
}
