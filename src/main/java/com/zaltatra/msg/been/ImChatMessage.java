/*
 * Holds one chat message, both as a Gson-mapped JSON object and as an xutils database row. Each
 * persisted field carries a column name and, where it travels over the wire, a JSON key, and the
 * two can differ. The full constructor fills the base fields through ImBaseMessage and the row id
 * through setId.
 */
package com.zaltatra.msg.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xc.lib.xutils.db.annotation.Column;

/**
 * Chat message (single and group). JSON keys follow sendIM: from_id, to_id, from_name, from_head,
 * type (content type), fileSize. sendType is local only: 0 received, 1 sent by me.
 */
public class ImChatMessage extends ImBaseMessage {
	/**
	 * Fixed so that serialized instances still read back after fields are added.
	 */
	private static final long serialVersionUID = 5190476517622387645L;

	/**
	 * Column names and JSON keys are separate strings; renaming one does not rename the other.
	 */
	@Column(column = "from_id")
	@SerializedName("from_id")
	@Expose
	private String fromId;

	@Column(column = "to_id")
	@SerializedName("to_id")
	@Expose
	private String toId;

	@Column(column = "from_name")
	@SerializedName("from_name")
	@Expose
	private String fromName;

	@Column(column = "from_head")
	@SerializedName("from_head")
	@Expose
	private String fromHead;

	/**
	 * Without SerializedName or Expose this value is stored in the table but left out of the JSON.
	 */
	@Column(column = "send_type")
	private int sendType;

	/**
	 * Stored as content_type but read and written in JSON as "type", so both names must be kept
	 * when changing either.
	 */
	@Column(column = "content_type")
	@SerializedName("type")
	@Expose
	private int contentType;

	/**
	 * A long, so sizes above the int range are kept.
	 */
	@Column(column = "fileSize")
	@SerializedName("fileSize")
	@Expose
	private long fileSize;

	/**
	 * The no-argument form lets reflection-based creators build an empty instance and then fill
	 * its fields.
	 */
	public ImChatMessage() {
		super();
	}

	/**
	 * contentType is 1 text, 2 image, 3 voice or 4/5 business; sendType is 1 for a message sent by
	 * this user.
	 */
	public ImChatMessage(int msgType, String content, String createTime, int isNew, Long msgId,
						 String toId, String fromId, String fromName, String fromHead, int contentType, int sendType) {
		super(msgType, content, createTime, isNew);
		// msgId goes to the inherited id through setId rather than to a field of this class.
		setId(msgId);
		this.toId = toId;
		this.fromId = fromId;
		this.fromName = fromName;
		this.fromHead = fromHead;
		this.contentType = contentType;
		this.sendType = sendType;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getFromHead() {
		return fromHead;
	}

	public void setFromHead(String fromHead) {
		this.fromHead = fromHead;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
