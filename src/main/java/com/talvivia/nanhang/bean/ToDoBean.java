/*
 * Holds one to-do task entry as five strings read by Gson.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class ToDoBean {
	/**
	 * Each annotation repeats the field name, so the JSON key stays fixed if the Java field is
	 * renamed or if Gson is set up with a different naming policy.
	 */
	@SerializedName("taskId")
	private String taskId;
	/**
	 * The start time is kept as raw text; any date parsing is up to the caller.
	 */
	@SerializedName("taskStartTime")
	private String taskStartTime;
	@SerializedName("taskTitle")
	private String taskTitle;
	@SerializedName("taskStarter")
	private String taskStarter;
	@SerializedName("taskPrevUser")
	private String taskPrevUser;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskStartTime() {
		return taskStartTime;
	}

	public void setTaskStartTime(String taskStartTime) {
		this.taskStartTime = taskStartTime;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getTaskStarter() {
		return taskStarter;
	}

	public void setTaskStarter(String taskStarter) {
		this.taskStarter = taskStarter;
	}

	public String getTaskPrevUser() {
		return taskPrevUser;
	}

	public void setTaskPrevUser(String taskPrevUser) {
		this.taskPrevUser = taskPrevUser;
	}
}
