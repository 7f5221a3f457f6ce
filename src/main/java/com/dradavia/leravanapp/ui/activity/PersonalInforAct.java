/*
 * Shows and edits the signed-in user's profile. It reads the cached account values from the
 * AccountInfo preferences, fills a header with the avatar and nickname, and builds a four-row list
 * for sex, birthday, height and weight, opening a dialog for a field when it is tapped. Each field
 * dialog's confirm button sends just that one value to UpdateUseDataServer with the cached token,
 * and the list-row dialogs also show the new value in the tapped row when they have one. Changing
 * the avatar runs a chain of activity results: a gallery pick or camera capture, then a system
 * crop returning a 200x200 bitmap, which is saved to external storage and uploaded by UploadImage,
 * whose success URL is then sent as the new image value. A broadcast receiver registered in
 * onCreate and removed in onDestroy updates the nickname label.
 */
package com.dradavia.leravanapp.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.adapter.PersonalInforAdapter;
import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.config.MyApplication;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.httpservice.UpdateIMGServer;
import com.dradavia.leravanapp.httpservice.UpdateUseDataServer;
import com.dradavia.leravanapp.weight.CircleImageView;
import com.dradavia.leravanapp.weight.CustomNumberPicker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener for the header views and the item listener for the profile list,
 * so onClick dispatches on view id and onItemClick on row position.
 */
