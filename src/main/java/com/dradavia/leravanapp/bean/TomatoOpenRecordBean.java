/*
 * Plain nested data holders with no logic. The root has a list of DataBean, and each DataBean
 * holds a titleList of month summaries and an itemList of tasks. No field links a task to a title,
 * so grouping tasks under their month is left to the code that reads them.
 */
package com.dradavia.leravanapp.bean;

import java.util.List;

/**
 * 番茄钟开启记录：按月分组，每月一个标题行和若干任务行
 */
public class TomatoOpenRecordBean {

    /**
     * Null until set; the getter never creates an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One group of month titles and tasks; both lists start null.
     */
    public static class DataBean {
        private List<TitleListBean> titleList;
        private List<ItemListBean> itemList;

        public List<TitleListBean> getTitleList() {
            return titleList;
        }

        public void setTitleList(List<TitleListBean> titleList) {
            this.titleList = titleList;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListBean> itemList) {
            this.itemList = itemList;
        }

        /**
         * 月份标题：总次数、完成、未完成
         */
        public static class TitleListBean {
            /**
             * Total count for the month; nothing here checks that it equals finish plus fail.
             */
            private int all_num;
            private int finish;
            private int fail;
            /**
             * Month and year are strings, so comparing or sorting them by number needs parsing
             * first.
             */
            private String month;
            private String year;

            public int getAll_num() {
                return all_num;
            }

            public void setAll_num(int all_num) {
                this.all_num = all_num;
            }

            public int getFinish() {
                return finish;
            }

            public void setFinish(int finish) {
                this.finish = finish;
            }

            public int getFail() {
                return fail;
            }

            public void setFail(int fail) {
                this.fail = fail;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }
        }

        /**
         * 单个任务：create_time 为秒级时间戳，finish_time/mission_time 为秒
         */
        public static class ItemListBean {
            private int stm_id;
            private String title;
            /**
             * A plain int; this class defines no meaning for its values.
             */
            private int status;
            /**
             * A seconds timestamp kept as a String, so it must be parsed to a long and multiplied
             * by 1000 before use as Java milliseconds, e.g. "1500000000" gives 1500000000000.
             */
            private String create_time;
            /**
             * Both finish_time and mission_time are plain seconds, e.g. 1500 is 25 minutes.
             */
            private int finish_time;
            private int mission_time;

            public int getStm_id() {
                return stm_id;
            }

            public void setStm_id(int stm_id) {
                this.stm_id = stm_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public int getFinish_time() {
                return finish_time;
            }

            public void setFinish_time(int finish_time) {
                this.finish_time = finish_time;
            }

            public int getMission_time() {
                return mission_time;
            }

            public void setMission_time(int mission_time) {
                this.mission_time = mission_time;
            }
        }
    }
}
