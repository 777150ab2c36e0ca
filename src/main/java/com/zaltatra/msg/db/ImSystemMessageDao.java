/*
 * Reads and deletes rows of the t_system_msg table through the inherited mDb, keyed mostly by the
 * msg_type column. Loading every message of one type also marks that whole type read by setting
 * is_new to 0. The session list and the unread check run the same grouping query, which yields one
 * row per message type, newest create_time first. Database errors are printed and swallowed, so
 * callers get null, an empty list or false instead of an exception.
 */
package com.zaltatra.msg.db;

import android.content.Context;
import android.database.Cursor;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.msg.been.ImSystemMessage;
import com.zaltatra.msg.utils.ImCursorUtil;
import com.xc.lib.xutils.db.sqlite.Selector;
import com.xc.lib.xutils.db.sqlite.WhereBuilder;
import com.xc.lib.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class ImSystemMessageDao extends ImBaseDbDao<ImSystemMessage> {

	public ImSystemMessageDao(Context mContext) {
		super(mContext);
	}

	/**
	 * 根据类型获取 系统消息
	 * 
	 * @param type
	 * @return
	 */
	public List<ImSystemMessage> getAllByType(int type) {
		List<ImSystemMessage> list = null;
		// The query and the read-marking update share one try block, so a successful load is
		// always followed by marking the type read.
		try {
			list = mDb.findAll(Selector.from(ImSystemMessage.class).where("msg_type", "=", type)
					.orderBy("id", true));
			// 更新消息为已读
			String sql = String.format("update t_system_msg set is_new=0 where msg_type=%d", type);
			mDb.execNonQuery(sql);
         	AppLog.LogD("xxb", "更新消息已读-system-msgType"+type);
		} catch (DbException e) {
			e.printStackTrace();
			// Also reached when the query succeeded but the update threw, so a list that was
			// already loaded is discarded and the caller gets null.
			list = null;
		}
		return list;
	}

	/**
	 * 删除消息
	 * 
	 * @param type
	 */
	public void deleteAllByType(int type) {
		try {
			mDb.delete(ImSystemMessage.class, WhereBuilder.b("msg_type", "=", type));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 删除消息--通过id
	 * @param id
	 */
	public void deleteGbById(long id){
		try {
			mDb.delete(ImSystemMessage.class, WhereBuilder.b("id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取 会话列表
	 * 
	 * @return
	 */
	public List<ImSystemMessage> getSessionList() {
		List<ImSystemMessage> msgs = new ArrayList<ImSystemMessage>();
		// The inner query sorts by id and the outer GROUP BY collapses each msg_type to a single
		// row; for example, rows with types 1, 1 and 2 come back as two rows. Which row of a group
		// SQLite returns for the non-aggregated columns is decided by SQLite.
		String sql = "select * from (select * from t_system_msg ORDER BY id) as a GROUP BY a.msg_type ORDER BY a.create_time DESC";
		Cursor cursor;
		try {
			cursor = mDb.execQuery(sql);
			if (cursor != null) {
				// Each row is copied into a new model field by field, and only these five columns
				// are read.
				while (cursor.moveToNext()) {
					ImSystemMessage model = new ImSystemMessage();
					model.setId(ImCursorUtil.getCursorLong(cursor, "id"));
					model.setTitle(ImCursorUtil.getCursorString(cursor, "title"));
					model.setMsgType(ImCursorUtil.getCursorInt(cursor, "msg_type"));
					model.setCreateTime(ImCursorUtil.getCursorString(cursor, "create_time"));
					model.setNew(ImCursorUtil.getCursorInt(cursor, "is_new"));
					msgs.add(model);
				}
				cursor.close();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return msgs;
	}

	/**
	 * 是否有消息没有读
	 * 
	 * @return
	 */
	public boolean isNews() {
		boolean ret = false;
		String sql = "select * from (select * from t_system_msg ORDER BY id) as a GROUP BY a.msg_type ORDER BY a.create_time DESC";
		Cursor cursor;
		try {
			cursor = mDb.execQuery(sql);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Only the single grouped row per type is checked, not every message of that
					// type, and the loop returns at the first row whose is_new is 1.
					ret = ImCursorUtil.getCursorInt(cursor, "is_new") == 1 ? true : false;
					if (ret) {
						cursor.close();
						return true;
					}
				}
				cursor.close();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
