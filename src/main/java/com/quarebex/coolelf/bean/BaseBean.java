/*
 * Empty Serializable base that most beans in this package extend.
 */
package com.quarebex.coolelf.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
	private static final long serialVersionUID = 1L;

}
