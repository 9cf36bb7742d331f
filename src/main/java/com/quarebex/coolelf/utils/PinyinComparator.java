/*
 * Sorts ContactsFriends by the pinyin string PingYinUtil makes from each nickName, using
 * String.compareTo; other object types fail the cast.
 */
package com.quarebex.coolelf.utils;

import com.quarebex.coolelf.bean.ContactsFriends;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		String str1 = PingYinUtil.getPingYin(((ContactsFriends) lhs).nickName);
		String str2 = PingYinUtil.getPingYin(((ContactsFriends) rhs).nickName);
		return str1.compareTo(str2);
	}

}
