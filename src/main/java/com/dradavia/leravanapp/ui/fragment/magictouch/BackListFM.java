/*
 * Shows two swipeable pages, each with a photo stepper and three topic buttons, plus a tab strip
 * and a row of dot indicators that follow the pager. onCreateView inflates the outer layout, and
 * initView builds both pages, routes every button to this fragment's single onClick, creates the
 * dots and attaches the adapter. onClick moves each page's photo index through its image array,
 * turns Prev and Next on or off at the ends, and records the chosen topic in nFlag1 or nFlag2
 * while swapping that page's details text. When the pager changes page, onPageSelected calls
 * setImageBackground, which reapplies the saved topic selection for that page and highlights the
 * matching dot.
 */
package com.dradavia.leravanapp.ui.fragment.magictouch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavia.leravanapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click and page-change listener, so onClick dispatches by view id and
 * onPageSelected drives the indicator refresh.
 */
public class BackListFM extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Root of the inflated layout; initView finds every outer child through it, so it must be
     * assigned before initView runs.
     */
    private View view;
    private Button id_btn_begin;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private LayoutInflater mInflater;
    private List<String> mTitleList = new ArrayList<String>();//页卡标题集合
    private View view1, view2, view3;//页卡视图
    private List<View> mViewList = new ArrayList<View>();//页卡视图集合
    /**
     * One dot per page, sized from mViewList in initView; setImageBackground indexes it by page
     * position.
     */
    private ImageView[] tips;

    /**
     * Page index most recently passed to setImageBackground.
     */
    private int selectItemsNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root returns the layout's own root unattached; the fragment
        // framework adds it to the container after this method returns.
        view = inflater.inflate(R.layout.fr_chronicduseases, null);
        initView();
        return view;
    }

    /**
     * Order matters here: each page layout must be inflated before its buttons are looked up, and
     * tips must exist before the adapter and listener are attached, because onPageSelected reads
     * it.
     */
    private void initView(){
        id_btn_begin = (Button)view.findViewById(R.id.id_btn_begin);
        id_btn_begin.setOnClickListener(this);

        mViewPager = (ViewPager)view.findViewById(R.id.id_viewPager);
        mTabLayout = (TabLayout)view.findViewById(R.id.id_tabs);

        ViewGroup group = (ViewGroup)view.findViewById(R.id.viewGroup);

        mInflater = LayoutInflater.from(getActivity());
        // Page layouts get no parent here; the adapter adds them to the pager when it instantiates
        // each page.
        view1 = mInflater.inflate(R.layout.fr_backlist_stiffback, null);
        view2 = mInflater.inflate(R.layout.fr_backlist_soreback, null);

        id_btn_stiffback_Prev = (Button)view1.findViewById(R.id.id_btn_stiffback_Prev);
        id_btn_stiffback_Next = (Button)view1.findViewById(R.id.id_btn_stiffback_Next);
        id_iv_stiffback_Photo = (ImageView)view1.findViewById(R.id.id_iv_stiffback_Photo);
        // Starts on the same image as stiffback_imgId[0], so index 0 and the shown photo agree
        // before any Next click.
        id_iv_stiffback_Photo.setBackgroundResource(R.mipmap.fengfu);


        id_btn_stiffback_cause_analysis = (Button)view1.findViewById(R.id.id_btn_stiffback_cause_analysis);
        id_btn_stiffback_massage_method = (Button)view1.findViewById(R.id.id_btn_stiffback_massage_method);
        id_btn_stiffback_location_of_cupoints = (Button)view1.findViewById(R.id.id_btn_stiffback_location_of_cupoints);

        id_btn_stiffback_Prev.setOnClickListener(this);
        id_btn_stiffback_Next.setOnClickListener(this);

        id_btn_stiffback_cause_analysis.setOnClickListener(this);
        id_btn_stiffback_massage_method.setOnClickListener(this);
        id_btn_stiffback_location_of_cupoints.setOnClickListener(this);


        id_btn_soreback_Prev = (Button)view2.findViewById(R.id.id_btn_soreback_Prev);
        id_btn_soreback_Next = (Button)view2.findViewById(R.id.id_btn_soreback_Next);
        id_iv_soreback_Photo = (ImageView)view2.findViewById(R.id.id_iv_soreback_Photo);
        id_iv_soreback_Photo.setBackgroundResource(R.mipmap.jianjing);

        id_btn_soreback_cause_analysis = (Button)view2.findViewById(R.id.id_btn_soreback_cause_analysis);
        id_btn_soreback_massage_method = (Button)view2.findViewById(R.id.id_btn_soreback_massage_method);
        id_btn_soreback_location_of_cupoints = (Button)view2.findViewById(R.id.id_btn_soreback_location_of_cupoints);

        id_btn_soreback_Prev.setOnClickListener(this);
        id_btn_soreback_Next.setOnClickListener(this);

        id_btn_soreback_cause_analysis.setOnClickListener(this);
        id_btn_soreback_massage_method.setOnClickListener(this);
        id_btn_soreback_location_of_cupoints.setOnClickListener(this);


        // Both page layouts use the same id for their details text, so each is looked up through
        // its own page view to get two distinct TextViews.
        id_tv_details1 = (TextView)view1.findViewById(R.id.id_tv_details);
        id_tv_details2 = (TextView)view2.findViewById(R.id.id_tv_details);

        // Fragment fields outlive the view, so clearing first keeps both lists at exactly two
        // entries if the view is built again.
        mViewList.clear();
        mTitleList.clear();
        mViewList.add(view1);
        mViewList.add(view2);

        mTitleList.add("No:1");
        mTitleList.add("No:2");

        // Fixed mode spreads the two tabs evenly across the strip.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);//设置为Fixed模式
        // setupWithViewPager below rebuilds the tabs from the adapter's getPageTitle, which
        // returns these same titles.
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));

        // Length equals the page count, two here.
        tips = new ImageView[mViewList.size ()];
        for(int i=0 ; i< tips.length ; i++){
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            // The pager starts on page 0 and onPageSelected does not fire for that first page, so
            // the first dot is marked pressed here.
            if(i == 0){
                tips[i].setBackgroundResource(R.mipmap.icon_lead_pressed);
            }else{
                tips[i].setBackgroundResource(R.mipmap.icon_lead_normal);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // Margins are in pixels: 15 on each side leaves 30 px between neighbouring dots.
            layoutParams.leftMargin = 15;
            layoutParams.rightMargin = 15;
            group.addView(imageView, layoutParams);
        }

        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(mViewList);
        mViewPager.setAdapter(mPagerAdapter);
        // This fragment receives page changes here, while setupWithViewPager registers the tab
        // strip's own page listener.
        mViewPager.setOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);

        // Page 0 opens on the cause-analysis topic, matching nFlag1's default of 0; page 1's
        // buttons are set by setImageBackground when that page is selected.
        id_btn_stiffback_cause_analysis.setSelected(true);
        id_btn_stiffback_massage_method.setSelected(false);
        id_btn_stiffback_location_of_cupoints.setSelected(false);
        // Both photo indexes start at 0, in line with the first images set above and with Prev
        // disabled on each page.
        stiffback_p = 0;
        soreback_p = 0;
        id_btn_stiffback_Prev.setEnabled(false);
        id_btn_stiffback_Next.setEnabled(true);

        id_btn_soreback_Prev.setEnabled(false);
        id_btn_soreback_Next.setEnabled(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the index in 0..size-1; with two pages, position is already 0 or 1, for
        // example 1 % 2 = 1.
        setImageBackground(position % mViewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置选中的tip的背景
     */
    private int nFlag1, nFlag2, nFlag3;
    /**
     * Restores the topic last picked on the selected page (nFlag1 for page 0, nFlag2 for page 1,
     * each 0, 1 or 2) and highlights only that page's dot. A flag outside 0..2 leaves the buttons
     * unchanged, and a position other than 0 or 1 skips the switch but still updates the dots.
     */
    private void setImageBackground(int _selectItems){
        selectItemsNum = _selectItems;
        switch(selectItemsNum){
            case 0:
                if(0 == nFlag1) {
                    id_btn_stiffback_cause_analysis.setSelected(true);
                    id_btn_stiffback_massage_method.setSelected(false);
                    id_btn_stiffback_location_of_cupoints.setSelected(false);
                }
                else if(1 == nFlag1){
                    id_btn_stiffback_cause_analysis.setSelected(false);
                    id_btn_stiffback_massage_method.setSelected(true);
                    id_btn_stiffback_location_of_cupoints.setSelected(false);
                }
                else if(2 == nFlag1){
                    id_btn_stiffback_cause_analysis.setSelected(false);
                    id_btn_stiffback_massage_method.setSelected(false);
                    id_btn_stiffback_location_of_cupoints.setSelected(true);
                }
                break;
            case 1:
                if(0 == nFlag2) {
                    id_btn_soreback_cause_analysis.setSelected(true);
                    id_btn_soreback_massage_method.setSelected(false);
                    id_btn_soreback_location_of_cupoints.setSelected(false);
                }
                else if(1 == nFlag2){
                    id_btn_soreback_cause_analysis.setSelected(false);
                    id_btn_soreback_massage_method.setSelected(true);
                    id_btn_soreback_location_of_cupoints.setSelected(false);
                }
                else if(2 == nFlag2){
                    id_btn_soreback_cause_analysis.setSelected(false);
                    id_btn_soreback_massage_method.setSelected(false);
                    id_btn_soreback_location_of_cupoints.setSelected(true);
                }
                break;
        }

        // Only the dot at _selectItems is pressed; for example, 1 gives tips[0] normal and tips[1]
        // pressed.
        for(int i=0 ; i<tips.length ; i++){
            if(i == _selectItems){
                tips[i].setBackgroundResource(R.mipmap.icon_lead_pressed);
            }else{
                tips[i].setBackgroundResource(R.mipmap.icon_lead_normal);
            }
        }
    }

    /**
     * Serves the prebuilt page views; the object for each page is the View itself, so
     * isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> mViewList;
        public MyPagerAdapter(List<View> mViewList){
            this.mViewList = mViewList;
        }
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instance is reused for each position, so destroyItem must remove it
            // before it is added again; a view that already has a parent cannot be added a second
            // time.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the enclosing fragment's mTitleList, which the tab strip uses as tab labels.
            return mTitleList.get(position);
        }
    }

    private Button id_btn_stiffback_Prev, id_btn_stiffback_Next;
    private Button id_btn_stiffback_cause_analysis, id_btn_stiffback_massage_method, id_btn_stiffback_location_of_cupoints;
    private ImageView id_iv_stiffback_Photo;
    /**
     * Photos stepped through on page 0; stiffback_p indexes this array and stays in 0..2 while
     * Prev and Next are disabled at the ends.
     */
    int [] stiffback_imgId ={R.mipmap.fengfu ,R.mipmap.windpool , R.mipmap.jianwaishu};
    int stiffback_p = 0;

    private Button id_btn_soreback_Prev, id_btn_soreback_Next;
    private Button id_btn_soreback_cause_analysis, id_btn_soreback_massage_method, id_btn_soreback_location_of_cupoints;
    private ImageView id_iv_soreback_Photo;
    /**
     * Photos for page 1, indexed by soreback_p under the same Prev and Next rules as page 0.
     */
    int [] soreback_imgId = {R.mipmap.jianjing, R.mipmap.throttle, R.mipmap.yucompartment};
    int soreback_p = 0;

    private TextView id_tv_details1, id_tv_details2;
    @Override
    public void onClick(View v) {
        // A single handler serves the outer button and every button on both pages, chosen by view
        // id.
        switch (v.getId()){
            case R.id.id_btn_begin:
                // Hands off to the activity's back handling to leave this screen.
                getActivity().onBackPressed();
                break;
            case R.id.id_btn_stiffback_Prev:
                // Decrement first, then set the buttons: landing on 0 disables Prev, and landing
                // on 1 enables both. With three images, going back from 2 gives 1 and from 1 gives
                // 0.
                stiffback_p--;
                if(stiffback_p == 0){
                    id_btn_stiffback_Prev.setEnabled(false);
                    id_btn_stiffback_Next.setEnabled(true);
                }
                else if(stiffback_p == 1) {
                    id_btn_stiffback_Prev.setEnabled(true);
                    id_btn_stiffback_Next.setEnabled(true);
                }

                id_iv_stiffback_Photo.setBackgroundResource(stiffback_imgId[stiffback_p]);
                break;
            case R.id.id_btn_stiffback_Next:
                // Trace: 0→1 enables both buttons; 1→2 equals length-1, so Next is disabled. With
                // a longer array, middle indexes above 1 match neither branch and leave the
                // buttons as they were.
                stiffback_p++;
                if(stiffback_p == 1) {
                    id_btn_stiffback_Prev.setEnabled(true);
                    id_btn_stiffback_Next.setEnabled(true);
                }
                else if(stiffback_p == stiffback_imgId.length-1){
                    id_btn_stiffback_Prev.setEnabled(true);
                    id_btn_stiffback_Next.setEnabled(false);
                }
                id_iv_stiffback_Photo.setBackgroundResource(stiffback_imgId[stiffback_p]);
                break;

            case R.id.id_btn_stiffback_cause_analysis:
                // Stored so setImageBackground can reselect this topic when the user swipes back
                // to page 0.
                nFlag1 = 0;
                id_btn_stiffback_cause_analysis.setSelected(true);
                id_btn_stiffback_massage_method.setSelected(false);
                id_btn_stiffback_location_of_cupoints.setSelected(false);

                // Only the text changes; the photo stays at whatever index stiffback_p holds.
                id_tv_details1.setText(getResources().getString(R.string.str_stiffback_causeanalysis));
                break;
            case R.id.id_btn_stiffback_massage_method:
                nFlag1 = 1;
                id_btn_stiffback_cause_analysis.setSelected(false);
                id_btn_stiffback_massage_method.setSelected(true);
                id_btn_stiffback_location_of_cupoints.setSelected(false);

                id_tv_details1.setText(getResources().getString(R.string.str_stiffback_massagemethod));
                break;
            case R.id.id_btn_stiffback_location_of_cupoints:
                nFlag1 = 2;
                id_btn_stiffback_cause_analysis.setSelected(false);
                id_btn_stiffback_massage_method.setSelected(false);
                id_btn_stiffback_location_of_cupoints.setSelected(true);

                id_tv_details1.setText(getResources().getString(R.string.str_stiffback_locationofacupoints));
                break;
            // Same stepping as page 0's Next, over soreback_imgId with soreback_p.
            case R.id.id_btn_soreback_Next:
                soreback_p++;
                if(soreback_p == 1) {
                    id_btn_soreback_Prev.setEnabled(true);
                    id_btn_soreback_Next.setEnabled(true);
                }
                else if(soreback_p == soreback_imgId.length-1){
                    id_btn_soreback_Prev.setEnabled(true);
                    id_btn_soreback_Next.setEnabled(false);
                }
                id_iv_soreback_Photo.setBackgroundResource(soreback_imgId[soreback_p]);
                break;
            case R.id.id_btn_soreback_Prev:
                // Mirrors page 0's Prev: index 0 disables Prev, index 1 enables both.
                soreback_p--;
                if(soreback_p == 0){
                    id_btn_soreback_Prev.setEnabled(false);
                    id_btn_soreback_Next.setEnabled(true);
                }
                else if(soreback_p == 1) {
                    id_btn_soreback_Prev.setEnabled(true);
                    id_btn_soreback_Next.setEnabled(true);
                }

                id_iv_soreback_Photo.setBackgroundResource(soreback_imgId[soreback_p]);
                break;

            case R.id.id_btn_soreback_cause_analysis:
                // nFlag2 holds page 1's topic for setImageBackground.
                nFlag2 = 0;
                id_btn_soreback_cause_analysis.setSelected(true);
                id_btn_soreback_massage_method.setSelected(false);
                id_btn_soreback_location_of_cupoints.setSelected(false);

                // id_tv_details2 belongs to view2, so page 0's text is left untouched.
                id_tv_details2.setText(getResources().getString(R.string.str_soreback_causeanalysis));
                break;
            case R.id.id_btn_soreback_massage_method:
                nFlag2 = 1;
                id_btn_soreback_cause_analysis.setSelected(false);
                id_btn_soreback_massage_method.setSelected(true);
                id_btn_soreback_location_of_cupoints.setSelected(false);

                id_tv_details2.setText(getResources().getString(R.string.str_soreback_massagemethod));
                break;
            case R.id.id_btn_soreback_location_of_cupoints:
                nFlag2 = 2;
                id_btn_soreback_cause_analysis.setSelected(false);
                id_btn_soreback_massage_method.setSelected(false);
                id_btn_soreback_location_of_cupoints.setSelected(true);

                id_tv_details2.setText(getResources().getString(R.string.str_soreback_locationofacupoints));
                break;
        }
    }
}
