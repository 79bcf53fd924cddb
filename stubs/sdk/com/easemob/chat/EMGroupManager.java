// Stand-in for the EaseMob chat SDK's group manager: the local in-memory store holds no groups, no network.
package com.easemob.chat;

/**
 * Group chats are not kept by the in-memory store, so there is nothing to load.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Nothing to load: the store holds one-to-one conversations only. */
	public void loadAllGroups() {
	}
}
