/*
 * Static helpers for an Android app: screen and view sizes, dp-to-pixel conversion, paging
 * arithmetic, byte-size text, time and birthday calculations, a password rule, starting external
 * activities, the clipboard, and reading manifest meta-data. Each method works only from its
 * arguments, the passed Context and the current clock. The only shared state is the two read-only
 * zodiac tables used by getZodiacName. Intent and package-lookup failures are caught and become a
 * toast, a log entry or a null return, while getAge and deepCopy declare checked exceptions for
 * their callers.
 */
package com.cyveto.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @description: 通用工具类
 */
public class CommonUtils {


    /**
     * Resolves the theme's actionBarSize attribute and converts it to pixels with the current
     * display metrics; returns 0 when the theme does not define it.
     */
    public static int getActionBarHeight(Context context) {
        int actionBarSize;
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        } else {
            actionBarSize = 0;
        }
        return actionBarSize;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // The platform dimension is looked up by name at run time; getIdentifier returns 0 when
        // the name is absent, which leaves the height at 0.
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
        }
        return statusBarHeight;
    }

    /**
     * Space above the content area, where either part may be 0 when unavailable.
     */
    public static int getTopHeight(Context context) {
        return getActionBarHeight(context) + getStatusBarHeight(context);
    }

    /**
     * The cast truncates toward zero: at density 2.75, 10 dp gives 27.5 and returns 27.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Same conversion for fractional dp, e.g. 0.5 dp at density 3 gives 1.5 and returns 1.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 根据每一页的记录条数计算总页数
     *
     * @param totalCount 总记录条数
     * @param countEveryPage 每一页的总记录条数
     */
    public static int pageCount(int totalCount, int countEveryPage) {
        // Rounds up whenever a partial page remains: 25 records at 10 per page leaves remainder 5,
        // so 2 + 1 = 3 pages; countEveryPage must be nonzero or the division throws
        // ArithmeticException.
        return (totalCount % countEveryPage) != 0 ? (totalCount / countEveryPage + 1)
                : (totalCount / countEveryPage);
    }

    public static int ceilDivide(int a, int b) {
        // Same round-up division for positive operands, e.g. 7 and 2 give 3 + 1 = 4; b must be
        // nonzero.
        return a % b != 0 ? (a / b + 1) : (a / b);
    }

    /**
     * 根据文件大小显示为K/M/G 例如 1K 1.2M
     *
     * @param size 文件的字节数
     * @return 例如 1K 1.2M
     */
    public static String formatFileSize(long size) {
        return formatBytes("#.#", size);
    }

    /**
     * 根据文件大小显示为K/M/G 例如 1K 1.23M
     *
     * @param size 文件的字节数
     * @return 例如 1K 1.23M
     */
    public static String formatFileSizePrecise(long size) {
        return formatBytes("#.##", size);
    }

    /**
     * Picks the largest unit the size reaches. G and M apply the pattern, so "#.#" turns 1572864
     * bytes into 1.5M, while K uses integer division and ignores the pattern, so 1536 bytes gives
     * 1K.
     */
    public static String formatBytes(String pattern, long size) {
        // Zero and negative sizes are both reported as 0K, never as 0B.
        if (size <= 0) {
            return "0K";
        }
        DecimalFormat format = new DecimalFormat(pattern);

        if (size >= 1073741824) {
            return format.format((double) size / 1073741824) + "G";
        } else if (size >= 1048576) {
            return format.format((double) size / 1048576) + "M";
        } else if (size >= 1024) {
            return (size / 1024) + "K";
        } else {
            return size + "B";
        }
    }

    /**
     * The string is treated as Unix time in seconds and scaled to milliseconds before comparing
     * with the clock; a timestamp in the future gives a negative difference and so counts as
     * recent.
     */
    public static boolean isRecentTimestamp(String time) {
        final int millisecondsInOneDay = 86400000;
        return System.currentTimeMillis() - ParseUtils.toInt(time) * 1000L
                < millisecondsInOneDay;
    }

    /**
     * Same one-day test taking the seconds value directly.
     */
    public static boolean isWithinOneDay(long time) {
        final int millisecondsInOneDay = 86400000;
        return System.currentTimeMillis() - time * 1000L
                < millisecondsInOneDay;
    }

    /**
     * Thirteen entries so that the index month (1 to 12) is always valid; the last entry repeats
     * the first because late December and early January share a sign.
     */
    private static final String[] zodiacNames = {"摩羯座", "水瓶座", "双鱼座", "白羊座",
            "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * For each month, the first day belonging to the next sign; index is month minus one.
     */
    private static final int[] zodiacDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Throws IllegalArgumentException when the birthday is after now; otherwise the age is the
     * year difference, reduced by one if this year's birthday has not yet arrived.
     */
    public static int getAge(Date birthday) throws Exception {
        Calendar cal = Calendar.getInstance();
        if (cal.getTime().before(birthday)) {
            throw new IllegalArgumentException(
                    "出生时间大于当前时间!");
        }
        int nowYear = cal.get(Calendar.YEAR);
        int nowMonth = cal.get(Calendar.MONTH) + 1;
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthday);
        int birthYear = cal.get(Calendar.YEAR);
        int birthMonth = cal.get(Calendar.MONTH) + 1;
        int birthDay = cal.get(Calendar.DAY_OF_MONTH);
        int age = nowYear - birthYear;
        // Example: born 15 June 2000, checked on 10 June 2024, gives 24 - 1 = 23; on 15 June it
        // stays 24.
        if (nowMonth <= birthMonth) {
            if (nowMonth == birthMonth) {
                if (nowDay < birthDay) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * Expects month 1 to 12, else the array lookup throws. Example: month 3, day 21 meets
     * zodiacDays[2] = 21, so index 3 is returned; day 20 returns index 2.
     */
    public static String getZodiacName(int month, int day) {
        if (day < zodiacDays[month - 1]) {
            return zodiacNames[month - 1];
        } else {
            return zodiacNames[month];
        }
    }

    /**
     * Copies through a serialization round trip so the result shares no object references with
     * src; the list and every element must be Serializable or writeObject throws
     * NotSerializableException.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        return (List<T>) in.readObject();
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: 2024 passes the first clause, 1900 fails both, 2000 passes through the
        // second.
        return year % 100 != 0 && year % 4 == 0 || year % 400 == 0;
    }

    public static boolean isValidPassword(String password) {
        // The lookaheads reject all-digit and all-letter strings; the rest requires 6 to 32 ASCII
        // letters or digits, so "abc123" passes while "abcdef" and "abc12!" fail.
        return password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,32}$");
    }

    public static void setPasswordVisible(EditText passwordEdit, boolean passwordVisible) {
        // Changing the input type can move the cursor, so its position is saved here and restored
        // at the end.
        int selectionStart = passwordEdit.getSelectionStart();
        if (passwordVisible) {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordEdit.setSelection(selectionStart);
    }

    /**
     * 从Uri中获取Bitmap
     * @param context Context
     * @param uri 大图的Uri
     * @return 缩小后的Bitmap
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        // Stays null when the stream cannot be decoded or an IOException is caught.
        Bitmap bitmap = null;
        try {
            // Decodes at half width and half height, a quarter of the pixels.
            final int inSampleSize = 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            InputStream stream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void playVideo(Context context, String videoPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videoPath), "video/*");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // No activity handles the intent, so the user sees a toast instead of a crash.
            Toast.makeText(context, "播放此影片需要第三方播放器", Toast.LENGTH_LONG).show();
        }
    }

    public static void openAppMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starting an activity from a non-Activity context, such as the application context,
            // requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有发现可用的应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyToClipboard(Context context, CharSequence string) {
        // Uses the older ClipboardManager setText, which stores plain text.
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(string);
    }

    /**
     * Returns null when the application has no meta-data, the key is absent or not a string, or
     * the package lookup fails, which is logged.
     */
    public static String getApplicationMetaData(Context context, String name) {
        String metaData = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("System.err", Log.getStackTraceString(e));
        }
        return metaData;
    }

    /**
     * Reads the meta-data declared on the calling Activity's own manifest entry.
     */
    public static String getActivityMetaData(Activity context, String name) {
        String metaData = null;
        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(context.getComponentName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("System.err", Log.getStackTraceString(e));
        }
        return metaData;
    }

    public static String getServiceMetaData(Context context, Class<?> serviceClass,
            String name) {
        String metaData = null;
        try {
            PackageManager pm = context.getPackageManager();
            // The service is identified by serviceClass within this app's package.
            ComponentName cn = new ComponentName(context, serviceClass);
            ServiceInfo info = pm.getServiceInfo(cn, PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("System.err", Log.getStackTraceString(e));
        }
        return metaData;
    }

    public static String getReceiverMetaData(Context context, Class<?> receiverClass,
            String name) {
        String metaData = null;
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName cn = new ComponentName(context, receiverClass);
            // Receivers are described by ActivityInfo, not a separate info type.
            ActivityInfo info = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("System.err", Log.getStackTraceString(e));
        }
        return metaData;
    }

    public static int getPercent(long current, long total) {
        final double percent = 100.0;
        // Truncates: 3 of 8 gives 37.5 and returns 37; a total of 0 returns 0 instead of dividing
        // by zero; current above total yields more than 100.
        return total == 0 ? 0 : (int) ((double) current / total * percent);
    }
}
