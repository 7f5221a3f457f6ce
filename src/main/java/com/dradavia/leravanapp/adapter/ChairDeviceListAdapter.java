/*
 * A ListView adapter over a list of chair beans. getCount and getItem read the list directly, item
 * ids are simply row positions, and getView writes each bean's serial number into id_tv_sn.
 */
package com.dradavia.leravanapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.bean.ChairDeviceListBean;

import java.util.List;

/**
 * 已绑定按摩椅列表，每行显示一台椅子的序列号
 */
public class ChairDeviceListAdapter extends BaseAdapter {
    private List<ChairDeviceListBean> mDatas;
    private LayoutInflater mInflater;

    public ChairDeviceListAdapter(List<ChairDeviceListBean> datas, Context context) {
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row is rebound by the lines below, so
        // every field must be set on each call or old text would remain.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mc_devicelist, parent, false);
        }
        TextView id_tv_sn = (TextView) convertView.findViewById(R.id.id_tv_sn);
        id_tv_sn.setText(mDatas.get(position).getSn());
        return convertView;
    }
}
