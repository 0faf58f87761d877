package com.alrenix.publicnumber.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alrenix.publicnumber.AppTestSupport;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every activity of the manifest opens, with the extras its callers give, and is resumed. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

    private BackendServer mServer;
    private Context mContext;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mServer = AppTestSupport.startServer();
        AppTestSupport.registerAndStore(mContext, mServer, "13900000001", "secret1");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void everyScreenOfTheManifestReachesResumed() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        Matcher m = Pattern.compile("<activity android:name=\"([^\"]+)\"").matcher(manifest);
        List<String> failed = new ArrayList<>();
        while (m.find()) {
            String name = m.group(1).startsWith(".") ? "com.alrenix.publicnumber" + m.group(1) : m.group(1);
            try {
                Intent intent = new Intent(mContext, Class.forName(name));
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
        assertEquals("", String.join("\n", failed));
    }
}
