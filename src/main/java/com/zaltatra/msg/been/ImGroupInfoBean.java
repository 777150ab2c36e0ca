/*
 * Group details on top of ImNetBaseBean: a numeric groupCode, groupName, group_type, otherName,
 * owerCode and the member list as ImFriendBeans. Fields are only stored and returned, with no
 * checks or defaults beyond Java's 0 and null.
 */
package com.zaltatra.msg.been;

import java.util.List;

/**
 * 群组信息
 */
public class ImGroupInfoBean extends ImNetBaseBean {
    private int groupCode;
    private String groupName;
    private int group_type;
    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    private String otherName;
    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    private String owerCode;
    public String getOwerCode() {
        return owerCode;
    }

    public void setOwerCode(String owerCode) {
        this.owerCode = owerCode;
    }

    /**
     * Null until setGroupUser runs; the getter returns the stored list itself, so callers that
     * change it change this bean.
     */
    private List<ImFriendBeans> groupUser;

    public int getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(int groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ImFriendBeans> getGroupUser() {
        return groupUser;
    }

    public void setGroupUser(List<ImFriendBeans> groupUser) {
        this.groupUser = groupUser;
    }
}
