package com.lorrerix.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Thin wrappers over Toast; the two methods differ only in display duration.
 */
public class CustomUtils {
	/**
	 * 输出短时间吐丝
	 * @param context
	 * @param msg
	 */
	public static void showTipShort(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 输出长时间吐丝
	 * @param context
	 * @param msg
	 */
	public static void showTipLong(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
