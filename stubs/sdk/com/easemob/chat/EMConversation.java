// Stand-in for the EaseMob chat SDK's conversation: messages kept in memory, no network.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one peer, in the order they were stored. Unread counts are
 * computed from the messages' own unread flags.
 */
public class EMConversation {

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** The peer's user name, lowercase. */
	public String getUserName() {
		return userName;
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	/** A copy of the messages, oldest first; later messages are not added to it. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** The newest message, or null when there is none. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** How many received messages are still unread. */
	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.direct == EMMessage.Direct.RECEIVE && message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}
}
