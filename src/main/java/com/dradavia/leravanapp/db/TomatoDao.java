/*
 * Reads, clears and bulk-saves TomatoBean rows in tomato.db through xUtils. Each method catches
 * all exceptions, so callers see a failure only as a null from findAllData.
 */
package com.dradavia.leravanapp.db;

import com.dradavia.leravanapp.bean.TomatoBean;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.List;

/**
 * 番茄钟本地记录：xUtils 数据库里的 TomatoBean 表
 */
public class TomatoDao {
    /**
     * One static config, so all three methods open the same database file.
     */
    private static final DbManager.DaoConfig CONFIG = new DbManager.DaoConfig().setDbName("tomato.db");

    /**
     * 查询所有记录，按存入顺序；没有表或失败返回 null
     */
    public List<TomatoBean> findAllData(Class<TomatoBean> cls) {
        try {
            return x.getDb(CONFIG).findAll(cls);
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
            x.getDb(CONFIG).delete(TomatoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存入记录，id 由数据库生成
     */
    public void addData(List<TomatoBean> list) {
        try {
            x.getDb(CONFIG).save(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
