/*
 * Shows an about screen: a back button, a title, and a swipeable pager of four images that appears
 * to loop without end, with a row of dots marking the current image. onCreate runs initView, which
 * runs viewPagerDate. That method builds one dot and one decoded image view per resource and hands
 * the views to an adapter. The adapter reports Integer.MAX_VALUE pages and maps each position onto
 * an image by modulo. onPageSelected uses the same modulo to pick the dot, so the dots and the
 * image views must stay index-aligned with imgIdArray.
 */
package com.dradavia.leravanapp.ui.activity.magictouch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.config.SysApplication;

import java.io.IOException;
import java.io.InputStream;

/**********************************************
 * 说明：关于
 *********************************************/
public class AboutAct extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView id_tv_title;
    private ImageView id_iv_left;
    private ViewPager viewPager;
    /**
     * Pages shown by the pager, one decoded image per entry in imgIdArray. They are reused for
     * every adapter position, so index i always shows image i.
     */
    private ImageView[] mImageViews;
    /**
     * Dot indicators, one per image and index-aligned with mImageViews. setImageBackground
     * highlights exactly one of them.
     */
    private ImageView[] tips;
    private int[] imgIdArray;
    private ViewGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_abouts);
            
            initView();
    }

    private void initView() {
            // 添加Activity到堆栈
            SysApplication.getInstance().addActivity(this);
            // The translucent status and navigation bars let the layout draw behind the system
            // bars.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
            id_iv_left.setOnClickListener(this);
            id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);

            id_tv_title = (TextView) findViewById(R.id.id_tv_title);
            id_tv_title.setText(getString(R.string.about_title));

            group = (ViewGroup) findViewById(R.id.viewGroup);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            // 导航图片数据
            viewPagerDate();
    }

    /**
     * 导航图片
     */
    private void viewPagerDate() {
        // ViewPager的图片资源
        imgIdArray = new int[] { R.mipmap.about_01, R.mipmap.about_02,
                    R.mipmap.about_03, R.mipmap.about_04};
        // 将小圆点和图片对应上
        tips = new ImageView[imgIdArray.length];
        // Only the first dot starts pressed, which matches the initial page set below because that
        // page maps to image 0.
        for (int i = 0; i < tips.length; i++) {
            ImageView mImageView = new ImageView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(5, 5);
            mImageView.setLayoutParams(layoutParams);
            tips[i] = mImageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_pressed);
            } else {
                tips[i].setBackgroundResource(R.mipmap.icon_lead_normal);
            }

            // These params, with 30 px side margins, replace the 5x5 params set above once addView
            // attaches the dot to the group.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams2.leftMargin = 30;
            layoutParams2.rightMargin = 30;
            group.addView(mImageView, layoutParams2);
        }
        mImageViews = new ImageView[imgIdArray.length];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, so each decoded
            // page takes half the memory.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;// 同时设置才会有效
            opts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
            InputStream is = getResources().openRawResource(imgIdArray[i]);
            @SuppressWarnings("deprecation")
			Bitmap b;
            // The stream is closed in finally, so it is released even if decoding throws. A
            // failure to close is ignored.
            try {
                b = BitmapFactory.decodeStream(is, null, opts);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            Drawable bd = new BitmapDrawable(getResources(), b);
            imageView.setBackgroundDrawable(bd);
            mImageViews[i] = imageView;
        }

        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(this);
        // Starting far from zero lets the user swipe left as well as right. With 4 images the
        // pager opens at 400, and 400 % 4 = 0 selects the first image and the first dot.
        viewPager.setCurrentItem(mImageViews.length * 100);
    }



    /**
     * Fakes an endless loop. It reports Integer.MAX_VALUE pages and maps each position onto one of
     * the few prebuilt image views by taking the position modulo the image count.
     */
    public class MyAdapter extends PagerAdapter {

            @Override
            public int getCount() {
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // The page object is the image view itself, because instantiateItem returns the
                // same view it adds.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {

            }

            /**
             * 载入图片进去，用当前的position 除以 图片数组长度取余数是关键
             */
            @Override
            public Object instantiateItem(View container, int position) {
                // Because destroyItem removes nothing, a view requested again may still be
                // attached. addView then throws, and the catch ignores it, so the view stays where
                // it is. For example, position 401 gives 401 % 4 = 1, which is the second image.
                try {
                    ((ViewPager) container).addView(
                                    mImageViews[position % mImageViews.length], 0);
                } catch (Exception e) {
                }
                return mImageViews[position % mImageViews.length];
            }
    }

	@Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
            // This is the same modulo the adapter uses, so page 402 highlights dot 2 (402 % 4 =
            // 2).
            position = position % mImageViews.length;
            setImageBackground(position);
    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItems 选中的位置
     */
    private void setImageBackground(int selectItems) {
            // Exactly one dot gets the pressed background and the rest are reset to normal, which
            // clears the previous highlight.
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
            switch (v.getId()) {
            case R.id.id_iv_left:
                finish();
                break;
            }
    }

}
