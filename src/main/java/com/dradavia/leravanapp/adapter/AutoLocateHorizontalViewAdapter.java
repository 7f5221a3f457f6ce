/*
 * A RecyclerView adapter that shows one string per row from the list it is given, writing
 * list.get(position) into each holder's id_tv_number text. The list is kept by reference, so
 * changes to it show only after the owner notifies the adapter.
 */
package com.dradavia.leravanapp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavia.leravanapp.R;

import java.util.List;

/**
 * AutoLocateHorizontalView 的数字适配器，每项显示一个字符串，选中项由控件设置 selected 状态
 */
public class AutoLocateHorizontalViewAdapter extends RecyclerView.Adapter<AutoLocateHorizontalViewAdapter.ViewHolder> {

    private Activity activity;
    private List<String> list;

    public AutoLocateHorizontalViewAdapter(Activity activity, List<String> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity's context and attachToRoot false, so the RecyclerView itself
        // adds the row to parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.h_item_wheel_number, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.id_tv_number.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView id_tv_number;

        ViewHolder(View itemView) {
            super(itemView);
            id_tv_number = (TextView) itemView.findViewById(R.id.id_tv_number);
        }
    }
}
