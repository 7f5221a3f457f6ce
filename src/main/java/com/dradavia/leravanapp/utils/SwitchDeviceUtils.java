/*
 * Static helpers for a device-switching screen; the class holds no state and works only on the
 * objects it is given. Two helpers send in-app broadcasts: a start/stop flag, or a device flag
 * with a Bluetooth device. Others scale and shift a DrawerLayout's content as a drawer slides, fan
 * a list of buttons out and back with paired translation animations, and restyle four radio
 * buttons so one stands out. On a device switch, getSwitchDevice shows a toast, refreshes a timer
 * label, broadcasts the action for the chosen mode and moves a ViewPager to that mode's page.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dradavia.leravanapp.R;

import java.util.List;

/**
 * @Description 切换设备的工具类
 */
public class SwitchDeviceUtils {

    /**
     * 用来控制心跳流程的开与关
     */

    public static void sendIsStart(Activity mActivty,String mTag,boolean mIsStart) {
        // The action is the caller's tag, so only receivers registered for that exact string get
        // this intent, and they must read the flag under the key "mIsStart".
        Intent intent = new Intent(mTag);
        intent.putExtra("mIsStart", mIsStart);
        // LocalBroadcastManager delivers only inside this app's process; sendBroadcast queues the
        // intent, so receivers run after this method returns.
        LocalBroadcastManager.getInstance(mActivty).sendBroadcast(intent);
    }

    /**
     * 发送当前设备标识和当前设备
     */

    public static void sendCurrentDeviceFlag(Activity mActivty,String mTag,int mDeviceFlag,BluetoothDevice mDevice) {
        Intent intent = new Intent(mTag);
        intent.putExtra("deviceFlag", mDeviceFlag);
        // BluetoothDevice is Parcelable, so it can travel as an extra; receivers must use the key
        // "mCurrenDevice" spelled exactly as here.
        intent.putExtra("mCurrenDevice", mDevice);
        LocalBroadcastManager.getInstance(mActivty).sendBroadcast(intent);
    }

    /**
     * 设置抽屉滑动效果
     */
    public static void initEvents(final DrawerLayout mDrawerLayout) {
        //添加滑动事件，写了简单的动画
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            // After any drawer closes, the right drawer is locked closed, so it cannot be swiped
            // open again until other code unlocks it.
            @Override
            public void onDrawerClosed(View arg0) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }

            @Override
            public void onDrawerOpened(View arg0) {

            }

            @Override
            public void onDrawerSlide(View drawView, float arg1) {
                // Child 0 of the DrawerLayout is taken as the main content, so the layout must
                // declare the content view before the drawers.
                View mContent = mDrawerLayout.getChildAt(0);
                // arg1 is the slide offset, from 0 when closed to 1 when open; the content scale
                // runs from 1.0 down to 0.8, e.g. 0.9 at offset 0.5.
                float rightScale = 0.8f + 0.2f
                        * (1 - arg1);// 右侧的缩放
                // Every drawer view needs a tag, because a null tag throws NullPointerException
                // here; the tag "LEFT" picks the left-drawer branch and any other tag picks the
                // right-drawer branch.
                if (drawView.getTag().equals("LEFT")) {

                    // The left drawer grows from 0.7 when closed to 1.0 when open; at offset 0.5
                    // it is 1 - 0.3 * 0.5 = 0.85.
                    float leftScale = 1 - 0.3f * (1 - arg1);// 左侧缩放
                    ViewHelper.setScaleX(drawView, leftScale);
                    ViewHelper.setScaleY(drawView, leftScale);
                    // The expression reduces to 0.6 + 0.4 * arg1, so alpha runs from 0.6 to 1.0,
                    // e.g. 0.8 at offset 0.5.
                    ViewHelper.setAlpha(drawView, 0.6f + 0.4f * (1 - (1 - arg1)));
                    // The content moves right by the drawer width times the offset, so its left
                    // edge follows the drawer's right edge.
                    ViewHelper.setTranslationX(mContent, drawView.getMeasuredWidth()
                            * (1 - (1 - arg1)));
                    // With the pivot at the left edge and vertical middle, the content shrinks
                    // toward the drawer side and stays against it.
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                } else {
                    // For the right drawer the content moves left by the drawer width times the
                    // offset. The pivot is then put on its right edge, so it shrinks toward that
                    // drawer.
                    ViewHelper.setTranslationX(mContent,
                            -drawView.getMeasuredWidth() * arg1);
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                }

            }

