/*
 * Composes a shareable summary image from the image file named in the intent. The photo is copied
 * onto a canvas and its lower third is covered with a dark panel. Icons, the user's nickname, the
 * current date and pomodoro statistics are then drawn over it. The result is shown in
 * iv_shareIcon, written as a PNG to share_pic.png in external storage, and imageUri is pointed at
 * that file. The share dialog sends that path to WeChat or Moments through MobShareUtil, or saves
 * the in-memory bitmap to the gallery. The nickname comes from the AccountInfo preferences, and
 * the task text and finished-task count come from intent extras.
 */
package com.dradavia.leravanapp.ui.activity.liftingtable;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.utils.MobShareUtil;
import com.dradavia.leravanapp.utils.TomatoUtil;
import com.dradavia.leravanapp.weight.SharePopDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <b> @description: ShareAct.java 分享图片</b> </br>
 */

@ContentView(R.layout.lt_activity_share)

public class ShareAct extends AppCompatActivity implements View.OnClickListener {
    /**
     * xUtils fills these view fields in x.view().inject(this). They are null until then, so
     * onCreate must inject before touching them.
     */
    @ViewInject(R.id.id_iv_left)//返回
    private ImageView id_iv_left;

    @ViewInject(R.id.id_tv_title)
    private TextView id_tv_title;

    @ViewInject(R.id.id_tv_right)//分享
    private TextView id_tv_right;

    @ViewInject(R.id.iv_shareIcon)
    private ImageView iv_shareIcon;

    /**
     * Holds the decoded source image at first, then the composed copy once drawBitmap has run. The
     * preview and the save action both use this later value.
     */
    private Bitmap imageBitmap;
    private MobShareUtil mobShareUtil;
    private SharePopDialog popDialog;
    /**
     * Starts as the source file path from the intent and is switched to share_pic.png once that
     * file is written. The share handlers read it when tapped.
     */
    private String imageUri;
    private File file;
    private Canvas mCanvas;

    private String nImageUrl, nUserName;
    private SharedPreferences sp;

    /**
     * These paints are shared with drawBitmap, which sets their colours and text sizes before
     * drawing.
     */
    private Paint mPicturePaint = new Paint();
    private Paint mTextWhitePaintSize = new Paint();    //白色 文字 大字号
    private Paint mTextWhitePaint = new Paint();        //白色 文字
    private Paint mTextGrayPaint = new Paint();         //灰色 文字


    private String strEditTextIP;
    private int intFinishTaskNum;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Mode 0 is Context.MODE_PRIVATE.
        sp = getSharedPreferences("AccountInfo", 0);
        nUserName = sp.getString("USER_UserName", "");
        nImageUrl = sp.getString("USER_ImageUrl", "");


