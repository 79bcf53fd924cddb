// Stand-in for the EaseMob chat SDK's message body base class: content held in memory, no network.
package com.easemob.chat;

/**
 * Content of an {@link EMMessage}; the concrete kinds are {@link TextMessageBody} and
 * {@link ImageMessageBody}.
 */
public abstract class MessageBody {
}
