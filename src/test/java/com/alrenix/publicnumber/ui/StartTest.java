/*
 * Checks where the app goes on start-up, using Robolectric activities, the stored "is_welcome"
 * flag, the user and account tables, and a local backend. A first start shows WelcomeActivity,
 * then the FirstStartActivity guide, then TabManagerActivity. Later starts go straight on from
 * FirstStartActivity. When a logged-in user is stored, the start asks the backend to init the
 * account and writes what it answers into the account table.
 */
package com.alrenix.publicnumber.ui;

import static com.alrenix.publicnumber.AppTestSupport.advance;
import static com.alrenix.publicnumber.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.alrenix.publicnumber.AppTestSupport;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.sharepefence.SharePerfenceUtil;
import com.alrenix.publicnumber.stubserver.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: WelcomeActivity, the guide of FirstStartActivity and where a start leads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application context, shared with the app code, for reading and writing preferences and
     * DAO tables.
     */
    private Context mContext;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartFadesInThenGuidesAndEntersMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen's visible texts, joined, are checked before any time passes.
        assertEquals("publicnumber |", AppTestSupport.texts(welcome.getWindow().getDecorView()));
        // The next asserts expect that after this much time the welcome screen has started the
        // guide and is finishing.
        advance(3100);
        Intent intent = nextStarted(welcome);
        assertEquals(FirstStartActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // The guide is built from the intent the welcome screen sent, so it starts as the welcome
        // screen launched it.
        FirstStartActivity guide = Robolectric.buildActivity(FirstStartActivity.class, intent).setup().get();
        LinearLayout dots = guide.findViewById(R.id.ll_dot);
        // A disabled dot marks the current page: dot 0 on the first page, then dot 2 after the
        // move, while dot 0 turns enabled again.
        assertFalse(dots.getChildAt(0).isEnabled());
        ((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2);
        assertFalse(dots.getChildAt(2).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());

        guide.findViewById(R.id.iv_enter_use).performClick();
        // The default of false means this passes only if the click stored the flag.
        assertEquals(true, SharePerfenceUtil.getParam(mContext, "is_welcome", false));
        assertEquals(TabManagerActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
    }

    @Test
    public void nextStartLeadsToMainOrToLoginWelcome() {
        // With the flag already set, FirstStartActivity skips the guide and leaves at once.
        SharePerfenceUtil.setParam(mContext, "is_welcome", true);
        FirstStartActivity start = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        assertEquals(TabManagerActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        assertTrue(start.isFinishing());

        User stored = new User();
        stored.setId(7);
        stored.setNickname("stored");
        // The flag is still set from above, so storing a user is the only change. It turns the
        // next start toward LoginWelcomeActivity.
        UserDAO.getInstance(mContext).editorUserTable("t", stored);
        start = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        assertEquals(LoginWelcomeActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void loggedInUserInitsAccountOnTheBackend() {
        BackendServer server = AppTestSupport.startServer();
        try {
            UserComponment user = AppTestSupport.registerAndStore(mContext, server, "13800000001", "secret1");
            AccountInfoBean account = user.getmAccountInfoList().get(0);
            account.setNickname("old name");
            // The stored nickname is changed to "old name", so the check below passes only if the
            // backend's answer overwrote it.
            AccountDAO.getInstance(mContext).insertAccountTable(user.getmAccountInfoList());

            Robolectric.buildActivity(WelcomeActivity.class).setup();
            AppTestSupport.awaitRequests();
            assertEquals("u13800000001",
                    AccountDAO.getInstance(mContext).selectAccountByUserId(String.valueOf(user.getUser().getId())).getNickname());
        } finally {
            // Stopping in finally frees the server's port even when an assert fails.
            server.stop();
        }
    }

    @Test
    public void loggedInUserWithoutAStoredAccountGetsItsAccountsFromTheInit() {
        BackendServer server = AppTestSupport.startServer();
        try {
            UserComponment user = AppTestSupport.register(server, "13800000002", "secret1", "Amy");
            // The user and its login status are stored with no account row, so any account found
            // afterwards must come from the init answer.
            UserDAO.getInstance(mContext).editorUserTable(user.getWanjiaToken(), user.getUser());
            UserDAO.getInstance(mContext).updateLoginStatus(user.getUser());

            Robolectric.buildActivity(WelcomeActivity.class).setup();
            AppTestSupport.awaitRequests();
            // The first account the backend gave at register must be the first one in the table
            // after the start.
            assertEquals(user.getmAccountInfoList().get(0).getId(),
                    AccountDAO.getInstance(mContext).selectAccountByUserId().get(0).getId());
        } finally {
            server.stop();
        }
    }
}
