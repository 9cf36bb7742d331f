/*
 * Keeps one instance per application context and lays ImageSpans from MsgFaceUtils over the
 * matching characters of a text, so the characters themselves stay unchanged.
 */
package com.quarebex.coolelf.express_emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

/**
 * Turns face tags such as "[em3]" into their pictures inside text.
 */
public class EmojiParser {
	private static EmojiParser instance;
	private final Context context;

	private EmojiParser(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized EmojiParser getInstance(Context context) {
		// A new instance is made when the application context differs. The stored context serves
		// only this check, because the spans use the context passed in.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new EmojiParser(context);
		}
		return instance;
	}

	/** The tag name shown as the face picture resId. */
	public SpannableString addFace(Context context, int resId, String name) {
		SpannableString text = new SpannableString(name);
		setFace(context, text, resId, 0, name.length());
		return text;
	}

	/** text with every face tag shown as its picture. */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		for (int i = 0; i < MsgFaceUtils.faceImgNames.length; i++) {
			String name = MsgFaceUtils.faceImgNames[i];
			// Each search resumes after the end of the last match. With the five-character name
			// "[em3]" in "[em3][em3]", matches are found at 0 and 5, then none from 10.
			for (int at = spannable.toString().indexOf(name); at >= 0; at = spannable.toString()
					.indexOf(name, at + name.length())) {
				setFace(context, spannable, MsgFaceUtils.faceImgs[i], at, at + name.length());
			}
		}
		return spannable;
	}

	private static void setFace(Context context, SpannableString text, int resId, int start, int end) {
		Drawable face = context.getResources().getDrawable(resId);
		// This is 20 dp in pixels: at density 2.0 the face is 40 by 40.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		face.setBounds(0, 0, size, size);
		text.setSpan(new ImageSpan(face), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
