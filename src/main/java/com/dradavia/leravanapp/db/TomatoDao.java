package com.dradavia.leravanapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradavia.leravanapp.bean.TomatoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 番茄钟本地记录：TomatoBean 表（列名同 @Column），存在应用的 SQLite 数据库里
 */
public class TomatoDao {
    private static final String DB_NAME = "tomato.db";
    private static final String TABLE = "TomatoBean";

    private SQLiteDatabase open() throws Exception {
        // 无参构造，用当前进程的 Application 打开数据库
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        SQLiteDatabase db = app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT, totalime TEXT, duration TEXT, systime TEXT, state INTEGER)");
        return db;
    }

    /**
     * 查询所有记录，按存入顺序；失败返回 null
     */
    public List<TomatoBean> findAllData(Class<TomatoBean> cls) {
        try {
            SQLiteDatabase db = open();
            Cursor c = db.query(TABLE, new String[]{"id", "title", "totalime", "duration", "systime", "state"},
                    null, null, null, null, "id");
            List<TomatoBean> list = new ArrayList<TomatoBean>();
            while (c.moveToNext()) {
                TomatoBean bean = new TomatoBean();
                bean.setId(c.getInt(0));
                bean.setTitle(c.getString(1));
                bean.setTotalime(c.getString(2));
                bean.setDuration(c.getString(3));
                bean.setSystime(c.getString(4));
                bean.setState(c.getInt(5) != 0);
                list.add(bean);
            }
            c.close();
            db.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清空表
     */
    public void deleteTable() {
        try {
            SQLiteDatabase db = open();
            db.delete(TABLE, null, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存入记录，id 由数据库生成
     */
    public void addData(List<TomatoBean> list) {
        try {
            SQLiteDatabase db = open();
            for (TomatoBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("title", bean.getTitle());
                values.put("totalime", bean.getTotalime());
                values.put("duration", bean.getDuration());
                values.put("systime", bean.getSystime());
                values.put("state", bean.isState() ? 1 : 0);
                bean.setId((int) db.insert(TABLE, null, values));
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
