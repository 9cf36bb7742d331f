package com.quarebex.coolelf.bean;

/**
 * The envelope of every server answer: status ("0" is success), info (the server's message) and
 * the payload in data.
 */
public class BaseGsonBean<T> extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String status;
	public String info;
	public T data;
}
