/*
 * Stores group-chat messages in t_multi_msg and serves the group session list, each group's
 * message history and the unread check. Reading a group's history through either getChatList
 * overload also clears is_new for that group, so a fetch also marks it read. Rows are tied to the
 * account through the userId column, which the base class stamps on save, and to a member through
 * to_id. The comparator puts pages, which are fetched newest first, back into ascending id order.
 */
package com.zaltatra.msg.db;

import android.content.Context;
import android.database.Cursor;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.msg.been.ImMultiChatMessage;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.utils.ImCursorUtil;
import com.xc.lib.xutils.db.sqlite.Selector;
import com.xc.lib.xutils.db.sqlite.SqlInfo;
import com.xc.lib.xutils.db.sqlite.WhereBuilder;
import com.xc.lib.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群聊消息数据库操作类
 */
public class ImMultiChatMessageDao extends ImBaseDbDao<ImMultiChatMessage> {
    public ImMultiChatMessageDao(Context context) {
        super(context);
    }

    /**
     * Compares ids explicitly and returns 1, 0 or -1, so large long ids are never narrowed to int;
     * the result is ascending id order.
     */
    private Comparator<ImMultiChatMessage> compare = new Comparator<ImMultiChatMessage>() {

        @Override
        public int compare(ImMultiChatMessage lhs, ImMultiChatMessage rhs) {
            return (lhs.getId() > rhs.getId() ?
                    1 : (lhs.getId() == rhs.getId() ?
                    0 : -1));
        }
    };

    /**
     * 返回会话列表
     */
    public List<ImMultiChatMessage> getSessionList() {
        List<ImMultiChatMessage> list = new ArrayList<ImMultiChatMessage>();
        // Groups the account's rows by group_id, so there is one row per group; each row's columns
        // are copied by name into a new entity.
        SqlInfo sql = new SqlInfo("select * from t_multi_msg where userId=? group by group_id",
                ImApp.appData().getmAccount().getId());
        try {
            Cursor cursor = mDb.execQuery(sql);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImMultiChatMessage entity = new ImMultiChatMessage();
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
                    entity.setGroupId(ImCursorUtil.getCursorLong(cursor, "group_id"));
                    entity.setGroup_name(ImCursorUtil.getCursorString(cursor,"group_name"));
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

    /**
     * 根据id获取当前用户与用户的会话聊天信息并更新会话可见表为已读
     */
    public List<ImMultiChatMessage> getChatList(long groupId, String userId, boolean isNew) {
        List<ImMultiChatMessage> list = null;
        // The same userId value is matched against both to_id and the owning userId column.
        Selector selector = Selector.from(ImMultiChatMessage.class)
                .where("group_id", "=", groupId)
                .and(WhereBuilder.b("to_id", "=", userId))
                .and("userId", "=", userId);
        // With isNew true, only unread messages are returned. No ORDER BY is applied, so the rows
        // come back in whatever order SQLite gives.
        if (isNew) {
            selector.and("is_new", "=", 1);
        }
        try {
            list = mDb.findAll(selector);
            // groupId is a long concatenated into the SQL. The update runs only after the read
            // succeeds and clears is_new for the whole conversation.
            String sql = "update t_multi_msg set is_new=0 where group_id=" + groupId + " and to_id=? and userId=?";
            mDb.execNonQuery(new SqlInfo(sql, userId, userId));
            AppLog.LogD("msgdb","更新消息已读-multi-group"+groupId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Stays null if the query throws, and the read flags are then left unchanged.
        return list;
    }

    public List<ImMultiChatMessage> getChatList(long groupId, String userId, int start, int number) {
        List<ImMultiChatMessage> list = null;
        // Pages are taken newest first with offset start*number; start 2 and number 20 skip the 40
        // newest rows and take the next 20.
        Selector selector = Selector.from(ImMultiChatMessage.class)
                .where("group_id", "=", groupId)
                .and(WhereBuilder.b("to_id", "=", userId))
                .and("userId", "=", userId)
                .orderBy("id", true)
                .limit(number)
                .offset(start * number);
        try {
            list = mDb.findAll(selector);
            if (list != null) {
                // Sorts the page by ascending id so it reads from oldest to newest.
                Collections.sort(list, compare);
            }
            String sql = "update t_multi_msg set is_new=0 where group_id=" + groupId + " and to_id=? and userId=?";
            // Unlike the other overload, this one binds the owning userId column to the current
            // account id rather than to the userId argument.
            mDb.execNonQuery(new SqlInfo(sql, userId, ImApp.appData().getmAccount().getId()));
            AppLog.LogD("msgdb","更新消息已读-multi-group"+groupId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 修改已有聊天组名字
     *
     * @param groupId
     * @param newGroupName
     */
    public void updateGroupName(long groupId, String newGroupName) {
        ImMultiChatMessage info = null;
        try {
            // Only the group's newest row (highest id) is renamed, and update writes only the
            // group_name column, so older rows keep the old name.
            info = mDb.findFirst(Selector.from(ImMultiChatMessage.class)
                    .where("group_id", "=", groupId)
                    .orderBy("id", true));
            if (info != null) {
                info.setGroup_name(newGroupName);
                mDb.update(info, "group_name");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除当前用户与用户的会话聊天记录
     *
     * @param groupId
     * @param userId
     */
    public void deleteChatList(long groupId, String userId) {
        try {
            String sql = "delete from t_multi_msg  where group_id=" + groupId + " and to_id=? and userId=?";
            // The broad Exception catch also absorbs failures while looking up the current account
            // id.
            mDb.execNonQuery(new SqlInfo(sql, userId, ImApp.appData().getmAccount().getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the per-group rows from the session query and returns true at the first row whose
     * is_new is 1, closing the cursor before returning.
     */
    public boolean isNews() {
        boolean news = false;
        SqlInfo sql = new SqlInfo("select * from t_multi_msg where userId=? group by group_id",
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
