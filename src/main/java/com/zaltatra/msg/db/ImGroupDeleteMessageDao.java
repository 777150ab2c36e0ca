/*
 * Reads and maintains group-deletion records stored in t_delete_msg, keyed by msg_type.
 * getSessionList builds one summary row per msg_type, getAllByType returns one type's full history
 * and marks it read, and isNews checks the same summary rows for an unread flag. None of these
 * queries filter on the account's userId column, so records from every account are included.
 */
package com.zaltatra.msg.db;

import android.content.Context;
import android.database.Cursor;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.msg.been.ImGroupDeleteMessage;
import com.zaltatra.msg.utils.ImCursorUtil;
import com.xc.lib.xutils.db.sqlite.Selector;
import com.xc.lib.xutils.db.sqlite.WhereBuilder;
import com.xc.lib.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除群组操作数据库类
 */
public class ImGroupDeleteMessageDao extends ImBaseDbDao<ImGroupDeleteMessage> {

    public ImGroupDeleteMessageDao(Context context) {
        super(context);
    }

    public List<ImGroupDeleteMessage> getSessionList() {
        List<ImGroupDeleteMessage> deleteMessageList = new ArrayList<ImGroupDeleteMessage>();
        try {
            // The inner subquery orders by id before GROUP BY collapses each msg_type to one row,
            // and the outer ORDER BY puts the latest create_time first.
            String sql = "select * from (select * from t_delete_msg ORDER BY id) as a GROUP BY a.msg_type ORDER BY a.create_time DESC";
            Cursor cursor = mDb.execQuery(sql);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImGroupDeleteMessage deleteMessage = new ImGroupDeleteMessage();
                    deleteMessage.setId(ImCursorUtil.getCursorLong(cursor, "id"));
                    deleteMessage.setMsgType(ImCursorUtil.getCursorInt(cursor, "msg_type"));
                    deleteMessage.setCreateTime(ImCursorUtil.getCursorString(cursor, "create_time"));
                    deleteMessage.setNew(ImCursorUtil.getCursorInt(cursor, "is_new"));
                    deleteMessage.setUserCode(ImCursorUtil.getCursorString(cursor, "userCode"));
                    deleteMessage.setUserName(ImCursorUtil.getCursorString(cursor, "userName"));
                    deleteMessage.setGroupCode(ImCursorUtil.getCursorString(cursor, "groupCode"));
                    deleteMessage.setGroupName(ImCursorUtil.getCursorString(cursor, "groupName"));
                    deleteMessageList.add(deleteMessage);
                }
                cursor.close();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return deleteMessageList;
    }

    public List<ImGroupDeleteMessage> getAllByType(int type) {
        List<ImGroupDeleteMessage> entities = null;
        try {
            // This runs before the update below, so the returned entities still carry their old
            // is_new value; ordering by id with true gives newest first.
            entities = mDb.findAll(Selector.from(ImGroupDeleteMessage.class)
                    .where("msg_type", "=", type).orderBy("id", true));
            // type is an int inserted with %d, so it needs no quoting, and every record of that
            // type is marked read.
            String sql = String.format("update t_delete_msg set is_new=0 where msg_type=%d", type);
            mDb.execNonQuery(sql);
            AppLog.LogD("msgdb","更新消息已读-system-msgType"+type);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Stays null if the query throws; in that case the update is also skipped.
        return entities;
    }

    public void deleteAllByType(int type) {
        try {
            // Removes every record of the given type, read or unread.
            mDb.delete(ImGroupDeleteMessage.class, WhereBuilder.b("msg_type", "=", type));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same grouped query as getSessionList and returns true at the first summary row
     * whose is_new is 1, closing the cursor before that early return. Only the grouped rows are
     * inspected.
     */
    public boolean isNews() {
        boolean news = false;
        String sql = "select * from (select * from t_delete_msg ORDER BY id) as a GROUP BY a.msg_type ORDER BY a.create_time DESC";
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
