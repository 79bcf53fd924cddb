// Stand-in for the EaseMob chat SDK's message: a plain in-memory record, no network.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * One chat message: its type, direction, sender, receiver, body, time, unread flag and
 * boolean attributes. {@link EMChatManager} fills in the sender and time when it is sent.
 */
public class EMMessage {

	public enum Type {
		TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** Whether this message was sent by the current user or received from the peer. */
	public Direct direct;

	private final Type type;
	private String from;
	private String to;
	private MessageBody body;
	private long msgTime;
	private boolean unread;
	private final Map<String, Boolean> attributes = new HashMap<String, Boolean>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgTime = System.currentTimeMillis();
	}

	/** A message to send; read, from the current user once sent. */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	/** A message from a peer; unread until its conversation is marked as read. */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.unread = true;
		return message;
	}

	public Type getType() {
		return type;
	}

	/** Sets the user the message goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	/** Sets the content; a message holds one body, so a later call replaces it. */
	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** Creation time, replaced by the send time when sent, in milliseconds. */
	public long getMsgTime() {
		return msgTime;
	}

	void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	/**
	 * Only boolean attributes are kept; the real EMMessage also stores string, int and JSON
	 * attributes.
	 */
	public void setAttribute(String name, boolean value) {
		synchronized (attributes) {
			attributes.put(name, value);
		}
	}

	/** The attribute's value, or defaultValue when it was never set. */
	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		synchronized (attributes) {
			Boolean value = attributes.get(name);
			return value != null ? value : defaultValue;
		}
	}
}
