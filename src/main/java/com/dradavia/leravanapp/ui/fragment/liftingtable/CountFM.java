/*
 * Shows the user's task statistics and a month-by-month record list on a tab. Each time the tab
 * becomes visible, a timer waits 800 ms and then asks both server helpers for data with the token
 * stored in preferences. The handler given to both helpers receives messages whose what is 201 for
 * statistics, 200 for the record list or -200 for a failure. Statistics go into static fields and
 * then into four text views. Record JSON is built into beans and flattened into one mixed list of
 * title and item rows for the adapter. onActivityCreated must run before the timer fires, because
 * it creates the helpers and the adapter.
 */
package com.dradavia.leravanapp.ui.fragment.liftingtable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.adapter.TomatoOpenRecordAddapter;
import com.dradavia.leravanapp.bean.TomatoOpenRecordBean;
import com.dradavia.leravanapp.httpservice.TomatoCollectTaskServer;
import com.dradavia.leravanapp.httpservice.TomatoTaskListServer;
import com.dradavia.leravanapp.utils.ToastUtil;
import com.dradavia.leravanapp.utils.TomatoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.lt_fragment_count)
public class CountFM extends Fragment {
    @ViewInject(R.id.tv_useAllTime)
    TextView tv_useAllTime;
    @ViewInject(R.id.tv_averageTime)
    TextView tv_averageTime;
    @ViewInject(R.id.tv_maxTime)
    TextView tv_maxTime;
    @ViewInject(R.id.tv_finishCount)
    TextView tv_finishCount;

    @ViewInject(R.id.open_record_rv)
    RecyclerView mOpenRecordRv;       //开放记录
    /**
     * Filled only from the 200 branch of the handler, with a list that mixes TitleListBean and
     * ItemListBean objects.
     */
    TomatoOpenRecordAddapter addapter;


    /**
     * These four fields are static, so all instances share them and they keep their values between
     * visits. They start at zero, and a parse that fails partway leaves the earlier values in
     * place.
     */
    public static int allTimes;//总用时
    public static int allCount;//一共完成多少个任务
    public static int averageTime;//平均每个任务用时
    public static int maxTime;//耗时最多任务

    TomatoCollectTaskServer collectTaskServer;
    TomatoTaskListServer taskListServer;
    SharedPreferences sp;
    String nToken;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and binds every @ViewInject field
        // before the view is returned.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both helpers report back through the same handler, so its what codes tell their replies
        // apart.
        collectTaskServer = new TomatoCollectTaskServer(getActivity(), handler);
        taskListServer = new TomatoTaskListServer(getActivity(), handler);

