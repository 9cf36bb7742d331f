package com.quarebex.coolelf.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names, for sorting friends (pinyin4j).
 */
public class PingYinUtil {

	/**
	 * The name with each Chinese character written as its first lower-case, toneless pinyin
	 * reading ("张三" gives "zhangsan"); other characters are kept, in lower case ("Zoe" gives
	 * "zoe"), so that Latin and Chinese names sort under one letter.
	 */
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder output = new StringBuilder();
		for (char c : inputString.trim().toCharArray()) {
			String[] readings = null;
			if (c > 128) {
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			if (readings != null && readings.length > 0) {
				output.append(readings[0]);
			} else {
				output.append(c);
			}
		}
		return output.toString().toLowerCase();
	}
}
