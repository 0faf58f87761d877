/*
 * Checks that each activity named in the app manifest can be built and resumed under Robolectric.
 * setUp starts a local BackendServer, registers and stores a user, and publishes a house post and
 * a furniture post so the detail screens get real ids. It then fills an Intent of extras for each
 * screen that needs them, keyed by fully qualified class name. The test opens the home tab through
 * TabManagerActivity, then builds every other matched activity with its extras. It records each
 * screen that throws or is not resumed and reports them all at once.
 */
package com.alrenix.publicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alrenix.publicnumber.AppTestSupport;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every activity of the manifest opens, with the extras its callers give, and is resumed. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

    private BackendServer mServer;
    private Context mContext;
    /** The extras that each screen's callers give, by class name. */
    private final Map<String, Intent> mExtras = new HashMap<>();

    @Before
    public void setUp() {
        // Singletons are cleared before the server starts and the user registers, so an earlier
        // test's login or database state can't carry into this one.
        AppTestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mServer = AppTestSupport.startServer();
        UserComponment me = AppTestSupport.registerAndStore(mContext, mServer, "13900000001", "secret1");
        AccountInfoBean account = me.getmAccountInfoList().get(0);
        // A one-item list whose path is set on the next line; the release and preview screens both
        // receive this same list as their picture extra.
        ArrayList<MediaInfo> pictures = new ArrayList<>(Collections.singletonList(new MediaInfo()));
        pictures.get(0).setFilePath("house/1.png");
        extras("HourseDetailActivity").putExtra("id", publish(me, "house", "12")).putExtra("category_id", 12);
        extras("FunitureDetailActivity").putExtra("id", publish(me, "furniture", "16")).putExtra("category_id", 16);
        extras("HourseMoreActivity").putExtra("account", account).putExtra("isAcountCenter", 1);
        extras("FunitureMoreActivity").putExtra("account", account).putExtra("isAcountCenter", 1);
        extras("UserNativeCenterActivity").putExtra("account", account);
        extras("QRCodeResultActivity").putExtra("result", account.getId() + "," + me.getUser().getId());
        extras("ReleaseNearActivity").putExtra("fileList", pictures).putExtra("flag", 4);
        extras("PreviewPictureActivity").putExtra("imgList", pictures).putExtra("type", 2);
        extras("VideoPlayerActivity").putExtra("path", "video/1.mp4");
        extras("com.google.zxing.client.android.encode.EncodeActivity").putExtra("ENCODE_TYPE", "TEXT_TYPE")
                .putExtra("ENCODE_DATA", account.getId() + "," + me.getUser().getId());
    }

    /**
     * Returns a new empty Intent, stored under the screen's full class name, for chained putExtra
     * calls. A name containing a dot is kept whole; any other name gets the ui package prefix, so
     * "VideoPlayerActivity" becomes com.alrenix.publicnumber.ui.VideoPlayerActivity. A second call
     * for the same screen replaces the earlier Intent.
     */
    private Intent extras(String screen) {
        Intent intent = new Intent();
        mExtras.put(screen.contains(".") ? screen : "com.alrenix.publicnumber.ui." + screen, intent);
        return intent;
    }

    /**
     * Publishes a post of the given kind under the user's first account, with the kind as its
     * title. It returns the new post's id, read as an int from the answer's "data" field.
     */
    private int publish(UserComponment me, String kind, String categoryId) {
        String answer = AppTestSupport.call(mServer, "/" + kind + "/publish", "token", me.getWanjiaToken(),
                "accountId", me.getmAccountInfoList().get(0).getId(), "title", kind, "categoryId", categoryId);
        return com.google.gson.JsonParser.parseString(answer).getAsJsonObject().get("data").getAsInt();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void everyScreenOfTheManifestReachesResumed() throws Exception {
        // The path is relative, so the test reads the manifest from the module directory it runs
        // in.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        // Only tags where android:name is the first attribute, after a single space, match; group
        // 1 captures the class name.
        Matcher m = Pattern.compile("<activity android:name=\"([^\"]+)\"").matcher(manifest);
        List<String> failed = new ArrayList<>();
        // the home is the main screen's first tab, as the program opens it; it fills the location
        Activity home = Robolectric.buildActivity(TabManagerActivity.class).setup().get()
                .getLocalActivityManager().getActivity("0");
        // The home screen is checked here, which is why the loop below skips NativeActivity.
        assertTrue(home instanceof NativeActivity && home.isResumed());
        while (m.find()) {
            // A relative name such as ".ui.VideoPlayerActivity" gets the application package
            // prepended.
            String name = m.group(1).startsWith(".") ? "com.alrenix.publicnumber" + m.group(1) : m.group(1);
            if (name.endsWith(".NativeActivity")) {
                continue;
            }
            // Catching Throwable records a screen that fails, including a ClassNotFoundException
            // or the ClassCastException from asSubclass, and lets the remaining screens still run.
            try {
                Intent intent = new Intent(mContext, Class.forName(name));
                // Screens with no prepared extras start with only their component set.
                if (mExtras.containsKey(name)) {
                    intent.putExtras(mExtras.get(name));
                }
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                        .setup().get();
                if (!activity.isResumed()) {
                    failed.add(name + ": not resumed");
                }
            } catch (Throwable e) {
                failed.add(name + ": " + e);
                e.printStackTrace(System.out);
            }
        }
        // Comparing against the empty string puts every failed screen, one per line, into the
        // assertion message.
        assertEquals("", String.join("\n", failed));
    }
}
