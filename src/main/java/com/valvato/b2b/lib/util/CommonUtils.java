/*
 * Static helpers for the app's screens; the only shared state is the cached screen size. pickImage
 * starts the gallery picker, and the Intent it returns to onActivityResult goes to getPicturePath
 * to become a file path, while cropImage writes its result to the file it is given. isValidIdCard
 * delegates to HashUtil.validate. exitApp and restartApp both end the process, so callers must
 * finish any saving before calling them.
 */
package com.valvato.b2b.lib.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.sys.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Zero means not yet measured. The getters fill these on first use and keep them for the rest
     * of the process.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    /**
     * The alarm must be set before killProcess, since nothing after that line runs. The app
     * relaunches about 500 ms later. Request code -1 with FLAG_UPDATE_CURRENT means repeated calls
     * reuse one PendingIntent.
     */
    public static void restartApp(Context context) {
        // This is the launch intent of the app's own package, so the restart begins again at its
        // launcher activity.
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int mPendingIntentId = -1;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device, so if the device is asleep the relaunch waits until
        // it wakes.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 删除文件或目录（含其内容）
     */
    public static void deleteRecursively(File pathFile) {
        // A null or missing path is a no-op. Delete results are ignored, so a file that cannot be
        // removed leaves its parent directory in place without any error.
        if (pathFile == null || !pathFile.exists()) return;

        // For a plain file this branch is skipped and only the final delete runs.
        if (pathFile.isDirectory()) {
            // listFiles returns null on an I/O error, in which case only the directory itself is
            // attempted.
            File[] subFiles = pathFile.listFiles();
            if (subFiles != null) {
                // Files are deleted directly and subdirectories recurse, so the recursion depth
                // matches the nesting depth of the tree.
                for (File f : subFiles) {
                    if (f.isFile()) {
                        f.delete();// 删除所有文件
                    } else if (f.isDirectory()) {
                        deleteRecursively(f);// 递规的方式删除文件夹
                    }
                }
            }
        }
        // This runs after the children loop because a directory can only be deleted once it is
        // empty.
        pathFile.delete();// 删除目录本身
    }

    /**
     * 判断字符串非空且转为小写后是有效的身份证号码
     *
     * @param content 字符串
     * @return true or false
     */
    public static boolean isValidIdCard(String content) {
        boolean result = false;
        // Null or empty input returns false without checking. A ParseException from the check also
        // yields false.
        if (!TextUtils.isEmpty(content)) {
            try {
                // HashUtil.validate returns an empty reason for a valid number. Lower-casing first
                // lets an upper-case check character pass, since validate accepts only x: a number
                // ending in X is checked as ending in x.
                if (TextUtils.isEmpty(HashUtil.validate(content.toLowerCase()))) {
                    result = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 打开图片选择页面
     */
    public static void pickImage(Activity context, int requestCode) {
        // The picker's result comes back to the activity's onActivityResult with requestCode, and
        // its data Intent is what getPicturePath expects.
        Intent localIntent = new Intent(Intent.ACTION_PICK, null);
        localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        context.startActivityForResult(localIntent, requestCode);
    }

    /**
     * showPassword chooses between the visible and masked input types and sets the matching eye
     * icon.
     */
    public static void togglePasswordVisible(EditText pwdEt, ImageView eye, boolean showPassword) {
        // The caret position is saved before setInputType and restored after it, and only when
        // there is text.
        int index = -1;
        if (pwdEt.getText().toString().length() > 0) {
            index = pwdEt.getSelectionStart();
        }
        if (showPassword) {
            pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            eye.setImageResource(R.drawable.eye);
        } else {
            pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eye.setImageResource(R.drawable.eye_hide_password);
        }
        if (index != -1) {
            pwdEt.setSelection(index);
        }
    }

    public static String getPicturePath(Activity context, Intent data) {
        Uri uri;
        String tempFilePath = null;
        // A null Intent, or one without data, is only logged and yields null with no toast, unlike
        // the query failures below.
        if (data == null || data.getData() == null) {
            DebugLog.log("afterChosePicture error0");
            return null;
        }
        String filePathStr = data.getData().toString();
        filePathStr = filePathStr.replace("file://", "");
        if (new File(filePathStr).exists()) {
            tempFilePath = filePathStr;
        } else {
            DebugLog.log("afterChosePicture intent:" + data);
            String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
            Cursor cursor = context.managedQuery(data.getData(), proj, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                DebugLog.log("afterChosePicture error1");
                Toast.makeText(context, "Failed!", Toast.LENGTH_SHORT).show();
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read; any further rows are ignored.
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            if (path == null) {
                DebugLog.log("afterChosePicture error2");
                Toast.makeText(context, "Failed!", Toast.LENGTH_SHORT).show();
                return null;
            }
            File file = new File(path);
            uri = Uri.fromFile(file);
            // The path is round-tripped through a file URI and URL-decoded, e.g. %20 becomes a
            // space. Returns null if the decoded file does not exist.
            if (Uri.parse(uri.toString()) != null) {
                String string = uri.toString();
                string = string.replace("file://", "");
                try {
                    string = URLDecoder.decode(string, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If decoding throws, the undecoded path is checked for existence instead.
                    e.printStackTrace();
                }
                File file1 = new File(string);
                if (file1.exists()) {
                    tempFilePath = string;
                }
            }
        }
        return tempFilePath;
    }

    /**
     * 判断输入的字段是否包含中文
     */
    public static boolean containsChinese(String s) {
        // find() means a single character in U+4E00..U+9FA5 anywhere in s is enough. A null s
        // throws.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(s);
        return m.find();
    }

    /**
     * 校验手机号码
     *
     * @param phoneNumber 输入的手机号码
     * @return true or false
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        String regex;
        if (!TextUtils.isEmpty(phoneNumber)) {
            // matches() requires the whole string, so spaces or a +86 prefix fail. Accepted forms:
            // 1[34578] plus 9 digits (11 total), 14 plus 5–7 digits, 17 plus 6–8 digits, 888 plus
            // 8 digits.
            regex = "[1][34578]\\d{9}";//普通的手机号码
            // For example, 13912345678 passes this first check, and the seven-character 1471234
            // fails it but passes the next one.
            if (phoneNumber.matches(regex)) {
                return true;
            }

            regex = "[1][4]\\d{5,7}";
            if (phoneNumber.matches(regex)) {
                return true;
            }

            regex = "[1][7]\\d{6,8}";
            if (phoneNumber.matches(regex)) {
                return true;
            }

            regex = "888\\d{8}";
            // The last pattern's result is returned directly, so a number that fails all four
            // patterns gives false.
            return phoneNumber.matches(regex);

        }
        return false;
    }

    /**
     * maxWidth and maxHeight are sent as outputX and outputY, and both files are passed as file:
     * URIs.
     */
    public static void cropImage(Activity ctx, File resource, File output, int maxWidth, int maxHeight, int cropDone) {
        // Requests a 1:1 crop written as JPEG to output. The result returns through
        // onActivityResult with request code cropDone.
        ctx.startActivityForResult(new Intent("com.android.camera.action.CROP")
                        .setDataAndType(Uri.fromFile(resource), "image/*")
                        .putExtra("crop", "true")
                        .putExtra("aspectX", 1)
                        .putExtra("aspectY", 1)
                        .putExtra("outputX", maxWidth)
                        .putExtra("outputY", maxHeight)
                        .putExtra("output", Uri.fromFile(output))
                        .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                , cropDone);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
        // Reports only that a network is connected, not that a given host is reachable.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static void exitApp() {
        // ActivityUtils.finishAll runs before the kill, so its work happens while the process is
        // still alive.
        ActivityUtils.finishAll();
        // The analytics agent is notified before the process is killed, because nothing runs after
        // killProcess.
        MobclickAgent.onKillProcess(AppContext.getInstance());
        // Unlike restartApp, no relaunch is scheduled, so the app stays closed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int getScreenHeight(Context mContext) {
        // Cached after the first nonzero read, so later rotation or window changes do not update
        // it.
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point outPoint = new Point();
            display.getSize(outPoint);
            screenHeight = outPoint.y;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context mContext) {
        // Width has its own cache, filled independently of the height on its first call.
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point outPoint = new Point();
            display.getSize(outPoint);
            screenWidth = outPoint.x;
        }
        return screenWidth;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The +0.5 rounds to nearest, e.g. 1 dp at density 2.75 gives 3.25, which becomes 3 px.
        return (int) (dp * scale + 0.5f);
    }

    public static boolean hideKeyboard(Activity context, View v) {
        // Stays false when context is null, or when both attempts fail or hide nothing.
        boolean isHidden = false;

        if (context != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // getCurrentFocus may be null. The exception is swallowed and the attempt with v
                // below still runs, with both results OR-ed.
                isHidden = imm.hideSoftInputFromWindow(context.getCurrentFocus().getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Throwable ignored) {

            }

            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // The second attempt needs an active input method and a non-null v, and it uses
                // flags 0 rather than HIDE_NOT_ALWAYS.
                if (imm.isActive() && v != null) {
                    isHidden |= imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
            } catch (Throwable ignored) {

            }
        }

        return isHidden;
    }

    public static String[] splitDuration(long duration) {
        // Splits milliseconds into day, hour, minute and second, e.g. 90061000 gives
        // {"1","01","01","01"}. Negative parts are clamped to 0, and the day is not zero-padded.
        long day = duration / (24 * 60 * 60 * 1000);
        // Each part subtracts the larger units already taken. For 90061000, day 1 leaves 3661000,
        // which gives hour 1; the remaining 61000 then gives min 1 and s 1.
        long hour = (duration - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long min = ((duration - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000));
        long s = (duration - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - min * (60 * 1000)) / 1000;

        // Negative input clamps to zeros. For -5000, division toward zero gives day 0 and s -5, so
        // the result is {"0","00","00","00"}.
        if (hour < 0) {
            hour = 0;
        }

        if (min < 0) {
            min = 0;
        }

        if (s < 0) {
            s = 0;
        }

        if (day < 0) {
            day = 0;
        }

        // Slots are day, hour, minute and second, and only the day can grow past two characters.
        String[] result = new String[4];
        result[0] = String.valueOf(day);

        String hourStr = String.valueOf(hour);
        // Only single-digit values get a leading zero, e.g. 5 becomes "05" and 12 stays "12".
        if (hourStr.length() < 2) {
            hourStr = "0" + hourStr;
        }
        result[1] = hourStr;

        String minStr = String.valueOf(min);
        if (minStr.length() < 2) {
            minStr = "0" + minStr;
        }
        result[2] = minStr;

        String sStr = String.valueOf(s);
        if (sStr.length() < 2) {
            sStr = "0" + sStr;
        }
        result[3] = sStr;

        return result;
    }

    public static String formatHourMinute(long duration) {
        // Hours do not wrap at 24, e.g. 90000000 ms gives "25:00". Three-digit hours stay three
        // digits.
        long hour = duration / (60 * 60 * 1000);
        // min is the remainder after whole hours, e.g. 5400000 gives hour 1 and min 30, so
        // "01:30".
        long min = duration % (60 * 60 * 1000) / (60 * 1000);

        String hourStr = String.valueOf(hour);
        if (hourStr.length() < 2) {
            hourStr = "0" + hourStr;
        }

        String minStr = String.valueOf(min);
        if (minStr.length() < 2) {
            minStr = "0" + minStr;
        }
        return hourStr + ":" + minStr;
    }

    // 把日期转为毫秒
    public static long parseDateTime(String date) {
        long parseLong = 0;
        // Parsed in the device's default time zone. Text that cannot be parsed returns 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            parseLong = format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseLong;
    }

    public static void requestFocusOnTouch(View view) {
        // Must be set first, since in touch mode requestFocus fails on a view that is not
        // focusable in touch mode.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

}
