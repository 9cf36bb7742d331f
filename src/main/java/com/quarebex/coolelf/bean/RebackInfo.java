/*
 * Declares no members of its own; whatever it holds comes from BaseBean.
 */
package com.quarebex.coolelf.bean;

public class RebackInfo extends BaseBean {

}