            @Override
            public void onDrawerStateChanged(int arg0) {

            }
        });
    }

    /**
     * 打开停止动画的效果
     */
    public static boolean stopMyAnimation(TextView rl_shadow, List<View> buttons, int offsetDis, double angleDelta, boolean status) {
        // Only this method re-enables the shadow view; startMyAnimation leaves it untouched.
        rl_shadow.setEnabled(true);
        // Index 0 is never animated; only buttons from index 1 on move.
        for (int i = 1; i < buttons.size(); i++) {
            // status changes only inside the loop, so with fewer than two buttons the passed-in
            // value is returned unchanged.
            status = true;
            //进行平移动画
            ObjectAnimator transXAnim = ObjectAnimator.ofFloat(buttons.get(i), "TranslationX", (float) ((offsetDis / 3.5) * Math.cos(angleDelta * (i + 6))), 0);
            ObjectAnimator transYAnim = ObjectAnimator.ofFloat(buttons.get(i), "TranslationY", (float) ((offsetDis / 3.5) * Math.sin(angleDelta * (i + 6))), 0);
            Log.i("lang", "[i=" + i + "]X=" + (float) ((offsetDis / 2) * Math.cos(angleDelta * (i - 1))) + ",Y=" + (float) ((offsetDis / 2) * Math.sin(angleDelta * (i - 1))));

            // Each button gets its own AnimatorSet so its X and Y moves run together; all sets
            // start in the same loop and run side by side for 500 ms.
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(transXAnim, transYAnim);
            animSet.setDuration(500);
            animSet.start();
        }
        // True tells the caller the buttons have been sent back; startMyAnimation returns false
        // for the opposite state.
        return status;
    }

    /**
     * 打开开始动画的效果
     */
    public static boolean startMyAnimation(TextView rl_shadow, List<View> buttons, int offsetDis, double angleDelta, boolean status) {
        // As in stopMyAnimation, index 0 stays still and status is only changed when at least two
        // buttons exist.
        for (int i = 1; i < buttons.size(); i++) {
            status = false;
            //进行平移动画
            ObjectAnimator transXAnim = ObjectAnimator.ofFloat(buttons.get(i), "TranslationX", 0, (float) ((offsetDis / 3.5) * Math.cos(angleDelta * (i + 6))));
            ObjectAnimator transYAnim = ObjectAnimator.ofFloat(buttons.get(i), "TranslationY", 0, (float) ((offsetDis / 3.5) * Math.sin(angleDelta * (i + 6))));
            Log.i("lang", "[i=" + i + "]X=" + (float) ((offsetDis / 2) * Math.cos(angleDelta * (i - 1))) + ",Y=" + (float) ((offsetDis / 2) * Math.sin(angleDelta * (i - 1))));

            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(transXAnim, transYAnim);
            animSet.setDuration(500);
            // BounceInterpolator makes the buttons bounce as they settle at their fanned-out
            // spots; the closing animation uses the default interpolator.
            animSet.setInterpolator(new BounceInterpolator());
            animSet.start();
        }
        return status;
    }

    /**
     * 设置右侧按钮肩部按钮弹起颜色
     */
    public static void popActionShoulder(Activity mActivity, RadioButton rb_shoulder, RadioButton rb_back, RadioButton rb_waist, RadioButton rb_limbs) {
        // The chosen button gets the ring background and skin_green_bg text, and the other three
        // get the green background and white text. The four popAction methods differ only in which
        // button is chosen.
        rb_shoulder.setBackgroundResource(R.mipmap.icon_circle_ring);
        rb_back.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_waist.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_limbs.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_shoulder.setTextColor(mActivity.getResources().getColor(R.color.skin_green_bg));
        rb_back.setTextColor(mActivity.getResources().getColor(R.color.white));
        rb_waist.setTextColor(mActivity.getResources().getColor(R.color.white));
        rb_limbs.setTextColor(mActivity.getResources().getColor(R.color.white));

    }

    /**
     * 设置右侧按钮背部按钮弹起颜色
     */
    public static void popActionBack(Activity mActivity, RadioButton rb_shoulder, RadioButton rb_back, RadioButton rb_waist, RadioButton rb_limbs) {
        // Same styling rule as popActionShoulder, with the back button chosen.
        rb_shoulder.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_back.setBackgroundResource(R.mipmap.icon_circle_ring);
        rb_waist.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_limbs.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_shoulder.setTextColor(mActivity.getResources().getColor(R.color.white));
        rb_back.setTextColor(mActivity.getResources().getColor(R.color.skin_green_bg));
        rb_waist.setTextColor(mActivity.getResources().getColor(R.color.white));
        rb_limbs.setTextColor(mActivity.getResources().getColor(R.color.white));

    }

    /**
     * 设置右侧按钮腰椎按钮弹起颜色
     */
    public static void popActionWaist(Activity mActivity, RadioButton rb_shoulder, RadioButton rb_back, RadioButton rb_waist, RadioButton rb_limbs) {
        // Same styling rule, with the waist button chosen.
        rb_shoulder.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_back.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_waist.setBackgroundResource(R.mipmap.icon_circle_ring);
        rb_limbs.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_shoulder.setTextColor(mActivity.getResources().getColor(R.color.white));
        rb_back.setTextColor(mActivity.getResources().getColor(R.color.white));
        rb_waist.setTextColor(mActivity.getResources().getColor(R.color.skin_green_bg));
        rb_limbs.setTextColor(mActivity.getResources().getColor(R.color.white));

    }

    /**
     * 设置右侧按钮手脚按钮弹起颜色
     */
    public static void popActionLimbs(Activity mActivity, RadioButton rb_shoulder, RadioButton rb_back, RadioButton rb_waist, RadioButton rb_limbs) {
        // Same styling rule, with the limbs button chosen.
        rb_shoulder.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_back.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_waist.setBackgroundResource(R.mipmap.icon_circle_green);
        rb_limbs.setBackgroundResource(R.mipmap.icon_circle_ring);
        rb_shoulder.setTextColor(mActivity.getResources().getColor(R.color.white));
        rb_back.setTextColor(mActivity.getResources().getColor(R.color.white));
        rb_waist.setTextColor(mActivity.getResources().getColor(R.color.white));
        rb_limbs.setTextColor(mActivity.getResources().getColor(R.color.skin_green_bg));

    }

    /**
     * 用于切换设备操作
     *
     * @param PositionTag 切换到的位置
     */
    public static void getSwitchDevice(Activity mActivity,int PositionTag, TextView mTxTimer, MTCountDownTimer mCountDowmTimer, long timeCount, int modeTag, ViewPager mViewPager) {
        // PositionTag values 0 to 4 each show their own toast. Any other value shows none, but the
        // timer and mode steps below still run.
        if (PositionTag == 0) {
            ToastUtil.ToastView(mActivity, mActivity.getString(R.string.switch_deviceOne_toast));
        } else if (PositionTag == 1) {
            ToastUtil.ToastView(mActivity, mActivity.getString(R.string.switch_deviceTwo_toast));
        } else if (PositionTag == 2) {
            ToastUtil.ToastView(mActivity, mActivity.getString(R.string.switch_deviceThree_toast));
        } else if (PositionTag == 3) {
            ToastUtil.ToastView(mActivity, mActivity.getString(R.string.switch_deviceFour_toast));
        } else if (PositionTag == 4) {
            ToastUtil.ToastView(mActivity, mActivity.getString(R.string.switch_deviceFive_toast));
        }
        // The label is always refreshed from timeCount via MTCountDownTimer.formateTimer. It is
        // deselected only when the count is zero, and nothing here selects it again.
        mTxTimer.setText(MTCountDownTimer.formateTimer(timeCount));
        if (timeCount == 0) {
            mTxTimer.setSelected(false);
        }
        // modeTag 1 to 20 falls into four groups of five, in the order Auto, Press, Kneading,
        // Massage, Beat. Shoulder is 1 to 5 (page 0), Back is 6 to 10 (page 1), Waist is 11 to 15
        // (page 2) and Limbs is 16 to 20 (page 3). The action is "android.intent.action." plus the
        // name, with an extra under the same name. For example, 8 sends BackKneading and shows
        // page 1. Any other value sends nothing and leaves the page as it is.
        if (modeTag == 1) {
            Intent intent = new Intent("android.intent.action.ShoulderAuto");
            intent.putExtra("ShoulderAuto", "111");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            // The broadcast is queued before the page change, so receivers run after the ViewPager
            // has already moved.
            mViewPager.setCurrentItem(0);
        } else if (modeTag == 2) {
            Intent intent = new Intent("android.intent.action.ShoulderPress");
            intent.putExtra("ShoulderPress","222");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(0);
        } else if (modeTag == 3) {
            Intent intent = new Intent("android.intent.action.ShoulderKneading");
            intent.putExtra("ShoulderKneading", "333");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(0);
        } else if (modeTag == 4) {
            Intent intent = new Intent("android.intent.action.ShoulderMassage");
            intent.putExtra("ShoulderMassage", "444");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(0);
        } else if (modeTag == 5) {
            Intent intent = new Intent("android.intent.action.ShoulderBeat");
            intent.putExtra("ShoulderBeat", "555");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(0);
        } else if (modeTag == 6) {
            // Back group starts here; the extras repeat each digit four times, where the shoulder
            // group used three.
            Intent intent = new Intent("android.intent.action.BackAuto");
            intent.putExtra("BackAuto", "1111");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(1);
        } else if (modeTag == 7) {
            Intent intent = new Intent("android.intent.action.BackPress");
            intent.putExtra("BackPress","2222");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(1);
        } else if (modeTag == 8) {
            Intent intent = new Intent("android.intent.action.BackKneading");
            intent.putExtra("BackKneading", "3333");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(1);
        } else if (modeTag == 9) {
            Intent intent = new Intent("android.intent.action.BackMassage");
            intent.putExtra("BackMassage", "4444");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(1);
        } else if (modeTag == 10) {
            Intent intent = new Intent("android.intent.action.BackBeat");
            intent.putExtra("BackBeat", "5555");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(1);
        } else if (modeTag == 11) {
            // Waist group starts here and targets page 2, with five-digit extras.
            Intent intent = new Intent("android.intent.action.WaistAuto");
            intent.putExtra("WaistAuto", "11111");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(2);
        } else if (modeTag == 12) {
            Intent intent = new Intent("android.intent.action.WaistPress");
            intent.putExtra("WaistPress","22222");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(2);
        } else if (modeTag == 13) {
            Intent intent = new Intent("android.intent.action.WaistKneading");
            intent.putExtra("WaistKneading", "33333");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(2);
        } else if (modeTag == 14) {
            Intent intent = new Intent("android.intent.action.WaistMassage");
            intent.putExtra("WaistMassage", "44444");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(2);
        } else if (modeTag == 15) {
            Intent intent = new Intent("android.intent.action.WaistBeat");
            intent.putExtra("WaistBeat", "55555");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(2);
        } else if (modeTag == 16) {
            // Limbs group starts here and targets page 3, the last page this method selects.
            Intent intent = new Intent("android.intent.action.LimbsAuto");
            intent.putExtra("LimbsAuto","111111");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(3);
        } else if (modeTag == 17) {
            Intent intent = new Intent("android.intent.action.LimbsPress");
            intent.putExtra("LimbsPress","222222");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(3);
        } else if (modeTag == 18) {
            Intent intent = new Intent("android.intent.action.LimbsKneading");
            intent.putExtra("LimbsKneading","333333");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(3);
        } else if (modeTag == 19) {
            Intent intent = new Intent("android.intent.action.LimbsMassage");
            intent.putExtra("LimbsMassage","444444");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(3);
        } else if (modeTag == 20) {
            Intent intent = new Intent("android.intent.action.LimbsBeat");
            intent.putExtra("LimbsBeat","555555");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            mViewPager.setCurrentItem(3);
        }
    }
}
