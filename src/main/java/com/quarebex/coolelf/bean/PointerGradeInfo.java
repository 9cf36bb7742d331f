/*
 * Score bean with points and the share or invitation code, both as strings.
 */
package com.quarebex.coolelf.bean;

/**
 *  我得分数信息
 */
public class PointerGradeInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 积分
	 */
	public String point;
	/**
	 * 分享码（邀请码）
	 */
	public String invitation_code;
	
}
