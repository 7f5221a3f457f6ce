/*
 * Runs a configurable focus countdown ("tomato clock") for a lifting desk and records each attempt
 * locally and on a server. Tapping the play icon opens a bottom dialog where the user names a task
 * and picks its minutes. Confirming that dialog resets and starts a CountDownTimerSupport. That
 * timer drives a ring progress and a remaining-time label. Finishing the countdown, or aborting it
 * through a confirm dialog, opens a result dialog. That dialog sends the outcome to the server,
 * saves a TomatoBean through TomatoDao and resets the screen. A successful run can continue into a
 * camera capture whose photo is handed to ShareAct. The timer state string in MTHotConstant is
 * shared with onDestroy, which stores an unfinished run as a failed record.
 */
package com.dradavia.leravanapp.ui.fragment.liftingtable;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;
import com.dyhdyh.support.countdowntimer.TimerState;
import com.github.ring.CircleProgress;
import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.bean.TomatoBean;
import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.constant.LTBleConstant;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.db.TomatoDao;
import com.dradavia.leravanapp.httpservice.TomatoAddTaskServer;
import com.dradavia.leravanapp.httpservice.TomatoEditTaskServer;
import com.dradavia.leravanapp.ui.activity.liftingtable.ShareAct;
import com.dradavia.leravanapp.utils.LTBleWriteDataUtil;
import com.dradavia.leravanapp.utils.SoundPlayUtils;
import com.dradavia.leravanapp.utils.ToastUtil;
import com.dradavia.leravanapp.utils.TomatoUtil;
import com.dradavia.leravanapp.utils.VibratorUtils;
import com.dradavia.leravanapp.weight.CustomBottomTaskDialog;
import com.dradavia.leravanapp.weight.CustomCentreDialog;
import com.dradavia.leravanapp.weight.CustomTaskDialog;
import com.dradavia.leravanapp.weight.WiperSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：抬升桌番茄闹钟
 */
@ContentView(R.layout.lt_fragment_tomato)
public class TomatoFM extends Fragment {
    /***
     * mTimer:默认时间定时器
     * TomatoBell_millisInFuture：时间间隔，默认25分钟
     *************************************************************/
    @ViewInject(R.id.circleprogress)
    CircleProgress circleprogress;
    @ViewInject(R.id.id_tv_taskTitileAndContent)
    TextView id_tv_taskTitileAndContent;
    @ViewInject(R.id.id_tv_taskNumAndTimes)
    TextView id_tv_taskNumAndTimes;
    @ViewInject(R.id.id_tv_taskSlogan)
    TextView id_tv_taskSlogan;
    @ViewInject(R.id.id_iv_player)
    ImageView id_iv_player;
    CountDownTimerSupport mTimer;
    /**
     * Countdown length in milliseconds: 25 minutes until addTaskDialog replaces it with the chosen
     * minutes times 60000.
     */
    long TomatoBell_millisInFuture = 25 * 60 * 1000;
    /**
     * 0 means no task is set up, so the next play click opens addTaskDialog; 1 means a task exists
     * and play clicks act on the timer state instead.
     */
    int playIconFlag = 0;//播放按钮标识

    /***
     * list:存入数据库的数据
     * tomatoBean:每次闹钟的对象
     * tomatoDao:数据库操作
     * allList：每天的数据
     *************************************************************/
    List<TomatoBean> list;
    /**
     * Record of the task in progress, created in addTaskDialog and written to the database only
     * when a result dialog button is pressed.
     */
    TomatoBean tomatoBean;
    TomatoDao tomatoDao;
    /**
     * Reassigned by every loopTasl_State call, so its size is the total number of records stored
     * at the time of the last count.
     */
    List<TomatoBean> allList;

    /***
     * mRemindingMode:提醒模式
     * bleWriteDataUtil:发送抬升桌高度
     * durationTime:持续时间
     *************************************************************/
    int mRemindingMode = 0;
    LTBleWriteDataUtil bleWriteDataUtil;
    /**
     * Elapsed milliseconds of the current countdown, updated on each tick and used as the
     * failed-run duration.
     */
    public static long durationTime;

    /***
     * sp:SharedPreferences对象
     * nToken：后台识别ID
     * addTaskServer:添加任务
     * editTaskServer:修改任务
     * strEditTextIP：任务名称
     *************************************************************/
    SharedPreferences sp;
    String nToken;
    TomatoAddTaskServer addTaskServer;
    TomatoEditTaskServer editTaskServer;
    /**
     * Task name, also passed to ShareAct as its caption; it keeps the last confirmed name between
     * runs.
     */
    String strEditTextIP = "输入任务名称";

