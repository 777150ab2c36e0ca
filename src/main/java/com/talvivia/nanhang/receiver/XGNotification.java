/*
 * Data holder for one push notification as NotificationService stores it. Title, content,
 * activity, action type and update time are fixed at construction, while the id and read flag are
 * assigned later.
 */
package com.talvivia.nanhang.receiver;

/**
 * One stored push notification. notificationActionType: 1 opens the activity named in activity,
 * 2 opens activity as a URL, 3 shows content. isRead is 0 or 1.
 */
public class XGNotification {
	/**
	 * Null until NotificationService.save or getScrollData assigns the row id.
	 */
	private Integer id;
	private String title;
	private String content;
	private String activity;
	private int notificationActionType;
	/**
	 * Starts at 0, the same as the is_read column default.
	 */
	private Integer isRead = 0;
	private String updateTime;

	public XGNotification(String title, String content, String activity, int notificationActionType,
			String updateTime) {
		this.title = title;
		this.content = content;
		this.activity = activity;
		this.notificationActionType = notificationActionType;
		this.updateTime = updateTime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getActivity() {
		return activity;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