public class PersonalInforAct extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private ImageView id_iv_left;
    private TextView id_tv_title;
    private CircleImageView id_cir_logo;
    /**
     * Enlarged avatar overlay: made visible when the small circular avatar is tapped and hidden
     * again when its image is tapped.
     */
    private RelativeLayout id_rl_IMG;                       //大头像布局
    private ImageView id_iv_IMG;
    private TextView id_tv_name;
    private ImageButton id_iv_photo;
    private ListView id_listview;
    private TextView id_tv_signout;
    /**
     * Points at the info text of whichever list row was last confirmed in a dialog; it is
     * reassigned on every confirm, so it is not tied to one row.
     */
    private TextView item_tv_info;

    /**
     * Loaded from R.array.user; the title at index i is paired with minfo[i] and msideline[i] when
     * the rows are built.
     */
    private String[] mtitle;                                 //用户信息标题
    /**
     * Unit label per row, indexed like minfo: no unit for sex and birthday, CM for height at index
     * 2 and KG for weight at index 3.
     */
    private String[] msideline={"","","CM","KG"};               //侧线表示
    /**
     * Display values for the four rows; slot 0 stays null when the cached sex is neither "0" nor
     * "1".
     */
    private String[] minfo=new String[4];                   //用户信息
    private PersonalInforAdapter mAdapter;
    /**
     * Row maps with the keys title, info and sideline, built once in initView and handed to
     * PersonalInforAdapter.
     */
    private ArrayList<Map<String, Object>> mInfos=new ArrayList<Map<String,Object>>();

    //内存缓存(存储用户信息)
    private SharedPreferences sp;
    /**
     * Cached account values read once in initView; a missing key becomes the empty string, and the
     * nickname, birthday and image URL checks also treat the literal text "null" as empty.
     */
    private String nMobile;
    private String nUserName;
    private String nBirthday;
    private String nHeight;
    private String nWeight;
    private String nImageUrl;
    private String nSex;
    /**
     * Passed as the token to every UpdateUseDataServer call and to the image upload.
     */
    private String nToken;

    /**
     * Text versions used while filling minfo; birthday, height and weight only get the placeholder
     * "Null" when their cached value is empty.
     */
    private String strSex;          //性别
    private String strBirthday;     //生日
    private String strHeight;       //身高
    private String strWeight;       //体重
    private UpdateIMGServer updateIMGServer;
    private UpdateUseDataServer updateUseDataServer;

    private DatePicker datepicker;  //自定义生日时间
    /**
     * Last date reported by the birthday picker's listener, with the month 0-based as DatePicker
     * gives it. All three start at 0 and are only assigned in OnDateChangedListenerImpl, so zero
     * in all three means the picker has not been moved since the activity was created.
     */
    private int mDaysVals;
    private int mMonthVals;
    private int mYearVals;
    /**
     * Built on confirm in popWindowBirth, then shown in the birthday row and sent to the server.
     */
    private String birthVal;        //时间 格式2018-10-10
    private String Content;
    /**
     * Set only by the picker change listeners, so each stays null until its picker has been moved
     * at least once in this activity.
     */
    private String heightVal;       //自定义身高
    private String weightVal;       //自定义体重
    /**
     * Target file of the current camera capture, set in openCamera and read when the PHOTO_GRAPH
     * result comes back.
     */
    private File file;
    private String FileName="1111.jpg";

    // 请求码
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2;// 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Compared with resultCode in onActivityResult; 0 is the value of Activity.RESULT_CANCELED, so
     * a cancelled pick, capture or crop is ignored.
     */
    private static final int NONE = 0;
    /**
     * Sex code sent on confirm, "1" for the boy string and "0" for the girl string; it starts as
     * "1", so confirming without tapping a button sends "1".
     */
    private String mSex="1";					//选择的性别

    /**
     * Sets up window flags and views, then the receiver; initView must run before initBro because
     * the receiver writes into id_tv_name, which initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personalinfor);
        SysApplication.getInstance().addActivity(this);
        MTHotConstant.Heating_Constant_Activity_TAG=1;
        // Translucent status and navigation bars let the layout draw under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // On API 24 and later an empty VM policy is installed, which drops the file-Uri exposure
        // check; openCamera and onActivityResult hand Uri.fromFile values to other apps, which
        // that check would otherwise reject with an exception.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        initView();
        initBro();
    }

    /**
     * Receives profile-change broadcasts through BroadCastManager, reading the new value from the
     * "userInfo" extra. Only the nickname action changes the UI; the other registered actions are
     * accepted and have no effect.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String bleStr = intent.getStringExtra("userInfo");
            switch (action) {
                // 更新用户昵称
                case "ACTION_USER_USERNAME":
                    id_tv_name.setText(bleStr);
                    break;
                case "ACTION_USER_BIRTHDAY":

                    break;
                case "ACTION_USER_HEIGHT":

                    break;
                case "ACTION_USER_WEIGHT":

                    break;
                case "ACTION_USER_SEX":

                    break;

                case "ACTION_IMAGE_PATH":

                    break;

            }
        }
    };

    /**
     * Subscribes bleReceiver to the six profile actions; an action reaches its branch in onReceive
     * only if it is both listed here and named by a case label there.
     */
    private void initBro() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_USER_USERNAME");
        filter.addAction("ACTION_USER_BIRTHDAY");
        filter.addAction("ACTION_USER_HEIGHT");
        filter.addAction("ACTION_USER_WEIGHT");
        filter.addAction("ACTION_IMAGE_PATH");
        filter.addAction("ACTION_USER_SEX");
        BroadCastManager.getInstance().registerReceiver(this, bleReceiver, filter);
    }

    /**
     * Unregisters the receiver added in initBro, pairing the registration made during onCreate.
     */
    @Override
    protected void onDestroy() {
        BroadCastManager.getInstance().unregisterReceiver(this, bleReceiver);
        super.onDestroy();
    }

    /**
     * Reads the cached profile, binds the header views and builds the four list rows. Later
     * dialogs compare against the values read here, not against fresh preference reads; the one
     * exception is the avatar URL, which onClick rereads.
     */
    private void initView(){
        mtitle=getResources().getStringArray(R.array.user);
        //获取内存缓存值
        sp = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        nToken=sp.getString("USER_Token", "");
        nMobile=sp.getString("USER_Mobile", "");
        nUserName=sp.getString("USER_UserName", "");
        nBirthday=sp.getString("USER_Birthday", "");
        nHeight=sp.getString("USER_Height", "");
        nWeight=sp.getString("USER_Weight", "");
        nImageUrl=sp.getString("USER_ImageUrl", "");
        nSex=sp.getString("USER_Sex", "");

        id_iv_left=(ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);
        id_tv_title=(TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.personalinformation));

        id_rl_IMG=(RelativeLayout) findViewById(R.id.id_rl_IMG);
        id_iv_IMG=(ImageView) findViewById(R.id.id_iv_IMG);
        id_iv_IMG.setOnClickListener(this);
        //进入个人信息，获取小头像。默认值
        id_cir_logo=(CircleImageView) findViewById(R.id.id_cir_logo);
        id_cir_logo.setOnClickListener(this);
        //进入个人信息，获取昵称。默认值null
        id_tv_name=(TextView) findViewById(R.id.id_tv_name);
        // Both the empty string and the text "null" count as no nickname, and the input prompt is
        // shown instead.
        if(nUserName.equals("")){
            id_tv_name.setText(getString(R.string.input_nickname));
        }else {
            if(nUserName.equals("null")){
                id_tv_name.setText(getString(R.string.input_nickname));
            }else {
                id_tv_name.setText(nUserName);
            }
        }
        id_tv_name.setOnClickListener(this);
        //进入个人信息，获取 更换 头像
        id_iv_photo=(ImageButton) findViewById(R.id.id_iv_photo);
        id_iv_photo.setOnClickListener(this);
        //注销
        id_tv_signout=(TextView) findViewById(R.id.id_tv_signout);
        id_tv_signout.setOnClickListener(this);
        id_listview=(ListView)findViewById(R.id.id_listview);
        // The same empty/"null" rule applies to the avatar URL: either one shows the bundled
        // avatar; otherwise the shared image loader fetches the URL into the circle view.
        if(nImageUrl.equals("")){
            id_cir_logo.setImageResource(R.mipmap.icon_man_avatar);
        }else {
            if(nImageUrl.equals("null")){
                id_cir_logo.setImageResource(R.mipmap.icon_man_avatar);
            }else {
                MyApplication.imageLoader.displayImage(nImageUrl, id_cir_logo, MyApplication.options);
            }
        }
        //获取用户信息 性别 生日 体重 身高
        if (nSex.equals("0")){
            strSex=getString(R.string.girl);
            minfo[0]=strSex;
        }else if (nSex.equals("1")){
            strSex=getString(R.string.boy);
            minfo[0]=strSex;
        }

        //获取用户信息 性别 生日 体重 身高
        if (nBirthday.equals("")){
            strBirthday="Null";
            minfo[1] = strBirthday;
        }else {
            minfo[1] = nBirthday;
        }

        if (nHeight.equals("")){
            strHeight="Null";
            minfo[2] = strHeight;
        }else {
            minfo[2] = nHeight;
        }

        if (nWeight.equals("")){
            strWeight="Null";
            minfo[3] = strWeight;
        }else {
            minfo[3] = nWeight;
        }

        // Builds one row per title by index, so R.array.user must hold at most four entries, the
        // length of minfo and msideline.
        for(int i=0;i<mtitle.length;i++){
            Map<String, Object> map=new HashMap<String, Object>();
            map.put("title", mtitle[i]);
            map.put("info", minfo[i]);
            map.put("sideline", msideline[i]);
            mInfos.add(map);
        }
        mAdapter=new PersonalInforAdapter(this,mInfos);
        id_listview.setAdapter(mAdapter);
        id_listview.setOnItemClickListener(this);

    }


    /**
     * Opens a dialog prefilled with the cached nickname and sends the edited text on confirm. The
     * header label is not changed here; it changes when the ACTION_USER_USERNAME broadcast
     * arrives. nUserName is not updated either, so reopening the dialog shows the value read at
     * start.
     */
    private void popWindowNickName(){
        final AlertDialog dialog = new AlertDialog.Builder(PersonalInforAct.this).create();
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_nickname, null);
        TextView sure=(TextView) view.findViewById(R.id.sure);
        final EditText et_name=(EditText) view.findViewById(R.id.et_name);
        et_name.setText(nUserName);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String nickname=et_name.getText().toString();
                //网络访问
                updateUseDataServer=new UpdateUseDataServer();
                // Value slots in the order used across this class: nickname, height, weight, sex,
                // birthday, image URL, then a last slot that is always null here; each call fills
                // one slot and leaves the rest null.
                updateUseDataServer.getUpdateUseDataServer(PersonalInforAct.this,nToken,nickname,
                        null, null, null, null, null,null);
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Lets the user pick a sex with two radio buttons and, on confirm, sends mSex and writes the
     * matching string into the tapped row.
     */
    private void popWindowSex(final View itemview){
        final AlertDialog dialog = new AlertDialog.Builder(PersonalInforAct.this).create();
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_sex, null);
        RadioButton rb_boy=(RadioButton) view.findViewById(R.id.rb_boy);
        // Button taps only record the code in mSex; nothing is sent until confirm. Because mSex is
        // a field, a later sex dialog starts from the last picked code rather than the cached sex.
        rb_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mSex="1";
            }
        });
        RadioButton rb_girl=(RadioButton) view.findViewById(R.id.rb_girl);
        rb_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mSex="0";
            }
        });
        TextView sure=(TextView) view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //网络访问
                updateUseDataServer=new UpdateUseDataServer();
                updateUseDataServer.getUpdateUseDataServer(PersonalInforAct.this,nToken,null,
                        null, null, mSex, null, null,null);
                item_tv_info=(TextView) itemview.findViewById(R.id.item_tv_info);
                // The row text follows the code just sent: "0" shows the girl string and any other
                // code shows the boy string.
                if("0".equals(mSex)){
                    item_tv_info.setText(getString(R.string.girl));
                }else{
                    item_tv_info.setText(getString(R.string.boy));
                }

                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Opens a date picker seeded from the cached birthday, or from 1992-09-27 when none is cached,
     * and sends a zero-padded yyyy-MM-dd string on confirm.
     */
    private void popWindowBirth(final View itemview){
        final AlertDialog dialog = new AlertDialog.Builder(PersonalInforAct.this).create();
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_birthday, null);

        datepicker=(DatePicker) view.findViewById(R.id.datepicker);
        setDatePickerDividerColor(datepicker);

        // DatePicker months are 0-based, so 8 here is September, matching the "1992-09-27"
        // fallback used on confirm.
        if(nBirthday.equals("null") ||  nBirthday.equals("")){
            datepicker.init(1992, 8, 27, new OnDateChangedListenerImpl());
        }else {
            // The cached value is split on '-' into year, month and day; a stored "1990-05-03"
            // seeds the picker with 1990, 4, 3. If a part fails to parse, the method returns
            // before the dialog is shown.
            String[] date=nBirthday.split("\\-");
            String year=date[0];
            String month=date[1];
            String day=date[2];
            int yearmm;
            int monthmm;
            int daymm;
            try {
                yearmm=Integer.parseInt(year);
                monthmm=Integer.parseInt(month);
                daymm=Integer.parseInt(day);
                datepicker.init(yearmm, monthmm-1, daymm, new OnDateChangedListenerImpl());
            } catch (Exception e) {
                return;
            }
        }

        TextView sure=(TextView) view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // First case: there is no cached birthday and the picker was never moved, so the
                // seeded default is sent.
                if((nBirthday.equals("") || nBirthday.equals("null")) && mYearVals==0 && mMonthVals==0 && mDaysVals==0){
                    birthVal="1992-09-27";
                }else{
                    // Second case: the picker has been moved (any stored value is non-zero), so
                    // its values are used with the month shifted to 1-based. For example 2001, 2,
                    // 5 gives month 3, and both month and day get a leading zero: "2001-03-05".
                    if (nBirthday.equals("null") || mYearVals!=0 || mMonthVals!=0 || mDaysVals!=0){
                        int month=mMonthVals+1;
                        if(month<10 && mDaysVals<10){
                            birthVal=mYearVals+"-0"+month+"-0"+mDaysVals;
                        }else if(month<10){
                            birthVal=mYearVals+"-0"+month+"-"+mDaysVals;
                        }else if(mDaysVals<10){
                            birthVal=mYearVals+"-"+month+"-0"+mDaysVals;
                        }else {
                            birthVal=mYearVals+"-"+month+"-"+mDaysVals;
                        }
                    }else {
                        // Third case: a cached birthday exists and the picker was never moved, so
                        // the cached parts are re-padded; "1990-5-3" becomes "1990-05-03". A parse
                        // failure here returns without updating the row, sending or closing the
                        // dialog.
                        String[] date=nBirthday.split("\\-");
                        String year=date[0];
                        String month=date[1];
                        String day=date[2];
                        int yearmm;
                        int monthmm;
                        int daymm;
                        try {
                            yearmm=Integer.parseInt(year);
                            monthmm=Integer.parseInt(month);
                            daymm=Integer.parseInt(day);
                            if(monthmm<10 && daymm<10){
                                birthVal=yearmm+"-0"+monthmm+"-0"+daymm;
                            }else if(monthmm<10){
                                birthVal=yearmm+"-0"+monthmm+"-"+daymm;
                            }else if(daymm<10){
                                birthVal=yearmm+"-"+monthmm+"-0"+daymm;
                            }else {
                                birthVal=yearmm+"-"+monthmm+"-"+daymm;
                            }
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
                //访问网络
                item_tv_info=(TextView) itemview.findViewById(R.id.item_tv_info);
                item_tv_info.setText(birthVal);
                updateUseDataServer=new UpdateUseDataServer();
                updateUseDataServer.getUpdateUseDataServer(PersonalInforAct.this,nToken,null,
                        null, null, null, birthVal, null,null);
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * 通过颜色接口DatePicker的分割线
     *
     * @param datePicker DatePicker
     */
    private void setDatePickerDividerColor(DatePicker datePicker) {
        // Divider changing:

        // 获取 mSpinners
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        // Walks the DatePicker's view tree (its first child, then that child's first child, whose
        // children are cast to NumberPicker) and sets each picker's private mSelectionDivider
        // field by reflection to a solid ColorDrawable of one fixed color. The casts depend on
        // that layout shape; a reflection error on one picker is printed and the loop moves on to
        // the next.
        LinearLayout llFirst2 = (LinearLayout) llFirst.getChildAt(0);
        // 获取 NumberPicker
        for (int i = 0; i < llFirst2.getChildCount(); i++) {

            NumberPicker npPicker = (NumberPicker) llFirst2.getChildAt(i) ;
            Field[] pickerFields = NumberPicker.class.getDeclaredFields() ;
            // Scans NumberPicker's declared fields by name and stops at the first match, since
            // only the divider drawable is changed.
            for (Field field : pickerFields) {
                if (field.getName().equals("mSelectionDivider")) {

                    field.setAccessible(true) ;
                    try {
                        field.set(npPicker, new ColorDrawable(0XFF6BD8A2));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Opens a 0–300 number picker seeded from the cached height, or 150 when it is empty or "0",
     * and sends heightVal on confirm. heightVal only changes in the change listener, so if the
     * picker was never moved it keeps its previous value, possibly null, and the row text is then
     * left as is.
     */
    private void popWindowHeight(final View itemview){
        final AlertDialog dialog = new AlertDialog.Builder(PersonalInforAct.this).create();
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_height, null);

        TextView sure=(TextView) view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //网络访问
                item_tv_info=(TextView) itemview.findViewById(R.id.item_tv_info);
                if(heightVal!=null){
                    item_tv_info.setText(heightVal);
                }
                updateUseDataServer=new UpdateUseDataServer();
                updateUseDataServer.getUpdateUseDataServer(PersonalInforAct.this,nToken,null,
                        heightVal, null, null, null, null,null);
                dialog.dismiss();
            }
        });

        CustomNumberPicker hourpicker=(CustomNumberPicker) view.findViewById(R.id.num_hourpicker);
        hourpicker.setDescendantFocusability(CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        //设置显示数据格式
        hourpicker.setFormatter(new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                // Pads single digits with a leading zero: 7 is shown as "07", while 150 stays
                // "150".
                String s=String.valueOf(value);
                if(value<10){
                    return 0+s;
                }
                return s;
            }
        });
        //选中监听
        hourpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker numberPicker, int oldval,
                                      int newVal) {
                heightVal=newVal+"";
            }
        });
        //滑动监听
        hourpicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int scrollstate) {

            }
        });
        // The range is set before setValue so the seeded value is placed within 0–300.
        hourpicker.setMaxValue(300);
        hourpicker.setMinValue(0);
        if (nHeight.equals("") || nHeight.equals("0")){
            hourpicker.setValue(150);
        }else {
            // A non-numeric cached height ends the method before the dialog is shown.
            int heightInt;
            try {
                heightInt=Integer.parseInt(nHeight);
                hourpicker.setValue(heightInt);
            } catch (Exception e) {
                return;
            }

        }
        hourpicker.setNumberPickerDividerColor(hourpicker);

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Follows the same flow as popWindowHeight, with a 0–150 range, a default of 50, and weightVal
     * sent in the weight slot.
     */
    private void popWindowWeight(final View itemview){
        final AlertDialog dialog = new AlertDialog.Builder(PersonalInforAct.this).create();
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_weight, null);
        TextView sure=(TextView) view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //网络访问
                item_tv_info=(TextView) itemview.findViewById(R.id.item_tv_info);
                if(weightVal!=null){
                    item_tv_info.setText(weightVal);
                }
                updateUseDataServer=new UpdateUseDataServer();
                updateUseDataServer.getUpdateUseDataServer(PersonalInforAct.this,nToken,null,
                        null, weightVal, null, null,null,null);
                dialog.dismiss();
            }
        });

        CustomNumberPicker hourpicker=(CustomNumberPicker) view.findViewById(R.id.num_hourpicker);
        hourpicker.setDescendantFocusability(CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        //设置显示数据格式
        hourpicker.setFormatter(new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                String s=String.valueOf(value);
                if(value<10){
                    return 0+s;
                }
                return s;
            }
        });
        //选中监听
        hourpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker numberPicker, int oldval,
                                      int newVal) {
                weightVal=newVal+"";
            }
        });
        //滑动监听
        hourpicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int scrollstate) {

            }
        });
        hourpicker.setMaxValue(150);
        hourpicker.setMinValue(0);
        // Weight defaults to 50 when the cache is "0" or empty; an unparsable value returns before
        // the dialog is shown.
        if (nWeight.equals("0") || nWeight.equals("")){
            hourpicker.setValue(50);
        }else {
            int weightInt;
            try {
                weightInt=Integer.parseInt(nWeight);
                hourpicker.setValue(weightInt);
            } catch (Exception e) {
                return;
            }

        }

        hourpicker.setNumberPickerDividerColor(hourpicker);

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Offers the gallery or the camera as the avatar source. On API 23 and later both go through a
     * permission check first; below that the gallery intent or openCamera runs directly. The
     * dialog closes right after either choice, and the permission prompt or the launched activity
     * carries the flow on.
     */
    private void popWindowPhoto(){
        final AlertDialog dialog = new AlertDialog.Builder(PersonalInforAct.this).create();
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        TextView tv_gallery=(TextView) view.findViewById(R.id.tv_gallery);
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //图片选择
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionFile();
                    }else {
                    // The pick result comes back under PHOTO_ZOOM, and onActivityResult passes it
                    // on to the crop step.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_UNSPECIFIED);
                    startActivityForResult(intent, PHOTO_ZOOM);
                }
                dialog.dismiss();
            }
        });
        TextView tv_photo=(TextView) view.findViewById(R.id.tv_photo);
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //拍照
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionCallPhone();
                }else {
                    openCamera();
                }
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }
    /**
     * 检查权限
     */
    @TargetApi(23)
    public void checkPermissionCallPhone() {
        // Opens the camera only when both camera and external-storage write access are held;
        // otherwise it asks for both with request code 1, which onRequestPermissionsResult maps
        // back to openCamera.
        int hasCallPhonePermission = checkSelfPermission(Manifest.permission.CAMERA);
        int writecardPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(hasCallPhonePermission== PackageManager.PERMISSION_GRANTED&&writecardPermission==PackageManager.PERMISSION_GRANTED) {
            //拥有权限执行操作
            openCamera();
        } else {
            //没有权限向用户申请权限
            requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * 检查权限
     */
    @TargetApi(23)
    public void checkPermissionFile() {
        // Gallery counterpart of the camera check: the same two permissions are required, and the
        // request uses code 2 so the callback launches the picker instead of the camera.
        int hasCallPhonePermission = checkSelfPermission(Manifest.permission.CAMERA);
        int writecardPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(hasCallPhonePermission== PackageManager.PERMISSION_GRANTED&&writecardPermission== PackageManager.PERMISSION_GRANTED) {
            //拥有权限执行操作
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            startActivityForResult(intent, PHOTO_ZOOM);
        } else {
            //没有权限向用户申请权限
            requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }
    /**
     * Routes permission replies by request code: 1 resumes the camera and 2 the gallery picker.
     * The last two grant results must both be granted; a refusal, or fewer than two results, shows
     * the authority toast. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                //调用系统相机申请拍照权限回调
                if(grantResults.length >= 2 && grantResults[grantResults.length-2]==PackageManager.PERMISSION_GRANTED && grantResults[grantResults.length-1]==PackageManager.PERMISSION_GRANTED){
                    openCamera();
                }else{
                    Toast.makeText(this,getString(R.string.openCamera_authority),Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                if(grantResults.length >= 2 && grantResults[grantResults.length-2]==PackageManager.PERMISSION_GRANTED && grantResults[grantResults.length-1]==PackageManager.PERMISSION_GRANTED){
                    //拥有权限  执行操作
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                    startActivityForResult(intent, PHOTO_ZOOM);
                }else{
                    Toast.makeText(this,getString(R.string.openCamera_authority),Toast.LENGTH_LONG).show();
                }
                break;
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Starts a camera capture written to a new timestamped *_temp.jpg in the external storage root
     * and keeps that file in the file field. Nothing happens if external storage is not mounted.
     */
    private void openCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断内存卡是否存在
        if (hasSdcard()) {
            //删除之前的拍摄图片
            String SDCardRoot1 = Environment.getExternalStorageDirectory().toString();
            System.out.println(SDCardRoot1);
            File file1 = new File(SDCardRoot1);
            if (file1 != null) {
                try {
                    File[] files = file1.listFiles();
                    //遍历路径图片下的所有文件
                    for (File f : files) {
                        if (f != null) {
                            if (f.toString().endsWith("_temp.jpg")) {
                                f.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // EXTRA_OUTPUT makes the camera write the full picture to this file, so the result
            // intent may carry no data and onActivityResult reads the file instead.
            file = new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis() + "_temp.jpg");
            i.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
            startActivityForResult(i, PHOTO_GRAPH);
        }
    }
    /**
     * Handles the avatar chain: the camera file or gallery Uri goes to startPhotoZoom, and the
     * crop result is saved and uploaded. The checks are separate ifs, but each request code
     * matches only one of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTO_GRAPH) {
            // 设置文件保存路径这里放在跟目录下
            if (hasSdcard() && file!=null) {
                startPhotoZoom(Uri.fromFile(file));
            }
        }
        if (data == null)
            return;
        // 读取相册缩放图片
        if (requestCode == PHOTO_ZOOM) {
            if(hasSdcard()){
            startPhotoZoom(data.getData());
            }
        }
        // 处理结果
        if (requestCode == PHOTO_RESOULT) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.getParcelable("data") != null) {
                Bitmap photo = extras.getParcelable("data");
                File photofile = new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis() + "_temp.jpg");
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photofile))) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);//100指精度
                    bos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                int photoHeight=photo.getHeight();
                int photoWidth=photo.getWidth();
                String height=String.valueOf(photoHeight);
                String width=String.valueOf(photoWidth);
                id_cir_logo.setImageBitmap(photo);
                new UploadImage(nToken,height,width,photofile).execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 上传头像异步类
     **/
    public class UploadImage extends AsyncTask<String, String, String>{
        /**
         * Uploads the saved avatar file off the main thread. On a ResultCode of 200 it takes
         * Message as the new image URL and sends it in the image slot of an UpdateUseDataServer
         * call; any other code shows the raw reply in a toast, and a reply that is not JSON is
         * only printed.
         */
        protected Activity activity;
        protected String token;
        protected String height;
        protected String width;
        protected File Image;

        public UploadImage(String token, String height, String width, File Image) {
            this.token = token;
            this.height = height;
            this.width = width;
            this.Image = Image;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on the background thread; width is passed before height here, the reverse of
            // the constructor's order.
            return new UpdateIMGServer().getUpdateIMGServer(PersonalInforAct.this,token,width, height,Image);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String result) {
            try {
                JSONObject j=new JSONObject(result);
                int result_code=j.getInt("ResultCode");
                if (result_code==200){
                    // nImageUrl is replaced in memory, so later empty/"null" checks in onClick see
                    // the new URL.
                    nImageUrl=j.getString("Message");
                    updateUseDataServer=new UpdateUseDataServer();
                    updateUseDataServer.getUpdateUseDataServer(PersonalInforAct.this,nToken,null,
                            null, null, null, null, nImageUrl,null);
                }else {
                    Toast.makeText(PersonalInforAct.this, result, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断内存是否存在
     * @return
     */
    private boolean hasSdcard() {
        // True only when external storage reports MEDIA_MOUNTED; a read-only mount returns false,
        // which skips the camera and crop steps.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 裁剪图片方法实现
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Launches the system crop action for the given image Uri, asking for a square 1:1 crop
        // scaled to 200x200 pixels and for the bitmap to come back inside the result intent; the
        // reply arrives under PHOTO_RESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", "JPEG");//返回格式
        intent.putExtra("noFaceDetection", true);// 关闭人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESOULT);

    }

    /**
     * Sign-out confirmation: cancel only closes the dialog, while confirm stores main=false in
     * AccountInfo and then starts MainAct.
     */
    private void popWindowDropOut(){
        final AlertDialog dialog = new AlertDialog.Builder(PersonalInforAct.this).create();
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_dropout, null);
        TextView cancel=(TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        TextView sure=(TextView) view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //内存缓存
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("main", false);
                // commit writes synchronously, so the flag is stored before MainAct is launched.
                editor.commit();
                Intent intent=new Intent(PersonalInforAct.this, MainAct.class);
                startActivity(intent);
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Dispatches header clicks by view id; list rows are handled separately by onItemClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the enlarged avatar overlay; for a real URL it rereads USER_ImageUrl from
            // preferences first, so the overlay uses the stored URL rather than the in-memory one.
            case R.id.id_cir_logo:
                id_rl_IMG.setVisibility(View.VISIBLE);
                if(nImageUrl.equals("") || nImageUrl.equals("null")){
                    id_iv_IMG.setImageResource(R.mipmap.icon_man_avatar);
                }else {
                    sp = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
                    nImageUrl=sp.getString("USER_ImageUrl", "");
                    MyApplication.imageLoader.displayImage(nImageUrl, id_iv_IMG, MyApplication.options);
                }
                break;
            case R.id.id_iv_IMG:
                id_rl_IMG.setVisibility(View.GONE);
                break;
            case R.id.id_iv_left:
                this.finish();
                break;
            case R.id.id_iv_photo:
                popWindowPhoto();
                break;
            case R.id.id_tv_name:
                popWindowNickName();
                break;
            case R.id.id_tv_signout:
                //注销账号
                popWindowDropOut();
                break;
        }
    }

    /**
     * Row positions follow the order built in initView: 0 sex, 1 birthday, 2 height, 3 weight. The
     * row view is passed on so the dialog can update its info text.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (position) {
            case 0:
                //性别
                popWindowSex(view);
                break;
            case 1:
                //生日
                popWindowBirth(view);
                break;
            case 2:
                //身高
                popWindowHeight(view);
                break;
            case 3:
                //体重
                popWindowWeight(view);
                break;
            default:
                break;
        }
    }
    /**
     * 选择器改变即时更新监听器
     */
    private class OnDateChangedListenerImpl implements
            DatePicker.OnDateChangedListener {
        /**
         * Copies each picker change into the activity fields, with the month still 0-based;
         * popWindowBirth's confirm handler reads them to choose between the default, the picked
         * date and the cached date.
         */
        @Override
        public void onDateChanged(DatePicker datePicker, int year,
                                  int monthOfYear, int dayOfMonth) {
            mYearVals=year;
            mMonthVals=monthOfYear;
            mDaysVals=dayOfMonth;
        }
    }

}