        mobShareUtil = new MobShareUtil(getApplication());
        imageUri = getIntent().getStringExtra("imageUri");
        strEditTextIP = getIntent().getStringExtra("strEditTextIP");
        // Defaults to 0 when the extra is absent. It is drawn as the "今日获得番茄" value.
        intFinishTaskNum = getIntent().getIntExtra("intFinishTaskNum", 0);
        // drawBitmap replaces this first decode, decoding the same file again as its background.
        imageBitmap = BitmapFactory.decodeFile(imageUri);

//titleBar初始化
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_gray);
        id_tv_title.setText("乐班智能电动升降台");
        id_tv_title.setTextColor(getResources().getColor(R.color.skin_title_color));
        id_tv_right.setText("分享");
        id_tv_right.setTextColor(0xffff990f);

        // Must run before setImageBitmap, because drawBitmap replaces imageBitmap with the
        // composed copy.
        drawBitmap();
        iv_shareIcon.setImageBitmap(imageBitmap);

        id_iv_left.setOnClickListener(this);
        id_tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_left:
                finish();
                break;

            case R.id.id_tv_right:
                showSharePopDialog();
                break;
        }
    }

    private void showSharePopDialog() {
        popDialog = new SharePopDialog();
        // Each tap on 分享 builds a new SharePopDialog. The handlers read imageUri and imageBitmap
        // when they are clicked, not when the dialog is built.
        popDialog.showDialog(this);
        popDialog.setWeixin(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //　分享操作
                mobShareUtil.ShareWechat(imageUri);
                popDialog.closeDialog();

            }
        });
        popDialog.setWeixinpengyouquan(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //　分享操作
                mobShareUtil.ShareWechatMom(imageUri);
                popDialog.closeDialog();
            }
        });

        popDialog.setSave(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //　保存到本地操作
                mobShareUtil.saveImageToGallery(imageBitmap);
                popDialog.closeDialog();
            }
        });
        popDialog.setCancel(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialog.closeDialog();
            }
        });
    }

    /***
     * 绘制图片
     */
    private void drawBitmap() {
        // decodeFile returns null for an unreadable file, so imageUri must name a decodable image
        // or the size lookups below throw.
        Bitmap bottomImage = BitmapFactory.decodeFile(imageUri);

        int bottom_ImageWidth = bottomImage.getWidth();           // 背景图片宽度
        int bottom_ImageHeight = bottomImage.getHeight();         // 背景图片高度

//        提示：createScaledBitmap可以进行伸缩处理，而createBitmap不可以进行伸缩处理
        imageBitmap = Bitmap.createBitmap(bottom_ImageWidth, bottom_ImageHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(imageBitmap);
        mCanvas.drawBitmap(bottomImage, 0, 0, mPicturePaint);

        /**
         * 绘制矩形
         * canvas.drawRect(left, top, right, bottom, mPic);
         * left    - 矩形左上角的x坐标
         * top，   - 矩形左上角的y坐标
         * right   - 矩形右下角的x坐标
         * bottom  - 矩形右下角的y坐标
         * mPic    - 画笔
         */
        mPicturePaint.setColor(0xff1d222a);
        // The panel spans the full width and the bottom third. For a 1080×1200 image, H/3 is 400,
        // so the panel runs from y=800 to 1200, and every later element is placed relative to this
        // y=800 line.
        mCanvas.drawRect(0, bottom_ImageHeight - (bottom_ImageHeight / 3), bottom_ImageWidth, bottom_ImageHeight, mPicturePaint);


//        设置 小台灯 图标
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_table);//获取此地址的图片
        int margin_1 = 50;         //左边距
        int margin_2 = 250;        //左边延长
        int margin_3 = 50;       //底部延长(左)
        // With the 1200-high example, the lamp fills left 50, top 550, right 250, bottom 750. That
        // is a 200 px square just above the panel.
        Rect rectF01 = new Rect(margin_1, bottom_ImageHeight - (bottom_ImageHeight / 3) - margin_2, margin_2, bottom_ImageHeight - (bottom_ImageHeight / 3) - margin_3);//新建一个矩形
        mCanvas.drawBitmap(bitmap, null, rectF01, mPicturePaint);



//        设置乐班图标
        Bitmap bitmap_logo = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_table_logo);//获取此地址的图片
        int logo_margin_1 = 50;     //左边距
        int logo_margin_2 = 30;     //顶边距
        // Logo box: x 50 to 300 and, in the example, y 830 to 870, just inside the panel's top
        // edge.
        Rect ret_logo = new Rect(logo_margin_1, bottom_ImageHeight - (bottom_ImageHeight / 3) + logo_margin_2, 300, bottom_ImageHeight - (bottom_ImageHeight / 3) + 70);//新建一个矩形
        mCanvas.drawBitmap(bitmap_logo, null, ret_logo, mPicturePaint);




//       设置小台灯图标02
        Bitmap bitmap_2 = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_table);//获取此地址的图片
        int margin_lamp_1 = 200;    //左边距
        int margin_lamp_2 = 50;    //右边距
        int margin_lamp_3 = 30;    //顶边距
        int margin_lamp_4 = 120;    //底边距
        // For width 1080, the second lamp spans x 880–1030 and y 770–920, straddling the panel's
        // top edge on the right.
        Rect ret_lamp = new Rect(bottom_ImageWidth - margin_lamp_1, bottom_ImageHeight - (bottom_ImageHeight / 3) - margin_lamp_3, bottom_ImageWidth - margin_lamp_2, bottom_ImageHeight - (bottom_ImageHeight / 3) + margin_lamp_4);//新建一个矩形
        mCanvas.drawBitmap(bitmap_2, null, ret_lamp, mPicturePaint);



