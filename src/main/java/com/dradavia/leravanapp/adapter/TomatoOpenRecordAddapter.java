/*
 * Displays a RecyclerView list that mixes monthly title rows with per-task record rows in one list
 * of Objects. getItemViewType picks the row type by the runtime class of each element,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the element back to
 * that class and fills the holder. setDate must be called to supply both the list and the Context
 * used to load progress drawables while binding. Each record row shows its times and completion
 * status and a progress bar whose fill and percentage compare finish time with mission time.
 */
package com.dradavia.leravanapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.bean.TomatoOpenRecordBean;
import com.dradavia.leravanapp.utils.TomatoUtil;

import java.util.List;

/**
 * description: 番茄开记录的适配器
 */
public class TomatoOpenRecordAddapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Elements must be TitleListBean or ItemListBean; their order is the display order.
     */
    private List<Object> objects;
    private Context mContext;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private int ITEM_TITLE = 1;
    private int ITEM_CONTENT = 2;

    /**
     * Replaces the list reference and the Context, then redraws every row; until the first call,
     * getItemCount returns 0 and nothing is bound.
     */
    public void setDate (Context context, List<Object> list){
        mContext = context;
        this.objects = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Title and content rows use separate layouts, and each holder caches that layout's views.
        if (viewType == ITEM_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lt_fragment_count_title_item, parent, false);
            holder = new ViewHolderTitle(view);
        } else if (viewType == ITEM_CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lt_fragment_count_content_item, parent, false);
            holder = new ViewHolderContent(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, set by the view type of this position, decides which bean class the
        // element is cast to.
        if (holder instanceof ViewHolderTitle) {
            TomatoOpenRecordBean.DataBean.TitleListBean titleListBean = (TomatoOpenRecordBean.DataBean.TitleListBean) objects.get(position);
            ViewHolderTitle viewHolderTitle = (ViewHolderTitle)holder;
            //用户时间
            viewHolderTitle.mTv_titleTime.setText(titleListBean.getYear()+"年"+titleListBean.getMonth()+"月");
            //所有任务次数
            viewHolderTitle.mTv_titleAll.setText(titleListBean.getAll_num()+"");
            //完成次数
            viewHolderTitle.mTv_titleFinish.setText(titleListBean.getFinish()+"");
            //未完成次数
            viewHolderTitle.mTv_titleFail.setText(titleListBean.getFail()+"");
        } else if (holder instanceof ViewHolderContent) {
            TomatoOpenRecordBean.DataBean.ItemListBean itemListBean = (TomatoOpenRecordBean.DataBean.ItemListBean) objects.get(position);
            ViewHolderContent viewHolderContent = (ViewHolderContent)holder;
            //用户时间
            viewHolderContent.mTv_userDate.setText(TomatoUtil.stampToDate(itemListBean.getCreate_time())+"");
            //计划任务主题
            viewHolderContent.mTv_timingTasksTitle.setText(itemListBean.getTitle()+"");
            //计时任务时长
            viewHolderContent.mTv_timingTasksDuration.setText(TomatoUtil.formatTimeS(itemListBean.getMission_time())+"");
            //学习任务时长
            viewHolderContent.mTv_learningTasksDuration.setText(TomatoUtil.formatTimeS(itemListBean.getFinish_time())+"");
            //任务完成状态
            if (itemListBean.getStatus() == 2){//番茄钟完成
                // Status 2 is drawn as finished and status 3 as unfinished; any other status
                // changes neither color nor text.
                viewHolderContent.mTv_taskCompletionStatus.setTextColor(0xff87c442);
                viewHolderContent.mTv_taskCompletionStatus.setText("完成");
            }else if (itemListBean.getStatus() == 3){//番茄钟未完成
                viewHolderContent.mTv_taskCompletionStatus.setTextColor(0xffff5235);
                viewHolderContent.mTv_taskCompletionStatus.setText("未完成");
            }
            //任务完成比例可视化数值
            viewHolderContent.mProgressBar.setMax(itemListBean.getMission_time()); //设置总进度
            viewHolderContent.mProgressBar.setProgress(itemListBean.getFinish_time()); //设置当前进度
            // Percentage is truncated toward zero: finish 1499 over mission 1500 gives 99.93, cast
            // to 99 and drawn red, while 1500 over 1500 gives exactly 100 and selects green.
            int proSize = (int)(((float)itemListBean.getFinish_time()/(float)itemListBean.getMission_time())*100);
            if (proSize == 100){//百分百的时候用绿色
                viewHolderContent.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_color_green));
            }else {
                viewHolderContent.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_color_red));
            }
            //动态设置开机记录的进度条和百分百值
            viewHolderContent.mTv_ProgressVal.setText(""+(int)(((float)itemListBean.getFinish_time()/(float)itemListBean.getMission_time())*100)+"%");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type is decided by instanceof, title first; elements of any other class fall back to the
        // superclass type.
        if (objects.get(position) instanceof TomatoOpenRecordBean.DataBean.TitleListBean) {
            return ITEM_TITLE;
        } else if (objects.get(position) instanceof TomatoOpenRecordBean.DataBean.ItemListBean) {
            return this.ITEM_CONTENT;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Treats a list that has not been set yet as empty.
        return objects == null ? 0 : objects.size();
    }

    /**
     * Caches the four title-row text views so binding does not search the layout again.
     */
    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        TextView mTv_titleTime;        //用户时间
        TextView mTv_titleAll;        //所有任务次数
        TextView mTv_titleFinish;        //完成次数
        TextView mTv_titleFail;        //未完成次数

        public ViewHolderTitle(View view) {
            super(view);
            //用户时间
            mTv_titleTime = view.findViewById(R.id.tv_titleTime);
            //所有任务次数
            mTv_titleAll = view.findViewById(R.id.tv_titleAll);
            //完成次数
            mTv_titleFinish = view.findViewById(R.id.tv_titleFinish);
            //未完成次数
            mTv_titleFail = view.findViewById(R.id.tv_titleFail);
        }
    }

    /**
     * Caches the record-row views, including the progress bar and its percentage label, for reuse
     * on each bind.
     */
    public class ViewHolderContent extends RecyclerView.ViewHolder {
        TextView mTv_userDate;        //用户日期
        TextView mTv_timingTasksTitle;        //计时任务
        TextView mTv_timingTasksDuration;        //计时任务时长
        TextView mTv_learningTasksDuration;        //学习任务时长
        TextView mTv_taskCompletionStatus;        //任务完成状态
        ProgressBar mProgressBar; //底部进度条
        TextView mTv_ProgressVal; //底部进度值

        public ViewHolderContent(View view) {
            super(view);
            //用户日期
            mTv_userDate = view.findViewById(R.id.tv_userDate);
            //计时任务
            mTv_timingTasksTitle = view.findViewById(R.id.tv_timingTasksTitle);
            //计时任务时长
            mTv_timingTasksDuration = view.findViewById(R.id.tv_timingTasksDuration);
            //学习任务时长
            mTv_learningTasksDuration = view.findViewById(R.id.tv_learningTasksDuration);
            //任务完成状态
            mTv_taskCompletionStatus = view.findViewById(R.id.tv_taskCompletionStatus);
            //底部进度条
            mProgressBar = view.findViewById(R.id.progressBar);
            //底部进度值
            mTv_ProgressVal = view.findViewById(R.id.tv_progressBarVal);
        }
    }

}
