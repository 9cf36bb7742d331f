/*
 * Adds nothing to BaseBean, so it carries only inherited state under its own type.
 */
package com.quarebex.coolelf.net;

import com.quarebex.coolelf.bean.BaseBean;

public class EmailVerifyCode extends BaseBean {

	private static final long serialVersionUID = 1L;

}
