// Stand-in for the EaseMob chat SDK's text body: the text held in memory, no network.
package com.easemob.chat;

/** The text of a TXT message. */
public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
