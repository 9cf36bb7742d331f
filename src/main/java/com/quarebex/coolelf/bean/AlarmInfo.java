/*
 * Serializable bean that carries a single count, held as a string rather than a number.
 */
package com.quarebex.coolelf.bean;

public class AlarmInfo extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String count;
}
