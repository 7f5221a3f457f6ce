/*
 * Pages a fixed list of fragments in tabs and builds the custom icon-and-label view for each tab.
 * The fragment order in the list sets the page order that getCustomView labels.
 */
package com.dradavia.leravanapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavia.leravanapp.R;

import java.util.List;

/**
 * description: 番茄时钟tab界面适配器
 */
public class TomatoBellTabPageAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> mFragments;

    public TomatoBellTabPageAdapter(FragmentManager supportFragmentManager, List<Fragment> mFragments, Context context) {
        super(supportFragmentManager);
        this.mFragments = mFragments;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the list directly, so the page count and order come entirely from
        // mFragments.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }


    public View getCustomView(int position) {
        // Inflated without a parent, so the caller attaches the returned view to its tab.
        View view = LayoutInflater.from(context).inflate(R.layout.lt_tab_item, null);
        ImageView iv = view.findViewById(R.id.tab_iv);
        TextView tv = view.findViewById(R.id.tab_tv);
        // Positions 0 and 1 get an icon selector and label; any other position returns the layout
        // unchanged.
        switch (position) {
            case 0://第一个tab的设置
                iv.setImageDrawable(context.getResources().getDrawable(R.drawable.rb_fanqiezhong_icon_selector));
                tv.setText("番茄钟");
                break;
            case 1:
                iv.setImageDrawable(context.getResources().getDrawable(R.drawable.rb_tongji_icon_selector));
                tv.setText("统计");
                break;
            default:
                break;
        }
        return view;
    }

}
