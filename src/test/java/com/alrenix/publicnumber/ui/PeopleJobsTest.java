/*
 * Robolectric tests that drive the follow, fans, blacklist, user page, release, favourite, message
 * and chat screens against a backend server started for each test. setUp resets shared singletons,
 * starts the server and registers the local user, and tearDown stops the server again. Each test
 * first builds its state on the backend through call, using the helpers to register other users,
 * publish posts and follow. It then opens activities with Robolectric and waits for their requests
 * with awaitRequests. Finally it checks the joined visible texts, toasts, started intents, the
 * backend's answers and the app's local database tables.
 */
package com.alrenix.publicnumber.ui;

import static com.alrenix.publicnumber.AppTestSupport.awaitRequests;
import static com.alrenix.publicnumber.AppTestSupport.call;
import static com.alrenix.publicnumber.AppTestSupport.nextStarted;
import static com.alrenix.publicnumber.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alrenix.publicnumber.AppTestSupport;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.ChartBean;
import com.alrenix.publicnumber.bean.MessageComponment;
import com.alrenix.publicnumber.bean.ReleaseHourseBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.ChartDAO;
import com.alrenix.publicnumber.db.DatabaseManager;
import com.alrenix.publicnumber.db.HourseDAO;
import com.alrenix.publicnumber.db.MessageDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.stubserver.BackendServer;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** People and messages: follows, fans, blacklist, a user's page, releases, favourites, messages, chats. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PeopleJobsTest {

    /**
     * Started fresh in setUp and stopped in tearDown; the message test also stops it partway to
     * force the screen onto its local store.
     */
    private BackendServer mServer;
    private Context mContext;
    /**
     * The local user with mobile 13900000001, stored in the app, so every screen opened here acts
     * as this user.
     */
    private UserComponment mMe;

    @Before
    public void setUp() {
        // Runs before anything else so singleton state from an earlier test cannot leak into this
        // one.
        AppTestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mServer = AppTestSupport.startServer();
        // Registers on the backend and also stores the user in the app, which is what makes the
        // screens see a logged-in user; the logout test undoes this through UserDAO.
        mMe = AppTestSupport.registerAndStore(mContext, mServer, "13900000001", "secret1");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Registers another user on the backend only. */
    private UserComponment other(String mobile, String nickname) {
        // Unlike setUp, nothing is stored in the app, so these users exist only for the backend
        // and all share one password.
        return AppTestSupport.register(mServer, mobile, "pw1234", nickname);
    }

    private static AccountInfoBean account(UserComponment user) {
        // Every helper works on the user's first account, and the backend endpoints here take that
        // account's id rather than the user id.
        return user.getmAccountInfoList().get(0);
    }

    private long publish(UserComponment user, String kind, String title, int categoryId) {
        // Builds the path from the kind, so "house" posts to /house/publish; the price is always
        // 120, which the release list later shows.
        String answer = call(mServer, "/" + kind + "/publish", "token", user.getWanjiaToken(), "accountId",
                account(user).getId(), "title", title, "categoryId", String.valueOf(categoryId), "price", "120");
        // The answer's data field holds the new post's id, which tests pass on as a noteId for
        // praising or collecting.
        return new Gson().fromJson(answer, JsonObject.class).get("data").getAsLong();
    }

    /** Who follows whom on the backend; a note id above 0 also collects that post. */
    private void follow(UserComponment who, UserComponment whom, long noteId) {
        // Tests pass -1 for a plain follow; the favourites test passes a real post id so that the
        // same call also collects that post.
        call(mServer, "/friends/attention/add", "token", who.getWanjiaToken(), "accountId", account(who).getId(),
                "attentionAccountId", account(whom).getId(), "noteId", String.valueOf(noteId));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; awaitRequests then waits
        // for the requests those steps sent, so the screen already shows loaded data.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        awaitRequests();
        return activity;
    }

    private UserNativeCenterActivity openPage(AccountInfoBean account) {
        // The "account" extra is the Serializable bean that picks whose page opens; passing my own
        // account gives the "my release" form of the page.
        return open(UserNativeCenterActivity.class,
                new Intent(mContext, UserNativeCenterActivity.class).putExtra("account", account));
    }

    private static String shown(Activity activity) {
        // Joins the texts of all views under the decor view into the "a | b |" form that the
        // assertions compare against.
        return texts(activity.getWindow().getDecorView());
    }

    /** The header's "more" menu of a user's page, as shown. */
    private ListView openMoreMenu(UserNativeCenterActivity page) {
        // Clicking ll_more opens a popup window, which is read back as the application's latest
        // popup; its list lv_pop_blog holds the menu rows.
        page.findViewById(R.id.ll_more).performClick();
        awaitRequests();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_blog);
    }

    private static void clickRow(ListView list, int position) {
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition before the click.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        awaitRequests();
    }

    @Test
    public void followShowsInContactsAndUnfollowFromThere() {
        UserComponment bob = other("13900000002", "Bob");
        UserNativeCenterActivity page = openPage(account(bob));
        page.findViewById(R.id.ll_attention).performClick();
        awaitRequests();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", ((TextView) page.findViewById(R.id.tv_attention)).getText().toString());

        ActivityController<ContactActivity> contacts = Robolectric.buildActivity(ContactActivity.class).setup();
        awaitRequests();
        // The list ends with the blacklist row and then the one followed user, so Bob sits in row
        // 2 after the fans row 0 and the blacklist row 1.
        assertTrue(shown(contacts.get()).endsWith("黑名单 | Bob |"));
        ListView list = contacts.get().findViewById(R.id.lv_contact);
        list.getChildAt(2).findViewById(R.id.rl_contact).performClick();
        // The contact row starts the user page with Bob's account, and this same intent is reused
        // below to reopen that page.
        Intent intent = nextStarted(contacts.get());
        assertEquals(account(bob).getId(), ((AccountInfoBean) intent.getSerializableExtra("account")).getId());

        // Pausing here means the resume below runs the list's reload, which is how the unfollow
        // made on the page reaches this screen.
        contacts.pause();
        page = open(UserNativeCenterActivity.class, intent);
        assertEquals("已关注", ((TextView) page.findViewById(R.id.tv_attention)).getText().toString());
        page.findViewById(R.id.ll_attention).performClick();
        awaitRequests();
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("未关注", ((TextView) page.findViewById(R.id.tv_attention)).getText().toString());
        contacts.resume();
        awaitRequests();
        // After the resume Bob must be gone, because the list is rebuilt from the backend and not
        // kept from before.
        assertFalse(shown(contacts.get()).contains("Bob"));
    }

    @Test
    public void fansListOpensFromContactsAndLeadsToAFansPage() {
        UserComponment bob = other("13900000002", "Bob");
        // Bob follows me, not the other way round, so he shows up among my fans.
        follow(bob, mMe, -1);
        ContactActivity contacts = open(ContactActivity.class, new Intent());
        ((ListView) contacts.findViewById(R.id.lv_contact)).getChildAt(0).performClick();
        // Row 0 of the contacts list is the fans entry, and it starts AttentionPeopleActivity.
        AttentionPeopleActivity fans = open(AttentionPeopleActivity.class, nextStarted(contacts));
        assertEquals("返回 | 关注 | Bob |", shown(fans));

        ((ListView) fans.findViewById(R.id.lv_contact)).getChildAt(0).findViewById(R.id.rl_contact).performClick();
        Intent intent = nextStarted(fans);
        assertEquals(UserNativeCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(account(bob).getUserId(), ((AccountInfoBean) intent.getSerializableExtra("account")).getUserId());
    }

    @Test
    public void blacklistFromAUsersPageAndTakenOffAgain() {
        UserComponment bob = other("13900000002", "Bob");
        follow(mMe, bob, -1);
        ListView menu = openMoreMenu(openPage(account(bob)));
        assertEquals("取消关注 | 举报 |", texts(menu));
        // Clicking the first row drops Bob from the contacts and puts him on the blacklist, as the
        // next two screens check.
        clickRow(menu, 0);

        ContactActivity contacts = open(ContactActivity.class, new Intent());
        assertFalse(shown(contacts).contains("Bob"));
        ((ListView) contacts.findViewById(R.id.lv_contact)).getChildAt(1).performClick();
        // Row 1 of contacts is the blacklist entry; its intent is kept and opened twice, once
        // before and once after Bob is taken off again.
        Intent blackList = nextStarted(contacts);
        assertEquals("返回 | 黑名单 | Bob |", shown(open(BlackListActivity.class, blackList)));

        menu = openMoreMenu(openPage(account(bob)));
        // With Bob on the blacklist the menu shrinks to a single row that takes him off.
        assertEquals("移出黑名单 |", texts(menu));
        clickRow(menu, 0);
        assertEquals("返回 | 黑名单 |", shown(open(BlackListActivity.class, blackList)));
    }

    @Test
    public void letterBarJumpsToTheFirstContactOfTheLetter() {
        for (String[] user : new String[][]{{"13900000002", "Amy"}, {"13900000003", "Ann"}, {"13900000004", "Bob"}}) {
            // Amy, Ann and Bob give two contacts under "A" and one under "B".
            follow(mMe, other(user[0], user[1]), -1);
        }
        ContactActivity contacts = open(ContactActivity.class, new Intent());
        View letters = contacts.findViewById(R.id.letter);
        ListView list = contacts.findViewById(R.id.lv_contact);
        // "B" is the third of 27 letters (# A B ... Z); "Z" has no contact
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 26.5f / 27, 0));
        // 2.5/27 of the height is the middle of the third row, "B".
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, letters.getHeight() * 2.5f / 27, 0));
        // Runs the work the touch posted on the main looper, which is what applies the list
        // selection.
        AppTestSupport.advance(10);
        // Rows 0 and 1 are the fans and blacklist entries, then Amy 2, Ann 3 and Bob 4, so the
        // first "B" contact is at 4.
        assertEquals(4, list.getSelectedItemPosition());
        assertEquals("Bob", ((TextView) list.getSelectedView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void contactsAfterANetworkErrorTakeALetterTouchAndShowTheListOnceLoaded() {
        follow(mMe, other("13900000002", "Bob"), -1);
        // Nothing listens on port 1, so every request fails and the list starts hidden.
        System.setProperty(WebManager.SERVER_PROPERTY, "http://127.0.0.1:1");
        ActivityController<ContactActivity> contacts = Robolectric.buildActivity(ContactActivity.class).setup();
        awaitRequests();
        ListView list = contacts.get().findViewById(R.id.lv_contact);
        assertEquals(View.GONE, list.getVisibility());
        View letters = contacts.get().findViewById(R.id.letter);
        // The letter bar is touched while the list is hidden and holds no contacts, which must not
        // break the screen.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 2.5f / 27, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, letters.getHeight() * 2.5f / 27, 0));

        System.setProperty(WebManager.SERVER_PROPERTY, mServer.getBaseUrl());
        // With the server restored, pause then resume runs the reload, which now succeeds.
        contacts.pause().resume();
        awaitRequests();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The no-data view that the failed load used must be hidden again once the list shows.
        assertEquals(View.GONE, contacts.get().findViewById(R.id.ll_non_data).getVisibility());
        assertTrue(shown(contacts.get()).endsWith("黑名单 | Bob |"));
    }

    @Test
    public void letterOverlaysLeaveTheWindowWithTheirScreens() {
        // All three screens carry the letter bar, and each is set up and then fully destroyed in
        // turn.
        for (Class<? extends Activity> type : new Class[]{ContactActivity.class, AttentionPeopleActivity.class,
                BlackListActivity.class}) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            awaitRequests();
            screen.pause().stop().destroy();
        }
        awaitRequests();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Each screen's letter overlay is a TextView added straight to the window manager, so
            // a TextView still among the window views means a screen left its overlay behind.
            assertFalse(window instanceof TextView);
        }
    }

    @Test
    public void usersPageListsTheirPostsAndOwnPageIsMyRelease() {
        UserComponment bob = other("13900000002", "Bob");
        // Category 12 is shown under the 房产 group, as the next assertion checks.
        publish(bob, "house", "Sunny flat", 12);
        UserNativeCenterActivity page = openPage(account(bob));
        // Another user's header shows back, the nickname twice, the account id, the follow state
        // and the chat button; the shown text is the failure message.
        assertTrue(shown(page), shown(page).startsWith("返回 | Bob | Bob | " + account(bob).getId() + " | 未关注 | 聊天 |"));
        assertTrue(shown(page).contains("房产 | 更多 | Bob | Sunny flat |"));

        page = openPage(account(mMe));
        // Opening my own account turns the page into 我的发布 and hides the communication bar.
        assertTrue(shown(page).startsWith("返回 | 我的发布 |"));
        assertEquals(View.GONE, page.findViewById(R.id.include_commucation).getVisibility());
    }

    @Test
    public void myReleasesListPostsAndDraftsAndADraftReopensItsEditor() {
        publish(mMe, "furniture", "Old sofa", 16);
        ReleaseHourseBean draft = new ReleaseHourseBean();
        draft.setTitle("Draft flat");
        draft.setAccountId(account(mMe).getId());
        draft.setCategoryId(12);
        draft.setCompany("Sunny Homes");
        draft.setAspect("南");
        // The draft lives only in the app's local house table and never reaches the server.
        HourseDAO.getInstance(mContext).insertHourse(draft);
        assertEquals("南", HourseDAO.getInstance(mContext).selectHourse().get(0).getAspect());

        UserReleaseMiddlerCenter mine = open(UserReleaseMiddlerCenter.class, new Intent());
        String shown = shown(mine);
        // Local drafts are listed in their category group with the 草稿 label next to the posts that
        // come from the server.
        assertTrue(shown, shown.contains("房产 | 更多 | u13900000001 | 草稿 | Draft flat |"));
        // Category 16 falls under 家具, and the row shows the fixed price of 120 set by publish.
        assertTrue(shown, shown.contains("家具 | 更多 | u13900000001 | Old sofa | 120 |"));
        mine.findViewById(R.id.ll_attention).performClick();
        awaitRequests();
        // On my own release page ll_attention follows my own account, so the backend's attention
        // list now holds my own account id.
        assertTrue(call(mServer, "/friends/attention", "token", mMe.getWanjiaToken(), "accountId", account(mMe).getId())
                .contains("\"attentionAccountId\":\"" + account(mMe).getId() + "\""));

        // Child 1 of the outer list holds the group with the draft, and its inner list
        // lv_favorite_item has one row per post.
        ListView drafts = ((ListView) mine.findViewById(R.id.lv_favorite)).getChildAt(1).findViewById(R.id.lv_favorite_item);
        clickRow(drafts, 0);
        Intent intent = nextStarted(mine);
        assertEquals(ReleaseHourseActivity.class.getName(), intent.getComponent().getClassName());
        // A draft row opens the house editor with caogao_id set to the draft's local row id.
        assertEquals(HourseDAO.getInstance(mContext).selectHourse().get(0).getId(), intent.getIntExtra("caogao_id", -1));
    }

    @Test
    public void myReleasesShowTheDraftsWhenTheServerAnswersWithoutLists() {
        ReleaseHourseBean draft = new ReleaseHourseBean();
        draft.setTitle("Draft flat");
        draft.setCategoryId(12);
        HourseDAO.getInstance(mContext).insertHourse(draft);
        // an account that the server no longer knows: it answers 104 with no lists
        DatabaseManager.getInstance(mContext).getmSQLiteDatabase().execSQL("update account set id = '1999'");

        String shown = shown(open(UserReleaseMiddlerCenter.class, new Intent()));
        // The server answers without lists here, so the house group and the draft can only come
        // from the local table.
        assertTrue(shown, shown.contains("房产 | 更多 |") && shown.contains("Draft flat"));
    }

    @Test
    public void favouritesListCollectedPostsAndOpenTheirDetail() {
        UserComponment bob = other("13900000002", "Bob");
        long post = publish(bob, "house", "Sunny flat", 12);
        // Passing the post id makes this follow also collect Bob's post, which is what fills the
        // favourites list.
        follow(mMe, bob, post);
        FavoriteActivity favourites = open(FavoriteActivity.class, new Intent());
        assertTrue(shown(favourites).contains("我的收藏 |"));
        assertTrue(shown(favourites).contains("房产 | 更多 | Bob | Sunny flat |"));
        // As on the release page, ll_attention here follows my own account.
        favourites.findViewById(R.id.ll_attention).performClick();
        awaitRequests();
        assertTrue(call(mServer, "/friends/attention", "token", mMe.getWanjiaToken(), "accountId", account(mMe).getId())
                .contains("\"attentionAccountId\":\"" + account(mMe).getId() + "\""));

        ListView posts = ((ListView) favourites.findViewById(R.id.lv_favorite)).getChildAt(1).findViewById(R.id.lv_favorite_item);
        clickRow(posts, 0);
        // The detail page is started for a result, so it is read from the started-for-result queue
        // instead of nextStarted.
        Intent intent = Shadows.shadowOf(favourites).getNextStartedActivityForResult().intent;
        assertEquals(HourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(post, intent.getIntExtra("id", -1));
        // favorite=1 tells the detail page that it was opened from the favourites list.
        assertEquals(1, intent.getIntExtra("favorite", -1));
    }

    @Test
    public void messagesComeFromTheServerThenFromTheStore() {
        UserComponment bob = other("13900000002", "Bob");
        long post = publish(mMe, "house", "Sunny flat", 12);
        follow(bob, mMe, -1);
        // The praise gives a second message next to the follow; both are for my post or for me.
        call(mServer, "/house/praise", "token", bob.getWanjiaToken(), "accountId", account(bob).getId(),
                "noteId", String.valueOf(post));
        MessageListActivity list = open(MessageListActivity.class, new Intent());
        assertTrue(shown(list).contains("Bob | 赞了Sunny flat |"));
        assertTrue(shown(list).contains("Bob | 关注了你 |"));
        // Loading the list also stored the messages locally, newest first.
        List<MessageComponment> stored = MessageDAO.getInstance(mContext).selectMessage(10, 0);
        assertEquals(2, stored.size());
        assertEquals(1, stored.get(0).getMsg().getType()); // 赞, the newer one first
        assertEquals(2, stored.get(1).getMsg().getType()); // 关注
        assertNull(stored.get(0).getAccount().getHead()); // Bob has no head photo

        // With the server gone, the reopened list can only be filled from the stored messages.
        mServer.stop();
        list = open(MessageListActivity.class, new Intent());
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_message)).getCount());
        assertTrue(shown(list), shown(list).startsWith("返回 | 消息列表 | 下拉刷新 | Bob | 赞了Sunny flat |"));
    }

    @Test
    public void pullingUpLoadsOlderMessagesOnce() {
        UserComponment bob = other("13900000002", "Bob");
        for (int i = 0; i < 12; i++) {
            // Twelve follows produce twelve messages, two more than one page of 10.
            follow(bob, mMe, -1);
        }
        MessageListActivity list = open(MessageListActivity.class, new Intent());
        ListView messages = list.findViewById(R.id.lv_message);
        assertEquals(10, messages.getCount());

        View pull = list.findViewById(R.id.lv_pull_refresh_view);
        long t = SystemClock.uptimeMillis();
        // The down at y 1000 is followed by moves to 990, 790, 590, 390 and 190, an upward drag of
        // 810 px that pulls the list up to load older messages.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 1000, 0));
        for (int y = 990; y >= 190; y -= 200) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 190, 0));
        awaitRequests();
        // Only the two older messages are added, with no duplicates, giving 12 on screen and 12
        // stored.
        assertEquals(12, messages.getCount());
        assertEquals(12, MessageDAO.getInstance(mContext).selectMessage(20, 0).size());
    }

    @Test
    public void messagesWithoutALoggedInUserEndTheirRefresh() {
        // Marks the stored user as logged out, so the list has no user to load messages for.
        UserDAO.getInstance(mContext).setUserLogout(0, mMe.getUser().getId());
        MessageListActivity list = open(MessageListActivity.class, new Intent());
        // Only the header and the pull label remain, which shows that the refresh ended without
        // adding rows.
        assertEquals("返回 | 消息列表 | 下拉刷新 |", shown(list));
    }

    @Test
    public void chatRecordsKeepOneRowPerUserAndOpenThePrivateChat() {
        ChartBean chat = new ChartBean();
        chat.setUserId("2");
        chat.setUserName("Bob");
        chat.setContent("hello");
        chat.setTime("10:00");
        ChartDAO.getInstance(mContext).insertChartRecord(chat);
        chat.setContent("bye");
        chat.setTime("10:05");
        // The same user id is inserted twice with new content and time.
        ChartDAO.getInstance(mContext).insertChartRecord(chat);

        ChartActivity chats = open(ChartActivity.class, new Intent());
        // The list keeps one row per user and shows that user's latest record.
        assertEquals("聊天 | Bob | bye | 10:05 |", shown(chats));
        clickRow(chats.findViewById(R.id.lv_chart), 0);
        Intent intent = nextStarted(chats);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The private chat opens through an ACTION_VIEW intent whose data URI carries the user id
        // as targetId and the name as title.
        assertEquals("2", intent.getData().getQueryParameter("targetId"));
        assertEquals("Bob", intent.getData().getQueryParameter("title"));
    }
}
