/*
 * Gson holder for one attachment's id and name, read from the annotated keys; TaskDataDetails
 * keeps a list of these. A missing key leaves the field null.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class TaskAttachment {

	@SerializedName("附件Id")
	private String otherFileId;

	@SerializedName("附件名称")
	private String otherFileName;

	public String getOtherFileId() {
		return otherFileId;
	}

	public void setOtherFileId(String otherFileId) {
		this.otherFileId = otherFileId;
	}

	public String getOtherFileName() {
		return otherFileName;
	}

	public void setOtherFileName(String otherFileName) {
		this.otherFileName = otherFileName;
	}

}
