// Stand-in for the QQ SDK's thread helper: a Handler on the main looper.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

/** Gives access to the main (UI) thread. */
public final class ThreadManager {

	private ThreadManager() {
	}

	/** A Handler whose posts run on the main thread. */
	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
