package com.alrenix.publicnumber.ui;

import static com.alrenix.publicnumber.AppTestSupport.awaitRequests;
import static com.alrenix.publicnumber.AppTestSupport.nextStarted;
import static com.alrenix.publicnumber.AppTestSupport.texts;
import static com.alrenix.publicnumber.AppTestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ComponentCaller;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.AppTestSupport;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.bean.VersionBean;
import com.alrenix.publicnumber.checkupdate.CheckUpdateService;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.sharepefence.SharePerfenceUtil;
import com.alrenix.publicnumber.stubserver.BackendServer;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The main screen's tabs, the home (categories, city), the version check, chat and the release choice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class MainScreenJobsTest {

    /**
     * Keys of the "publicnumber.location.<key>" system properties that stand in for the device's
     * location fix; tearDown clears each of them.
     */
    private static final String[] LOCATION = {"city", "province", "district", "lat", "lng"};

    private BackendServer mServer;
    private Context mContext;

    @Before
    public void setUp() {
        // Singletons are reset before the server starts, so each test begins without state left by
        // the one before.
        AppTestSupport.resetSingletons();
        mServer = AppTestSupport.startServer();
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Ends the chat session the main screen opened, so the next test does not start already
        // connected.
        RongIM.getInstance().logout();
        // System properties are JVM-wide and would otherwise carry a located city into the next
        // test.
        for (String key : LOCATION) {
            System.clearProperty("publicnumber.location." + key);
        }
    }

    private TabManagerActivity openMain() {
        TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
        // Waits for the requests the screen sends on start, so assertions see their answers and
        // not a half-loaded screen.
        awaitRequests();
        return main;
    }

    private static NativeActivity home(TabManagerActivity main) {
        // Tabs are registered under the ids "0" to "4"; "0" is always the home.
        return (NativeActivity) main.getLocalActivityManager().getActivity("0");
    }

    /** Hands a result to the tab that asked for it ("0" the home), as the system does through the host. */
    private static void deliverResult(TabManagerActivity main, int requestCode, int resultCode, Intent data) {
        // Calls the hidden Activity method by reflection with the tab id as the receiver; the
        // parameter list must match the platform's signature exactly, and a mismatch fails only at
        // run time.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
                ClassParameter.from(String.class, "0"), ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
                ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "test"));
    }

    /** Clicks the grid item with this text inside a list of category rows. */
    private static void clickItem(View root, String text) {
        // Matching on "text |" keeps a name from matching a longer one that starts with it; if no
        // cell matches, nothing is clicked and the caller's next assertion fails.
        AdapterView<?> grid = findGridOf(root, text);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).startsWith(text + " |")) {
                grid.performItemClick(grid.getChildAt(i), i, 0);
                return;
            }
        }
    }

    private static AdapterView<?> findGridOf(View view, String text) {
        // The grid must itself contain the text, so the depth-first search returns the grid
        // holding the item rather than the first grid it meets.
        if (view instanceof android.widget.GridView && texts(view).contains(text + " |")) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findGridOf(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void mainScreenOpensHomeAndSwitchesBetweenTabs() {
        TabManagerActivity main = openMain();
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        assertEquals("首页 | 聊天 | 联系人 | 消息列表 | 我的 |", texts(bar));
        assertTrue(bar.getChildAt(0).isSelected());
        ViewGroup content = main.findViewById(R.id.ll_tab_content);
        assertTrue(texts(content).contains("首页 | 发布 | 我的收藏 | 我的发布"));
        // the seed version is the installed one: no update offered; the first start made a tourist
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("游客", UserDAO.getInstance(mContext).selectUserByIsLogin(1).getNickname());

        Class<?>[] tabs = {ChartActivity.class, ContactActivity.class, MessageListActivity.class,
                UserAccoutCenterActivity.class};
        // Tab i maps to tabs[i - 1]; each switch must put that tab's decor view as the content's
        // only child and move the selection off the home.
        for (int i = 1; i <= 4; i++) {
            bar.getChildAt(i).performClick();
            awaitRequests();
            Activity tab = main.getLocalActivityManager().getActivity(String.valueOf(i));
            assertEquals(tabs[i - 1], tab.getClass());
            assertEquals(tab.getWindow().getDecorView(), content.getChildAt(0));
            assertTrue(bar.getChildAt(i).isSelected() && !bar.getChildAt(0).isSelected());
        }
        // Taken before switching back, so the check proves the home instance is reused, not
        // recreated.
        NativeActivity home = home(main);
        bar.getChildAt(0).performClick();
        assertEquals(home, main.getLocalActivityManager().getCurrentActivity());
        assertEquals(home.getWindow().getDecorView(), content.getChildAt(0));
    }

    @Test
    public void homeListsCategoriesAndOpensHouseOrFurnitureList() {
        TabManagerActivity main = openMain();
        View list = home(main).findViewById(R.id.lv_home_content);
        // The shown text is the failure message, so a mismatch prints what the list really holds.
        assertTrue(texts(list), texts(list).contains("房产 | 二手房 | 租房 | 写字楼 | 商铺 | 家具 | 沙发"
                + " | 床 | 餐桌 | 衣柜 | 旅游 | 国内游 | 出境游"));

        clickItem(list, "二手房");
        Intent house = nextStarted(main);
        assertEquals(HourseActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("二手房", house.getStringExtra("name"));
        // 1 and 12 are the parent and category ids the stub backend gives 房产 and 二手房; 床 gets 7 and
        // 17 below.
        assertEquals(1, house.getIntExtra("parent_id", -1));
        assertEquals(12, house.getIntExtra("category_id", -1));
        clickItem(list, "床");
        Intent furniture = nextStarted(main);
        assertEquals(FunitureActivity.class.getName(), furniture.getComponent().getClassName());
        assertEquals(7, furniture.getIntExtra("parent_id", -1));
        assertEquals(17, furniture.getIntExtra("category_id", -1));
        clickItem(list, "国内游");
        // A travel item opens no list.
        assertNull(nextStarted(main));

        // the house list asks, through its result, to add an account: the host opens "我的"
        deliverResult(main, 12, 1100, new Intent().putExtra("add_account", 1100));
        awaitRequests();
        // "4" is the 我的 tab.
        assertEquals("4", main.getLocalActivityManager().getCurrentId());
    }

    @Test
    public void homeShowsLocatedCityAndTheCityChosenInstead() {
        System.setProperty("publicnumber.location.city", "广州市");
        System.setProperty("publicnumber.location.province", "广东省");
        System.setProperty("publicnumber.location.district", "天河区");
        System.setProperty("publicnumber.location.lat", "23.12");
        System.setProperty("publicnumber.location.lng", "113.32");
        TabManagerActivity main = openMain();
        NativeActivity home = home(main);
        App app = App.getInstance();
        // Joined into one string so a single assertion shows all five fields on failure.
        assertEquals("广州市 广东省 天河区 23.12 113.32",
                app.mCity + " " + app.mProvince + " " + app.mRegion + " " + app.mLatitude + " " + app.mLongitude);
        TextView shown = home.findViewById(R.id.tv_location);
        assertEquals("广州市", shown.getText().toString());

        home.findViewById(R.id.ll_location).performClick();
        Intent ask = nextStarted(main);
        LocationCityActivity city = Robolectric.buildActivity(LocationCityActivity.class, ask).setup().get();
        assertEquals("返回 | 选择城市 | 当前定位城市 | 广州市 | 热门城市 | 深圳 | 广州 | 全部城市 | G | 广州 | S | 深圳 |",
                texts(city.getWindow().getDecorView()));
        ListView cities = city.findViewById(R.id.lv_open_city);
        View letters = city.findViewById(R.id.letter);
        // The letter bar is split into 27 equal rows, # then A to Z; 19.5 rows down is the middle
        // of row 19, which is S, so the city list jumps to 深圳 at position 1.
        float row = letters.getHeight() / 27f;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                5, row * 19.5f, 0));
        assertEquals(1, cities.getSelectedItemPosition());
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        assertTrue(city.isFinishing());
        assertEquals(1101, shadowOf(city).getResultCode());

        // Request code 1101 is the city choice; the home must update both its label and App.mCity.
        deliverResult(main, 1101, 1101, shadowOf(city).getResultIntent());
        assertEquals("深圳", shown.getText().toString());
        assertEquals("深圳", app.mCity);
    }

    @Test
    public void locatedCityOutsideTheOpenCitiesFallsBackToTheFirstOpenCity() {
        System.setProperty("publicnumber.location.city", "北京市");
        TabManagerActivity main = openMain();
        // 北京市 is not an open city, so the home shows the first open city, 深圳.
        assertEquals("深圳", ((TextView) home(main).findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void versionCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
        // Fails with NameNotFoundException unless the update service is declared in the manifest.
        assertNotNull(mContext.getPackageManager().getServiceInfo(new ComponentName(mContext, CheckUpdateService.class), 0));
        byte[] apk = {1, 2, 3, 4};
        // Version "2" is newer than the installed seed, which makes the start offer an update.
        mServer.setVersion("2", "2.0", "修复问题", apk);
        TabManagerActivity main = openMain();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog), texts(dialog).contains("2.0 | 修复问题"));

        dialog.findViewById(R.id.tv_ok).performClick();
        awaitRequests();
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the install intent points at must hold exactly the bytes the server served.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // the apk is kept in the app's own files, which no other app can write
        assertEquals(mContext.getFilesDir().getPath(), new File(install.getData().getPath()).getParent());

        // an answer with a failure code and no data offers nothing
        Dialog offer = ShadowDialog.getLatestDialog();
        // Called directly with ret 1 and no data; an unchanged latest dialog means no second offer
        // was shown.
        home(main).checkVersion(new Gson().fromJson("{\"ret\":1,\"msg\":\"busy\"}", VersionBean.class));
        assertEquals(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void chatConnectsWithTheUsersTokenAndShowsTheUnreadCount() throws IOException {
        UserComponment user = AppTestSupport.registerAndStore(mContext, mServer, "13800000041", "secret1");
        // Skips the first-launch path, which made a tourist in the first test, so the start uses
        // the stored user.
        SharePerfenceUtil.setParam(mContext, "first_launcher", false);
        TabManagerActivity main = openMain();
        assertEquals(user.getUser().getToken(), SharePerfenceUtil.getParam(mContext, "token", ""));
        TextView badge = ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).findViewById(R.id.tv_unread_message);
        // With nothing unread the badge stays hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // Bob writes twice, Amy once, each with a head: one chat record each with the latest text; the next
        // main screen counts all three on the 聊天 tab and fetches their accounts, which name the records
        String userId = String.valueOf(user.getUser().getId());
        // An 8 px square PNG, so its width later tells the loaded head apart from a placeholder.
        File head = File.createTempFile("head", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", head);
        for (String[] sender : new String[][]{{"13800000042", "Bob", "hello", "bye"}, {"13800000043", "Amy", "hi"}}) {
            UserComponment other = AppTestSupport.register(mServer, sender[0], "secret1", sender[1]);
            WebAccountManager.getInstance(mContext).editerAccountPhoto(mContext, other.getWanjiaToken(),
                    other.getmAccountInfoList().get(0).getId(), head);
            // Entries 0 and 1 are mobile and nickname; the rest are messages, two for Bob and one
            // for Amy.
            for (int i = 2; i < sender.length; i++) {
                RongIMClient.getInstance().sendMessage(String.valueOf(other.getUser().getId()), userId, sender[i]);
            }
        }
        awaitRequests();
        // A fresh main screen is needed; the unread count of 3 is read when it starts.
        main = openMain();
        // Account fetches land asynchronously; the chat rows are named from them.
        until(() -> App.getInstance().mUserInfos.size() == 3);
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        badge = bar.getChildAt(1).findViewById(R.id.tv_unread_message);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        bar.getChildAt(1).performClick();
        awaitRequests();
        ListView chats = main.getLocalActivityManager().getActivity("1").findViewById(R.id.lv_chart);
        // Each row ends with a 10-character date of digits and dashes and a five-character time
        // such as 10:05.
        String row = " \\| [-0-9]{10} [0-9:]{5} \\|";
        // Bob's single record holds his latest text, "bye", not "hello".
        assertTrue(texts(chats), texts(chats).matches("Bob \\| bye" + row + " Amy \\| hi" + row));
        for (int i = 0; i < 2; i++) {
            ImageView photo = chats.getChildAt(i).findViewById(R.id.iv_chart_photo);
            // Heads load in the background, so the drawable is polled until it is a bitmap.
            until(() -> photo.getDrawable() instanceof BitmapDrawable);
            assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth()); // the 8 px head
        }
        chats.performItemClick(chats.getChildAt(0), 0, 0);
        // The private chat is opened through a URI whose query names the partner.
        assertEquals("Bob", nextStarted(main).getData().getQueryParameter("title"));
    }

    @Test
    public void releaseChoiceListsCategoriesAndOpensTheReleaseScreen() {
        TabManagerActivity main = openMain();
        // The home's right-hand button opens the release choice.
        home(main).findViewById(R.id.iv_right).performClick();
        Intent choose = nextStarted(main);
        assertEquals(ReleaseSelectActivity.class.getName(), choose.getComponent().getClassName());

        ReleaseSelectActivity select = Robolectric.buildActivity(ReleaseSelectActivity.class, choose).setup().get();
        awaitRequests();
        View list = select.findViewById(R.id.lv_blog_select);
        assertEquals("房产 | 二手房 | 租房 | 写字楼 | 商铺 | 家具 | 沙发 | 床 | 餐桌 | 衣柜 | 旅游 | 国内游 | 出境游 |",
                texts(list));
        // Each pick is the item, the release screen it must open and its category id; this screen
        // passes "categoryId", not the home's "category_id".
        String[][] picks = {{"二手房", "ReleaseHourseActivity", "12"}, {"商铺", "ReleaseShopActivity", "15"},
                {"餐桌", "ReleaseFunitureActivity", "18"}, {"出境游", "ReleaseTouristActivity", "86"}};
        for (String[] pick : picks) {
            clickItem(list, pick[0]);
            Intent release = nextStarted(select);
            // getShortClassName is relative to the package, ".ui.ReleaseHourseActivity" for
            // example, so ".ui." is stripped.
            assertEquals(pick[1], release.getComponent().getShortClassName().replace(".ui.", ""));
            assertEquals(Integer.parseInt(pick[2]), release.getIntExtra("categoryId", -1));
        }
    }

    @Test
    public void homeWithoutBackendReportsNetworkErrorAndAsksForLogin() {
        // Nothing listens on port 1 of the loopback address, so every request fails to connect.
        System.setProperty(WebManager.SERVER_PROPERTY, "http://127.0.0.1:1");
        TabManagerActivity main = openMain();
        assertEquals(mContext.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        home(main).findViewById(R.id.iv_right).performClick();
        // With no logged-in user, the release button asks for a login and starts nothing.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));
    }
}