//       设置二维码图标
        Bitmap bitmap_qr = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_app_qr);//获取此地址的图片
        int margin_app_1 = 200;     //左边距
        int margin_app_2 = 50;     //右边距
        int margin_app_3 = 170;     //顶边距
        int margin_app_4 = 320;     //底边距
        // Uses the same columns as the second lamp; in the example it covers y 970–1120, just
        // below that lamp.
        Rect ret_92w = new Rect(bottom_ImageWidth - margin_app_1, bottom_ImageHeight - (bottom_ImageHeight / 3) + margin_app_3, bottom_ImageWidth - margin_app_2, bottom_ImageHeight - (bottom_ImageHeight / 3) + margin_app_4);//新建一个矩形
        mCanvas.drawBitmap(bitmap_qr, null, ret_92w, mPicturePaint);



        /**
         * 绘制文本
         * canvas.drawText(TomatoBellTime, textXPos, textYPos, mTextWhitePaintSize);
         * TomatoBellTime   - 要绘制的文本
         * textXPos,        - 文本起始坐标x
         * textYPos,        - 文本起始坐标y
         * mTextWhitePaintSize - 画笔
         */

        mTextWhitePaintSize.setColor(Color.WHITE);
        mTextWhitePaintSize.setTextSize(60);
        mTextWhitePaint.setColor(Color.WHITE);
        mTextWhitePaint.setTextSize(40);
        mTextGrayPaint.setColor(0xff636569);
        mTextGrayPaint.setTextSize(30);


        String string_3, string_5, string_8;
        // An empty nickname and the literal text "null" both fall back to the input_nickname
        // string.
        if (nUserName.equals("")) {
            string_3 = getString(R.string.input_nickname);

        } else if (nUserName.equals("null")) {
            string_3 = getString(R.string.input_nickname);

        } else {
            string_3 = nUserName;
        }
        float string_3_size = mTextWhitePaint.measureText(string_3, 0, string_3.length());
        // Right-aligned so the name ends 250 px from the right edge, with its baseline at the
        // panel top plus 60.
        mCanvas.drawText(string_3, bottom_ImageWidth - string_3_size - 250, bottom_ImageHeight - (bottom_ImageHeight / 3) + 60, mTextWhitePaint);


        String TomatoBellTime = TomatoUtil.getCurrentDate();
        // The date's x offset comes from the nickname's width measured with the white paint, not
        // from the date text, so the date moves along with the name.
        float yearSize = mTextWhitePaint.measureText(string_3, 0, string_3.length());
        mCanvas.drawText(TomatoBellTime, bottom_ImageWidth - yearSize - 370, bottom_ImageHeight - (bottom_ImageHeight / 3) + 120, mTextGrayPaint);


        float nameSize = mTextGrayPaint.measureText(string_3, 0, string_3.length());
        // Fixed label at x 50, on the same baseline as the date.
        mCanvas.drawText("电动电脑升降台", 50, bottom_ImageHeight - (bottom_ImageHeight / 3) + 120, mTextGrayPaint);


        // The intent must carry strEditTextIP, because its length is read for measuring on the
        // next line.
        string_5 = strEditTextIP;
        float app_size = mTextWhitePaintSize.measureText(string_5, 0, string_5.length());
        mCanvas.drawText(string_5, 50, bottom_ImageHeight - (bottom_ImageHeight / 3) + 230, mTextWhitePaintSize);


        float app_string_3_size = mTextGrayPaint.measureText("任务", 0, "任务".length());
        // Places "任务" after the large text. Its x is 30 plus that text's width plus the label's
        // own width.
        mCanvas.drawText("任务", 30 + app_size + app_string_3_size, bottom_ImageHeight - (bottom_ImageHeight / 3) + 230, mTextGrayPaint);

        // Stats row: three columns at x 50, W/4 and W/2, each with a white value at panel top +330
        // above a gray label at +380.
        string_5 = MTHotConstant.TomatoBell_MIN + "min";
        float app_summer_size = mTextWhitePaint.measureText(string_5, 0, string_5.length());
        mCanvas.drawText(string_5, 50, bottom_ImageHeight - (bottom_ImageHeight / 3) + 330, mTextWhitePaint);


        float app_string_1_size = mTextGrayPaint.measureText("番茄钟", 0, "番茄钟".length());
        mCanvas.drawText("番茄钟", 50, bottom_ImageHeight - (bottom_ImageHeight / 3) + 380, mTextGrayPaint);


        string_5 = "100%";
        float app_speaker_size = mTextWhitePaint.measureText(string_5, 0, string_5.length());
        // "100%" is a fixed literal here, not a computed rate.
        mCanvas.drawText(string_5, bottom_ImageWidth / 4, bottom_ImageHeight - (bottom_ImageHeight / 3) + 330, mTextWhitePaint);

        float app_speaker_string_size = mTextGrayPaint.measureText("达成率", 0, "达成率".length());
        mCanvas.drawText("达成率", bottom_ImageWidth / 4, bottom_ImageHeight - (bottom_ImageHeight / 3) + 380, mTextGrayPaint);


        // Concatenating with "" turns the count into its decimal text, for example 3 becomes "3".
        string_5 = intFinishTaskNum + "";
        float app_push_size = mTextWhitePaint.measureText(string_5, 0, string_5.length());
        mCanvas.drawText(string_5, bottom_ImageWidth / 2, bottom_ImageHeight - (bottom_ImageHeight / 3) + 330, mTextWhitePaint);

        float app_story_size = mTextGrayPaint.measureText("今日获得番茄", 0, "今日获得番茄".length());
        mCanvas.drawText("今日获得番茄", bottom_ImageWidth / 2, bottom_ImageHeight - (bottom_ImageHeight / 3) + 380, mTextGrayPaint);


        string_8 = "养成好习惯";
        float recommend_string_size = mTextGrayPaint.measureText(string_8, 0, string_8.length());
        // Right-aligned with a 50 px margin, on the label baseline.
        mCanvas.drawText(string_8, bottom_ImageWidth - recommend_string_size - 50, bottom_ImageHeight - (bottom_ImageHeight / 3) + 380, mTextGrayPaint);


        /** 保存bitmap到本地*/
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/share_pic.png");
        Log.i("CXC", Environment.getExternalStorageDirectory().getPath());

        // imageUri names share_pic.png only once the write below succeeds. The
        // same file is overwritten on every visit.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 50 does not reduce the output. compress
            // returns false if encoding fails, and that leaves imageUri unchanged.
            boolean saved = imageBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.flush();
            if (saved) {
                imageUri = file.getPath();
            }

        } catch (FileNotFoundException e) {
            // After either exception imageUri still points at the source file. Sharing then sends
            // the original photo, while the preview and save use the composed bitmap.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
