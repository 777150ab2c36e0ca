/*
 * Stores one-to-one chat messages in t_single_msg, tied to the logged-in account through the
 * userId column. getSessionList summarises conversations, and the two getChatList overloads read
 * one sender's messages to a recipient and then mark them read. deleteChatList removes one
 * sender's messages, and isNews looks for an unread summary row. The read methods return an empty
 * list, not null, when the cursor is null or a database error occurs.
 */
package com.zaltatra.msg.db;

import android.content.Context;
import android.database.Cursor;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.msg.been.ImSingleChatMessage;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.utils.ImCursorUtil;
import com.xc.lib.xutils.db.sqlite.SqlInfo;
import com.xc.lib.xutils.db.sqlite.WhereBuilder;
import com.xc.lib.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊消息数据库操作类
 */
public class ImSingleChatMessageDao extends ImBaseDbDao<ImSingleChatMessage> {

    public ImSingleChatMessageDao(Context context) {
        super(context);
    }

    /**
     * 返回会话列表
     * 单聊 则为to_id group by from_id
     */
    public List<ImSingleChatMessage> getSessionList() {
        List<ImSingleChatMessage> list = new ArrayList<ImSingleChatMessage>();
        // Groups by the (to_id, from_id) pair, so messages from A to B and from B to A end up in
        // separate session rows.
        SqlInfo sql = new SqlInfo("select * from t_single_msg where userId=? group by to_id, from_id",
                ImApp.appData().getmAccount().getId());
        try {
            Cursor cursor = mDb.execQuery(sql);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImSingleChatMessage entity = new ImSingleChatMessage();
                    entity.setId(ImCursorUtil.getCursorLong(cursor, "id"));
                    entity.setContent(ImCursorUtil.getCursorString(cursor, "content"));
                    entity.setFromHead(ImCursorUtil.getCursorString(cursor, "from_head"));
                    entity.setToId(ImCursorUtil.getCursorString(cursor, "to_id"));
                    entity.setFromName(ImCursorUtil.getCursorString(cursor, "from_name"));
                    entity.setFromId(ImCursorUtil.getCursorString(cursor, "from_id"));
                    entity.setNew(ImCursorUtil.getCursorInt(cursor, "is_new"));
                    entity.setMsgType(ImCursorUtil.getCursorInt(cursor, "msg_type"));
                    entity.setCreateTime(ImCursorUtil.getCursorString(cursor, "create_time"));
                    entity.setSendType(ImCursorUtil.getCursorInt(cursor, "send_type"));
                    entity.setContentType(ImCursorUtil.getCursorInt(cursor, "content_type"));
                    entity.setFileSize(ImCursorUtil.getCursorLong(cursor, "fileSize"));
                    list.add(entity);
                }
                cursor.close();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteChatList(String userId, String sendId) {
        try {
            // Deletes only rows whose from_id is sendId, matching the userId argument against the
            // owning userId column; messages sent the other way remain.
            mDb.delete(ImSingleChatMessage.class, WhereBuilder.b("from_id", "=", sendId)
                    .and("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id获取当前用户与用户的会话聊天信息并更新会话可见表为已读
     */
    public List<ImSingleChatMessage> getChatList(String userId, String sendId, boolean isnew) {
        List<ImSingleChatMessage> list = new ArrayList<ImSingleChatMessage>();
        String accountId = ImApp.appData().getmAccount().getId();
        // The is_new filter is inserted with %d: isnew true selects is_new=1, and false selects
        // is_new=0, so the false case returns only messages already read.
        String sql = String.format("select * from t_single_msg where from_id=? and to_id=? and userId=? and is_new=%d",
                (isnew ? 1 : 0));
        try {
            // The bind order matches the placeholders: sendId goes to from_id, userId to to_id,
            // and the account id to the owning userId column.
            Cursor cursor = mDb.execQuery(new SqlInfo(sql, sendId, userId, accountId));
            // A null cursor returns the empty list before any read flags are cleared.
            if (cursor == null) return list;
            while (cursor.moveToNext()) {
                ImSingleChatMessage entity = new ImSingleChatMessage();
                entity.setId(ImCursorUtil.getCursorLong(cursor, "id"));
                entity.setContent(ImCursorUtil.getCursorString(cursor, "content"));
                entity.setFromHead(ImCursorUtil.getCursorString(cursor, "from_head"));
                entity.setToId(ImCursorUtil.getCursorString(cursor, "to_id"));
                entity.setFromName(ImCursorUtil.getCursorString(cursor, "from_name"));
                entity.setFromId(ImCursorUtil.getCursorString(cursor, "from_id"));
                entity.setNew(ImCursorUtil.getCursorInt(cursor, "is_new"));
                entity.setMsgType(ImCursorUtil.getCursorInt(cursor, "msg_type"));
                entity.setCreateTime(ImCursorUtil.getCursorString(cursor, "create_time"));
                entity.setSendType(ImCursorUtil.getCursorInt(cursor, "send_type"));
                entity.setContentType(ImCursorUtil.getCursorInt(cursor, "content_type"));
                entity.setFileSize(ImCursorUtil.getCursorLong(cursor, "fileSize"));
                list.add(entity);
            }
            // The cursor is closed before the update runs against the same database.
            cursor.close();
            // Clears is_new for every message from sendId to userId in this account, whichever
            // is_new value was queried.
            sql = "update t_single_msg set is_new=0 where from_id=? and to_id=? and userId=?";
            mDb.execNonQuery(new SqlInfo(sql, sendId, userId, accountId));
            AppLog.LogD("msgdb","更新消息已读-sign-fromId"+sendId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // If only the update throws, the fully read list is still returned, but its read flags
        // stay unchanged.
        return list;
    }

    public List<ImSingleChatMessage> getChatList(String userId, String sendId, int start, int number) {
        List<ImSingleChatMessage> list = new ArrayList<ImSingleChatMessage>();
        String accountId = ImApp.appData().getmAccount().getId();
        // The inner query takes a newest-first page using limit offset,count. For start 1 and
        // number 20 it becomes limit 20,20, which skips the 20 newest messages and takes the next
        // 20. The outer query then sorts that page by ascending id.
        String sql = String.format("select sm.* from (select * from t_single_msg where from_id=? and to_id=? and userId=? order by id desc limit %d,%d) sm order by sm.id asc",
                start * number, number);
        try {
            Cursor cursor = mDb.execQuery(new SqlInfo(sql, sendId, userId, accountId));
            if (cursor == null) return list;
            while (cursor.moveToNext()) {
                ImSingleChatMessage entity = new ImSingleChatMessage();
                entity.setId(ImCursorUtil.getCursorLong(cursor, "id"));
                entity.setContent(ImCursorUtil.getCursorString(cursor, "content"));
                entity.setFromHead(ImCursorUtil.getCursorString(cursor, "from_head"));
                entity.setToId(ImCursorUtil.getCursorString(cursor, "to_id"));
                entity.setFromName(ImCursorUtil.getCursorString(cursor, "from_name"));
                entity.setFromId(ImCursorUtil.getCursorString(cursor, "from_id"));
                entity.setNew(ImCursorUtil.getCursorInt(cursor, "is_new"));
                entity.setMsgType(ImCursorUtil.getCursorInt(cursor, "msg_type"));
                entity.setCreateTime(ImCursorUtil.getCursorString(cursor, "create_time"));
                entity.setSendType(ImCursorUtil.getCursorInt(cursor, "send_type"));
                entity.setContentType(ImCursorUtil.getCursorInt(cursor, "content_type"));
                entity.setFileSize(ImCursorUtil.getCursorLong(cursor, "fileSize"));
                list.add(entity);
            }
            cursor.close();
            // Marks the whole sender-to-recipient conversation read, not only the page that was
            // returned.
            sql = "update t_single_msg set is_new=0 where from_id=? and to_id=? and userId=?";
            mDb.execNonQuery(new SqlInfo(sql, sendId, userId, accountId));
            AppLog.LogD("msgdb","更新消息已读-sign-fromId"+sendId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Scans the per-pair summary rows from the session query and returns true at the first row
     * whose is_new is 1, closing the cursor on both exits.
     */
    public boolean isNews() {
        boolean news = false;
        SqlInfo sql = new SqlInfo("select * from t_single_msg where userId=? group by to_id, from_id",
                ImApp.appData().getmAccount().getId());
        try {
            Cursor cursor = mDb.execQuery(sql);
            if(cursor!=null){
                while (cursor.moveToNext()){
                    int is_new = ImCursorUtil.getCursorInt(cursor, "is_new");
                    if(is_new==1) {
                        news=true;
                        cursor.close();
                        return news;
                    }
                }
                cursor.close();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return news;
    }
}
