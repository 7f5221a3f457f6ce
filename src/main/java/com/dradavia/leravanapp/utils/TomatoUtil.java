/*
 * Static helpers that pick a random slogan, build the current date with a part-of-day label,
 * convert between 10-digit second timestamps and 年月日 date strings, format second and millisecond
 * durations, and shrink images. The date helpers share the pattern yyyy年MM月dd日, so getTime,
 * getSysDate and isSameDay produce and compare the same date string form. compressImage calls
 * getSmallBitmap, which reads the image bounds, asks calculateInSampleSize for a factor and then
 * decodes the image again at that reduced size.
 */
package com.dradavia.leravanapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TomatoUtil {
    private final static String ToamatoListKey = "ToamatoListKey";
    //获取随机一条标语
    public static String getRandomSlogan() {
        List<String> list = new ArrayList<>();
        list.add("不抱怨，你才能更优秀");
        list.add("不努力，你什么都不是");
        list.add("比起认命，我选择拼命");
        list.add("自律，决定你的阶层");
        list.add("当我自律，人生无敌");
        // Math.random() is below 1, so the index runs from 0 to 4 and never reaches the list size.
        return list.get((int) (Math.random() * list.size()));
    }


    // 获取当前时间
    public static String getCurrentDate() {
        Calendar cale = Calendar.getInstance();
        int year = cale.get(Calendar.YEAR);
        int month = cale.get(Calendar.MONTH) + 1;
        int day = cale.get(Calendar.DAY_OF_MONTH);
        int hour = cale.get(Calendar.HOUR_OF_DAY);
        String time = year + "年" + month + "月" + day + "日";
        // HOUR_OF_DAY runs from 0 to 23, so exactly one branch matches: 6–11, 12–16, 17–23 or 0–5.
        if (6 <= hour && hour < 12) {
            time = time + " 上午";
        } else if (12 <= hour && hour < 17) {
            time = time + " 下午";
        } else if (17 <= hour && hour < 24) {
            time = time + " 晚上";
        } else if (0 <= hour && hour < 6) {
            time = time + " 凌晨";
        }
        return time;
    }


    // 判断输入的10位时间戳是否是系统当天
    public static boolean isSameDay(String inDate) {
        // A null string is never treated as today. A non-numeric string makes Long.parseLong throw
        // NumberFormatException back to the caller.
        if (inDate == null) {
            return false;
        }
        String sysDate = getSysDate();
        // The seconds timestamp is formatted as a local date and compared with today's date.
        if (sysDate.equals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(inDate) * 1000L)))) {
            return true;
        }
        return false;
    }

    // 获取系统日期,格式：yyyy年MM月dd日
    public static String getSysDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String date = formatter.format(new Date(System.currentTimeMillis()));
        return date;
    }


    // 将输入的字符串（年、月、日）用10位的时间戳表示
    public static String getTime(String inTime) {
        // The result is null when the text does not match the pattern, because the ParseException
        // is swallowed and time keeps its initial value.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String time = null;
        try {
            // getTime() gives milliseconds, so keeping the first 10 digits of a 13-digit value
            // drops the last three digits, which is the same as dividing by 1000; the result is
            // local midnight of that day in seconds.
            time = String.valueOf(formatter.parse(inTime).getTime()).substring(0, 10);
        } catch (ParseException e) {

        }
        return time;
    }

    //取得Unix时间戳时间，date为传入的Unix时间戳时间
    public static String stampToDate(String date) {
        // 定义时间格式
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Long times = Long.valueOf(date);
        // 秒
        int timess = Integer.parseInt(date);
        // 毫秒
        String d = format.format(new Date(timess * 1000L));
        return d;
    }


    // 得到传入时间的秒数，格式为int
    public static int getCurTimeInt(Date date) {
        if (date == null) {
            return 0;
        }
        // Dividing by 1000 turns milliseconds into whole seconds, and the String is then parsed
        // back into an int.
        String time = String.valueOf(date.getTime() / 1000L);
        int curTime = Integer.valueOf(time);
        return curTime;
    }

    //设置计时格式时分
    public static String formatTimeMin(long time) {
        StringBuffer sb = new StringBuffer();
        int minute = 0;
        // time is in seconds and seconds are not shown: 3725 gives 01:02, and 125 gives 00:02
        // because the hour part is fixed at 00 below one hour.
        if (time >= 3600) {
            long h = time / 3600;
            sb.append(h < 10 ? "0" + (int) h + ":" : (int) h + ":");
            minute = (int) (time % 3600 / 60);
            sb.append(minute < 10 ? "0" + minute + "" : "" + minute);
        } else {
            minute = (int) (time % 3600 / 60);
            sb.append(minute < 10 ? "00:0" + minute : "00:" + minute);
        }
        return sb.toString();
    }

    //设置计时格式时分秒
    public static String formatTimeS(long time) {
        StringBuffer sb = new StringBuffer();
        int minute = 0;
        int second = 0;
        // The hour field appears from 3600 s on. For example, 3725 gives 01时02分05秒, while 125
        // gives 02分05秒.
        if (time >= 3600) {
            long h = time / 3600;
            sb.append(h < 10 ? "0" + (int) h + "时" : (int) h + "时");
            minute = (int) (time % 3600 / 60);
            sb.append(minute < 10 ? "0" + minute + "分" : "" + minute + "分");
            second = (int) (time % 3600 % 60);

            sb.append(second < 10 ? "0" + second + "秒" : "" + second + "秒");
        } else {
            minute = (int) (time % 3600 / 60);
            sb.append(minute < 10 ? "0" + minute + "分" : "" + minute + "分");
            second = (int) (time % 3600 % 60);

            sb.append(second < 10 ? "0" + second + "秒" : "" + second + "秒");
        }
        return sb.toString();
    }

    /**
     * 格式化时间
     */
    public static String formateTimer(long milliseconds) {
        int minute = 0;
        int second = 0;

        // For example, 125000 ms gives minute 2 and leaves 5000 ms, so the result is 02:05; any
        // remainder below a second is truncated.
        if (milliseconds >= 1000 * 60) {
            minute = (int) (milliseconds / (1000 * 60));
            milliseconds -= ((1000 * 60) * minute);
        }

        second = (int) (milliseconds / 1000);

        return formateNumber(minute) + ":" + formateNumber(second);

    }

    /**
     * 格式化显示的倒计时的数字
     */
    private static String formateNumber(int number) {
        return String.format("%02d", number);
    }

    /**
     * 压缩图片
     *
     * @param path  要上传的文件路径
     * @param mActivity 上下文(用于创建压缩过后的图片)
     * @return 压缩后图片的路径，失败时返回原路径
     */
    public static String compressImage(String path, Context mActivity) {
        // When the path is null, or when decoding or writing throws, the input path is returned
        // unchanged.
        if (path != null) {
            try {
                // 把上传的图片保存一份在本地 并做压缩处理
                File file = new File(path);
                Bitmap smallBitmap = getSmallBitmap(path);//获得缩略图
                mActivity.getFilesDir().getPath();
                File cacheDir = mActivity.getCacheDir();
                // The copy goes into the app cache directory with a small_ prefix, so a later call
                // for a file with the same name overwrites the earlier copy.
                File outputFile = new File(cacheDir, "small_" + file.getName());
                try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                    // JPEG quality stays at its maximum; the size reduction comes from the
                    // down-sampled decode, not from this step.
                    smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                }
                // Reached only after the stream has closed without an exception, so the new path
                // points at a fully written file.
                path = outputFile.getPath();
            } catch (Exception e) {
                Log.e("PickerView", "error", e);
            }
        } else {
            Log.e("PickerView", "save: 图片路径为空");
        }
        return path;
    }

    //获取缩略图
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //只解析图片边界
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        //计算压缩值
        options.inSampleSize = calculateInSampleSize(options, 720, 1280);
        // This must be reset, or the second decodeFile would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    //获取缩放的倍数inSampleSize（宽高缩放比四舍五入后取较小值）
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的宽度
        int width = options.outWidth;
        int height = options.outHeight;
        // Stays 1 (full size) when both sides already fit within the requested bounds.
        int inSampleSize = 1;
        //判断
        if (width > reqWidth || height > reqHeight) {
            // Each ratio is rounded to the nearest integer and the smaller one is used, so neither
            // side is reduced more than needed: 1440×2560 gives 2 and 2, so the factor is 2, while
            // 1000×3000 gives 1 and 2, so the factor is 1.
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);
            //选择较小的边
            inSampleSize = Math.min(widthRadio, heightRadio);
        }
        return inSampleSize;
    }
}
