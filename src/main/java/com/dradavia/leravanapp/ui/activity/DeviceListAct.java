/*
 * Shows a ring of device icons, lets the user pick one, and opens that device's control screen,
 * turning Bluetooth on first when needed. onCreate injects the views, runs the permission checks,
 * registers one receiver with two broadcast managers, then builds the menu and starts its opening
 * animation. A click on a Bluetooth device either opens its screen at once or stores a pending
 * target in openBle_Activity_Flag. The receiver reads that flag when the adapter reports STATE_ON.
 * The static animation helpers and the menu button share isStop to track whether the ring is
 * expanded, and a blocking privacy dialog and a back-key dialog can end the app through
 * SysApplication.
 */
package com.dradavia.leravanapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.httpservice.UpdateUseDataServer;
import com.dradavia.leravanapp.ui.activity.liftingtable.LiftingTable;
import com.dradavia.leravanapp.ui.activity.magictouch.MagicTouch;
import com.dradavia.leravanapp.ui.activity.magictouch_go.MagicTouchGo;
import com.dradavia.leravanapp.ui.activity.magictouch_hot.MagictouchHot;
import com.dradavia.leravanapp.ui.activity.massagechair.ChairDeviceList;
import com.dradavia.leravanapp.utils.PermissionUtils;
import com.dradavia.leravanapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is applied by the xUtils inject call in onCreate, not by setContentView, so that call
 * must come before any injected field is read.
 */
@ContentView(R.layout.layout_devicelist)
public class DeviceListAct extends AppCompatActivity {
    /**
     * Its first child is the main content, which the drawer listener shifts and scales; the start
     * drawer opens from the left icon and closes on a local broadcast.
     */
    @ViewInject(R.id.drawer_layout)
    private DrawerLayout drawer_layout; // 主界面

    @ViewInject(R.id.id_iv_left)
    private ImageView id_iv_left;
    @ViewInject(R.id.id_rl_header)
    private RelativeLayout id_rl_header;
    @ViewInject(R.id.id_tv_title)
    private TextView id_tv_title;
    @ViewInject(R.id.id_btn_menus)
    private Button id_btn_menus;

    /**
     * Injected so initMenu can set each icon; getEvent sends items 1, 4, 6 and 8 to Bluetooth
     * devices, 2 to the chair list, and 3, 5 and 7 to a toast.
     */
    @ViewInject(R.id.id_iv_item1)
    private ImageView id_iv_item1;
    @ViewInject(R.id.id_iv_item2)
    private ImageView id_iv_item2;
    @ViewInject(R.id.id_iv_item3)
    private ImageView id_iv_item3;
    @ViewInject(R.id.id_iv_item4)
    private ImageView id_iv_item4;
    @ViewInject(R.id.id_iv_item5)
    private ImageView id_iv_item5;
    @ViewInject(R.id.id_iv_item6)
    private ImageView id_iv_item6;
    @ViewInject(R.id.id_iv_item7)
    private ImageView id_iv_item7;
    @ViewInject(R.id.id_iv_item8)
    private ImageView id_iv_item8;
    /**
     * Nine ids in ring order: index 0 is the centre item, which both animation loops skip, and
     * indexes 1 to 8 become ring positions, so the order here decides where each icon lands.
     */
    private int[] resID = {R.id.id_iv_item0, R.id.id_iv_item1, R.id.id_iv_item2, R.id.id_iv_item3,
            R.id.id_iv_item4, R.id.id_iv_item5, R.id.id_iv_item6, R.id.id_iv_item7, R.id.id_iv_item8};

    /**
     * Read in initTool from the AccountInfo preferences, an empty string when absent, and sent
     * along when the privacy terms are accepted.
     */
    private String nToken;
    private SharedPreferences sp;
    private String mLocale;
    private  String msg = "网络错误";
    /**
     * True while the ring is collapsed; initMenu plays the opening animation, so after onCreate it
     * is false and the first menu-button click collapses the ring.
     */
    private boolean isStop = true;
    private  List<View> imgList = new ArrayList<>();
    /**
     * Screen width in pixels; the ring radius is width / 3.5, so 1080 gives about 308.6 pixels.
     */
    private  int width;
    /**
     * Multiplied by (i + 6) for item i, so item 1 sits at 315 degrees and item 2 at 360.
     */
    private  double arc = Math.toRadians(45);  //角度（360 / 8）
    /**
     * 0 means nothing pending; 1 is MagictouchHot, 2 MagicTouch, 3 MagicTouchGo, 4 LiftingTable.
     * Set when a click finds Bluetooth off, and reset to 0 on the next STATE_ON.
     */
    private int openBle_Activity_Flag; // 连接指定外设的标识
    /**
     * Null when the device has no Bluetooth adapter; every click path checks this before calling
     * enable.
     */
    private BluetoothAdapter mBluetoothAdapter; // 蓝牙监测
    /**
     * Created anew each time the privacy terms are accepted.
     */
    private UpdateUseDataServer updateUseDataServer;

