/*
 * Maps a parent and category id pair to one of four release screens and starts that screen with
 * the category id attached. It also maps a parent id to a title constant and shares a URL through
 * the system chooser. The two dispatch2Activity overloads do the launch: one starts the screen
 * plainly, the other waits for a result with request code 12.
 */
package com.alrenix.publicnumber.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alrenix.publicnumber.ui.ReleaseFunitureActivity;
import com.alrenix.publicnumber.ui.ReleaseHourseActivity;
import com.alrenix.publicnumber.ui.ReleaseShopActivity;
import com.alrenix.publicnumber.ui.ReleaseTouristActivity;

public class RedirectUtils {

    private static final String TAG = "RedirectUtils";

    /**
     * @param context
     * @param parentId 父类
     * @param categoryId
     */
    public static void redirectRealeaseBlog(Context context, int parentId, int categoryId) {
        // Parent 1 splits by category: 14 and 15 open ReleaseShopActivity and any other category
        // opens ReleaseHourseActivity. For example, (1, 15) goes to the shop screen and (1, 3) to
        // the house screen.
        if (parentId == 1) {
            Intent intent = new Intent();
            intent.putExtra("categoryId", categoryId);
            if (categoryId == 14 || categoryId == 15) {
                // Because context is typed Context here, overload resolution always picks the
                // startActivity variant, even when an Activity is passed, so no result comes back
                // to the caller.
                dispatch2Activity(context, intent, ReleaseShopActivity.class);
            } else {
                dispatch2Activity(context, intent, ReleaseHourseActivity.class);
            }
        } else if (parentId == 8) {
            Intent intent = new Intent();
            intent.putExtra("categoryId", categoryId);
            dispatch2Activity(context, intent, ReleaseTouristActivity.class);
        } else {
            // Every parent id other than 1 and 8, 7 included, lands here, and its category is not
            // checked.
            Intent intent = new Intent();
            intent.putExtra("categoryId", categoryId);
            dispatch2Activity(context, intent, ReleaseFunitureActivity.class);
        }
    }

    public static void dispatch2Activity(Context context, Intent intent,
                                         Class<? extends Activity> clazz) {
        // setClass replaces any component already on the intent, so callers only need to fill in
        // extras.
        intent.setClass(context, clazz);
        context.startActivity(intent);
    }

    /**
     * This overload is chosen at compile time when the argument's static type is Activity, and the
     * caller's onActivityResult then receives request code 12.
     */
    public static void dispatch2Activity(Activity context, Intent intent,
                                         Class<? extends Activity> clazz) {
        intent.setClass(context, clazz);
        context.startActivityForResult(intent, 12);
    }

    /**
     * 分享链接：各平台都经系统分享发出，由用户选择接收文字的应用
     */
    public static void redirectShare(Context context, String url) {
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, url), null));
    }

    /**
     * Only 1 and 7 have their own titles; every other id, 8 or unknown, falls back to
     * TOURIST_TITLE, so 3 also returns the tourist title.
     */
    public static int redirectTitleHeader(int parentId) {
        if (parentId == 1) { //房产
            return Constant.HOURSE_TITLE;
        } else if (parentId == 7) {
            return Constant.FUNITURE_TITLE;
        } else {
            return Constant.TOURIST_TITLE;
        }
    }
}
