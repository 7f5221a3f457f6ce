/*
 * A ListView adapter whose rows are maps: each row reads the "title", "info" and "sideline"
 * entries and writes their string forms into three TextViews of item_personalinfor, reusing
 * convertView when one is passed in.
 */
package com.dradavia.leravanapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradavia.leravanapp.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Profile rows: title, info (item_tv_info) and the unit beside it.
 */
public class PersonalInforAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Map<String, Object>> mInfos;

    public PersonalInforAdapter(Context mContext, ArrayList<Map<String, Object>> mInfos) {
        this.mContext = mContext;
        this.mInfos = mInfos;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personalinfor, parent, false);
        }
        Map<String, Object> map = mInfos.get(position);
        // A key missing from the map gives null, which setText turns into an empty string so a
        // recycled row never keeps the previous row's text.
        setText(convertView, R.id.item_tv_title, map.get("title"));
        setText(convertView, R.id.item_tv_info, map.get("info"));
        setText(convertView, R.id.item_tv_sideline, map.get("sideline"));
        return convertView;
    }

    /**
     * Any value type works because toString() is used, e.g. an Integer 170 shows as "170".
     */
    private void setText(View view, int id, Object value) {
        ((TextView) view.findViewById(id)).setText(value == null ? "" : value.toString());
    }
}
