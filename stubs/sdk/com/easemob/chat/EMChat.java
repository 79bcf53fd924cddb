// Stand-in for the EaseMob chat SDK's entry point: a local in-memory store, no network.
package com.easemob.chat;

import android.content.Context;

/**
 * Process-wide entry point of the chat store. {@link #init(Context)} keeps the application
 * context; the login state is the one held by {@link EMChatManager}.
 */
public class EMChat {

	private static final EMChat instance = new EMChat();

	private Context appContext;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return instance;
	}

	/**
	 * Only keeps the context; the real EaseMob SDK's init also starts its chat service.
	 */
	public synchronized void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** True while a user is logged in to the chat store. */
	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
