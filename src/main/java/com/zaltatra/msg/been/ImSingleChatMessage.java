/*
 * One-to-one chat message stored in table t_single_msg. It adds no fields to ImChatMessage; its
 * constructor forwards the base fields in order and then sets fileSize from size.
 */
package com.zaltatra.msg.been;

import com.xc.lib.xutils.db.annotation.Table;

@Table(name = "t_single_msg")
public class ImSingleChatMessage extends ImChatMessage {
    private static final long serialVersionUID = 2250434396830477473L;

    public ImSingleChatMessage(int msgType, String content, String createTime,
                               int isNew, Long msgId, String toId, String fromId,
                               String fromName, String headImageUrl, int contentType, int sendType, long size) {
        super(msgType, content, createTime, isNew, msgId, toId, fromId,
                fromName, headImageUrl, contentType, sendType);
        setFileSize(size);
    }

    public ImSingleChatMessage() {
        super();
    }


}
