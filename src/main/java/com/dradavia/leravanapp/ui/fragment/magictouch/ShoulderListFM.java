/*
 * Shows three swipeable pages of shoulder and neck content, each with a photo carousel, three
 * topic buttons and a detail text area, plus a tab strip and a row of indicator dots. onCreateView
 * inflates the root layout, and initView builds the three pages, makes this fragment the click
 * listener of every button, and connects the ViewPager, TabLayout and dots. onClick moves each
 * page's photo index, swaps its detail text, and records the chosen topic in nFlag, nFlag2 or
 * nFlag3. On each page change, setImageBackground reapplies that page's recorded topic to its
 * buttons and moves the highlighted dot.
 */
package com.dradavia.leravanapp.ui.fragment.magictouch;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
 * One instance listens for both page changes and every button click, so onClick dispatches on the
 * clicked view's id, and each page keeps its own photo index and topic flag in fields of this
 * class.
 */
public class ShoulderListFM extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Root view returned by onCreateView; initView finds the back button, pager, tab strip and dot
     * container inside it, so it must be set before initView runs.
     */
    private View view;
    /**
     * The three page views are inflated separately in initView and added to mViewList in this
     * order, so pager positions 0, 1 and 2 map to view1, view2 and view3.
     */
    private View view1;
    private View view2;
    private View view3;
    private Button id_btn_begin;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LayoutInflater mInflater;
    /**
     * Indicator dots with one entry per page, where index i matches pager position i; created in
     * initView and recoloured by setImageBackground.
     */
    private ImageView[] tips;

    private Button id_btn_stiffshoulders_cause_analysis;
    private Button id_btn_stiffshoulders_massage_method;
    private Button id_btn_stiffshoulders_location_of_cupoints;

    private Button id_btn_stiffshoulders_Prev;
    private Button id_btn_stiffshoulders_Next;
    //颈肩疼痛第一页（颈肩僵硬）
    private ImageView id_iv_stiffshoulders_Photo;
    /**
     * Photos for the first page's carousel. stiffshoulders_p indexes into this array and stays
     * within 0 to 2 because Prev is disabled at index 0 and Next at the last index.
     */
    int[] stiffshoulders_imgId = new int[]{R.mipmap.jianwaishu, R.mipmap.jianjing, R.mipmap.daycases};
    int stiffshoulders_p = 0;
    /**
     * Detail text of the first page, rewritten by its three topic buttons in onClick.
     */
    private TextView id_tv_details1;

    //颈肩疼痛第二页（干涩酸痛）
    private Button id_btn_soreshoulders_Prev;
    private Button id_btn_soreshoulders_Next;
    private ImageView id_iv_soreshoulders_Photo;
    private Button id_btn_soreshoulders_cause_analysis;
    private Button id_btn_soreshoulders_massage_method;
    private Button id_btn_soreshoulders_location_of_cupoints;
    private TextView id_tv_details2;
    /**
     * Topic last chosen on the second page: 0 for cause analysis, 1 for massage method and 2 for
     * location_of_cupoints, as set in onClick. It starts at 0.
     */
    private int nFlag2;

    int[] soreshoulders_imgId = new int[]{R.mipmap.shoulderago, R.mipmap.shoulderyu, R.mipmap.shoulderchen};
    int soreshoulders_p = 0;

    /**
     * Topic last chosen on the first page, using the same 0, 1, 2 coding as nFlag2;
     * setImageBackground reads it to restore the button states.
     */
    private int nFlag;

    //颈肩疼痛第三页（颈椎疼痛）
    private Button id_btn_stiffneck_Prev;
    private Button id_btn_stiffneck_Next;
    private ImageView id_iv_stiffneck_Photo;
    private Button id_btn_stiffneck_cause_analysis;
    private Button id_btn_stiffneck_massage_method;
    private Button id_btn_stiffneck_location_of_cupoints;
    private TextView id_tv_details3;
    /**
     * Topic last chosen on the third page, using the same coding as nFlag and nFlag2.
     */
    private int nFlag3;

    /**
     * Pager position most recently passed to setImageBackground.
     */
    private int selectItemsNum;
    /**
     * Only two photos, so the third page's Prev and Next handlers wrap the index around the ends
     * instead of using the per-position checks of the other pages.
     */
    int[] stiffneck_imgId = new int[]{R.mipmap.shoulderyu, R.mipmap.windpool};
    int stiffneck_p = 0;

    /**
     * Tab titles that MyPagerAdapter.getPageTitle reads by position, so this list must hold one
     * entry per view in mViewList, in the same order.
     */
    private List<String> mTitleList = new ArrayList<>();

    /**
     * Page views in pager order. The adapter keeps a reference to this same list, and
     * onPageSelected uses its size.
     */
    private List<View> mViewList = new ArrayList<>();//页卡视图集合

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root layout is inflated without a parent; the fragment framework attaches the
        // returned view to the container itself.
        view = inflater.inflate(R.layout.fr_chronicduseases, null);
        initView();
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the index within the number of pages; for example, position 2 with
        // three views gives 2, which selects the third page's case.
        setImageBackground(position % mViewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Adapter that serves already-built page views instead of creating new ones, so each page
     * keeps its widgets and field references for the fragment's lifetime.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<View> mViewList;

        public MyPagerAdapter(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject can match
            // pages by identity.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view without discarding it; it is still held in the list and is added
            // back when the pager needs that position again.
            container.removeView(mViewList.get(position));
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the enclosing fragment's mTitleList, so titles are looked up at the time the
            // tabs ask for them.
            return mTitleList.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private void initView() {
        id_btn_begin = view.findViewById(R.id.id_btn_begin);
        id_btn_begin.setOnClickListener(this);
        mViewPager = view.findViewById(R.id.id_viewPager);
        mTabLayout = view.findViewById(R.id.id_tabs);
        ViewGroup group = view.findViewById(R.id.viewGroup);
        // The inflater comes from the hosting activity, so the page layouts take the activity's
        // theme and context.
        mInflater = LayoutInflater.from(getActivity());
        view1 = mInflater.inflate(R.layout.fr_shoulderlist_stiffshoulders, null);

        view2 = mInflater.inflate(R.layout.fr_shoulderlist_soreshoulders, null);

        view3 = mInflater.inflate(R.layout.fr_shoulderlist_stiffneck, null);


        //颈肩疼痛第一页（颈肩僵硬）
        id_btn_stiffshoulders_Prev = view1.findViewById(R.id.id_btn_stiffshoulders_Prev);
        id_btn_stiffshoulders_Next = view1.findViewById(R.id.id_btn_stiffshoulders_Next);

        id_iv_stiffshoulders_Photo = view1.findViewById(R.id.id_iv_stiffshoulders_Photo);
        // Matches the photo to the starting index 0 of stiffshoulders_imgId.
        id_iv_stiffshoulders_Photo.setBackgroundResource(R.mipmap.jianwaishu);

        id_btn_stiffshoulders_cause_analysis = view1.findViewById(R.id.id_btn_stiffshoulders_cause_analysis);
        id_btn_stiffshoulders_massage_method = view1.findViewById(R.id.id_btn_stiffshoulders_massage_method);
        id_btn_stiffshoulders_location_of_cupoints = view1.findViewById(R.id.id_btn_stiffshoulders_location_of_cupoints);

        id_btn_stiffshoulders_Prev.setOnClickListener(this);
        id_btn_stiffshoulders_Next.setOnClickListener(this);
        id_btn_stiffshoulders_cause_analysis.setOnClickListener(this);
        id_btn_stiffshoulders_massage_method.setOnClickListener(this);
        id_btn_stiffshoulders_location_of_cupoints.setOnClickListener(this);
        //颈肩疼痛第二页（干涩酸痛）
        id_btn_soreshoulders_Prev = view2.findViewById(R.id.id_btn_soreshoulders_Prev);
        id_btn_soreshoulders_Next = view2.findViewById(R.id.id_btn_soreshoulders_Next);
        id_iv_soreshoulders_Photo = view2.findViewById(R.id.id_iv_soreshoulders_Photo);
        // Starts at the first entry of soreshoulders_imgId, matching soreshoulders_p = 0.
        id_iv_soreshoulders_Photo.setBackgroundResource(R.mipmap.shoulderago);

        id_btn_soreshoulders_cause_analysis = view2.findViewById(R.id.id_btn_soreshoulders_cause_analysis);
        id_btn_soreshoulders_massage_method = view2.findViewById(R.id.id_btn_soreshoulders_massage_method);
        id_btn_soreshoulders_location_of_cupoints = view2.findViewById(R.id.id_btn_soreshoulders_location_of_cupoints);

        id_btn_soreshoulders_Prev.setOnClickListener(this);
        id_btn_soreshoulders_Next.setOnClickListener(this);

        id_btn_soreshoulders_cause_analysis.setOnClickListener(this);
        id_btn_soreshoulders_massage_method.setOnClickListener(this);
        id_btn_soreshoulders_location_of_cupoints.setOnClickListener(this);

        //颈肩疼痛第三页（颈椎疼痛）
        id_btn_stiffneck_Prev = view3.findViewById(R.id.id_btn_stiffneck_Prev);
        id_btn_stiffneck_Next = view3.findViewById(R.id.id_btn_stiffneck_Next);
        id_iv_stiffneck_Photo = view3.findViewById(R.id.id_iv_stiffneck_Photo);
        // Starts at the first entry of stiffneck_imgId, matching stiffneck_p = 0.
        id_iv_stiffneck_Photo.setBackgroundResource(R.mipmap.shoulderyu);

        id_btn_stiffneck_cause_analysis = view3.findViewById(R.id.id_btn_stiffneck_cause_analysis);
        id_btn_stiffneck_massage_method = view3.findViewById(R.id.id_btn_stiffneck_massage_method);
        id_btn_stiffneck_location_of_cupoints = view3.findViewById(R.id.id_btn_stiffneck_location_of_cupoints);

        id_btn_stiffneck_Prev.setOnClickListener(this);
        id_btn_stiffneck_Next.setOnClickListener(this);

        id_btn_stiffneck_cause_analysis.setOnClickListener(this);
        id_btn_stiffneck_massage_method.setOnClickListener(this);
        id_btn_stiffneck_location_of_cupoints.setOnClickListener(this);

        // All three pages use the same id for their detail text. Looking it up in each separately
        // inflated page gives three distinct TextViews.
        id_tv_details1 = view1.findViewById(R.id.id_tv_details);
        id_tv_details2 = view2.findViewById(R.id.id_tv_details);
        id_tv_details3 = view3.findViewById(R.id.id_tv_details);

        //页卡视图
        mViewList.clear();
        mTitleList.clear();
        mViewList.add(view1);//添加页卡视图
        mViewList.add(view2);
        mViewList.add(view3);
        //页卡标题
        mTitleList.add("No:1");//添加页卡标题
        mTitleList.add("No:2");
        mTitleList.add("No:3");

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);//设置tab模式，当前为系统默认模式
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));//添加tab选项卡 tab必须通过 tabLayout.newTab()来创建
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
        // One dot is created per page, and the first starts highlighted to match the pager's
        // initial page 0.
        tips = new ImageView[mViewList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            // These 10 by 10 params are replaced by mParams when the dot is added to group below.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_pressed);
            } else {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_normal);
            }
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A margin of 15 on each side spaces the dots apart. Their size comes from the
            // background image because of WRAP_CONTENT.
            mParams.leftMargin = 15;
            mParams.rightMargin = 15;
            group.addView(imageView, mParams);
        }
        MyPagerAdapter mAdapter = new MyPagerAdapter(mViewList);//为viewpager 适配mViewList
        mViewPager.setAdapter(mAdapter);//给ViewPager设置适配器
        // Registers this fragment so that onPageSelected drives setImageBackground on every page
        // change.
        mViewPager.setOnPageChangeListener(this);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the visible
        // labels come from mTitleList through getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);//将tabLayout与viewPager绑定在一起,必须在mViewPager.setAdapter()之后执行
        mTabLayout.setTabsFromPagerAdapter(mAdapter);//给Tabs设置适配器
        // Sets the starting state. The first page shows cause analysis as chosen, matching nFlag's
        // default of 0, and every carousel starts at photo 0 with Prev disabled and Next enabled.
        id_btn_stiffshoulders_cause_analysis.setSelected(true);
        id_btn_stiffshoulders_massage_method.setSelected(false);
        id_btn_stiffshoulders_location_of_cupoints.setSelected(false);
        stiffshoulders_p = 0;
        soreshoulders_p = 0;
        stiffneck_p = 0;
        id_btn_stiffshoulders_Prev.setEnabled(false);
        id_btn_stiffshoulders_Next.setEnabled(true);

        id_btn_soreshoulders_Prev.setEnabled(false);
        id_btn_soreshoulders_Next.setEnabled(true);

        id_btn_stiffneck_Prev.setEnabled(false);
        id_btn_stiffneck_Next.setEnabled(true);

    }

    /**
     * Receives the new page index and restores that page's three topic buttons from its flag,
     * because the choice survives only in nFlag, nFlag2 or nFlag3. It then highlights the matching
     * dot. A flag outside 0 to 2 leaves the buttons as they are, and an index outside 0 to 2 only
     * updates the dots, leaving every dot normal.
     */
    private void setImageBackground(int selectItemsNum) {
        this.selectItemsNum = selectItemsNum;
        switch (selectItemsNum) {
            case 0:
                if (nFlag == 0) {
                    id_btn_stiffshoulders_cause_analysis.setSelected(true);
                    id_btn_stiffshoulders_massage_method.setSelected(false);
                    id_btn_stiffshoulders_location_of_cupoints.setSelected(false);
                } else if (nFlag == 1) {
                    id_btn_stiffshoulders_cause_analysis.setSelected(false);
                    id_btn_stiffshoulders_massage_method.setSelected(true);
                    id_btn_stiffshoulders_location_of_cupoints.setSelected(false);
                } else if (nFlag == 2) {
                    id_btn_stiffshoulders_cause_analysis.setSelected(false);
                    id_btn_stiffshoulders_massage_method.setSelected(false);
                    id_btn_stiffshoulders_location_of_cupoints.setSelected(true);
                }
                break;
            case 1:
                if (nFlag2 == 0) {
                    id_btn_soreshoulders_cause_analysis.setSelected(true);
                    id_btn_soreshoulders_massage_method.setSelected(false);
                    id_btn_soreshoulders_location_of_cupoints.setSelected(false);
                } else if (nFlag2 == 1) {
                    id_btn_soreshoulders_cause_analysis.setSelected(false);
                    id_btn_soreshoulders_massage_method.setSelected(true);
                    id_btn_soreshoulders_location_of_cupoints.setSelected(false);
                } else if (nFlag2 == 2) {
                    id_btn_soreshoulders_cause_analysis.setSelected(false);
                    id_btn_soreshoulders_massage_method.setSelected(false);
                    id_btn_soreshoulders_location_of_cupoints.setSelected(true);
                }
                break;
            case 2:
                if (nFlag3 == 0) {
                    id_btn_stiffneck_cause_analysis.setSelected(true);
                    id_btn_stiffneck_massage_method.setSelected(false);
                    id_btn_stiffneck_location_of_cupoints.setSelected(false);
                } else if (nFlag3 == 1) {
                    id_btn_stiffneck_cause_analysis.setSelected(false);
                    id_btn_stiffneck_massage_method.setSelected(true);
                    id_btn_stiffneck_location_of_cupoints.setSelected(false);
                } else if (nFlag3 == 2) {
                    id_btn_stiffneck_cause_analysis.setSelected(false);
                    id_btn_stiffneck_massage_method.setSelected(false);
                    id_btn_stiffneck_location_of_cupoints.setSelected(true);
                }
                break;

            default:
                break;
        }
        // For example, index 1 sets tips[1] to the pressed image and tips[0] and tips[2] to the
        // normal image.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItemsNum) {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_pressed);
            } else {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_normal);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_begin:
                // Hands the back button to the activity's own back handling instead of removing
                // the fragment directly.
                getActivity().onBackPressed();
                break;
            case R.id.id_btn_stiffshoulders_Prev:
                // For example, from index 2 Prev gives 1 and enables both buttons, and from index
                // 1 it gives 0 and disables Prev. Together with Next's checks, this keeps the
                // array index from going below 0.
                stiffshoulders_p--;
                if (stiffshoulders_p == 0) {
                    id_btn_stiffshoulders_Prev.setEnabled(false);
                    id_btn_stiffshoulders_Next.setEnabled(true);
                } else if (stiffshoulders_p == 1) {
                    id_btn_stiffshoulders_Prev.setEnabled(true);
                    id_btn_stiffshoulders_Next.setEnabled(true);
                }
                id_iv_stiffshoulders_Photo.setBackgroundResource(stiffshoulders_imgId[stiffshoulders_p]);
                break;
            case R.id.id_btn_stiffshoulders_Next:
                // For example, with three photos, going from 0 to 1 enables both buttons, and
                // going from 1 to 2 reaches length minus 1 and disables Next, so the index cannot
                // pass 2.
                stiffshoulders_p++;
                if (stiffshoulders_p == 1) {
                    id_btn_stiffshoulders_Prev.setEnabled(true);
                    id_btn_stiffshoulders_Next.setEnabled(true);
                } else if (stiffshoulders_p == stiffshoulders_imgId.length - 1) {
                    id_btn_stiffshoulders_Prev.setEnabled(true);
                    id_btn_stiffshoulders_Next.setEnabled(false);
                }
                id_iv_stiffshoulders_Photo.setBackgroundResource(stiffshoulders_imgId[stiffshoulders_p]);
                break;
            case R.id.id_btn_stiffshoulders_cause_analysis:
                // Recording the topic lets setImageBackground restore these button states after a
                // swipe back to this page; the detail text keeps whatever was last set.
                nFlag = 0;
                id_btn_stiffshoulders_cause_analysis.setSelected(true);
                id_btn_stiffshoulders_massage_method.setSelected(false);
                id_btn_stiffshoulders_location_of_cupoints.setSelected(false);
                id_tv_details1.setText(getResources().getString(R.string.str_stiffshoulders_causeanalysis));
                break;
            case R.id.id_btn_stiffshoulders_massage_method:
                nFlag = 1;
                id_btn_stiffshoulders_cause_analysis.setSelected(false);
                id_btn_stiffshoulders_massage_method.setSelected(true);
                id_btn_stiffshoulders_location_of_cupoints.setSelected(false);
                id_tv_details1.setText(getResources().getString(R.string.str_stiffshoulders_massagemethod));
                break;
            case R.id.id_btn_stiffshoulders_location_of_cupoints:
                nFlag = 2;
                id_btn_stiffshoulders_cause_analysis.setSelected(false);
                id_btn_stiffshoulders_massage_method.setSelected(false);
                id_btn_stiffshoulders_location_of_cupoints.setSelected(true);
                id_tv_details1.setText(getResources().getString(R.string.str_stiffshoulders_locationofacupoints));
                break;


            case R.id.id_btn_soreshoulders_Prev:
                // Uses the same bounds scheme as the first page over three photos: reaching 0
                // disables Prev, and stepping back to 1 re-enables both buttons.
                soreshoulders_p--;
                if (soreshoulders_p == 0) {
                    id_btn_soreshoulders_Prev.setEnabled(false);
                    id_btn_soreshoulders_Next.setEnabled(true);
                } else if (soreshoulders_p == 1) {
                    id_btn_soreshoulders_Prev.setEnabled(true);
                    id_btn_soreshoulders_Next.setEnabled(true);
                }
                id_iv_soreshoulders_Photo.setBackgroundResource(soreshoulders_imgId[soreshoulders_p]);
                break;
            case R.id.id_btn_soreshoulders_Next:
                // Mirrors the first page's Next handler; for example, going from 1 to 2 equals
                // length minus 1 and disables Next.
                soreshoulders_p++;
                if (soreshoulders_p == 1) {
                    id_btn_soreshoulders_Prev.setEnabled(true);
                    id_btn_soreshoulders_Next.setEnabled(true);
                } else if (soreshoulders_p == soreshoulders_imgId.length - 1) {
                    id_btn_soreshoulders_Prev.setEnabled(true);
                    id_btn_soreshoulders_Next.setEnabled(false);
                }
                id_iv_soreshoulders_Photo.setBackgroundResource(soreshoulders_imgId[soreshoulders_p]);
                break;
            case R.id.id_btn_soreshoulders_cause_analysis:
                // Stored so that setImageBackground can reselect cause analysis when this second
                // page comes back into view.
                nFlag2 = 0;
                id_btn_soreshoulders_cause_analysis.setSelected(true);
                id_btn_soreshoulders_massage_method.setSelected(false);
                id_btn_soreshoulders_location_of_cupoints.setSelected(false);
                id_tv_details2.setText(getResources().getString(R.string.str_soreshoulders_causeanalysis));
                break;
            case R.id.id_btn_soreshoulders_massage_method:
                nFlag2 = 1;
                id_btn_soreshoulders_cause_analysis.setSelected(false);
                id_btn_soreshoulders_massage_method.setSelected(true);
                id_btn_soreshoulders_location_of_cupoints.setSelected(false);
                id_tv_details2.setText(getResources().getString(R.string.str_soreshoulders_massagemethod));
                break;
            case R.id.id_btn_soreshoulders_location_of_cupoints:
                nFlag2 = 2;
                id_btn_soreshoulders_cause_analysis.setSelected(false);
                id_btn_soreshoulders_massage_method.setSelected(false);
                id_btn_soreshoulders_location_of_cupoints.setSelected(true);
                id_tv_details2.setText(getResources().getString(R.string.str_soreshoulders_locationofacupoints));
                break;


            case R.id.id_btn_stiffneck_Prev:
                // A negative index wraps to the last photo; for example, 0 minus 1 gives -1, which
                // is reset to 1.
                stiffneck_p--;
                if (stiffneck_p < 0) {
                    stiffneck_p = stiffneck_imgId.length - 1;
                }
                id_iv_stiffneck_Photo.setBackgroundResource(stiffneck_imgId[stiffneck_p]);
                // Any backward step disables Prev and enables Next, so with two photos the two
                // buttons alternate, starting from Prev disabled at index 0.
                id_btn_stiffneck_Prev.setEnabled(false);
                id_btn_stiffneck_Next.setEnabled(true);
                break;
            case R.id.id_btn_stiffneck_Next:
                stiffneck_p++;
                // When the index reaches the length of 2, it wraps back to 0.
                if (stiffneck_p == stiffneck_imgId.length) {
                    stiffneck_p = 0;
                }
                id_iv_stiffneck_Photo.setBackgroundResource(stiffneck_imgId[stiffneck_p]);
                id_btn_stiffneck_Prev.setEnabled(true);
                id_btn_stiffneck_Next.setEnabled(false);
                break;
            case R.id.id_btn_stiffneck_cause_analysis:
                // Stored in nFlag3 so that setImageBackground's case 2 can restore this choice
                // when the third page is selected again.
                nFlag3 = 0;
                id_btn_stiffneck_cause_analysis.setSelected(true);
                id_btn_stiffneck_massage_method.setSelected(false);
                id_btn_stiffneck_location_of_cupoints.setSelected(false);
                id_tv_details3.setText(getResources().getString(R.string.str_stiffneck_causeanalysis));
                break;
            case R.id.id_btn_stiffneck_massage_method:
                nFlag3 = 1;
                id_btn_stiffneck_cause_analysis.setSelected(false);
                id_btn_stiffneck_massage_method.setSelected(true);
                id_btn_stiffneck_location_of_cupoints.setSelected(false);
                id_tv_details3.setText(getResources().getString(R.string.str_stiffneck_massagemethod));
                break;
            case R.id.id_btn_stiffneck_location_of_cupoints:
                nFlag3 = 2;
                id_btn_stiffneck_cause_analysis.setSelected(false);
                id_btn_stiffneck_massage_method.setSelected(false);
                id_btn_stiffneck_location_of_cupoints.setSelected(true);
                id_tv_details3.setText(getResources().getString(R.string.str_stiffneck_locationofacupoints));
                break;

            // Clicks from any other view fall through here and change nothing.
            default:
                break;
        }
    }


}