    /**
     * One receiver serves both registrations from initBle: the local manager delivers only the
     * drawer-close action, and BroadCastManager delivers the Bluetooth, disconnect and locale
     * actions. Each action is tested separately, so at most one branch matches an intent.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing state extra yields 0, which matches no case, so nothing happens.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_OFF:
                        // Adapter off resets the shared connection state that MTHotConstant holds
                        // for other screens.
                        MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // The screen opens only once the adapter reports STATE_ON after the
                        // earlier enable() call. The flag is cleared below, so a later STATE_ON
                        // opens nothing.
                        if (openBle_Activity_Flag == 1) {
                            Intent httIntent = new Intent();
                            httIntent.setClass(DeviceListAct.this, MagictouchHot.class);
                            DeviceListAct.this.startActivity(httIntent);
                        } else if (openBle_Activity_Flag == 2) {
                            Intent mttIntent = new Intent();
                            mttIntent.setClass(DeviceListAct.this, MagicTouch.class);
                            DeviceListAct.this.startActivity(mttIntent);
                        } else if (openBle_Activity_Flag == 3) {
                            Intent mttgIntent = new Intent();
                            mttgIntent.setClass(DeviceListAct.this, MagicTouchGo.class);
                            DeviceListAct.this.startActivity(mttgIntent);
                        } else if (openBle_Activity_Flag == 4) {
                            Intent ltIntent = new Intent();
                            ltIntent.setClass(DeviceListAct.this, LiftingTable.class);
                            DeviceListAct.this.startActivity(ltIntent);
                        }
                        openBle_Activity_Flag = 0;
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.ERROR:
                        break;
                }
            }
            // ACTION_DEVICEDISCONNECT is an app-defined action that resets the same shared state
            // as an adapter shutdown.
            if (intent.getAction().equals("ACTION_DEVICEDISCONNECT")) {

                MTHotConstant.CONNECTSTATE = "NOTCONNECTED";

            }

            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                // 语言更改
                Log.e("LocaleChangeReceiver", "Language change");
                // Hands over to SysApplication.exit, the same call the exit and refuse buttons
                // use.
                SysApplication.getInstance().exit();
            }
            // 接收关闭侧滑栏的广播信息
            if (intent.getAction().equals("android.intent.action.Flag") && "closeDrawer".equals(intent.getStringExtra("nFlag"))) {
                // Only the start-side drawer is closed; the right-hand drawer is not touched.
                drawer_layout.closeDrawer(Gravity.START);

            }
        }
    };


    /**
     * Order matters: inject fills the view fields before initTool and initView touch them, and the
     * adapter is fetched before any click can test it. Permission checks run only on Android 6.0
     * and later, and onRequestPermissionsResult answers the requests made here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With location already granted, the location-service switch is checked next, and
            // write-storage is requested with code 203 only if the service is on. Without
            // location, code 200 starts the chain that onRequestPermissionsResult continues.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                if (!new PermissionUtils(this).isLocServiceEnable(this)) {
                    new PermissionUtils(this).showDialogPermissionsService(0, getResources().getString(R.string.location_service_authority));
                } else {

                    if (ContextCompat.checkSelfPermission(DeviceListAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        new PermissionUtils(this).requestWRITESDCardPermissions(203);
                    }
                }

            } else {
                new PermissionUtils(this).requestLocationPermissions(200);
            }
        }
        initBle();
        initTool(this);
        initView();


    }

    /**
     * Code 200 is the location request. On grant it runs the same service check as onCreate and
     * then asks for storage with 203. On denial, or on an empty result array, it shows the
     * permission dialog. Code 203 only logs a grant or shows the dialog on denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 通过requestCode来识别是否同一个请求
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意使用
                    Log.e("-------->", "授权请求被允许");

                    if (!new PermissionUtils(this).isLocServiceEnable(this)) {
                        new PermissionUtils(this).showDialogPermissionsService(0, getResources().getString(R.string.location_service_authority));

                    } else {
                        // Unlike onCreate, storage is requested here without first checking
                        // whether it is already granted.
                        new PermissionUtils(this).requestWRITESDCardPermissions(203);
                    }

                } else {
                    Log.e("-------->", "授权请求被拒绝");
                    new PermissionUtils(this).showDialogPermissions();

                }
                break;
            case 203:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意使用
                    Log.e("-------->", "授权请求被允许");
                } else {
                    Log.e("-------->", "授权请求被拒绝");
                    new PermissionUtils(this).showDialogPermissions();

                }
                break;

        }

    }

    /**
     * Unregisters from both managers that initBle registered with, so no further intents reach
     * this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bleReceiver);
        BroadCastManager.getInstance().unregisterReceiver(this, bleReceiver);
    }

    /**
     * Reads the launch extras and token, adds this activity to SysApplication, sets translucent
     * system bars, then wires the drawer and menu.
     */
    private void initTool(final Activity activity) {
        Intent intent = getIntent();
        intent.getStringExtra("tag");
        final  String agreementFlag = intent.getStringExtra("is_agreement");

        // The dialog shows only when is_agreement is present and not "1", so a missing extra shows
        // nothing. nToken is read just below, but it is set before any tap on accept can run,
        // because clicks arrive only after this method returns.
        if (agreementFlag != null && !agreementFlag.equals("1")) {
            userProtocolDialog();
        }
        sp = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        nToken = sp.getString("USER_Token", "");
        //将Activity添加到Collector
        SysApplication.getInstance().addActivity(this);
        // 设置透明状体栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        drawer_layout.setScrimColor(Color.TRANSPARENT); // 去除侧滑bar透明度

        // initEvents needs the injected drawer, and initMenu needs the item views and window
        // metrics.
        initEvents();
        initMenu();
    }

