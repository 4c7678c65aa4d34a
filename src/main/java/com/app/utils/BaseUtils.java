/*
 * Static helpers used across the app: null and empty checks, lifecycle checks for activities and
 * fragments, dp and video size conversion, reading trimmed text from views, writing Base64 data or
 * a drawn view to files, Gson wrappers, and a low-balance prompt. Several helpers read the current
 * activity or the context from RuntimeData, so they depend on it being filled in.
 * isActivityFinished is the shared check that the fragment, image-viewing, foreground and dialog
 * helpers go through before touching an activity.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.controller.ControllerFactory;
import com.app.form.DialogForm;
import com.app.model.RuntimeData;
import com.app.notice.NoticeListener;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * 常用判断与转换
 */
public class BaseUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The overload is chosen by the argument's compile-time type: a String goes to the
     * CharSequence version and a List to the Collection version, but anything declared as Object
     * only gets a null check.
     */
    public static boolean isEmpty(Object object) {
        return object == null;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }








    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static boolean isEqual(Object a, Object b) {
        // Two nulls count as equal; otherwise the result is a.equals(b).
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isActivityFinished(Activity activity) {
        // A null activity counts as finished, so callers can skip work without a separate null
        // check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 确认框的表单：标题“温馨提示”，内容 content，左按钮“取消”，右按钮“确定”
     */
    public static DialogForm buildDialogForm(Activity activity, String content) {
        return new DialogForm(activity.getString(R.string.warm_prompt), content,
                activity.getString(R.string.cancel), activity.getString(R.string.confirm));
    }

    public static boolean isFragmentAvailable(Fragment fragment, boolean needVisible) {
        // The checks run left to right, so the fragment is known to be non-null and added before
        // its activity is looked up; with needVisible false the visibility test is skipped.
        return fragment != null && fragment.isAdded() && !fragment.isDetached()
                && !isActivityFinished(fragment.getActivity()) && (!needVisible || fragment.isVisible());
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 视频按屏幕宽度等比显示的宽高：{宽, 高}
     */
    public static int[] calcDisplaySize(Activity activity, int videoWidth, int videoHeight) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Height keeps the video's aspect ratio, and the long cast stops width * videoHeight from
        // overflowing int. For example, 1080 wide with a 1280x720 video gives 777600 / 1280 =
        // 607.5, truncated to 607. videoWidth must not be zero.
        return new int[]{width, (int) ((long) width * videoHeight / videoWidth)};
    }

    public static String getText(TextView textView) {
        // A null view or null text both give an empty string, so callers never get null.
        return textView == null || textView.getText() == null ? "" : textView.getText().toString();
    }

    public static String getInputText(EditText editText) {
        // Leading and trailing whitespace are removed, so input of only spaces counts as empty in
        // isInputEmpty.
        return getText(editText).trim();
    }

    public static boolean isInputEmpty(EditText editText) {
        return TextUtils.isEmpty(getInputText(editText));
    }

    public static void hideSoftInput(Activity activity) {
        // The keyboard is hidden through the window token of the focused view; with no activity or
        // no focused view, nothing happens.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 查看大图：在网页页面里打开图片地址
     */
    public static void viewImage(Activity activity, String url) {
        // Nothing opens when the activity is gone or the url is empty; the router call itself does
        // not receive the activity.
        if (!isActivityFinished(activity) && !TextUtils.isEmpty(url)) {
            com.app.controller.ControllerFactory.getFunctionRouter().openWebView(url, false);
        }
    }

    /**
     * 弹出提示框之前收起当前页面的软键盘
     */
    public static void beforeDialogShow() {
        hideSoftInput(RuntimeData.getInstance().getCurrentActivity());
    }

    /**
     * 把 Base64 内容解码写入 path
     */
    public static boolean saveBase64File(String base64, String path) {
        // A malformed Base64 string makes decode throw IllegalArgumentException, which is caught
        // along with write errors and turned into false; the finally block closes the stream on
        // both paths.
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(Base64.decode(base64, Base64.DEFAULT));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 把 view 画成 PNG 存到应用的图片目录，listener 收到文件路径；失败时收到空字符串
     */
    public static void saveViewImage(View view, NoticeListener listener) {
        String path = "";
        // A view with no size yet is not drawn, and the listener gets an empty string; the
        // listener is called on every path, on the calling thread.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The external pictures directory can be null when external storage is unavailable, so
            // the app's internal files directory is used instead.
            File dir = view.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = view.getContext().getFilesDir();
            }
            // The millisecond timestamp gives each saved image its own file name.
            File file = new File(dir, "view_" + System.currentTimeMillis() + ".png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                path = file.getAbsolutePath();
            } catch (IOException e) {
                path = "";
            }
            // The bitmap is recycled once it is written, since it is not handed back to the
            // caller.
            bitmap.recycle();
        }
        listener.dealMessage(path);
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Malformed JSON makes Gson throw a RuntimeException, which becomes null, so callers must
     * check for null.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 资源数组（如一组图片）里各项的资源 id，没有的项为 0
     */
    public static int[] getIntArray(int arrayResId) {
        // Entries that are not resource references read as 0, and the TypedArray is recycled after
        // the ids are copied out.
        TypedArray typedArray = RuntimeData.getInstance().getContext().getResources().obtainTypedArray(arrayResId);
        int[] ids = new int[typedArray.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return ids;
    }

    /**
     * 在前台（正在显示）的页面是否是 className 这个类
     */
    public static boolean isForeground(Context context, String className) {
        // Compares the current activity's fully qualified class name, e.g. "com.app.SomeActivity",
        // with className; a null current activity gives false.
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        return current != null && current.getClass().getName().equals(className);
    }

    /**
     * 在前台的页面是否是 cls 这个类（不含子类）并且还没有结束
     */
    public static boolean isActivityAlive(Class<?> cls) {
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        // Uses exact class equality, so an instance of a subclass of cls gives false.
        return current != null && current.getClass() == cls && !isActivityFinished(current);
    }

    public static boolean isSameClass(Class<?> a, Class<?> b) {
        return a == b;
    }

    /**
     * 打开本应用的通知设置
     */
    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }

    /**
     * 红豆不足（-4）：在前台页面提示还差多少红豆，可以去充值
     */
    public static void showOrmosiaNotEnough(int needOrmosia) {
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        // Nothing is shown when there is no current activity or it is finishing.
        if (isActivityFinished(current)) {
            return;
        }
        DialogForm form = new DialogForm(current.getString(R.string.warm_prompt),
                current.getString(R.string.txt_ormosia_not_enough, needOrmosia),
                current.getString(R.string.cancel), current.getString(R.string.go_to_prepaid));
        BaseDialog.getInstance().showDialog(current, form, new IBaseDialogListener() {
            @Override
            public void leftListener() {
            }

            @Override
            public void rightListener() {
                // Only the right button has an action, which opens the products page; the left
                // button's callback does nothing.
                ControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
            }
        });
    }

    /**
     * min 到 max（都包含）之间的随机整数
     */
    public static int randomInt(int min, int max) {
        // The bound max - min + 1 makes max inclusive: min 3 and max 5 give nextInt(3), so 0 to 2,
        // so 3 to 5. max must not be less than min, because nextInt throws on a bound of zero or
        // less.
        return min + new java.util.Random().nextInt(max - min + 1);
    }

    /**
     * 服务器给的时间（秒）显示为 yyyy-MM-dd HH:mm
     */
    public static String formatTime(long seconds) {
        // Seconds become milliseconds for Date, and the text uses the device's default time zone;
        // for example, 0 shows as 1970-01-01 08:00 on a device set to UTC+8.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(seconds * 1000));
    }

    /**
     * 去掉列表里重复（equals 相等）的项，保留第一次出现的；原地修改，持有该列表的适配器看到的是同一个列表
     */
    public static <T> void removeDuplicates(List<T> list) {
        if (list == null) {
            return;
        }
        // LinkedHashSet drops duplicates by equals and hashCode and keeps the first occurrence in
        // order: [a, b, a, c] becomes [a, b, c]. The list must support clear and addAll.
        java.util.Set<T> kept = new java.util.LinkedHashSet<T>(list);
        list.clear();
        list.addAll(kept);
    }
}
