/*
 * Serializable bean with no fields of its own.
 */
package com.quarebex.coolelf.bean;

public class PassInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	
}
