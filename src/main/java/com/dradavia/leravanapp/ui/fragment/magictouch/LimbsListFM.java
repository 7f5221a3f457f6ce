/*
 * Shows four swipeable pages, each on one kind of limb soreness, with one tab, one indicator dot
 * and its own controls per page. onCreateView inflates the outer layout, and initView builds every
 * page view up front, routes all their buttons to this fragment as the one click listener, and
 * gives the finished list to the inner pager adapter, which only attaches and detaches those same
 * views. Per-page state is kept in fields: nFlag1 to nFlag4 remember which of the three detail
 * buttons was last chosen, and the *_p indexes track which picture each page shows. onClick
 * updates that state, and onPageSelected replays it through setImageBackground when the user
 * swipes back to a page.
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
 * 类描述：四肢列表
 */
public class LimbsListFM extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * view holds the outer layout from onCreateView; view1 to view4 are the four page roots,
     * inflated once in initView and kept for the fragment's life, so their pictures, highlights
     * and text persist while the pager detaches and re-attaches them.
     */
    private View view, view1, view2, view3, view4;
    private LayoutInflater mInflater;
    private ViewPager mViewPager;
    //数据
    private List<String> mTitleList = new ArrayList<>();//页卡标题集合
    /**
     * This same list object is handed to MyPagerAdapter, so its order fixes page positions 0 to 3
     * and the case numbers used in setImageBackground.
     */
    private List<View> mViewList = new ArrayList<>();//页卡视图集合
    private TabLayout mTabLayout;
    /**
     * One dot per page, sized from mViewList in initView; the dot at the selected position gets
     * the pressed image and all others the normal one.
     */
    private ImageView[] tips;
    /**
     * Last position passed to setImageBackground, within 0 to 3 for the four pages.
     */
    private int selectItemsNum;//记录当前选中页卡的位置
    private Button id_btn_begin;

    //手臂酸痛
    private Button id_btn_sorearms_cause_analysis,
            id_btn_sorearms_massage_method,
            id_btn_sorearms_location_of_cupoints,
            id_btn_sorearms_Prev,
            id_btn_sorearms_Next;
    private TextView id_tv_details1;
    /**
     * Which arms detail button is selected: 0 cause analysis, 1 massage method, 2 acupoint
     * location. It starts at 0, matching the button marked selected at the end of initView;
     * onClick writes it and setImageBackground reads it.
     */
    private int nFlag1;

    //大腿酸痛
    private Button id_btn_sorethighs_cause_analysis,
            id_btn_sorethighs_massage_method,
            id_btn_sorethighs_location_of_cupoints,
            id_btn_sorethighs_Prev,
            id_btn_sorethighs_Next;
    private TextView id_tv_details2;
    /**
     * Same 0/1/2 scheme as nFlag1, for the thighs page; nFlag3 and nFlag4 below do the same for
     * the lower-legs and feet pages.
     */
    private int nFlag2;
    //小腿酸疼
    private Button id_btn_sorelowerlegs_cause_analysis,
            id_btn_sorelowerlegs_massage_method,
            id_btn_sorelowerlegs_location_of_cupoints,
            id_btn_sorelowerlegs_Prev,
            id_btn_sorelowerlegs_Next;
    private TextView id_tv_details3;
    private int nFlag3;

    //脚酸痛
    private Button id_btn_sorefeet_cause_analysis,
            id_btn_sorefeet_massage_method,
            id_btn_sorefeet_location_of_cupoints,
            id_btn_sorefeet_Prev,
            id_btn_sorefeet_Next;
    private TextView id_tv_details4;
    private int nFlag4;

    //手臂酸痛手臂图片
    private ImageView id_iv_sorearms_Photo;
    /**
     * Pictures cycled by the arms Prev/Next buttons; sorearms_p indexes this array and starts at
     * 0, the same image initView sets as the starting background.
     */
    int[] sorearms_imgId = new int[]{R.mipmap.handthreeyears, R.mipmap.quchi};
    int sorearms_p = 0;

    //大腿酸痛图片
    private ImageView id_iv_sorethighs_Photo;
    int[] sorethighs_imgId = new int[]{R.mipmap.yinlingquan, R.mipmap.xuehaixue};
    int sorethighs_p = 0;

    //小腿酸痛图片
    private ImageView id_iv_sorelowerlegs_Photo;
    int[] sorelowerlegs_imgId = new int[]{R.mipmap.zusanli, R.mipmap.chengshan};
    int sorelowerlegs_p = 0;


    //脚酸痛图片
    private ImageView id_iv_sorefeet_Photo;
    /**
     * The feet page has three pictures, so unlike the two-picture pages its Prev/Next handling in
     * onClick has a middle index where both buttons stay enabled.
     */
    int[] sorefeet_imgId = new int[]{R.mipmap.zusanli, R.mipmap.taichong, R.mipmap.sanyinjiao};
    int sorefeet_p = 0;
    /**
     * Inflates the outer layout with no parent and then builds everything else in initView before
     * returning, so initView must work through the view field; getView() does not return this
     * layout until onCreateView has returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fr_chronicduseases,null);
        initView();
        return view;
    }
    /**
     * Must run after view is assigned, because every outer widget lookup goes through it; page
     * widgets are looked up in view1 to view4 instead, since those pages are not attached anywhere
     * until the pager adds them.
     */
    private void initView() {
        id_btn_begin = (Button) view.findViewById(R.id.id_btn_begin);
        id_btn_begin.setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.id_viewPager);
        mTabLayout = (TabLayout) view.findViewById(R.id.id_tabs);
        //小圆点的布局容器
        ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);
        //初始化四个视图
        mInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent; MyPagerAdapter.instantiateItem attaches each one to the pager
        // later.
        view1 = mInflater.inflate(R.layout.fr_limbslist_sorearms, null);
        view2 = mInflater.inflate(R.layout.fr_limbslist_sorethighs, null);
        view3 = mInflater.inflate(R.layout.fr_limbslist_sorelowerlegs, null);
        view4 = mInflater.inflate(R.layout.fr_limbslist_sorefeet, null);

        //手臂酸痛
        id_btn_sorearms_Prev = (Button) view1.findViewById(R.id.id_btn_sorearms_Prev);
        id_btn_sorearms_Next = (Button) view1.findViewById(R.id.id_btn_sorearms_Next);
        id_iv_sorearms_Photo = (ImageView) view1.findViewById(R.id.id_iv_sorearms_Photo);//手臂图片（背景）（滚动）
        // Starts on the first entry of sorearms_imgId so the picture agrees with sorearms_p = 0.
        id_iv_sorearms_Photo.setBackgroundResource(R.mipmap.handthreeyears);
        id_btn_sorearms_cause_analysis = (Button) view1.findViewById(R.id.id_btn_sorearms_cause_analysis);
        id_btn_sorearms_massage_method = (Button) view1.findViewById(R.id.id_btn_sorearms_massage_method);
        id_btn_sorearms_location_of_cupoints = (Button) view1.findViewById(R.id.id_btn_sorearms_location_of_cupoints);

        id_btn_sorearms_Prev.setOnClickListener(this);
        id_btn_sorearms_Next.setOnClickListener(this);
        id_btn_sorearms_cause_analysis.setOnClickListener(this);
        id_btn_sorearms_massage_method.setOnClickListener(this);
        id_btn_sorearms_location_of_cupoints.setOnClickListener(this);

        //大腿酸痛
        id_btn_sorethighs_Prev = (Button) view2.findViewById(R.id.id_btn_sorethighs_Prev);
        id_btn_sorethighs_Next = (Button) view2.findViewById(R.id.id_btn_sorethighs_Next);
        id_iv_sorethighs_Photo = (ImageView) view2.findViewById(R.id.id_iv_sorethighs_Photo);
        id_iv_sorethighs_Photo.setBackgroundResource(R.mipmap.yinlingquan);
        id_btn_sorethighs_cause_analysis = (Button) view2.findViewById(R.id.id_btn_sorethighs_cause_analysis);
        id_btn_sorethighs_massage_method = (Button) view2.findViewById(R.id.id_btn_sorethighs_massage_method);
        id_btn_sorethighs_location_of_cupoints = (Button) view2.findViewById(R.id.id_btn_sorethighs_location_of_cupoints);

        id_btn_sorethighs_Prev.setOnClickListener(this);
        id_btn_sorethighs_Next.setOnClickListener(this);
        id_btn_sorethighs_cause_analysis.setOnClickListener(this);
        id_btn_sorethighs_massage_method.setOnClickListener(this);
        id_btn_sorethighs_location_of_cupoints.setOnClickListener(this);

        //小腿酸痛
        id_btn_sorelowerlegs_Prev = (Button) view3.findViewById(R.id.id_btn_sorelowerlegs_Prev);
        id_btn_sorelowerlegs_Next = (Button) view3.findViewById(R.id.id_btn_sorelowerlegs_Next);
        id_iv_sorelowerlegs_Photo = (ImageView) view3.findViewById(R.id.id_iv_sorelowerlegs_Photo);
        id_iv_sorelowerlegs_Photo.setBackgroundResource(R.mipmap.zusanli);
        id_btn_sorelowerlegs_cause_analysis = (Button) view3.findViewById(R.id.id_btn_sorelowerlegs_cause_analysis);
        id_btn_sorelowerlegs_massage_method = (Button) view3.findViewById(R.id.id_btn_sorelowerlegs_massage_method);
        id_btn_sorelowerlegs_location_of_cupoints = (Button) view3.findViewById(R.id.id_btn_sorelowerlegs_location_of_cupoints);

        id_btn_sorelowerlegs_Prev.setOnClickListener(this);
        id_btn_sorelowerlegs_Next.setOnClickListener(this);
        id_btn_sorelowerlegs_cause_analysis.setOnClickListener(this);
        id_btn_sorelowerlegs_massage_method.setOnClickListener(this);
        id_btn_sorelowerlegs_location_of_cupoints.setOnClickListener(this);

        //脚酸痛
        id_btn_sorefeet_Prev = (Button) view4.findViewById(R.id.id_btn_sorefeet_Prev);
        id_btn_sorefeet_Next = (Button) view4.findViewById(R.id.id_btn_sorefeet_Next);
        id_iv_sorefeet_Photo = (ImageView) view4.findViewById(R.id.id_iv_sorefeet_Photo);
        id_iv_sorefeet_Photo.setBackgroundResource(R.mipmap.zusanli);
        id_btn_sorefeet_cause_analysis = (Button) view4.findViewById(R.id.id_btn_sorefeet_cause_analysis);
        id_btn_sorefeet_massage_method = (Button) view4.findViewById(R.id.id_btn_sorefeet_massage_method);
        id_btn_sorefeet_location_of_cupoints = (Button) view4.findViewById(R.id.id_btn_sorefeet_location_of_cupoints);

        id_btn_sorefeet_Prev.setOnClickListener(this);
        id_btn_sorefeet_Next.setOnClickListener(this);
        id_btn_sorefeet_cause_analysis.setOnClickListener(this);
        id_btn_sorefeet_massage_method.setOnClickListener(this);
        id_btn_sorefeet_location_of_cupoints.setOnClickListener(this);


        // All four pages reuse the id id_tv_details, so each lookup is scoped to its own page root
        // to get that page's copy of the text view.
        id_tv_details1 = (TextView) view1.findViewById(R.id.id_tv_details);
        id_tv_details2 = (TextView) view2.findViewById(R.id.id_tv_details);
        id_tv_details3 = (TextView) view3.findViewById(R.id.id_tv_details);
        id_tv_details4 = (TextView) view4.findViewById(R.id.id_tv_details);
        //添加页卡视图
        mViewList.clear();
        mViewList.add(view1);
        mViewList.add(view2);
        mViewList.add(view3);
        mViewList.add(view4);
        //添加页卡标题
        mTitleList.clear();
        mTitleList.add("No:1");
        mTitleList.add("No:2");
        mTitleList.add("No:3");
        mTitleList.add("No:4");

        // Fixed mode lays out all four tabs across the available width at once instead of
        // scrolling them.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //添加Tab选项卡
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(3)));

        //添加滚动圆点
        tips = new ImageView[mViewList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_pressed);//选中状态
            } else {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_normal);//灰色——非选中状态
            }
            // These LinearLayout params with 15-pixel side margins are the ones addView applies,
            // replacing the 10x10 params set above, so each dot takes its image's wrap-content
            // size.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 15;
            layoutParams.rightMargin = 15;
            group.addView(imageView, layoutParams);
        }


        // The adapter receives mViewList itself, so positions 0 to 3 map to view1 to view4 in the
        // order they were added.
        MyPagerAdapter mAdapter = new MyPagerAdapter(mViewList);
        mViewPager.setAdapter(mAdapter);
        // Page changes come back to onPageSelected, which moves the pressed dot and restores that
        // page's detail-button highlight.
        mViewPager.setOnPageChangeListener(this);
        // Tab titles come from MyPagerAdapter.getPageTitle, which reads mTitleList, so tab text
        // and page order stay in step.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);

        // Only the arms page gets a highlighted detail button here; the other pages get theirs
        // from setImageBackground when first selected, using nFlag values that default to 0.
        id_btn_sorearms_cause_analysis.setSelected(true);
        id_btn_sorearms_massage_method.setSelected(false);
        id_btn_sorearms_location_of_cupoints.setSelected(false);
        sorearms_p = 0;
        sorethighs_p = 0;
        sorelowerlegs_p = 0;
        sorefeet_p = 0;
        // Every page starts on picture 0, so Prev is disabled and Next enabled; onClick keeps
        // these enable states in step with the *_p indexes.
        id_btn_sorearms_Prev.setEnabled(false);
        id_btn_sorearms_Next.setEnabled(true);

        id_btn_sorethighs_Prev.setEnabled(false);
        id_btn_sorethighs_Next.setEnabled(true);

        id_btn_sorelowerlegs_Prev.setEnabled(false);
        id_btn_sorelowerlegs_Next.setEnabled(true);

        id_btn_sorefeet_Prev.setEnabled(false);
        id_btn_sorefeet_Next.setEnabled(true);


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The pager passes a position from 0 to 3; with four pages the modulo leaves it unchanged, for
     * example 2 % 4 = 2, and would only fold a position of 4 or more back into range.
     */
    @Override
    public void onPageSelected(int position) {
        //将位置参数正常化，不能超过页卡数量
        setImageBackground(position % mViewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    //切换圆点状态提示，并恢复该页卡按钮的选中状态
    private void setImageBackground(int selectItems) {
        //记录最新的选中的位置id
        selectItemsNum = selectItems;

        // Re-highlights the detail button stored in that page's nFlag; a value outside 0 to 2
        // leaves the buttons as they are. Case 0 is arms, 1 thighs, 2 lower legs and 3 feet, the
        // order of mViewList. The details text is not touched, since each page view keeps the text
        // its last click set.
        switch (selectItemsNum) {
            case 0:
                if(nFlag1 == 0) {
                    id_btn_sorearms_cause_analysis.setSelected(true);
                    id_btn_sorearms_massage_method.setSelected(false);
                    id_btn_sorearms_location_of_cupoints.setSelected(false);
                }else if(nFlag1 == 1){
                    id_btn_sorearms_cause_analysis.setSelected(false);
                    id_btn_sorearms_massage_method.setSelected(true);
                    id_btn_sorearms_location_of_cupoints.setSelected(false);
                }else if (nFlag1 == 2){
                    id_btn_sorearms_cause_analysis.setSelected(false);
                    id_btn_sorearms_massage_method.setSelected(false);
                    id_btn_sorearms_location_of_cupoints.setSelected(true);
                }
                break;
            case 1:
                if(nFlag2 == 0) {
                    id_btn_sorethighs_cause_analysis.setSelected(true);
                    id_btn_sorethighs_massage_method.setSelected(false);
                    id_btn_sorethighs_location_of_cupoints.setSelected(false);
                }else if(nFlag2 == 1){
                    id_btn_sorethighs_cause_analysis.setSelected(false);
                    id_btn_sorethighs_massage_method.setSelected(true);
                    id_btn_sorethighs_location_of_cupoints.setSelected(false);
                }else if (nFlag2 == 2){
                    id_btn_sorethighs_cause_analysis.setSelected(false);
                    id_btn_sorethighs_massage_method.setSelected(false);
                    id_btn_sorethighs_location_of_cupoints.setSelected(true);
                }
                break;
            case 2:
                if(nFlag3 == 0) {
                    id_btn_sorelowerlegs_cause_analysis.setSelected(true);
                    id_btn_sorelowerlegs_massage_method.setSelected(false);
                    id_btn_sorelowerlegs_location_of_cupoints.setSelected(false);
                }else if(nFlag3 == 1){
                    id_btn_sorelowerlegs_cause_analysis.setSelected(false);
                    id_btn_sorelowerlegs_massage_method.setSelected(true);
                    id_btn_sorelowerlegs_location_of_cupoints.setSelected(false);
                }else if (nFlag3 == 2){
                    id_btn_sorelowerlegs_cause_analysis.setSelected(false);
                    id_btn_sorelowerlegs_massage_method.setSelected(false);
                    id_btn_sorelowerlegs_location_of_cupoints.setSelected(true);
                }
                break;
            case 3:
                if(nFlag4 == 0) {
                    id_btn_sorefeet_cause_analysis.setSelected(true);
                    id_btn_sorefeet_massage_method.setSelected(false);
                    id_btn_sorefeet_location_of_cupoints.setSelected(false);
                }else if(nFlag4 == 1){
                    id_btn_sorefeet_cause_analysis.setSelected(false);
                    id_btn_sorefeet_massage_method.setSelected(true);
                    id_btn_sorefeet_location_of_cupoints.setSelected(false);
                }else if (nFlag4 == 2){
                    id_btn_sorefeet_cause_analysis.setSelected(false);
                    id_btn_sorefeet_massage_method.setSelected(false);
                    id_btn_sorefeet_location_of_cupoints.setSelected(true);
                }
                break;
        }
        // Moves the pressed dot to selectItems and resets all others; selecting page 2 lights
        // tips[2] and greys tips[0], tips[1] and tips[3].
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_pressed);//选中状态
            } else {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_normal);//灰色——非选中状态
            }
        }
    }

    /**
     * One listener for every button on all four pages plus the back button, dispatched by view id.
     * The parameter named view shadows the field of the same name, so here it means the clicked
     * button, not the outer layout.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_btn_begin:
                // Leaves this screen by handing the click to the host activity's back handling.
                getActivity().onBackPressed();//返回
                break;

            //手臂酸痛
            case R.id.id_btn_sorearms_Prev:
                // Steps back and wraps below 0 to the last index. With two pictures Prev is only
                // enabled at index 1, so the usual path is 1 to 0.
                sorearms_p--;
                if(sorearms_p < 0){
                    sorearms_p = sorearms_imgId.length - 1;
                }
                id_iv_sorearms_Photo.setBackgroundResource(sorearms_imgId[sorearms_p]);
                // Disabling Prev at index 0 and Next at index 1 means the two buttons alternate,
                // which alone keeps the two-picture index at 0 or 1.
                id_btn_sorearms_Prev.setEnabled(false);
                id_btn_sorearms_Next.setEnabled(true);
                break;

            case R.id.id_btn_sorearms_Next:
                // Steps forward and wraps at the array length back to 0; from 0 this gives 1, the
                // last of the two pictures, after which Next is disabled.
                sorearms_p++;
                if(sorearms_p == sorearms_imgId.length){
                    sorearms_p = 0;
                }
                id_iv_sorearms_Photo.setBackgroundResource(sorearms_imgId[sorearms_p]);
                id_btn_sorearms_Prev.setEnabled(true);
                id_btn_sorearms_Next.setEnabled(false);
                break;

            // Each detail button stores its number in nFlag1 so setImageBackground can
            // re-highlight it after a swipe, highlights only itself among the three, and loads the
            // matching string resource into this page's details text.
            case R.id.id_btn_sorearms_cause_analysis:
                nFlag1 = 0;
                id_btn_sorearms_cause_analysis.setSelected(true);
                id_btn_sorearms_massage_method.setSelected(false);
                id_btn_sorearms_location_of_cupoints.setSelected(false);
                // Text changes only on a click; swiping away and back does not reload it, so the
                // page keeps whatever was last shown.
                id_tv_details1.setText(getResources().getString(R.string.str_sorearms_causeanalysis));
                break;

            case R.id.id_btn_sorearms_massage_method:
                nFlag1 = 1;
                id_btn_sorearms_cause_analysis.setSelected(false);
                id_btn_sorearms_massage_method.setSelected(true);
                id_btn_sorearms_location_of_cupoints.setSelected(false);
                id_tv_details1.setText(getResources().getString(R.string.str_sorearms_massagemethod));

                break;

            case R.id.id_btn_sorearms_location_of_cupoints:
                nFlag1 = 2;
                id_btn_sorearms_cause_analysis.setSelected(false);
                id_btn_sorearms_massage_method.setSelected(false);
                id_btn_sorearms_location_of_cupoints.setSelected(true);
                id_tv_details1.setText(getResources().getString(R.string.str_sorearms_locationofacupoints));
                break;

                //大腿酸痛
            case R.id.id_btn_sorethighs_Prev:
                // Thighs Prev/Next follow the same two-picture scheme as the arms page, using
                // sorethighs_p and sorethighs_imgId.
                sorethighs_p--;
                if(sorethighs_p < 0){
                    sorethighs_p = sorethighs_imgId.length - 1;
                }
                id_iv_sorethighs_Photo.setBackgroundResource(sorethighs_imgId[sorethighs_p]);
                id_btn_sorethighs_Prev.setEnabled(false);
                id_btn_sorethighs_Next.setEnabled(true);
                break;

            case R.id.id_btn_sorethighs_Next:
                sorethighs_p++;
                if(sorethighs_p == sorethighs_imgId.length){
                    sorethighs_p = 0;
                }
                id_iv_sorethighs_Photo.setBackgroundResource(sorethighs_imgId[sorethighs_p]);
                id_btn_sorethighs_Prev.setEnabled(true);
                id_btn_sorethighs_Next.setEnabled(false);
                break;

            // The thighs detail buttons mirror the arms ones, with nFlag2 and id_tv_details2.
            case R.id.id_btn_sorethighs_cause_analysis:
                nFlag2 = 0;
                id_btn_sorethighs_cause_analysis.setSelected(true);
                id_btn_sorethighs_massage_method.setSelected(false);
                id_btn_sorethighs_location_of_cupoints.setSelected(false);
                id_tv_details2.setText(getResources().getString(R.string.str_sorethighs_causeanalysis));
                break;

            case R.id.id_btn_sorethighs_massage_method:
                nFlag2 = 1;
                id_btn_sorethighs_cause_analysis.setSelected(false);
                id_btn_sorethighs_massage_method.setSelected(true);
                id_btn_sorethighs_location_of_cupoints.setSelected(false);
                id_tv_details2.setText(getResources().getString(R.string.str_sorethighs_massagemethod));
                break;

            case R.id.id_btn_sorethighs_location_of_cupoints:
                nFlag2 = 2;
                id_btn_sorethighs_cause_analysis.setSelected(false);
                id_btn_sorethighs_massage_method.setSelected(false);
                id_btn_sorethighs_location_of_cupoints.setSelected(true);
                id_tv_details2.setText(getResources().getString(R.string.str_sorethighs_locationofacupoints));
                break;

                //小腿酸痛

            case R.id.id_btn_sorelowerlegs_Prev:
                // Lower-legs Prev/Next follow the same two-picture scheme, using sorelowerlegs_p
                // and sorelowerlegs_imgId.
                sorelowerlegs_p--;
                if(sorelowerlegs_p < 0){
                    sorelowerlegs_p = sorelowerlegs_imgId.length - 1;
                }
                id_iv_sorelowerlegs_Photo.setBackgroundResource(sorelowerlegs_imgId[sorelowerlegs_p]);
                id_btn_sorelowerlegs_Prev.setEnabled(false);
                id_btn_sorelowerlegs_Next.setEnabled(true);
                break;

            case R.id.id_btn_sorelowerlegs_Next:
                sorelowerlegs_p++;
                if(sorelowerlegs_p == sorelowerlegs_imgId.length){
                    sorelowerlegs_p = 0;
                }
                id_iv_sorelowerlegs_Photo.setBackgroundResource(sorelowerlegs_imgId[sorelowerlegs_p]);
                id_btn_sorelowerlegs_Prev.setEnabled(true);
                id_btn_sorelowerlegs_Next.setEnabled(false);
                break;

            // The lower-legs detail buttons mirror the arms ones, with nFlag3 and id_tv_details3.
            case R.id.id_btn_sorelowerlegs_cause_analysis:
                nFlag3 = 0;
                id_btn_sorelowerlegs_cause_analysis.setSelected(true);
                id_btn_sorelowerlegs_massage_method.setSelected(false);
                id_btn_sorelowerlegs_location_of_cupoints.setSelected(false);
                id_tv_details3.setText(getResources().getString(R.string.str_sorelowerlegs_causeanalysis));
                break;

            case R.id.id_btn_sorelowerlegs_massage_method:
                nFlag3 = 1;
                id_btn_sorelowerlegs_cause_analysis.setSelected(false);
                id_btn_sorelowerlegs_massage_method.setSelected(true);
                id_btn_sorelowerlegs_location_of_cupoints.setSelected(false);
                id_tv_details3.setText(getResources().getString(R.string.str_sorelowerlegs_massagemethod));
                break;

            case R.id.id_btn_sorelowerlegs_location_of_cupoints:
                nFlag3 = 2;
                id_btn_sorelowerlegs_cause_analysis.setSelected(false);
                id_btn_sorelowerlegs_massage_method.setSelected(false);
                id_btn_sorelowerlegs_location_of_cupoints.setSelected(true);
                id_tv_details3.setText(getResources().getString(R.string.str_sorelowerlegs_locationofacupoints));

                break;


                //脚酸痛
            case R.id.id_btn_sorefeet_Prev:
                // No wrap here: the index stays within 0 to 2 only because Prev is disabled at 0
                // and Next at 2. Going back from 2 gives 1 and enables both buttons; going back
                // from 1 gives 0 and disables Prev.
                sorefeet_p--;
                if(sorefeet_p == 0){
                    id_btn_sorefeet_Prev.setEnabled(false);
                    id_btn_sorefeet_Next.setEnabled(true);
                }else if(sorefeet_p == 1){
                    id_btn_sorefeet_Prev.setEnabled(true);
                    id_btn_sorefeet_Next.setEnabled(true);
                }
                id_iv_sorefeet_Photo.setBackgroundResource(sorefeet_imgId[sorefeet_p]);
                break;

            case R.id.id_btn_sorefeet_Next:
                // Forward from 0 gives 1 with both buttons enabled; forward from 1 gives 2, the
                // last of the three pictures, which disables Next.
                sorefeet_p++;
                if(sorefeet_p == 1){
                    id_btn_sorefeet_Prev.setEnabled(true);
                    id_btn_sorefeet_Next.setEnabled(true);
                }else if(sorefeet_p == sorefeet_imgId.length - 1){
                    id_btn_sorefeet_Prev.setEnabled(true);
                    id_btn_sorefeet_Next.setEnabled(false);
                }
                id_iv_sorefeet_Photo.setBackgroundResource(sorefeet_imgId[sorefeet_p]);
                break;

            // The feet detail buttons mirror the arms ones, with nFlag4 and id_tv_details4.
            case R.id.id_btn_sorefeet_cause_analysis:
                nFlag4 = 0;
                id_btn_sorefeet_cause_analysis.setSelected(true);
                id_btn_sorefeet_massage_method.setSelected(false);
                id_btn_sorefeet_location_of_cupoints.setSelected(false);
                id_tv_details4.setText(getResources().getString(R.string.str_sorefeet_causeanalysis));
                break;

            case R.id.id_btn_sorefeet_massage_method:
                nFlag4 = 1;
                id_btn_sorefeet_cause_analysis.setSelected(false);
                id_btn_sorefeet_massage_method.setSelected(true);
                id_btn_sorefeet_location_of_cupoints.setSelected(false);
                id_tv_details4.setText(getResources().getString(R.string.str_sorefeet_massagemethod));
                break;

            case R.id.id_btn_sorefeet_location_of_cupoints:
                nFlag4 = 2;
                id_btn_sorefeet_cause_analysis.setSelected(false);
                id_btn_sorefeet_massage_method.setSelected(false);
                id_btn_sorefeet_location_of_cupoints.setSelected(true);
                id_tv_details4.setText(getResources().getString(R.string.str_sorefeet_locationofacupoints));
                break;
        }
    }

    /**
     * ViewPager适配器
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Serves the prebuilt page views without creating any; it keeps the caller's list
         * reference, and as an inner class it reads the fragment's mTitleList for titles.
         */
        private List<View> mViewList;

        public MyPagerAdapter(List<View> viewList) {
            mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity because instantiateItem returns the page view itself
            // as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the existing view for this position and returns it as its key; because the
            // same view is reused, its picture, highlight and text survive after destroyItem
            // detaches it.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; it stays in mViewList for the next
            // instantiateItem at this position.
            container.removeView(mViewList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //页卡标题
            return mTitleList.get(position);
        }
    }

}
