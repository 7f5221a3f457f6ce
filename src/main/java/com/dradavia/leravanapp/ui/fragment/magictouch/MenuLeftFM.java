/*
 * Builds a side menu that shows the user's avatar, nickname and app version, and routes each
 * entry's tap to an activity, a local broadcast or an update check. initView looks up views and
 * sets listeners once per view creation. addEvent reloads the avatar and name from the AccountInfo
 * preferences on every onResume. Whether the mall and version-update entries act at all depends on
 * the country of the current locale. The mall entry prefers an installed app, detected through
 * isAvilible, before falling back to an in-app page.
 */
package com.dradavia.leravanapp.ui.fragment.magictouch;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.config.MyApplication;
import com.dradavia.leravanapp.ui.activity.AfterSaleAct;
import com.dradavia.leravanapp.ui.activity.OfficialStoreAct;
import com.dradavia.leravanapp.ui.activity.OfficialWebsiteAct;
import com.dradavia.leravanapp.ui.activity.PersonalInforAct;
import com.dradavia.leravanapp.utils.PermissionUtils;
import com.dradavia.leravanapp.utils.UpdateMangerUtil;
import com.dradavia.leravanapp.weight.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MenuLeftFM extends Fragment implements View.OnClickListener {

    private View view;
    private CircleImageView id_iv_head;
    private TextView id_tv_nickName;
    private LinearLayout id_ll_mall, id_ll_person, id_ll_website, id_ll_service, id_ll_device, id_ll_ver;
    private TextView id_tv_versionNum;
    private String mInfo;
    private SharedPreferences sp;
    private String nImageUrl,nUserName;

    private UpdateMangerUtil mUpdateManger;
    private String mUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null parent, the layout_ attributes on the root have no parent to resolve
        // against.
        view = inflater.inflate(R.layout.nav_foot_main, null);

        //透明状态栏
        getActivity().getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Both flags are set on the host activity's window. They therefore affect the whole
        // activity, not only this fragment, and they stay after the fragment is gone.
        getActivity().getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏

        initView();

        return view;
    }

    private void initView() {

        id_iv_head = (CircleImageView) view.findViewById(R.id.id_iv_head);
        id_tv_nickName = (TextView) view.findViewById(R.id.id_tv_nickName);
        id_ll_mall = (LinearLayout) view.findViewById(R.id.id_ll_mall);
        // The mall entry works only when the locale country is CN or TW. Otherwise it is set to
        // GONE, so it takes no space and never gets a listener.
        if (getResources().getConfiguration().locale.getCountry().equals("CN") ||
                getResources().getConfiguration().locale.getCountry().equals("TW")) {
            id_ll_mall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The two app packages are tried in order, and each is opened through its own
                    // URI scheme. Only when neither is installed does the in-app store page open,
                    // with a slide-in transition.
                    if (isAvilible(getActivity(), "com.taobao.taobao")) {//有这个包名
                        startActivity(new Intent("android.intent.action.VIEW", android.net.Uri.parse("taobao://shop.example")));

                    } else if (isAvilible(getActivity(), "com.tmall.wireless")) {
                        startActivity(new Intent("android.intent.action.VIEW", android.net.Uri.parse("tmall://page.tm/shop?shopId=YOUR_SHOP_ID")));

                    } else {
                        //跳转边网页
                        Intent intent_favorite = new Intent();
                        intent_favorite.setClass(getActivity(), OfficialStoreAct.class);
                        startActivity(intent_favorite);
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }

                }
            });
        } else {
            id_ll_mall.setVisibility(LinearLayout.GONE);

        }

        id_ll_person = (LinearLayout) view.findViewById(R.id.id_ll_person);
        id_ll_website = (LinearLayout) view.findViewById(R.id.id_ll_website);
        id_ll_service = (LinearLayout) view.findViewById(R.id.id_ll_service);
        id_ll_device = (LinearLayout) view.findViewById(R.id.id_ll_device);
        id_ll_ver = (LinearLayout) view.findViewById(R.id.id_ll_ver);
        id_tv_versionNum = (TextView) view.findViewById(R.id.id_tv_versionNum);

        // If the package lookup fails, the stack trace is printed and the version text keeps
        // whatever the layout set.
        PackageManager packageManager = getActivity().getPackageManager();
        String versionName;
        try {
            versionName = packageManager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
            id_tv_versionNum.setText(versionName + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The avatar, the nickname and the person entry all lead to PersonalInforAct.
        id_iv_head.setOnClickListener(this);
        id_tv_nickName.setOnClickListener(this);
        id_ll_person.setOnClickListener(this);
        id_ll_website.setOnClickListener(this);
        id_ll_service.setOnClickListener(this);
        id_ll_device.setOnClickListener(this);
        id_ll_ver.setOnClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();

        // Running this in onResume rather than in initView means values written to AccountInfo
        // while another activity was in front show up when the menu returns.
        addEvent();

    }

    private void addEvent() {
        sp = getActivity().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        nImageUrl = sp.getString("USER_ImageUrl", "");
        nUserName = sp.getString("USER_UserName", "");

        // An empty string (the default for a missing key) and the literal text "null" both show
        // the placeholder avatar. Any other value is passed as a URL to the shared image loader.
        if (nImageUrl.equals("")) {
            id_iv_head.setImageResource(R.mipmap.icon_man_avatar);
        }else if(nImageUrl.equals("null")){
            id_iv_head.setImageResource(R.mipmap.icon_man_avatar);
        } else {
            MyApplication.imageLoader.displayImage(nImageUrl, id_iv_head, MyApplication.options);
        }

        // The nickname follows the same rule: an empty or "null" value shows the prompt string
        // instead of a name.
        if (nUserName.equals("")) {
            id_tv_nickName.setText(getString(R.string.input_nickname));
        }else if(nUserName.equals("null")){
            id_tv_nickName.setText(getString(R.string.input_nickname));
        } else {
            id_tv_nickName.setText(nUserName);
        }
    }

    /**
     * Sends a local, in-process broadcast that carries the given value under the "nFlag" extra.
     */
    private void broadcastFlag(final String action, String nFlag) {
        final Intent intent = new Intent(action);
        intent.putExtra("nFlag", nFlag);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_head:
            case R.id.id_tv_nickName:

                Intent intent_head = new Intent();
                intent_head.setClass(getActivity(), PersonalInforAct.class);
                startActivity(intent_head);

                break;

            case R.id.id_ll_person:

                Intent intent_person = new Intent();
                intent_person.setClass(getActivity(), PersonalInforAct.class);
                startActivity(intent_person);

                break;

            case R.id.id_ll_website:

                Intent intent_website = new Intent();
                intent_website.setClass(getActivity(), OfficialWebsiteAct.class);
                startActivity(intent_website);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                break;

            case R.id.id_ll_service:

                Intent intent_service = new Intent();
                intent_service.setClass(getActivity(), AfterSaleAct.class);
                startActivity(intent_service);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                break;

            case R.id.id_ll_device:

                // The device entry only sends "closeDrawer" on the Flag action. This fragment
                // takes no other step.
                broadcastFlag("android.intent.action.Flag", "closeDrawer");

                break;

            case R.id.id_ll_ver:

                // The update entry acts only for the countries CN, TW and HK. On API 23 and above
                // it first checks for the storage write permission.
                if (getResources().getConfiguration().locale.getCountry().equals("CN") ||
                        getResources().getConfiguration().locale.getCountry().equals("TW")||
                        getResources().getConfiguration().locale.getCountry().equals("HK")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //判断是否有权限，android6.0以上
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                            //版本更新
                            if (UpdateMangerUtil.updateFlag == 0) {
                                // A new UpdateMangerUtil is created and asked to check only while
                                // its static updateFlag is 0. Otherwise the tap does nothing more.
                                mUpdateManger = new UpdateMangerUtil(getActivity());
                                mUpdateManger.checkUpdateInfo();
                            }
                        } else {

                            // Without the permission, a request is made with code 203, and no
                            // update check runs on this tap.
                            new PermissionUtils(getActivity()).requestWRITESDCardPermissions(203);
                        }

                    } else {

                        // Below API 23 this inner test drops HK. On those versions an HK locale
                        // passes the outer check but still does nothing.
                        if (getResources().getConfiguration().locale.getCountry().equals("CN") ||
                                getResources().getConfiguration().locale.getCountry().equals("TW")) {
                            //Android6.0以下，直接进行更新操作
                            //版本更新
                            if (UpdateMangerUtil.updateFlag == 0) {
                                mUpdateManger = new UpdateMangerUtil(getActivity());
                                mUpdateManger.checkUpdateInfo();
                            }
                        }
                        // return ends onClick just as the break would, since nothing follows the
                        // switch.
                        return;

                    }

                }

                break;

        }

    }


    /**
     * Copies every installed package name into a list and then checks whether the target is in it.
     * A null package list gives false. The mall tap can call this twice, and each call walks all
     * installed packages.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
