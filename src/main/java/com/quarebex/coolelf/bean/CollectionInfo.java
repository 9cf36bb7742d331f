/*
 * Serializable bean with one count string for collections.
 */
package com.quarebex.coolelf.bean;

public class CollectionInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String count;
	
}
