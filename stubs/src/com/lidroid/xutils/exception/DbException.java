package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's DbException: why a DbUtils call failed.
 */
public class DbException extends Exception {
	public DbException(Throwable throwable) {
		super(throwable);
	}
}
