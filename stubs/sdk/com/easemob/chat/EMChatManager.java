// Stand-in for the EaseMob chat SDK's chat manager: a local in-memory store, no network.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.Hashtable;

/**
 * Process-wide chat store. Login accepts any non-empty user name and password and remembers
 * the user; conversations are kept in memory per peer (lowercase user name) for the life of
 * the process, across logins. Callbacks run synchronously on the caller's thread.
 * A peer's message arrives through {@link #saveMessage(EMMessage)}.
 */
public class EMChatManager {

	private static final int ERROR_INVALID_CREDENTIALS = 1;
	private static final int ERROR_NOT_LOGGED_IN = 2;
	private static final int ERROR_NO_RECEIVER = 3;

	private static final EMChatManager instance = new EMChatManager();

	private final EMChatOptions chatOptions = new EMChatOptions();
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private volatile String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** The logged-in user name, or null. */
	String getCurrentUser() {
		return currentUser;
	}

	/** Logs in when both user name and password are non-empty, else reports an error. */
	public void login(String user, String pwd, EMCallBack callback) {
		if (user == null || user.length() == 0 || pwd == null || pwd.length() == 0) {
			callback.onError(ERROR_INVALID_CREDENTIALS, "user name or password is empty");
			return;
		}
		// The password is never checked; the real EaseMob SDK authenticates against its server and
		// calls back from its own thread.
		currentUser = user.toLowerCase();
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	/** Conversations live in memory already, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** Unread received messages over all conversations. */
	public int getUnreadMsgsCount() {
		int count = 0;
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				count += conversation.getUnreadMsgCount();
			}
		}
		return count;
	}

	/** The conversation with a peer, created empty on first use. */
	public EMConversation getConversation(String username) {
		String key = username.toLowerCase();
		synchronized (conversations) {
			EMConversation conversation = conversations.get(key);
			if (conversation == null) {
				conversation = new EMConversation(key);
				conversations.put(key, conversation);
			}
			return conversation;
		}
	}

	/** A copy of all conversations, keyed by lowercase peer user name. */
	public Hashtable<String, EMConversation> getAllConversations() {
		synchronized (conversations) {
			return new Hashtable<String, EMConversation>(conversations);
		}
	}

	/**
	 * Stores the message as sent by the current user, stamped now, in the conversation of its
	 * receiver. Fails when nobody is logged in or the message has no receiver.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String user = currentUser;
		if (user == null) {
			callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		String to = message.getTo();
		if (to == null || to.length() == 0) {
			callback.onError(ERROR_NO_RECEIVER, "message has no receiver");
			return;
		}
		message.direct = EMMessage.Direct.SEND;
		message.setFrom(user);
		message.setUnread(false);
		message.setMsgTime(System.currentTimeMillis());
		// Only stored in memory; the real SDK sends the message over the network to the receiver.
		getConversation(to).addMessage(message);
		callback.onSuccess();
	}

	/**
	 * Stores a message received from a peer, unread, in the conversation of its sender.
	 */
	public void saveMessage(EMMessage message) {
		String from = message.getFrom();
		if (from == null || from.length() == 0) {
			throw new IllegalArgumentException("received message has no sender");
		}
		message.direct = EMMessage.Direct.RECEIVE;
		message.setUnread(true);
		getConversation(from).addMessage(message);
	}
}
