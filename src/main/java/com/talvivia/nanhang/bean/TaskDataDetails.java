/*
 * Groups a task's form, its list of suggestions and its list of attachments with a flag string,
 * and has no logic of its own.
 */
package com.talvivia.nanhang.bean;

import java.util.List;

public class TaskDataDetails {
	private String flag;
	private TaskDataForm form;
	private List<TaskSuggestion> suggestions;
	private List<TaskAttachment> attachments;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public TaskDataForm getForm() {
		return form;
	}

	public void setForm(TaskDataForm form) {
		this.form = form;
	}

	public List<TaskSuggestion> getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(List<TaskSuggestion> suggestions) {
		this.suggestions = suggestions;
	}

	public List<TaskAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<TaskAttachment> attachments) {
		this.attachments = attachments;
	}

}
