/*
 * Group chat message stored in table t_multi_msg, adding a group id, group name and group head to
 * the ImChatMessage fields. Column gives each field's database column and SerializedName its JSON
 * key; the two names can differ, so renaming either side breaks only that mapping.
 */
package com.zaltatra.msg.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xc.lib.xutils.db.annotation.Column;
import com.xc.lib.xutils.db.annotation.Table;

@Table(name = "t_multi_msg")
public class ImMultiChatMessage extends ImChatMessage {
    /**
     * Fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = -7187510272790672099L;
    @Column(column = "group_id")
    @SerializedName("groupId")
    @Expose
    private long groupId;

    /**
     * The JSON key is groupName while the column is group_name, so the two formats use different
     * names for one field.
     */
    @Column(column = "group_name")
    @SerializedName("groupName")
    @Expose
    private String group_name;

    @Column(column = "group_head")
    @SerializedName("group_head")
    @Expose
    private String group_head;

    /**
     * groupId comes first, then the base fields in the superclass's own order, with msgTime going
     * into the createTime position; group name, head and fileSize come last.
     */
    public ImMultiChatMessage(long groupId, int msgType, String content,
                              String msgTime, int isNew, Long msgId, String toId,
                              String fromId, String fromName, String fromHead,
                              int contentType, int sendType, String group_name,
                              String group_head, long fileSize) {
        super(msgType, content, msgTime, isNew, msgId, toId, fromId,
                fromName, fromHead, contentType, sendType);
        this.groupId = groupId;
        this.group_name = group_name;
        this.group_head = group_head;
        // fileSize is set through the setter after super because the base constructor shown takes
        // no size argument.
        setFileSize(fileSize);
    }


    /**
     * Leaves the group fields at Java defaults: groupId 0, name and head null.
     */
    public ImMultiChatMessage() {
        super();
    }

    /**
     * @return the groupId
     */
    public long getGroupId() {
        return groupId;
    }

    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * @return the group_name
     */
    public String getGroup_name() {
        return group_name;
    }

    /**
     * @param group_name the group_name to set
     */
    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /**
     * @return the group_head
     */
    public String getGroup_head() {
        return group_head;
    }

    /**
     * @param group_head the group_head to set
     */
    public void setGroup_head(String group_head) {
        this.group_head = group_head;
    }

}
