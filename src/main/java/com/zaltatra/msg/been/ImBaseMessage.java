package com.zaltatra.msg.been;

import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.msg.db.ImUserEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xc.lib.xutils.db.annotation.Column;

/**
 * 消息基类
 */
public class ImBaseMessage extends ImUserEntity implements Comparable<ImBaseMessage> {

    @Column(column = "msg_type")
    @SerializedName("msg_type")
    @Expose
    private int msgType;

    @Column(column = "content")
    @SerializedName("content")
    @Expose
    private String content;// 消息内容
    @Column(column = "create_time")
    @SerializedName("create_time")
    @Expose
    private String createTime;// 创建时间

    @Column(column = "is_new")
    private int isNew;// 是否是新消息

    public ImBaseMessage(int msgType, String content, String createTime,
                         int isNew) {
        super();
        this.msgType = msgType;
        this.content = content;
        this.createTime = createTime;
        this.isNew = isNew;
    }

    public ImBaseMessage() {
        super();
    }

    /**
     * @return the msgType
     */
    public int getMsgType() {
        return msgType;
    }

    /**
     * @param msgType the msgType to set
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * @return the isNew
     */
    public int isNew() {
        return isNew;
    }

    /**
     * @param isNew the isNew to set
     */
    public void setNew(int isNew) {
        this.isNew = isNew;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Sorts newest first by createTime, parsed with DateUtil.yymmddhhmmss. For example, if this is
     * 10:00 and another is 10:05, the result is 1, so this sorts after another. Equal times give
     * 0, as does a time that is null or fails to parse.
     */
    @Override
    public int compareTo(ImBaseMessage another) {
        int result = 0;
        try {
            long time_this = DateUtil.yymmddhhmmss.parse(this.createTime).getTime();
            long time_other = DateUtil.yymmddhhmmss.parse(another.getCreateTime()).getTime();
            result = time_other > time_this ? 1 : (time_other == time_this ? 0 : -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        return "ImBaseMessage [msgType=" + msgType + ", content=" + content
                + ", createTime=" + createTime + ", isNew=" + isNew + "]";
    }


}