    /***
     * cameraFile：相机
     *************************************************************/
    private static final int NONE = 0;
    /**
     * Used both as the camera request code and as the permission request code, so both callbacks
     * branch on it.
     */
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    /**
     * Target file for the camera's full-size photo, read back in onActivityResult.
     */
    File cameraFile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills the @ViewInject fields, so
        // the views are usable from onActivityCreated on.
        return x.view().inject(TomatoFM.this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTimer();
        initBle();
        SoundPlayUtils.init(getActivity());
        VibratorUtils.init(getActivity());
        // The cast binds before the division, so the long is narrowed first; for 25 minutes,
        // 1,500,000 ms becomes 1500, the ring's maximum in seconds.
        circleprogress.setMaxProgress((int) TomatoBell_millisInFuture / 1000);
        circleprogress.setOnCircleProgressInter(new CircleProgress.OnCircleProgressInter() {
            @Override
            public void progress(int progress, int max) {

            }
        });
        tomatoDao = new TomatoDao();
        // Records from an earlier day are dropped: only the first record's date is compared with
        // today, and the whole table is deleted when it differs.
        allList = tomatoDao.findAllData(TomatoBean.class);
        try {
            if (allList != null) {
                if (allList.size() != 0) {
                    boolean isSameDay = TomatoUtil.isSameDay(TomatoUtil.getTime(allList.get(0).getSystime()));
                    if (!isSameDay) {//若不是同一天就删表
                        tomatoDao.deleteTable();
                    }
                }
                // Java evaluates left to right, so loopTasl_State reloads allList before
                // allList.size() is read, and the label shows done/total from the same fresh list,
                // for example 2/5.
                id_tv_taskNumAndTimes.setText(loopTasl_State() + "/" + allList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading or parsing the stored date also clears the table, so a bad
            // record cannot block the screen on every start.
            tomatoDao.deleteTable();
        }
        sp = getActivity().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        // An empty string is used when no token is stored; it is sent as-is to the add and edit
        // task services.
        nToken = sp.getString("USER_Token", "");
        addTaskServer = new TomatoAddTaskServer(getActivity());
        editTaskServer = new TomatoEditTaskServer(getActivity());
        bleWriteDataUtil = new LTBleWriteDataUtil();
        bleWriteDataUtil.init(getActivity());
        // Called once per creation; it replaces the process-wide VM policy before any camera
        // intent is sent.
        initPhotoError();
    }

    /*
     * 遍历所有任务状态
     */
    private int loopTasl_State() {
        // Side effect: refreshes allList, which callers then use for the total count.
        allList = tomatoDao.findAllData(TomatoBean.class);
        int num = 0;
        if (allList != null) {
            for (int i = 0; i < allList.size(); i++) {
                boolean status = allList.get(i).isState();
                if (status) {
                    // Counts only records whose state is true, meaning completed runs; failed and
                    // interrupted runs add to the total but not here.
                    num += 1;
                }
            }
        }
        // Returns 0 when the DAO returns null or an empty list.
        return num;
    }

    /*
     * 初始化定时器对象
     */
    private void initTimer() {
        // Built once with the default length; addTaskDialog later changes its length with
        // setMillisInFuture instead of creating a new timer.
        mTimer = new CountDownTimerSupport(TomatoBell_millisInFuture, MTHotConstant.TomatoBell_countDownInterval);
        mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                id_tv_taskNumAndTimes.setText(TomatoUtil.formateTimer(millisUntilFinished));
                // For example, with 1,500,000 ms total and 1,200,000 ms left, durationTime becomes
                // 300,000 ms and the ring shows 1200 seconds remaining.
                durationTime = TomatoBell_millisInFuture - millisUntilFinished;
                circleprogress.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Order matters: the reminder starts before the success dialog, whose buttons stop
                // it according to mRemindingMode.
                setReminding();
                // 保持当前的桌子高度
                bleWriteDataUtil.PreservationHeight(LTBleConstant.LT_BLUETOOTHDEVICE);
                // stateFlag 1 marks success, so the dialog's buttons report the full length to the
                // server and the right button goes to the camera.
                TaskStateDialog(1, "关闭", "去分享");
                CustomTaskDialog.setTaskSuccess("恭喜你完成一个番茄钟！", MTHotConstant.TomatoBell_MIN + "", "1");
            }

        });
    }

    /*
     * 播放不同提示
     */
    private void setReminding() {
        // Mode 2 intentionally falls through with no reminder.
        if (mRemindingMode == 0) {
            SoundPlayUtils.play(2);
        } else if (mRemindingMode == 1) {
            VibratorUtils.play(0);
        } else if (mRemindingMode == 2) {

        }
    }

    /**
     * 方法描述：打开照相机来拍照取得图片
     */
    public File openSysCamera(int value) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without mounted external storage no intent is started and the previous cameraFile,
        // possibly null, is returned.
        if (hasSdcard()) {
            //获取当前sdcard路径
            String path = Environment.getExternalStorageDirectory().toString();
            System.out.println(path);
            File ff = new File(path);
            if (ff != null) {
                try {
                    // Removes earlier capture files ending in "_temp.jpg" from the storage root
                    // before a new one is made; if listFiles returns null, the resulting exception
                    // is caught and capture still proceeds.
                    for (File fff : ff.listFiles()) {
                        if (fff != null && fff.toString().endsWith("_temp.jpg")) {
                            fff.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The current time in milliseconds makes each capture name unique and keeps the
            // "_temp.jpg" suffix that the cleanup loop matches.
            cameraFile = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_temp.jpg");
            // With EXTRA_OUTPUT set, the camera writes the full image to this file, so
            // onActivityResult reads the file rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, value);
        }
        return cameraFile;
    }

    /**
     * 方法描述：判断sdcard是否被挂载
     */
    public boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 关于7.0通过Uri.fromFile(file)来访问SD卡会出FileUriExposedException的问题
     */
    public void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /*
     * Android6.0以后,需要动态申请权限
     */
    @TargetApi(23)
    public void checkPermissionCallPhone() {
        int checkCallPhonePermission_Camera = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
        int checkCallPhonePermission_Sdcard = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both camera and storage permissions must be granted; otherwise both are requested
        // together and onRequestPermissionsResult continues the flow.
        if (checkCallPhonePermission_Camera == PackageManager.PERMISSION_GRANTED && checkCallPhonePermission_Sdcard == PackageManager.PERMISSION_GRANTED) {
            cameraFile = openSysCamera(PHOTO_GRAPH);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_GRAPH);
            return;
        }
    }

    /**
     * 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == NONE)
            return;
        if (requestCode == PHOTO_GRAPH) {
            // The photo is compressed and its result handed to ShareAct together with the task
            // name and the current completed count.
            if (hasSdcard()&&cameraFile!=null) {
                Intent intent = new Intent(getActivity(), ShareAct.class);
                intent.putExtra("imageUri", TomatoUtil.compressImage(cameraFile.getPath(), getActivity()));
                intent.putExtra("strEditTextIP", strEditTextIP);
                intent.putExtra("intFinishTaskNum", loopTasl_State());
                startActivity(intent);
            }
        }
        // The camera returns no data intent when EXTRA_OUTPUT is used, so this early return still
        // comes after the photo has been handled.
        if (data == null) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * Android6.0权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PHOTO_GRAPH:
                int grantResultsLength = grantResults.length;
                // Checks the last two results, which match the CAMERA and WRITE_EXTERNAL_STORAGE
                // request order; for example, [GRANTED, DENIED] or a one-element array shows the
                // toast instead.
                boolean grant = grantResultsLength >= 2 && grantResults[grantResultsLength - 2] == PackageManager.PERMISSION_GRANTED && grantResults[grantResultsLength - 1] == PackageManager.PERMISSION_GRANTED;
                if (grant) {
                    cameraFile = openSysCamera(PHOTO_GRAPH);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.openCamera_authority), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 广播接收者，智能手机给的特征回调
     */
    private void initBle() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CHARACTERISTICVALUE");
        // Registered through BroadCastManager and unregistered with the same receiver in
        // onDestroy.
        BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The value is only logged; a missing extra returns early and nothing else reads it.
            if (intent.getAction().equals("ACTION_CHARACTERISTICVALUE")) {
                String STRVALS = intent.getStringExtra("strVals");
                Log.e("STRVALS", "特性回调十六进制转十进制值：" + STRVALS);
                if (STRVALS == null) {
                    return;
                }
            }
        }
    };

    /*
     * 关闭任务
     */
    private void stopTaskDialog(String msg, String cannle, String isOK) {
        CustomCentreDialog.showDialog(getActivity(), msg);
        // The cancel button only closes the confirm dialog and leaves the countdown running.
        CustomCentreDialog.setCanel(Gravity.NO_GRAVITY, cannle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCentreDialog.closeDialog();
            }
        });
        // Confirming does not stop the timer here; it opens the failure dialog, whose buttons stop
        // the timer and record the run.
        CustomCentreDialog.setOk(isOK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskStateDialog(0, "关闭", "再来一次");
                CustomTaskDialog.setTaskFail("番茄钟失败了~", "成功的道路上真是险阻啊", "鲁迅");
                CustomCentreDialog.closeDialog();
            }
        });
    }

    /*
     * 添加任务对话框
     */
    public void addTaskDialog() {
        CustomBottomTaskDialog.showBottomTask(getActivity());
        // The new dialog's switch shows 0 (sound), so the mode starts there too.
        mRemindingMode = 0;
        CustomBottomTaskDialog.setOK(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strEditTextIP = CustomBottomTaskDialog.getEditTextIP();
                long seekBarProgress = CustomBottomTaskDialog.getSeekBarProgress();
                // Validation order: an empty name is reported first, then a zero duration; the
                // dialog stays open in both cases.
                if (strEditTextIP.isEmpty()) {
                    ToastUtil.ToastView(getActivity(), "请输入任务名称");
                } else if (seekBarProgress == 0) {
                    ToastUtil.ToastView(getActivity(), "请选择任务时间");
                } else {
                    playIconFlag = 1;
                    id_tv_taskTitileAndContent.setText(CustomBottomTaskDialog.getEditTextIP());
                    id_tv_taskSlogan.setText("分钟：秒");
                    id_iv_player.setImageResource(R.mipmap.icon_weikaishi_default);
                    MTHotConstant.TomatoBell_MIN = seekBarProgress;
                    // For example, 30 minutes gives 1,800,000 ms, and the ring maximum on the line
                    // after next becomes 1800.
                    TomatoBell_millisInFuture = MTHotConstant.TomatoBell_MIN * 60 * 1000;
                    mTimer.stop();
                    mTimer.setMillisInFuture(TomatoBell_millisInFuture);
                    circleprogress.setMaxProgress((int) TomatoBell_millisInFuture / 1000);
                    // The simulated click re-enters playerClick with playIconFlag already 1, and
                    // its FINISH branch is the one that starts the countdown.
                    id_iv_player.performClick();
                    tomatoBean = new TomatoBean();
                    tomatoBean.setTitle(strEditTextIP);
                    tomatoBean.setTotalime(TomatoBell_millisInFuture + "");
                    tomatoBean.setSystime(TomatoUtil.getSysDate());
                    // Sends the start time, name and length in seconds; the returned record id is
                    // later read from TomatoAddTaskServer.arrayDataID by the edit calls.
                    addTaskServer.addTask(nToken, TomatoUtil.getCurTimeInt(new Date()), strEditTextIP, (TomatoBell_millisInFuture / 1000) + "");
                    CustomBottomTaskDialog.closeDialog();
                }
            }
        });
        CustomBottomTaskDialog.setDelect(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBottomTaskDialog.closeDialog();
            }
        });
        CustomBottomTaskDialog.setWiperSwitch(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, int position) {
                Log.e("log", "" + position);
                if (position == 0) {
                    mRemindingMode = 0;
                } else if (position == 1) {
                    mRemindingMode = 1;
                } else if (position == 2) {
                    mRemindingMode = 2;
                }
            }
        });
    }

    /*
     * 任务状态
     */
    private void TaskStateDialog(final int stateFlag, String cannle, String isOK) {
        // stateFlag 0 is a failed or aborted run and 1 a completed one; both buttons record the
        // run, reset the screen and stop the timer, and differ only in what follows.
        CustomTaskDialog.showDialog(getActivity());
        CustomTaskDialog.setCanel(Gravity.NO_GRAVITY, cannle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateFlag == 0) {
                    tomatoBean.setState(false);
                    // Failure reports the elapsed seconds with status 3, for example 300 after
                    // five minutes.
                    editTaskServer.editTask(nToken, TomatoAddTaskServer.arrayDataID, (durationTime / 1000) + "", 3);
                } else if (stateFlag == 1) {
                    tomatoBean.setState(true);
                    // Success reports the full length in seconds with status 2 and stops whichever
                    // reminder setReminding started.
                    editTaskServer.editTask(nToken, TomatoAddTaskServer.arrayDataID, (TomatoBell_millisInFuture / 1000) + "", 2);
                    if (mRemindingMode == 0) {
                        SoundPlayUtils.stop();
                        mRemindingMode = 0;
                    } else if (mRemindingMode == 1) {
                        VibratorUtils.stop();
                        mRemindingMode = 0;
                    }
                }
                // Saved as milliseconds; the record is written before loopTasl_State, so the new
                // entry is already counted in the label.
                tomatoBean.setDuration(durationTime + "");
                list = new ArrayList<TomatoBean>();
                list.add(tomatoBean);
                tomatoDao.addData(list);
                // 播放按钮默认状态
                playIconFlag = 0;
                id_tv_taskTitileAndContent.setText("今日番茄任务");
                id_tv_taskNumAndTimes.setText(loopTasl_State() + "/" + allList.size());
                id_tv_taskSlogan.setText(TomatoUtil.getRandomSlogan());
                id_iv_player.setImageResource(R.mipmap.bth_add_button);
                mTimer.stop();
                // Clears the chosen minutes and marks the timer finished so onDestroy does not
                // also store this run.
                MTHotConstant.TomatoBell_MIN = 0;
                MTHotConstant.TomatoBell_TimerState = "FINISH";
                circleprogress.setProgress(0);
                CustomBottomTaskDialog.setSeekBarProgress(0);
                CustomTaskDialog.closeDialog();
            }
        });
        CustomTaskDialog.setOk(isOK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateFlag == 0) {
                    tomatoBean.setState(false);
                    editTaskServer.editTask(nToken, TomatoAddTaskServer.arrayDataID, (durationTime / 1000) + "", 3);
                    // "再来一次" opens a new add-task dialog before the shared reset below runs; the
                    // reset's playIconFlag = 0 is replaced with 1 once that dialog is confirmed.
                    addTaskDialog();
                } else if (stateFlag == 1) {
                    tomatoBean.setState(true);
                    editTaskServer.editTask(nToken, TomatoAddTaskServer.arrayDataID, (TomatoBell_millisInFuture / 1000) + "", 2);
                    if (mRemindingMode == 0) {
                        SoundPlayUtils.stop();
                        mRemindingMode = 0;
                    } else if (mRemindingMode == 1) {
                        VibratorUtils.stop();
                        mRemindingMode = 0;
                    }
                    //去拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android 6.0 and later, runtime permissions are checked first; older
                        // versions open the camera directly.
                        checkPermissionCallPhone();
                    } else {
                        cameraFile = openSysCamera(PHOTO_GRAPH);
                    }
                }
                tomatoBean.setDuration(durationTime + "");
                list = new ArrayList<TomatoBean>();
                list.add(tomatoBean);
                tomatoDao.addData(list);
                // 播放按钮默认状态
                playIconFlag = 0;
                id_tv_taskTitileAndContent.setText("今日番茄任务");
                id_tv_taskNumAndTimes.setText(loopTasl_State() + "/" + allList.size());
                id_tv_taskSlogan.setText(TomatoUtil.getRandomSlogan());
                id_iv_player.setImageResource(R.mipmap.bth_add_button);
                mTimer.stop();
                // "去分享" keeps the minutes: ShareAct draws them on the card when the photo returns.
                if (stateFlag == 0) {
                    MTHotConstant.TomatoBell_MIN = 0;
                }
                MTHotConstant.TomatoBell_TimerState = "FINISH";
                circleprogress.setProgress(0);
                CustomBottomTaskDialog.setSeekBarProgress(0);
                CustomTaskDialog.closeDialog();
            }
        });
    }

    /**
     *
     * @param view
     * 播放
     */
    @Event(value = R.id.id_iv_player, type = View.OnClickListener.class)
    private void playerClick(View view) {
        if (playIconFlag == 0) {//播放之前
            addTaskDialog();
        } else {//播放之中和暂停
            // A running timer asks for confirmation before aborting; a paused one ignores the
            // click; a finished or reset one starts.
            TimerState timerState = mTimer.getTimerState();
            if (TimerState.START == timerState) {
                stopTaskDialog("要终止本次番茄钟吗？", "不要", "终止");
            } else if (TimerState.PAUSE == timerState) {

            } else if (TimerState.FINISH == timerState) {
                //定时器开始
                mTimer.start();
                id_iv_player.setImageResource(R.mipmap.icon_weikaishi_selected);
                // The shared state string lets onDestroy detect a run that was still counting.
                MTHotConstant.TomatoBell_TimerState = "START";
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, including the first one right after onActivityCreated.
        mTimer.resume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.stop();
        // 出现闹钟还没走完，就强制销毁了，就存入本地
        if (MTHotConstant.TomatoBell_TimerState.equals("START")) {
            TomatoDao tomatoDao = new TomatoDao();
            final List list = new ArrayList<TomatoBean>();
            TomatoBean tomatoBean = new TomatoBean();
            tomatoBean.setState(false);
            tomatoBean.setSystime(TomatoUtil.getSysDate());
            list.add(tomatoBean);
            tomatoDao.addData(list);
            MTHotConstant.TomatoBell_TimerState = "FINISH";
        }
        CustomTaskDialog.closeDialog();
        CustomBottomTaskDialog.closeDialog();
        // Pairs with the registration in initBle, using the same activity and receiver.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
    }
}
