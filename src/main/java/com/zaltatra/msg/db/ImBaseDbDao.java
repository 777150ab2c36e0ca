/*
 * Gives each message DAO a shared handle to the message_db SQLite database (version 5), plus
 * generic save, query and delete helpers for one entity type T. Subclasses bind T through their
 * generic superclass, and the constructor reads that binding to learn which table the untyped
 * helpers use. Every save path first stamps the entity's userId with the logged-in account id, and
 * the subclasses' queries later filter on that column. Database errors are caught and printed, so
 * callers get null, 0 or no effect instead of an exception.
 */
package com.zaltatra.msg.db;

import android.content.Context;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.msg.been.ImMultiChatMessage;
import com.zaltatra.msg.been.ImSingleChatMessage;
import com.zaltatra.msg.been.ImSystemMessage;
import com.zaltatra.msg.global.ImApp;
import com.xc.lib.xutils.DbUtils;
import com.xc.lib.xutils.db.sqlite.Selector;
import com.xc.lib.xutils.exception.DbException;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * 数据库基础操作类
 */
public class ImBaseDbDao<T extends ImUserEntity> {
    private Class<T> mEntityClass;
    protected DbUtils mDb;
    private Context mContext;

    public ImBaseDbDao(Context context) {
        mContext = context;
        // When the stored schema version differs from 5, this listener drops the multi-chat,
        // single-chat and system message tables, so their stored messages are discarded rather
        // than migrated.
        mDb = DbUtils.create(mContext, "message_db", 5, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                try {
                    db.dropTable(ImMultiChatMessage.class);
                    db.dropTable(ImSingleChatMessage.class);
                    db.dropTable(ImSystemMessage.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        // Reads T from the runtime subclass's declared superclass, so ImSingleChatMessageDao
        // yields ImSingleChatMessage.class. The cast needs a subclass that names T concretely,
        // because a plain ImBaseDbDao has no ParameterizedType superclass.
        mEntityClass = (Class<T>) (((ParameterizedType) (getClass().getGenericSuperclass()))
                .getActualTypeArguments()[0]);
    }

    public void saveOrUpdate(T entity) {
        try {
            // The account id overwrites any userId the caller set, which ties the row to the
            // current login.
            entity.userId = ImApp.appData().getmAccount().getId();
            mDb.saveOrUpdate(entity);
            AppLog.LogD("saveOrUpdate-->" + entity.toString());
        } catch (DbException e) {
            e.printStackTrace();
            AppLog.LogE("saveOrUpdate exception-->" + e.getMessage());
        }
    }

    public void save(T entity) {
        try {
            entity.userId = ImApp.appData().getmAccount().getId();
            mDb.save(entity);
            AppLog.LogD("saveOrUpdate-->" + entity.toString());
        } catch (DbException e) {
            e.printStackTrace();
            AppLog.LogE("saveOrUpdate exception-->" + e.getMessage());
        }

    }

    public void saveAll(List<T> list) {
        try {
            // Every entity is stamped before the batch write, so the whole list belongs to the
            // same account.
            assiValue(ImApp.appData().getmAccount().getId(), list);
            mDb.saveAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the list's entities in place; an empty list is left untouched.
     */
    private void assiValue(String userId, List<T> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            T entity = list.get(i);
            entity.userId = userId;
        }

    }

    public void saveOrUpdateAll(List<T> list) {
        try {
            assiValue(ImApp.appData().getmAccount().getId(), list);
            mDb.saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<T> getAll(boolean desc) {
        List<T> list = null;
        try {
            // With desc true the rows are ordered by id descending, newest first; on a DbException
            // the method returns null, not an empty list.
            list = mDb.findAll(Selector.from(mEntityClass).orderBy("id", desc));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteAll() {
        try {
            // Clears every row of the bound table, including rows owned by other accounts.
            mDb.deleteAll(mEntityClass);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新id
     *
     * @param max true:最大 false：最小
     */
    public <T extends ImIdEntity> long getCurrentId(boolean max) {
        long id = 0;
        try {
            // The method's own T shadows the class's T. Ordering by id with max true and taking
            // the first row gives the highest id, and false gives the lowest; an empty table or an
            // error leaves 0.
            T entity = mDb.findFirst(Selector.from(mEntityClass).orderBy(
                    "id", max));
            if (entity != null) {
                id = entity.getId();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return id;
    }
}
