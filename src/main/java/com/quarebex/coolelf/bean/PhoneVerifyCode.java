package com.quarebex.coolelf.bean;

/***
 * 功能：获取手机验证码的结果信息
 */
public class PhoneVerifyCode extends BaseBean {

}
