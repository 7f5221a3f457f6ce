/*
 * Shows two or three waist-condition pages in a ViewPager tied to a TabLayout, with one dot
 * indicator per page. Each page has an image gallery with Prev/Next buttons and three topic
 * buttons that load text from string resources into that page's details view. onCreateView
 * inflates the shell layout and initView builds the pages, dots and adapter; after that, the
 * fragment itself handles every click and page change. Each page's image index and last chosen
 * topic (nFlag1..3: 0 = cause analysis, 1 = massage method, 2 = acupoint location) live in fields,
 * and onPageSelected replays the topic onto the buttons when a page is shown again.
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
 * Acts as its own page-change and click listener, so the buttons of all pages route to onClick and
 * are told apart by view id.
 */
public class WaistListFM extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * getPageTitle reads this list by position, so it needs an entry for every page the adapter
     * reports.
     */
    private List<String> mTitleList = new ArrayList<>();//页卡标题集合
    /**
     * The same list object is handed to MyPagerAdapter, so its size sets the page count and the
     * number of dot indicators.
     */
    private List<View> mViewList = new ArrayList<>();//页卡视图集合
    private View view1, view2, view3;//页卡视图
    private LayoutInflater mInflater;
    /**
     * Root of the shell layout; initView looks up its widgets through it, so it must be set before
     * initView runs.
     */
    private View view;
    private Button id_btn_begin;

    //sorewaist
    private Button id_btn_sorewaist_Prev, id_btn_sorewaist_Next;
    private ImageView id_iv_sorewaist_Photo;
    private Button id_btn_sorewaist_cause_analysis, id_btn_sorewaist_massage_method, id_btn_sorewaist_location_of_cupoints;
    /**
     * Images for the first page's gallery; sorewaist_p indexes this array, and the Prev/Next
     * enabled states keep it within 0..2.
     */
    int[] sorewaist_imgId = new int[]{R.mipmap.daycases, R.mipmap.shenshu, R.mipmap.chiroom};
    int sorewaist_p = 0;
    //waistsprain
    private Button id_btn_waistsprain_Prev, id_btn_waistsprain_Next;
    private ImageView id_iv_waistsprain_Photo;
    private Button id_btn_waistsprain_cause_analysis, id_btn_waistsprain_massage_method, id_btn_waistsprain_location_of_cupoints;
    /**
     * Holds one image; the waistsprain Prev/Next buttons get no click listener, so waistsprain_p
     * stays 0.
     */
    int[] waistsprain_imgId = new int[]{R.mipmap.ashixue};
    int waistsprain_p = 0;
    //bucketlikewaist
    private Button id_btn_bucketlikewaist_Prev, id_btn_bucketlikewaist_Next;
    private ImageView id_iv_bucketlikewaist_Photo;
    private Button id_btn_bucketlikewaist_cause_analysis, id_btn_bucketlikewaist_massage_method, id_btn_bucketlikewaist_location_of_cupoints;
    /**
     * Two images; the Prev/Next cases for this page wrap the index at both ends of the array.
     */
    int[] bucketlikewaist_imgId = new int[]{R.mipmap.largecross, R.mipmap.chiroom};
    int bucketlikewaist_p = 0;

    /**
     * Default 0 matches the cause-analysis button that starts selected, so a page shown before any
     * topic click restores that state.
     */
    private int nFlag1, nFlag2, nFlag3;
    /**
     * All three page layouts use the id id_tv_details, so each view must be looked up in its own
     * page view, not the root.
     */
    private TextView id_tv_details1;
    private TextView id_tv_details2;
    private TextView id_tv_details3;


    /**
     * One dot per page; the dot at the current page index shows the pressed icon.
     */
    private ImageView[] tips;
    /**
     * Index of the page most recently passed to setImageBackground.
     */
    private int selectItemsNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here; the fragment framework adds
        // the returned view to the container.
        view = inflater.inflate(R.layout.fr_chronicduseases, null);
        // initView reads the view field, so it must run after the inflate above.
        initView();
        return view;
    }


    //初始化布局
    private void initView() {


        id_btn_begin = (Button) view.findViewById(R.id.id_btn_begin);
        // onClick handles this id by forwarding a back press to the hosting activity.
        id_btn_begin.setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.id_viewPager);
        mTabLayout = (TabLayout) view.findViewById(R.id.id_tabs);

        // Container that receives the dot indicators built in the loop below.
        ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);

        mInflater = LayoutInflater.from(getActivity());
        // Each page is inflated on its own and left detached; MyPagerAdapter attaches it in
        // instantiateItem when the pager needs it.
        view1 = mInflater.inflate(R.layout.fr_waistlist_sorewaist, null);
        view2 = mInflater.inflate(R.layout.fr_waistlist_waistsprain, null);
        view3 = mInflater.inflate(R.layout.fr_waistlist_bucketlikewaist, null);

        //sorewaist
        id_btn_sorewaist_Prev = (Button) view1.findViewById(R.id.id_btn_sorewaist_Prev);
        id_btn_sorewaist_Next = (Button) view1.findViewById(R.id.id_btn_sorewaist_Next);
        id_iv_sorewaist_Photo = (ImageView) view1.findViewById(R.id.id_iv_sorewaist_Photo);
        // Matches sorewaist_imgId[0], the image at the starting index 0.
        id_iv_sorewaist_Photo.setBackgroundResource(R.mipmap.daycases);
        id_btn_sorewaist_cause_analysis = (Button) view1.findViewById(R.id.id_btn_sorewaist_cause_analysis);
        id_btn_sorewaist_massage_method = (Button) view1.findViewById(R.id.id_btn_sorewaist_massage_method);
        id_btn_sorewaist_location_of_cupoints = (Button) view1.findViewById(R.id.id_btn_sorewaist_location_of_cupoints);
        id_btn_sorewaist_Prev.setOnClickListener(this);
        id_btn_sorewaist_Next.setOnClickListener(this);
        id_btn_sorewaist_cause_analysis.setOnClickListener(this);
        id_btn_sorewaist_massage_method.setOnClickListener(this);
        id_btn_sorewaist_location_of_cupoints.setOnClickListener(this);

        //waistsprain
        id_btn_waistsprain_Prev = (Button) view2.findViewById(R.id.id_btn_waistsprain_Prev);
        // These two buttons are only marked selected and get no click listener, so a tap reaches
        // no case in onClick.
        id_btn_waistsprain_Prev.setSelected(true);
        id_btn_waistsprain_Next = (Button) view2.findViewById(R.id.id_btn_waistsprain_Next);
        id_btn_waistsprain_Next.setSelected(true);
        id_iv_waistsprain_Photo = (ImageView) view2.findViewById(R.id.id_iv_waistsprain_Photo);
        // Same image as waistsprain_imgId[0], the only entry.
        id_iv_waistsprain_Photo.setBackgroundResource(R.mipmap.ashixue);
        id_btn_waistsprain_cause_analysis = (Button) view2.findViewById(R.id.id_btn_waistsprain_cause_analysis);
        id_btn_waistsprain_massage_method = (Button) view2.findViewById(R.id.id_btn_waistsprain_massage_method);
        id_btn_waistsprain_location_of_cupoints = (Button) view2.findViewById(R.id.id_btn_waistsprain_location_of_cupoints);
        id_btn_waistsprain_cause_analysis.setOnClickListener(this);
        id_btn_waistsprain_massage_method.setOnClickListener(this);
        id_btn_waistsprain_location_of_cupoints.setOnClickListener(this);
        //bucketlikewaist
        id_btn_bucketlikewaist_Prev = (Button) view3.findViewById(R.id.id_btn_bucketlikewaist_Prev);
        id_btn_bucketlikewaist_Next = (Button) view3.findViewById(R.id.id_btn_bucketlikewaist_Next);
        id_iv_bucketlikewaist_Photo = (ImageView) view3.findViewById(R.id.id_iv_bucketlikewaist_Photo);
        // Matches bucketlikewaist_imgId[0], the image at the starting index 0.
        id_iv_bucketlikewaist_Photo.setBackgroundResource(R.mipmap.largecross);
        id_btn_bucketlikewaist_cause_analysis = (Button) view3.findViewById(R.id.id_btn_bucketlikewaist_cause_analysis);
        id_btn_bucketlikewaist_massage_method = (Button) view3.findViewById(R.id.id_btn_bucketlikewaist_massage_method);
        id_btn_bucketlikewaist_location_of_cupoints = (Button) view3.findViewById(R.id.id_btn_bucketlikewaist_location_of_cupoints);
        id_btn_bucketlikewaist_Prev.setOnClickListener(this);
        id_btn_bucketlikewaist_Next.setOnClickListener(this);
        id_btn_bucketlikewaist_cause_analysis.setOnClickListener(this);
        id_btn_bucketlikewaist_massage_method.setOnClickListener(this);
        id_btn_bucketlikewaist_location_of_cupoints.setOnClickListener(this);

        // Each lookup is scoped to its own page view, which gives three distinct TextViews even
        // though they share one id.
        id_tv_details1 = (TextView) view1.findViewById(R.id.id_tv_details);
        id_tv_details2 = (TextView) view2.findViewById(R.id.id_tv_details);
        id_tv_details3 = (TextView) view3.findViewById(R.id.id_tv_details);

        // The fields outlive the view, and onCreateView can run again on the same fragment
        // instance; clearing keeps the lists from keeping stale views and growing on each run.
        mViewList.clear();
        mTitleList.clear();
        mViewList.add(view1);//添加页卡视图
        mViewList.add(view2);//添加页卡视图

        // The third page is added only when the locale's country is CN or TW. For example, zh_CN
        // gives three pages and en_US gives two.
        if (this.getResources().getConfiguration().locale.getCountry().equals("CN")||this.getResources().getConfiguration().locale.getCountry().equals("TW")) {
            mViewList.add(view3);//添加页卡视图
        }

        mTitleList.add("No:1");//添加页卡标题
        mTitleList.add("No:2");
        mTitleList.add("No:3");

        // MODE_FIXED spreads the tabs evenly across the TabLayout's width.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));//添加tab选项卡
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));

        // Sized from mViewList, so two or three dots depending on the locale check above.
        tips = new ImageView[mViewList.size()];

        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            // The pager starts on page 0, so the first dot starts pressed.
            if (i == 0) {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_pressed);
            } else {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_normal);
            }
            // Wrap-content dots with 15-pixel margins on each side, so neighbouring dots sit 30
            // pixels apart.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 15;
            layoutParams.rightMargin = 15;
            group.addView(imageView, layoutParams);
        }
        // The adapter shares mViewList, so its page count follows that list.
        MyPagerAdapter adapter = new MyPagerAdapter(mViewList);
        mViewPager.setAdapter(adapter);//给ViewPager设置适配器
        // Routes page changes to onPageSelected, which updates the dots and restores topic
        // buttons.
        mViewPager.setOnPageChangeListener(this);
        // setupWithViewPager rebuilds the tabs from the adapter's count and page titles, replacing
        // the tabs added above, and keeps tab and page selection in step.
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来
        mTabLayout.setTabsFromPagerAdapter(adapter);//给Tabs设置适配器

        //sorewaist
        //cause analysis massage method location of acupoints
        id_btn_sorewaist_cause_analysis.setSelected(true);
        id_btn_sorewaist_massage_method.setSelected(false);
        id_btn_sorewaist_location_of_cupoints.setSelected(false);
        // Resets the indices to match the first images set above, since these fields survive a
        // view rebuild.
        sorewaist_p = 0;
        waistsprain_p = 0;
        bucketlikewaist_p = 0;

        //处理左右数据
        id_btn_sorewaist_Prev.setEnabled(false);
        id_btn_sorewaist_Next.setEnabled(true);

        //bucketlikewaist
        //处理左右数据
        id_btn_bucketlikewaist_Prev.setEnabled(false);
        id_btn_bucketlikewaist_Next.setEnabled(true);
    }

    @Override
    public void onPageSelected(int position) {
        // Position comes from the adapter, whose count equals mViewList.size(), so the modulo
        // leaves it unchanged; for example 1 % 3 = 1. The list holds at least two pages, so the
        // divisor is never zero.
        setImageBackground(position % mViewList.size());
    }

    /**
     * 设置选中的tip的背景
     */
    private void setImageBackground(int selectItems) {
        // Remembers the page index passed in from onPageSelected.
        selectItemsNum = selectItems;

        // Restores the topic selection of the newly shown page from its nFlag; the buttons of
        // other pages are left as they are. Case 2 can only occur when the third page exists.
        switch (selectItemsNum)
        {
            case 0:
                //sorewaist
                if (nFlag1 == 0) {
                    id_btn_sorewaist_cause_analysis.setSelected(true);
                    id_btn_sorewaist_massage_method.setSelected(false);
                    id_btn_sorewaist_location_of_cupoints.setSelected(false);
                }
                else if (nFlag1 == 1) {
                    id_btn_sorewaist_cause_analysis.setSelected(false);
                    id_btn_sorewaist_massage_method.setSelected(true);
                    id_btn_sorewaist_location_of_cupoints.setSelected(false);
                }
                else if (nFlag1 == 2) {
                    id_btn_sorewaist_cause_analysis.setSelected(false);
                    id_btn_sorewaist_massage_method.setSelected(false);
                    id_btn_sorewaist_location_of_cupoints.setSelected(true);
                }
                break;
            case 1:
                //waistsprain
                if (nFlag2 == 0) {
                    id_btn_waistsprain_cause_analysis.setSelected(true);
                    id_btn_waistsprain_massage_method.setSelected(false);
                    id_btn_waistsprain_location_of_cupoints.setSelected(false);
                }
                else if (nFlag2 == 1) {
                    id_btn_waistsprain_cause_analysis.setSelected(false);
                    id_btn_waistsprain_massage_method.setSelected(true);
                    id_btn_waistsprain_location_of_cupoints.setSelected(false);
                }
                else if (nFlag2 == 2) {
                    id_btn_waistsprain_cause_analysis.setSelected(false);
                    id_btn_waistsprain_massage_method.setSelected(false);
                    id_btn_waistsprain_location_of_cupoints.setSelected(true);
                }
                break;
            case 2:
                //bucketlikewaist
                if (nFlag3 == 0) {
                    id_btn_bucketlikewaist_cause_analysis.setSelected(true);
                    id_btn_bucketlikewaist_massage_method.setSelected(false);
                    id_btn_bucketlikewaist_location_of_cupoints.setSelected(false);
                }
                else if (nFlag3 == 1) {
                    id_btn_bucketlikewaist_cause_analysis.setSelected(false);
                    id_btn_bucketlikewaist_massage_method.setSelected(true);
                    id_btn_bucketlikewaist_location_of_cupoints.setSelected(false);
                }
                else if (nFlag3 == 2) {
                    id_btn_bucketlikewaist_cause_analysis.setSelected(false);
                    id_btn_bucketlikewaist_massage_method.setSelected(false);
                    id_btn_bucketlikewaist_location_of_cupoints.setSelected(true);
                }
                break;

        }


        // Every call rewrites every dot, so only the dot at selectItems shows the pressed icon.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_pressed);
            } else {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_normal);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // One handler serves the shell button and all three pages; the view id decides which
        // branch runs.
        switch (v.getId()) {
            case R.id.id_btn_begin:
                // Leaves this screen through the activity's own back handling.
                getActivity().onBackPressed();
                break;
            case R.id.id_btn_sorewaist_Prev:
                // Steps back, then sets button states for the new index: 0 disables Prev, 1
                // enables both. For example, from index 1, Prev gives 0, so Prev is disabled and
                // Next stays enabled before the image at index 0 is shown.
                sorewaist_p--;
                if (sorewaist_p == 0) {
                    id_btn_sorewaist_Prev.setEnabled(false);
                    id_btn_sorewaist_Next.setEnabled(true);
                } else if (sorewaist_p == 1) {
                    id_btn_sorewaist_Prev.setEnabled(true);
                    id_btn_sorewaist_Next.setEnabled(true);
                }
                id_iv_sorewaist_Photo.setBackgroundResource(sorewaist_imgId[sorewaist_p]);
                break;
            case R.id.id_btn_sorewaist_Next:
                // Steps forward: index 1 enables both, and the last index (2 for three images)
                // disables Next. For example, from 1, Next gives 2, so Next is disabled and the
                // index cannot pass the array end.
                sorewaist_p++;
                if (sorewaist_p == 1) {
                    id_btn_sorewaist_Prev.setEnabled(true);
                    id_btn_sorewaist_Next.setEnabled(true);
                } else if (sorewaist_p == (sorewaist_imgId.length - 1)) {
                    id_btn_sorewaist_Prev.setEnabled(true);
                    id_btn_sorewaist_Next.setEnabled(false);
                }
                id_iv_sorewaist_Photo.setBackgroundResource(sorewaist_imgId[sorewaist_p]);
                break;
            case R.id.id_btn_sorewaist_cause_analysis: {
                // Records the topic so setImageBackground can restore it when the page returns,
                // then sets the button states and loads the matching string into the first page's
                // details view.
                nFlag1 = 0;
                id_btn_sorewaist_cause_analysis.setSelected(true);
                id_btn_sorewaist_massage_method.setSelected(false);
                id_btn_sorewaist_location_of_cupoints.setSelected(false);
                String str = this.getResources().getString(R.string.str_sorewaist_causeanalysis);
                id_tv_details1.setText(str);
                break;
            }

            case R.id.id_btn_sorewaist_massage_method: {
                // Massage-method topic: flag 1 matches the branch in setImageBackground that
                // restores this button.
                nFlag1 = 1;
                id_btn_sorewaist_cause_analysis.setSelected(false);
                id_btn_sorewaist_massage_method.setSelected(true);
                id_btn_sorewaist_location_of_cupoints.setSelected(false);
                String str = this.getResources().getString(R.string.str_sorewaist_massagemethod);
                id_tv_details1.setText(str);
                break;
            }

            case R.id.id_btn_sorewaist_location_of_cupoints: {
                // Acupoint topic: flag 2 matches the branch in setImageBackground that restores
                // this button.
                nFlag1 = 2;
                id_btn_sorewaist_cause_analysis.setSelected(false);
                id_btn_sorewaist_massage_method.setSelected(false);
                id_btn_sorewaist_location_of_cupoints.setSelected(true);
                String str = this.getResources().getString(R.string.str_sorewaist_locationofacupoints);
                id_tv_details1.setText(str);
                break;
            }


            case R.id.id_btn_waistsprain_cause_analysis: {
                // Same pattern for the second page; the text goes to id_tv_details2 and the flag
                // to nFlag2.
                nFlag2 = 0;
                id_btn_waistsprain_cause_analysis.setSelected(true);
                id_btn_waistsprain_massage_method.setSelected(false);
                id_btn_waistsprain_location_of_cupoints.setSelected(false);
                String str = this.getResources().getString(R.string.str_waistsprain_causeanalysis);
                id_tv_details2.setText(str);
                break;
            }
            case R.id.id_btn_waistsprain_massage_method: {
                nFlag2 = 1;
                id_btn_waistsprain_cause_analysis.setSelected(false);
                id_btn_waistsprain_massage_method.setSelected(true);
                id_btn_waistsprain_location_of_cupoints.setSelected(false);
                String str = this.getResources().getString(R.string.str_waistsprain_massagemethod);
                id_tv_details2.setText(str);
                break;
            }
            case R.id.id_btn_waistsprain_location_of_cupoints: {
                nFlag2 = 2;
                id_btn_waistsprain_cause_analysis.setSelected(false);
                id_btn_waistsprain_massage_method.setSelected(false);
                id_btn_waistsprain_location_of_cupoints.setSelected(true);
                String str = this.getResources().getString(R.string.str_waistsprain_locationofacupoints);
                id_tv_details2.setText(str);
                break;
            }

            case R.id.id_btn_bucketlikewaist_Prev:
                // Wraps below zero to the last index: with two images, 0 gives -1 and then 1. Prev
                // is then disabled and Next enabled whatever the index.
                bucketlikewaist_p--;
                if (bucketlikewaist_p < 0)
                    bucketlikewaist_p = bucketlikewaist_imgId.length - 1;
                id_iv_bucketlikewaist_Photo.setBackgroundResource(bucketlikewaist_imgId[bucketlikewaist_p]);
                id_btn_bucketlikewaist_Prev.setEnabled(false);
                id_btn_bucketlikewaist_Next.setEnabled(true);
                break;
            case R.id.id_btn_bucketlikewaist_Next:
                // Wraps past the end to 0: with two images, 1 gives 2 and then 0. Next is then
                // disabled and Prev enabled, so from the start state the two buttons alternate.
                bucketlikewaist_p++;
                if (bucketlikewaist_p == bucketlikewaist_imgId.length)
                    bucketlikewaist_p = 0;
                id_iv_bucketlikewaist_Photo.setBackgroundResource(bucketlikewaist_imgId[bucketlikewaist_p]);
                id_btn_bucketlikewaist_Prev.setEnabled(true);
                id_btn_bucketlikewaist_Next.setEnabled(false);
                break;

            case R.id.id_btn_bucketlikewaist_cause_analysis:{
                // Same topic pattern for the third page, writing to id_tv_details3 and nFlag3.
                nFlag3 = 0;
                id_btn_bucketlikewaist_cause_analysis.setSelected(true);
                id_btn_bucketlikewaist_massage_method.setSelected(false);
                id_btn_bucketlikewaist_location_of_cupoints.setSelected(false);
                String str = this.getResources().getString(R.string.str_bucketlikewaist_causeanalysis);
                id_tv_details3.setText(str);
                break;
            }

            case R.id.id_btn_bucketlikewaist_massage_method:{
                nFlag3 = 1;
                id_btn_bucketlikewaist_cause_analysis.setSelected(false);
                id_btn_bucketlikewaist_massage_method.setSelected(true);
                id_btn_bucketlikewaist_location_of_cupoints.setSelected(false);
                String str = this.getResources().getString(R.string.str_bucketlikewaist_massagemethod);
                id_tv_details3.setText(str);
                break;
            }
            case R.id.id_btn_bucketlikewaist_location_of_cupoints:{
                nFlag3 = 2;
                id_btn_bucketlikewaist_cause_analysis.setSelected(false);
                id_btn_bucketlikewaist_massage_method.setSelected(false);
                id_btn_bucketlikewaist_location_of_cupoints.setSelected(true);
                String str = this.getResources().getString(R.string.str_bucketlikewaist_locationofacupoints);
                id_tv_details3.setText(str);
                break;
            }

        }
    }

    /**
     * An inner, non-static class, so getPageTitle can read the fragment's mTitleList. Pages are
     * prebuilt views: instantiateItem attaches one and returns the view itself as the page key,
     * which isViewFromObject then matches by identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> mViewList;

        public MyPagerAdapter(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            // Read from the shared list when called, so it reflects the locale-dependent page
            // count.
            return mViewList.size();
        }//页卡数

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the prebuilt page view; returning the same view makes it the key that
            // isViewFromObject checks.
            container.addView(mViewList.get(position));//添加页卡
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list for reuse, so its shown image and text
            // are kept when the page returns.
            container.removeView(mViewList.get(position));//删除页卡
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Looks up the outer fragment's title list by page position; TabLayout uses this when
            // it builds tabs from the adapter.
            return mTitleList.get(position);//页卡标题
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because each page's key is the page view itself.
            return arg0 == arg1;
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }



    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