        sp = getActivity().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        // If no token was saved, the empty default is still sent with both requests.
        nToken = sp.getString("USER_Token", "");

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mOpenRecordRv.setLayoutManager(manager);
        addapter = new TomatoOpenRecordAddapter();
        mOpenRecordRv.setAdapter(addapter);
    }

    //切换tab时加载
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The task runs on the Timer's own thread, not the main thread, so both requests start
            // there.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    collectTaskServer.collectTask(nToken);
                    taskListServer.taskList(nToken);
                }
            };
            Timer timer = new Timer();
            // A new Timer is made on every visible switch, so going back to the tab sends the
            // requests again.
            timer.schedule(task, 800);//延时800ms
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            //获取统计数据
            switch (msg.what) {
                case 201:
                    try {
                        Bundle data = msg.getData();
                        String message = data.getString("result");
                        // The "result" string must be a JSON object with a "data" member, or a
                        // JSONException skips to the catch.
                        JSONObject jsonObject = new JSONObject(message);
                        // The value is discarded, but a missing or non-integer ResultCode still
                        // throws and stops the parse.
                        jsonObject.getInt("ResultCode");
                        String data1 = jsonObject.getString("data");
                        // getString returns the nested object's JSON text, which is parsed again
                        // here.
                        JSONObject object = new JSONObject(data1);
                        allTimes = object.getInt("all_times");
                        allCount = object.getInt("all_count");
                        averageTime = object.getInt("average_time");
                        maxTime = object.getInt("max_time");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These lines run after the catch, so even a failed parse refreshes the views
                    // with whatever the static fields hold.
                    tv_useAllTime.setText("" + TomatoUtil.formatTimeMin(allTimes));
                    tv_averageTime.setText("" + TomatoUtil.formatTimeMin(averageTime));
                    tv_maxTime.setText("" + TomatoUtil.formatTimeMin(maxTime));
                    tv_finishCount.setText("" + allCount);

                    break;
                //开放记录
                case 200:
                    try {
                        Bundle data = msg.getData();
                        String message = data.getString("result");
                        JSONObject jsonObject = new JSONObject(message);
                        jsonObject.getInt("ResultCode");
                        String dataStr = jsonObject.getString("data");
                        // Each element of the array is one month, with its counts and an "item"
                        // array of tasks.
                        JSONArray jsonArray = new JSONArray(dataStr);

                        List<TomatoOpenRecordBean.DataBean> dataBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            int all_num = object.getInt("all_num");
                            int finish = object.getInt("finish");
                            int fail = object.getInt("fail");
                            String month = object.getString("month");
                            String year = object.getString("year");

                            // each month gets its own title list
                            List<TomatoOpenRecordBean.DataBean.TitleListBean> listBeans = new ArrayList<>();
                            TomatoOpenRecordBean.DataBean dataBean = new TomatoOpenRecordBean.DataBean();
                            // Exactly one title row is built per month, carrying that month's
                            // total, finished and failed counts.
                            TomatoOpenRecordBean.DataBean.TitleListBean titleListBean = new TomatoOpenRecordBean.DataBean.TitleListBean();
                            titleListBean.setAll_num(all_num);
                            titleListBean.setFinish(finish);
                            titleListBean.setFail(fail);
                            titleListBean.setMonth(month);
                            titleListBean.setYear(year);
                            listBeans.add(titleListBean);
                            dataBean.setTitleList(listBeans);

                            String item = object.getString("item");
                            JSONArray jsonArray1 = new JSONArray(item);

                            List<TomatoOpenRecordBean.DataBean.ItemListBean> listBeans1 = new ArrayList<>();
                            // If a month's item array is empty, setItemList is never called for
                            // it. The check before the item rows are added skips an item list that
                            // is null or empty.
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                int stm_id = jsonObject1.getInt("stm_id");
                                String title = jsonObject1.getString("title");
                                int status = jsonObject1.getInt("status");
                                String create_time = jsonObject1.getString("create_time");
                                int finish_time = jsonObject1.getInt("finish_time");
                                int mission_time = jsonObject1.getInt("mission_time");

                                TomatoOpenRecordBean.DataBean.ItemListBean itemListBean = new TomatoOpenRecordBean.DataBean.ItemListBean();
                                itemListBean.setStm_id(stm_id);
                                itemListBean.setTitle(title);
                                itemListBean.setStatus(status);
                                itemListBean.setCreate_time(create_time);
                                itemListBean.setFinish_time(finish_time);
                                itemListBean.setMission_time(mission_time);

                                listBeans1.add(itemListBean);
                                // The same growing list is set again on each pass, so after the
                                // loop the month holds all of its items.
                                dataBean.setItemList(listBeans1);
                            }

                            dataBeans.add(dataBean);
                            // The bean and flattened list are rebuilt from the cumulative
                            // dataBeans on each month, inside the outer loop.
                            TomatoOpenRecordBean bean = new TomatoOpenRecordBean();
                            bean.setData(dataBeans);
                            List<TomatoOpenRecordBean.DataBean> data1 = bean.getData();

                            // flatten into title rows followed by their item rows
                            List<Object> list = new ArrayList<>();
                            // Example: month A has 3 items and month B has 2. After A the list
                            // holds 1 title and 3 items, 4 rows. After B it holds A's 4 rows, then
                            // B's title and 2 items, 7 rows in all.
                            for (TomatoOpenRecordBean.DataBean dataBean1 : data1) {
                                List<TomatoOpenRecordBean.DataBean.TitleListBean> titleList = dataBean1.getTitleList();
                                List<TomatoOpenRecordBean.DataBean.ItemListBean> itemList = dataBean1.getItemList();
                                if (titleList != null && titleList.size() > 0) {
                                    for (TomatoOpenRecordBean.DataBean.TitleListBean titleListBean1 : titleList) {
                                        list.add(titleListBean1);
                                    }
                                }
                                if (itemList != null && itemList.size() > 0) {
                                    for (TomatoOpenRecordBean.DataBean.ItemListBean itemListBean1 : itemList) {
                                        list.add(itemListBean1);
                                    }
                                }

                            }
                            // Called once per month with a longer list each time, so the last call
                            // carries every row. An empty month array never reaches this call, and
                            // the adapter keeps its earlier rows.
                            addapter.setDate(getActivity(), list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case -200:
                    // A failure that comes back after the screen is left is not shown.
                    if (isAdded()) {
                        ToastUtil.ToastView(getActivity(), getResources().getString(R.string.network_error));
                    }
                    break;
            }
            // Messages with any other what fall through the switch untouched and only reach the
            // base handler.
            super.handleMessage(msg);
        }
    };

}
