/*
 * Drives the app from its launcher screen under Robolectric against a locally started
 * BackendServer, and prints each screen's class name and visible texts. It opens WelcomeActivity
 * and advances the clock 3100 ms. Then, for at most five rounds, it either opens the next started
 * intent or, on the guide pager, jumps to page index 2 and taps enter. It stops early when there
 * is neither.
 */
package com.alrenix.publicnumber;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alrenix.publicnumber.stubserver.BackendServer;
import com.alrenix.publicnumber.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the launcher under Robolectric with the backend stand-in up and prints
 * each screen that it reaches and what it shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() {
        BackendServer server = AppTestSupport.startServer();
        System.out.println("backend stand-in: " + server.getBaseUrl());
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(screen);
        // Advances the test clock by 3100 ms before looking for the first started screen.
        AppTestSupport.advance(3100);
        for (int i = 0; i < 5; i++) {
            Intent next = AppTestSupport.nextStarted(screen);
            if (next == null) {
                ViewPager guide = screen.findViewById(R.id.guidePages);
                // With no started intent and no guide pager, there is nowhere left to go, so the
                // walk ends.
                if (guide == null) {
                    break;
                }
                guide.setCurrentItem(2);
                System.out.println("  page to the last guide page and tap: enter");
                screen.findViewById(R.id.iv_enter_use).performClick();
                continue;
            }
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // Waits on pending requests before printing, so the texts include what came back from
            // the server.
            AppTestSupport.awaitRequests();
            show(screen);
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the intent's component class by name; an unknown name is rethrown unchecked.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity screen) {
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("  shows: " + AppTestSupport.texts(screen.getWindow().getDecorView()));
    }
}
