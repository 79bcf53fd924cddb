// Stand-in for the EaseMob chat SDK's options: plain flags kept in memory, no network.
package com.easemob.chat;

/**
 * Chat settings, stored as given. Nothing in the in-memory store sends notifications, sounds
 * or invitations, so the flags are only kept.
 */
public class EMChatOptions {

	private boolean acceptInvitationAlways = true;
	private boolean notificationEnable = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;
	private boolean useSpeaker = true;
	private int numberOfMessagesLoaded = 20;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setNotificationEnable(boolean value) {
		notificationEnable = value;
	}

	public void setNoticeBySound(boolean value) {
		noticeBySound = value;
	}

	public void setNoticedByVibrate(boolean value) {
		noticedByVibrate = value;
	}

	public void setUseSpeaker(boolean value) {
		useSpeaker = value;
	}

	public void setNumberOfMessagesLoaded(int value) {
		numberOfMessagesLoaded = value;
	}
}