    /**
     * The drawer-close action goes through LocalBroadcastManager, so only senders in this process
     * reach it; the other three actions go through the app's BroadCastManager.
     */
    private void initBle() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.Flag");
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(bleReceiver, filter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("ACTION_DEVICEDISCONNECT");
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        BroadCastManager.getInstance().registerReceiver(DeviceListAct.this,
                bleReceiver, intentFilter);
    }

    /**
     * Couples the content view to drawer movement and locks the right-hand drawer after any close.
     */
    private void initEvents() {
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Child 0 of the DrawerLayout is the main content; the drawers are the later
                // children.
                View mContent = drawer_layout.getChildAt(0);
                // Content shrinks as a drawer opens: offset 0 gives 1.0, offset 0.5 gives 0.9, and
                // a fully open drawer gives 0.8.
                float scale = 0.8f + (1 - slideOffset) * 0.2f;
                // Each drawer view needs a tag, since equals is called on it; any tag other than
                // LEFT takes the right-drawer branch.
                if (drawerView.getTag().equals("LEFT")) {
                    // The left drawer grows from 0.7 to 1.0 and fades from alpha 0.6 to 1.0; at
                    // offset 0.5 its scale is 0.85 and its alpha 0.8.
                    float leftScale = 1 - 0.3f * (1 - slideOffset);

                    ViewHelper.setScaleX(drawerView, leftScale);
                    ViewHelper.setScaleY(drawerView, leftScale);
                    ViewHelper.setAlpha(drawerView, 0.6f + 0.4f * slideOffset);
                    // Content moves right by drawer width times offset and scales around its
                    // left-middle point, so its left edge stays against the drawer's right edge.
                    ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth() * slideOffset);
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, scale);
                    ViewHelper.setScaleY(mContent, scale);
                } else {
                    // Mirror case: content shifts left and scales around its right-middle point.
                    ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, scale);
                    ViewHelper.setScaleY(mContent, scale);

                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                // Locks the right-hand drawer shut so it cannot be swiped open; the start drawer
                // still opens through openDrawer.
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                        Gravity.RIGHT);
                //侧滑界面关闭处理
            }
        });
    }

    
    /**
     * Icons are set on items 1 to 8 only; item 0 keeps its layout image.
     */
    private void initMenu() {

        // 设置菜单内容(此处设置图标)
        id_iv_item1.setBackgroundResource(R.mipmap.magictouchgo_logo);
        id_iv_item2.setBackgroundResource(R.mipmap.massagechair_logo);
        id_iv_item3.setBackgroundResource(R.mipmap.icon_circle_red);
        id_iv_item4.setBackgroundResource(R.mipmap.maxplus_logo);
        id_iv_item5.setBackgroundResource(R.mipmap.icon_circle_yellow);
        id_iv_item6.setBackgroundResource(R.mipmap.liftingtable_logo);
        id_iv_item7.setBackgroundResource(R.mipmap.icon_circle_navy);
        id_iv_item8.setBackgroundResource(R.mipmap.magictouch_logo);
        // findViewById also fetches item 0, which has no injected field, so imgList indexes match
        // resID.
        for (int i = 0; i < resID.length; i++) {
            ImageView img = (ImageView) this.findViewById(resID[i]);
            imgList.add(img);

        }
        //屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        //设置按钮动画效果
        isStop = DeviceListAct.startMyAnimation(imgList, width, arc, isStop);

    }

    /******************** menu动画部分 ************************/

    //关闭菜单动画
    public static boolean stopMyAnimation(List<View> imageViews, int widthValue, double arcValue, boolean isStop) {
        // 动画集合
        AnimatorSet animSet = null;
        //循环遍历集合，得到每个Item
        for (int i = 1; i < imageViews.size(); i++) {
            //X轴移动动画效果
            ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(imageViews.get(i),
                    "TranslationX", (float) (widthValue / 3.5 * Math.cos((i + 6) * arcValue)), 0);

            //Y轴移动动画效果
            ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(imageViews.get(i),
                    "TranslationY", (float) (widthValue / 3.5 * Math.sin((i + 6) * arcValue)), 0);

            Log.i("lang", "[i=" + i + "]" + "X=" + (float) (widthValue / 2 * Math.cos((i - 1) * arcValue))
                    + "," + "Y=" + (float) (widthValue / 2 * Math.sin((i - 1) * arcValue)));

            // Each item gets its own set, moving it from its ring position (width/3.5 times cos
            // and sin of (i + 6) × 45 degrees) back to offset 0 over 500 ms. With width 1080, item
            // 1 starts at about (218.2, -218.2), up and right, since screen y grows downward.
            animSet = new AnimatorSet();
            animSet.playTogether(translationXAnim, translationYAnim);
            animSet.setDuration(500);
            animSet.start();
            // Set inside the loop, so a list of one view or none returns the caller's value
            // unchanged.
            isStop = true;
        }

        return isStop;
    }

    //开始菜单动画
    public static boolean startMyAnimation(List<View> imageViews, int widthValue, double arcValue, boolean isStop) {
        // 动画集合
        AnimatorSet animSet = null;
        //循环遍历集合，得到每个Item
        for (int i = 1; i < imageViews.size(); i++) {
            //X轴移动动画效果
            ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(imageViews.get(i),
                    "TranslationX", 0, (float) (widthValue / 3.5 * Math.cos((i + 6) * arcValue)));

            //Y轴移动动画效果
            final ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(imageViews.get(i),
                    "TranslationY", 0, (float) (widthValue / 3.5 * Math.sin((i + 6) * arcValue)));

            Log.i("lang", "[i=" + i + "]" + "X=" + (float) (widthValue / 2 * Math.cos((i - 1) * arcValue))
                    + "," + "Y=" + (float) (widthValue / 2 * Math.sin((i - 1) * arcValue)));

            // Reverse of stopMyAnimation: each item moves from 0 to its ring position over 1000 ms
            // with a bounce at the end. For width 1080, item 2 lands at (308.6, 0), item 4 at (0,
            // 308.6) below centre, item 6 at (-308.6, 0) and item 8 at (0, -308.6).
            animSet = new AnimatorSet();
            animSet.playTogether(translationXAnim, translationYAnim);
            animSet.setDuration(1000);
            animSet.setInterpolator(new BounceInterpolator());
            animSet.start();
            // false marks the ring as expanded; as in stopMyAnimation, a list of one view or none
            // leaves the flag as passed in.
            isStop = false;
        }

        return isStop;
    }

    /**
     * Styles the header: green background, white menu icon and the device-switch title.
     */
    private void initView() {
        id_rl_header.setBackgroundColor(getResources().getColor(R.color.skin_green_bg));
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_menu_white);
        id_tv_title.setText(getResources().getString(R.string.switchdevice));
    }

    /**
     * Back presses and outside touches cannot dismiss this dialog, so it closes only through
     * refuse, which exits the app, or accept, which sends consent.
     */
    public void userProtocolDialog() {
        final Dialog mBuilder = new Dialog(this, R.style.MyDialog_Styles);
        mBuilder.setContentView(R.layout.dialog_scrollview);
        mBuilder.setCancelable(false);

        TextView id_tv_title = (TextView) mBuilder.findViewById(R.id.id_tv_title);
        id_tv_title.setText(this.getResources().getString(R.string.privacy_clause));

        TextView conten = (TextView) mBuilder.findViewById(R.id.content);
        conten.setText(getResources().getString(R.string.policy_content));

        TextView id_url_agreement = (TextView) mBuilder.findViewById(R.id.id_url_agreement);
        TextView id_url_add = (TextView) mBuilder.findViewById(R.id.id_url_add);
        // The agreement and add rows are hidden, so only the privacy link, left at its layout
        // visibility, can be tapped.
        id_url_add.setVisibility(View.GONE);
        id_url_agreement.setVisibility(View.GONE);
        id_url_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DeviceListAct.this, GenericWebAct.class);
                mLocale = Locale.getDefault().getLanguage();
                // The language picks the page variant: zh gives CN, ko gives KR, and any other
                // language gives US.
                if (mLocale.equals("zh")) {
                    intent.putExtra("ad_TargetWebUrl", "http://portal.example/index/Open_report/agreement?type=CN");
                } else if (mLocale.equals("ko")){
                    intent.putExtra("ad_TargetWebUrl", "http://portal.example/index/Open_report/agreement?type=KR");
                } else {
                    intent.putExtra("ad_TargetWebUrl", "http://portal.example/index/Open_report/agreement?type=US");
                }
                intent.putExtra("ad_TargetWebTitle", DeviceListAct.this.getResources().getString(R.string.agreement_info));
                startActivity(intent);
            }
        });

        TextView id_url_privacy = (TextView) mBuilder.findViewById(R.id.id_url_privacy);
        id_url_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DeviceListAct.this, GenericWebAct.class);
                mLocale = Locale.getDefault().getLanguage();
                // Same language choice as the agreement link, applied to the privacy page.
                if (mLocale.equals("zh")) {
                    intent.putExtra("ad_TargetWebUrl", "http://portal.example/index/Open_report/privacy?type=CN");
                } else if (mLocale.equals("ko")){
                    intent.putExtra("ad_TargetWebUrl", "http://portal.example/index/Open_report/privacy?type=KR");
                } else {
                    intent.putExtra("ad_TargetWebUrl", "http://portal.example/index/Open_report/privacy?type=US");
                }
                intent.putExtra("ad_TargetWebTitle", DeviceListAct.this.getResources().getString(R.string.privacy_info));
                startActivity(intent);
            }
        });

        TextView cancel = (TextView) mBuilder.findViewById(R.id.cancel);
        cancel.setText(this.getResources().getString(R.string.refuse));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing exits the app through SysApplication before the dialog is dismissed.
                SysApplication.getInstance().exit();
                mBuilder.cancel();
            }
        });

        TextView sure = (TextView) mBuilder.findViewById(R.id.sure);
        sure.setText(this.getResources().getString(R.string.accept));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // 设置用户隐私服务条款
                updateUseDataServer = new UpdateUseDataServer();
                // Besides the token, only the last argument, "1", is filled; the six middle
                // arguments are passed as null.
                updateUseDataServer.getUpdateUseDataServer(DeviceListAct.this,nToken, null, null, null,
                        null, null, null, "1");
                mBuilder.cancel();
            }
        });
        mBuilder.setCanceledOnTouchOutside(false);   //设置点击屏幕Dialog不消失
        mBuilder.show();
    }

    /**
     * Back opens a confirm dialog where Yes exits the app and cancel only dismisses it. The method
     * returns false for every key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            final Dialog mBuilder = new Dialog(this, R.style.MyDialog_Styles);
            mBuilder.setContentView(R.layout.dialog_model);  //自定义布局
            TextView title = (TextView) mBuilder.findViewById(R.id.title);
            title.setText( getResources().getString(R.string.sure_exit));
            TextView cancel = (TextView) mBuilder.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBuilder.cancel();
                }
            });

            TextView sure = (TextView) mBuilder.findViewById(R.id.sure);
            sure.setText( getResources().getString(R.string.Yes));
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SysApplication.getInstance().exit();
                }
            });
            mBuilder.setCanceledOnTouchOutside(false);   //设置点击屏幕Dialog不消失
            mBuilder.show();
        }

        return false;
    }

    /**
     * xUtils binds this as the click handler for the menu button, the left icon and items 1 to 8;
     * item 0 is not bound.
     */
    @Event(value = {R.id.id_btn_menus, R.id.id_iv_left, R.id.id_iv_item1, R.id.id_iv_item2, R.id.id_iv_item3,
            R.id.id_iv_item4, R.id.id_iv_item5, R.id.id_iv_item6,R.id.id_iv_item7,R.id.id_iv_item8},
            type = View.OnClickListener.class)
    private void getEvent(View view) {
        switch (view.getId()) {

            case R.id.id_iv_left:

                drawer_layout.openDrawer(Gravity.START);
                break;

            case R.id.id_btn_menus:
                // Toggles the ring using isStop; each helper returns the new state.
                if (isStop) {
                    isStop = DeviceListAct.startMyAnimation(imgList, width, arc, isStop);
                } else {
                    isStop = DeviceListAct.stopMyAnimation(imgList, width, arc, isStop);
                }

                break;

            case R.id.id_iv_item1:
                // With the adapter on, the screen opens now. Otherwise enable is requested and the
                // pending flag is set, and bleReceiver opens the screen on STATE_ON. Item 1 uses
                // flag 3, MagicTouchGo.
                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() ) {
                    if (mBluetoothAdapter != null) {
                        mBluetoothAdapter.enable();
                    }
                    openBle_Activity_Flag = 3;
                } else {
                    Intent mttgIntent = new Intent();
                    mttgIntent.setClass(DeviceListAct.this, MagicTouchGo.class);
                    DeviceListAct.this.startActivity(mttgIntent);
                }
                break;

            // The chair list opens without any Bluetooth check.
            case R.id.id_iv_item2:
                Intent mcIntent = new Intent();
                mcIntent.setClass(DeviceListAct.this, ChairDeviceList.class);
                DeviceListAct.this.startActivity(mcIntent);
                break;

            // Items 3, 5 and 7 only show the add-device toast.
            case R.id.id_iv_item3:
                ToastUtil.ToastView(DeviceListAct.this, getString(R.string.add_device));
                break;

            case R.id.id_iv_item4:
                // Same pattern as item 1, with flag 1 for MagictouchHot.
                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() ) {
                    if (mBluetoothAdapter != null) {
                        mBluetoothAdapter.enable();
                    }
                    openBle_Activity_Flag = 1;
                } else {
                    Intent httIntent = new Intent();
                    httIntent.setClass(DeviceListAct.this, MagictouchHot.class);
                    DeviceListAct.this.startActivity(httIntent);
                }
                break;

            case R.id.id_iv_item5:
                ToastUtil.ToastView(DeviceListAct.this, getString(R.string.add_device));
                break;
            case R.id.id_iv_item6:
                // Same pattern, with flag 4 for LiftingTable.
                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() ) {
                    if (mBluetoothAdapter != null) {
                        mBluetoothAdapter.enable();
                    }
                    openBle_Activity_Flag = 4;
                } else {
                    Intent ltIntent = new Intent();
                    ltIntent.setClass(DeviceListAct.this, LiftingTable.class);
                    DeviceListAct.this.startActivity(ltIntent);
                }

                break;
            case R.id.id_iv_item7:
                ToastUtil.ToastView(DeviceListAct.this, getString(R.string.add_device));
                break;
            case R.id.id_iv_item8:
                // Same pattern, with flag 2 for MagicTouch.
                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() ) {
                    if (mBluetoothAdapter != null) {
                        mBluetoothAdapter.enable();
                    }
                    openBle_Activity_Flag = 2;
                } else {
                    Intent mttIntent = new Intent();
                    mttIntent.setClass(DeviceListAct.this, MagicTouch.class);
                    DeviceListAct.this.startActivity(mttIntent);
                }
                break;
        }
    }


}
