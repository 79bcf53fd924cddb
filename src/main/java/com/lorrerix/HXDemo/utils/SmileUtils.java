/*
 * Wraps the text in a new Spannable with no spans added, so callers get a styled-text type but
 * unchanged content.
 */
package com.lorrerix.HXDemo.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * 表情文本. The app ships no emoji images, so the text is returned as it is, as a Spannable.
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text);
	}
}
