/*
 * Drives the furniture, house and travel screens under Robolectric against a local BackendServer.
 * It checks the outcome on the server, in the local DAOs and in toasts. Each test starts with
 * reset singletons, the city set to 深圳 and a registered, stored user. The publish and status
 * helpers call the server directly, while the screens are built, clicked and handed activity
 * results. Asserts follow awaitRequests, which lets pending requests finish, or until, which polls
 * for uploads and finishing. fillFurniture builds on pick, pictures and latestPopup to bring a
 * release screen up to its publish and save buttons.
 */
package com.alrenix.publicnumber.ui;

import static com.alrenix.publicnumber.AppTestSupport.awaitRequests;
import static com.alrenix.publicnumber.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alrenix.publicnumber.AppTestSupport;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.RegionBean;
import com.alrenix.publicnumber.bean.ReleaseFunitureBean;
import com.alrenix.publicnumber.bean.ReleaseTouristBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.alrenix.publicnumber.db.DatabaseManager;
import com.alrenix.publicnumber.db.FunitureDAO;
import com.alrenix.publicnumber.db.PraiseDAO;
import com.alrenix.publicnumber.db.TouristDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.stubserver.BackendServer;
import com.alrenix.publicnumber.widget.wanjiaview.PullToRefreshView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Furniture and travel: list and filter, detail actions, publishing and drafts. */
@RunWith(RobolectricTestRunner.class)
public class FurnitureTravelJobsTest {

    private BackendServer mServer;
    private Context mContext;
    private UserComponment mMe;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mServer = AppTestSupport.startServer();
        // Posts that the list tests expect to see are published with this same city.
        App.getInstance().mCity = "深圳";
        // Registered and stored on the phone, so screens act as this user; its token also signs
        // the status queries.
        mMe = AppTestSupport.registerAndStore(mContext, mServer, "13900000007", "secret7");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * The first 8 strings are four key/value pairs: token, accountId, title and categoryId, which
     * is always "16" whatever the kind. Extra pairs are appended after them, so more =
     * {"ctype","104","price","900"} gives a 12-entry array. The call returns the new post's id
     * from "data".
     */
    private int publish(UserComponment who, String kind, String title, String... more) {
        String[] kv = new String[8 + more.length];
        System.arraycopy(new String[]{"token", who.getWanjiaToken(), "accountId",
                who.getmAccountInfoList().get(0).getId(), "title", title, "categoryId", "16"}, 0, kv, 0, 8);
        System.arraycopy(more, 0, kv, 8, more.length);
        return JsonParser.parseString(AppTestSupport.call(mServer, "/" + kind + "/publish", kv))
                .getAsJsonObject().get("data").getAsInt();
    }

    /** A second user on the backend, not stored on the phone. */
    private UserComponment otherUser() {
        // Gives posts whose owner is not mMe; the furniture detail shows this user's name "other".
        return AppTestSupport.register(mServer, "13900000008", "secret8", "other");
    }

    /**
     * Asks with mMe's token, so isAttention reflects mMe's collection. Returns null when the
     * answer has no "data", which tests treat as proof that a post was deleted.
     */
    private JsonObject status(String kind, int id) {
        JsonObject answer = JsonParser.parseString(AppTestSupport.call(mServer, "/" + kind + "/detail",
                "id", String.valueOf(id), "token", mMe.getWanjiaToken())).getAsJsonObject();
        return answer.has("data") ? answer.getAsJsonObject("data") : null;
    }

    private static Intent detailOf(int id, int favorite) {
        // category 16 matches the categoryId that publish always sends; favorite is 0 or 1 as each
        // test chooses.
        return new Intent().putExtra("id", id).putExtra("category_id", 16).putExtra("favorite", favorite);
    }

    /**
     * name fills the title asserted as "沙发". awaitRequests ensures the first page of rows has
     * loaded before the list is returned.
     */
    private static FunitureActivity openList() {
        Intent intent = new Intent().putExtra("name", "沙发").putExtra("parent_id", 7).putExtra("category_id", 16);
        FunitureActivity list = Robolectric.buildActivity(FunitureActivity.class, intent).setup().get();
        awaitRequests();
        return list;
    }

    /** Picks the first platform of the share window; returns the text the system share sends. */
    private static String shared(Activity screen) {
        ((GridView) latestPopup().getContentView().findViewById(R.id.gv_share)).performItemClick(null, 0, 0);
        Intent send = nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void detailShowsPraisesCollectsAndRemovesTheCollection() {
        // Owned by the other user, so the detail shows "other"; ctype 104 is checked as its shown
        // type label.
        int id = publish(otherUser(), "furniture", "oak bed", "ctype", "104", "price", "900");
        FunitureDetailActivity detail = Robolectric.buildActivity(FunitureDetailActivity.class, detailOf(id, 0))
                .setup().get();
        awaitRequests();
        String shown = AppTestSupport.texts(detail.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("oak bed") && shown.contains("双人床") && shown.contains("other"));

        // Praise and collect are both tapped before a single awaitRequests, so their requests run
        // together.
        detail.findViewById(R.id.iv_non_discuss_praise).performClick();
        detail.findViewById(R.id.iv_notification).performClick();
        awaitRequests();
        assertEquals(1, status("furniture", id).getAsJsonObject("status").get("praiseCount").getAsInt());
        assertTrue(status("furniture", id).get("isAttention").getAsBoolean());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The second tap cancels the praise (count 0); the third tap praises again, so the server
        // count is back to 1 before the reopen below.
        detail.findViewById(R.id.iv_non_discuss_praise).performClick();
        awaitRequests();
        assertEquals(0, status("furniture", id).getAsJsonObject("status").get("praiseCount").getAsInt());
        detail.findViewById(R.id.iv_non_discuss_praise).performClick();
        detail.findViewById(R.id.ll_non_discuss_share).performClick();
        // The shared text ends with the post's detail path and id.
        assertTrue(shared(detail).endsWith("/furniture/detail?id=" + id));
        awaitRequests();

        // reopened, the post is known as praised again, so a tap cancels the praise
        detail = Robolectric.buildActivity(FunitureDetailActivity.class, detailOf(id, 1)).setup().get();
        awaitRequests();
        detail.findViewById(R.id.iv_non_discuss_praise).performClick();
        detail.findViewById(R.id.iv_notification).performClick();
        awaitRequests();
        assertEquals(0, status("furniture", id).getAsJsonObject("status").get("praiseCount").getAsInt());
        // Cancelling also removes the local praise record kept for id with category 16.
        assertFalse(PraiseDAO.getInstance(mContext).isAlreadyPraise(id, 16));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(status("furniture", id).get("isAttention").getAsBoolean());
        detail.findViewById(R.id.ll_back).performClick();
        // Leaving by the back button gives result code 1199.
        assertEquals(1199, shadowOf(detail).getResultCode());
    }

    @Test
    public void houseAndFurnitureDetailsTappedBeforeTheyLoadOrOfAMissingPostOpenNothing() {
        // Id 999 is never published, so both detail screens get a missing post.
        for (Class<? extends Activity> screen : Arrays.asList(HourseDetailActivity.class, FunitureDetailActivity.class)) {
            Activity detail = Robolectric.buildActivity(screen, detailOf(999, 0)).setup().get();
            for (int pass = 0; pass < 2; pass++) { // before the answer, then after it said the post is missing
                // ll_map sits inside the included parameter block, so it is looked up through
                // include_hourse_param.
                detail.findViewById(R.id.include_hourse_param).findViewById(R.id.ll_map).performClick();
                for (int id : new int[]{R.id.iv_notification, R.id.iv_non_discuss_praise, R.id.iv_message,
                        R.id.iv_call, R.id.iv_accout}) {
                    detail.findViewById(id).performClick();
                }
                awaitRequests();
                // A null nextStarted means none of the taps started another screen.
                assertNull(nextStarted(detail));
            }
            assertFalse(detail.isFinishing());
        }
    }

    @Test
    public void aLoggedOutPhoneListsHousesAndFurnitureAndShowsTheirDetail() {
        UserComponment other = otherUser();
        // Marks the stored user as logged out; lists and details still load, but praise taps show
        // the un_login toast.
        UserDAO.getInstance(mContext).setUserLogout(0, mMe.getUser().getId());
        for (String kind : new String[]{"house", "furniture"}) {
            // Only the other user's one post exists per kind, so each list shows exactly 1 row.
            publish(other, kind, "oak " + kind, "city", "深圳", "ctype", "104");
            Activity list = kind.equals("furniture") ? openList()
                    : Robolectric.buildActivity(HourseActivity.class, new Intent().putExtra("category_id", 16)).setup().get();
            awaitRequests();
            ListView rows = list.findViewById(R.id.lv_blog);
            assertEquals(1, rows.getAdapter().getCount());
            View row = rows.getAdapter().getView(0, null, rows);
            row.findViewById(R.id.iv_non_discuss_praise).performClick();
            assertEquals(mContext.getString(R.string.un_login), ShadowToast.getTextOfLatestToast());
            row.findViewById(R.id.rl_release_item).performClick();
            // The detail is built from the Intent the row tap started, so it gets exactly the
            // extras the list passes.
            Intent intent = nextStarted(list);
            Class<? extends Activity> screen = kind.equals("furniture") ? FunitureDetailActivity.class
                    : HourseDetailActivity.class;
            Activity detail = Robolectric.buildActivity(screen, intent).setup().get();
            awaitRequests();
            assertTrue(AppTestSupport.texts(detail.findViewById(android.R.id.content)).contains("oak " + kind));
            // Cleared so the next assert can't pass on the toast left by the list row's praise
            // tap.
            ShadowToast.reset();
            detail.findViewById(R.id.iv_non_discuss_praise).performClick();
            assertEquals(mContext.getString(R.string.un_login), ShadowToast.getTextOfLatestToast());
        }
    }
    @Test
    public void deletesMyOwnPostsFromAListRowAndFromTheDetail() {
        int id = publish(mMe, "furniture", "my chair", "ctype", "101", "city", "深圳");
        // Published after the chair, so it is the first row; deleting row 0 below removes the desk
        // and leaves 1 row.
        int desk = publish(mMe, "furniture", "my desk", "city", "深圳");
        FunitureActivity list = openList();
        ListView rows = list.findViewById(R.id.lv_blog);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_blog_pop).performClick();
        ((ListView) latestPopup().getContentView().findViewById(R.id.lv_pop_blog)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        awaitRequests();
        assertNull(status("furniture", desk));
        assertEquals(1, rows.getAdapter().getCount());

        FunitureDetailActivity detail = Robolectric.buildActivity(FunitureDetailActivity.class, detailOf(id, 0))
                .setup().get();
        awaitRequests();
        // The pop menu icon is shown because the post belongs to mMe.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_blog_pop).getVisibility());
        detail.findViewById(R.id.iv_blog_pop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        awaitRequests();
        assertNull(status("furniture", id));
        // A deletion from the detail returns result code 1200, the code that the list test below
        // hands back to reload its first page.
        assertEquals(1200, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    /** The pictures a photo pick returns: two small PNGs made in the cache dir. */
    private ArrayList<MediaInfo> pictures() throws Exception {
        // Two 40 by 30 ARGB PNGs whose blue channel is 0 and 40, so the files differ. They are
        // written with try-with-resources and returned with absolute paths.
        ArrayList<MediaInfo> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(mContext.getCacheDir(), "chair" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 120, 40 * i));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaInfo picture = new MediaInfo();
            picture.setFilePath(file.getAbsolutePath());
            pictures.add(picture);
        }
        return pictures;
    }

    /** Clicks a view that opens a screen for a result and hands that screen's result back. */
    private static void pick(Activity screen, int viewId, int resultCode, Intent result) {
        screen.findViewById(viewId).performClick();
        shadowOf(screen).receiveResult(nextStarted(screen), resultCode, result);
    }

    private static PopupWindow latestPopup() {
        // The latest popup is read from the application's shadow, which is where the share, menu
        // and filter windows are found.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Fills the furniture release screen up to the fields a test leaves out. */
    private ReleaseFunitureActivity fillFurniture(boolean picture) throws Exception {
        ReleaseFunitureActivity release = Robolectric.buildActivity(ReleaseFunitureActivity.class,
                new Intent().putExtra("categoryId", 16)).setup().get();
        release.findViewById(R.id.rl_kuan_shi).performClick();
        Intent forType = nextStarted(release);
        FunitureCtypeActivity types = Robolectric.buildActivity(FunitureCtypeActivity.class, forType).setup().get();
        ((ListView) types.findViewById(R.id.lv_select_region)).performItemClick(null, 0, 0);
        // The type screen's own result code and Intent are handed back, so the release screen
        // receives exactly what the type list returns.
        shadowOf(release).receiveResult(forType, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        RegionBean region = new RegionBean();
        region.setRegion("南山区");
        pick(release, R.id.ll_quyu, 6, new Intent().putExtra("qone", region));
        pick(release, R.id.ll_jiaju_cheng, 1006, new Intent().putExtra("poiItem",
                new PoiItem(new LatLonPoint(22.54, 113.95), "家具城", "科技园路1号")));
        ((EditText) release.findViewById(R.id.tv_pin_pai_value)).setText("Oak");
        ((EditText) release.findViewById(R.id.tv_price_value)).setText("1200");
        ((EditText) release.findViewById(R.id.tv_contact_value)).setText("Li");
        // last, so that its upload is still running (its answer waits for the main looper)
        if (picture) {
            release.findViewById(R.id.iv_media_photo).performClick();
            latestPopup().getContentView().findViewById(R.id.ll_capture).performClick();
            // Result code 1002 with a fileList of the two PNGs, as the photo capture returns it.
            shadowOf(release).receiveResult(nextStarted(release), 1002, new Intent().putExtra("fileList", pictures()));
        }
        return release;
    }

    @Test
    public void publishesFurnitureWithAPictureAndAType() throws Exception {
        ReleaseFunitureActivity release = fillFurniture(true);
        // Waits for the uploads to finish; a publish tap before that only shows the
        // still-uploading toast.
        AppTestSupport.until(() -> AppTestSupport.uploaded(release, 2));
        release.findViewById(R.id.ll_public).performClick();
        AppTestSupport.until(release::isFinishing);
        assertTrue(release.isFinishing());
        // Element 0 is the only furniture post, so it is the one just published.
        JsonObject post = JsonParser.parseString(AppTestSupport.call(mServer, "/furniture/list", "categoryId", "16"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("status");
        // The title joins the brand "Oak", a dash and the label of the first type row.
        assertEquals("Oak - 布艺沙发", post.get("title").getAsString());
        assertEquals(101, post.get("ctype").getAsInt());
        assertEquals(1200, post.get("price").getAsInt());
        assertTrue(post.get("url").getAsString(), post.get("url").getAsString().startsWith("furniture/"));
    }

    @Test
    public void publishesFurnitureWithADecimalPriceAndAVideo() throws Exception {
        ReleaseFunitureActivity release = fillFurniture(true);
        ((EditText) release.findViewById(R.id.tv_price_value)).setText("1200.5");
        File video = new File(mContext.getCacheDir(), "sofa.mp4");
        // An 8-byte file is enough here, since only the upload and the stored path are checked.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        release.findViewById(R.id.iv_media_video).performClick();
        latestPopup().getContentView().findViewById(R.id.ll_capture).performClick();
        // Result code 1003 gives the video path and a thumbnail image path; the first freshly made
        // PNG serves as the thumbnail.
        shadowOf(release).receiveResult(nextStarted(release), 1003, new Intent().putExtra("path", video.getPath())
                .putExtra("imagePath", pictures().get(0).getFilePath()));
        AppTestSupport.until(() -> AppTestSupport.uploaded(release, 2));
        release.findViewById(R.id.ll_public).performClick();
        AppTestSupport.until(release::isFinishing);
        JsonObject post = JsonParser.parseString(AppTestSupport.call(mServer, "/furniture/list", "categoryId", "16"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("status");
        assertEquals(1201, post.get("price").getAsInt()); // the stand-in answers prices as whole numbers
        // Each of video and videoThumb holds a single uploaded path with no comma.
        assertTrue(post.get("video").getAsString(), post.get("video").getAsString().matches("furniture/[^,]+"));
        assertTrue(post.get("videoThumb").getAsString(), post.get("videoThumb").getAsString().matches("furniture/[^,]+"));
    }

    @Test
    public void publishesTravelWithItsPlaceAndDays() throws Exception {
        ReleaseTouristActivity release = Robolectric.buildActivity(ReleaseTouristActivity.class,
                new Intent().putExtra("categoryId", 20)).setup().get();
        release.findViewById(R.id.sp_aim_place_one_travel_one).performClick();
        ((ListView) latestPopup().getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        release.findViewById(R.id.iv_media_photo).performClick();
        latestPopup().getContentView().findViewById(R.id.ll_capture).performClick();
        shadowOf(release).receiveResult(nextStarted(release), 1002, new Intent().putExtra("fileList", pictures()));
        ((EditText) release.findViewById(R.id.et_day_value)).setText("5");
        ((EditText) release.findViewById(R.id.et_price)).setText("3000");
        ((EditText) release.findViewById(R.id.et_travel_name)).setText("Sun Travel");
        ((EditText) release.findViewById(R.id.et_travel_place_content)).setText("三亚湾");
        ((EditText) release.findViewById(R.id.tv_contact_value)).setText("Wang");
        // Clicked after place, days and price are set; the title asserted below holds the chosen
        // place followed by days 5 and price 3000.
        release.findViewById(R.id.et_title_value).performClick();
        release.findViewById(R.id.ll_public).performClick();
        AppTestSupport.until(release::isFinishing);
        assertTrue(release.isFinishing());
        JsonObject post = JsonParser.parseString(AppTestSupport.call(mServer, "/travel/list", "categoryId", "20"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("status");
        assertEquals("海南,, 5 3000", post.get("title").getAsString());
        assertEquals(5, post.get("travelTime").getAsInt());
        assertEquals("Sun Travel", post.get("company").getAsString());
        // Two comma-joined paths, one for each of the two picked pictures.
        assertTrue(post.get("url").getAsString(), post.get("url").getAsString().matches("travel/[^,]+,travel/[^,]+"));
        // at the point of its place, near the city's (22.543099 is the location setting's), not at the phone's
        assertNotEquals(22.543099, post.get("latitude").getAsDouble(), 1e-9);
        assertEquals(22.543099, post.get("latitude").getAsDouble(), 0.02);
    }

    @Test
    public void listsLoadsMoreRefreshesAndFiltersFurnitureOfACategory() {
        // 21 posts priced 0 to 6000 in steps of 300; the newest, sofa20 at 20 × 300 = 6000, is the
        // first row.
        for (int i = 0; i < 21; i++) {
            publish(mMe, "furniture", "sofa" + i, "city", "深圳", "price", String.valueOf(i * 300));
        }
        FunitureActivity list = openList();
        ListView rows = list.findViewById(R.id.lv_blog);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("沙发", ((TextView) list.findViewById(R.id.tv_main_title_info)).getText().toString());
        assertTrue(AppTestSupport.texts(first), AppTestSupport.texts(first).contains("sofa20 | 6000 | 元"));
        // The first page holds 10 rows.
        assertEquals(10, rows.getAdapter().getCount());

        PullToRefreshView pull = list.findViewById(R.id.pull_refresh_view);
        // Two footer loads give 10 + 10 = 20 rows, then 20 + 1 = 21.
        list.onFooterRefresh(pull);
        awaitRequests();
        list.onFooterRefresh(pull);
        awaitRequests();
        assertEquals(21, rows.getAdapter().getCount());

        // back from a detail whose post was deleted: the list reloads from its first page
        first.findViewById(R.id.rl_release_item).performClick();
        Intent toDetail = nextStarted(list);
        assertEquals(FunitureDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // Result code 1200 with the post id, as a detail returns it after a deletion; the list
        // drops back to a first page of 10, and one footer load makes 20.
        shadowOf(list).receiveResult(toDetail, 1200, new Intent().putExtra("id", toDetail.getIntExtra("id", -1)));
        awaitRequests();
        assertEquals(10, rows.getAdapter().getCount());
        list.onFooterRefresh(pull);
        awaitRequests();
        assertEquals(20, rows.getAdapter().getCount());
        list.findViewById(R.id.ll_all_city).performClick(); // 全城: the first page again, in place of the rows
        awaitRequests();
        assertEquals(10, rows.getAdapter().getCount());

        LinearLayout tabs = list.findViewById(R.id.ll_blog_type);
        // The third tab opens the filter popup; its row 1 leaves 4 of the 21 posts.
        tabs.getChildAt(2).performClick();
        ((ListView) latestPopup().getContentView().findViewById(R.id.lv_filter_main)).performItemClick(null, 1, 0);
        awaitRequests();
        assertEquals(4, rows.getAdapter().getCount());

        // a pull-down reloads the first page under the filter, and the header completes
        publish(mMe, "furniture", "new sofa", "city", "深圳", "price", "500");
        pull.headerRefreshing();
        awaitRequests();
        assertEquals(5, rows.getAdapter().getCount());
        assertTrue(AppTestSupport.texts(rows.getAdapter().getView(0, null, rows)).contains("new sofa"));
        // The header's text returns to its idle pull-down prompt once the refresh completes.
        assertEquals("下拉刷新", ((TextView) pull.findViewById(R.id.pull_to_refresh_text)).getText().toString());
    }

    @Test
    public void moreListsMyFavouritesPageByPageAndMyOwnPosts() {
        UserComponment other = otherUser();
        AccountInfoBean account = mMe.getmAccountInfoList().get(0);
        // Each pass publishes a post of the other user and adds it to mMe's favourites through its
        // noteId, giving 12 favourites: 10 on the first page and 2 after one footer load.
        for (int i = 0; i < 12; i++) {
            AppTestSupport.call(mServer, "/friends/attention/add", "token", mMe.getWanjiaToken(), "accountId",
                    account.getId(), "attentionAccountId", other.getmAccountInfoList().get(0).getId(),
                    "noteId", String.valueOf(publish(other, "furniture", "fav" + i)));
        }
        // With flag 1 only mMe's own posts are listed, so this single post is the one row.
        int mine = publish(mMe, "furniture", "mine");
        Intent favourites = new Intent().putExtra("flag", 0).putExtra("account", account)
                .putExtra("favorite", 1).putExtra("isAcountCenter", 1);
        FunitureMoreActivity more = Robolectric.buildActivity(FunitureMoreActivity.class, favourites).setup().get();
        awaitRequests();
        ListView rows = more.findViewById(R.id.lv_more);
        assertEquals(10, rows.getAdapter().getCount());
        more.onFooterRefresh((PullToRefreshView) more.findViewById(R.id.pull_refresh_view));
        awaitRequests();
        assertEquals(12, rows.getAdapter().getCount());

        Intent home = new Intent().putExtra("flag", 1).putExtra("account", account).putExtra("isAcountCenter", 1);
        more = Robolectric.buildActivity(FunitureMoreActivity.class, home).setup().get();
        awaitRequests();
        rows = more.findViewById(R.id.lv_more);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(AppTestSupport.texts(row).contains("mine"));
        row.findViewById(R.id.ll_non_discuss_share).performClick();
        assertTrue(shared(more).endsWith("/furniture/detail?id=" + mine));
    }

    @Test
    public void nearbyShowsTheNearPostsOnlyInTheHouseAndFurnitureLists() {
        // The phone sits at 113.95, 22.54. The near posts are about 0.01 degrees away and the far
        // ones at 116.4, 39.9, so the nearby filter keeps 1 of the 2 rows.
        App.getInstance().mLongitude = 113.95;
        App.getInstance().mLatitude = 22.54;
        for (String kind : new String[]{"house", "furniture"}) {
            publish(mMe, kind, "far", "city", "深圳", "longitude", "116.4", "latitude", "39.9");
            publish(mMe, kind, "near", "city", "深圳", "longitude", "113.96", "latitude", "22.55");
            Activity list = kind.equals("furniture") ? openList()
                    : Robolectric.buildActivity(HourseActivity.class, new Intent().putExtra("category_id", 16)).setup().get();
            awaitRequests();
            ListView rows = list.findViewById(R.id.lv_blog);
            assertEquals(2, rows.getAdapter().getCount());
            list.findViewById(R.id.ll_all_near).performClick();
            awaitRequests();
            assertEquals(1, rows.getAdapter().getCount());
            assertTrue(AppTestSupport.texts(rows.getAdapter().getView(0, null, rows)).contains("near"));
            PullToRefreshView pull = list.findViewById(R.id.pull_refresh_view);
            pull.headerRefreshing();
            awaitRequests();
            assertEquals("下拉刷新", ((TextView) pull.findViewById(R.id.pull_to_refresh_text)).getText().toString());
        }
    }

    @Test
    public void moreListsPraiseAndDeleteMyPost() {
        // The same extras open both the house and the furniture own-posts screens.
        Intent home = new Intent().putExtra("flag", 1).putExtra("account", mMe.getmAccountInfoList().get(0))
                .putExtra("isAcountCenter", 1);
        for (String kind : new String[]{"house", "furniture"}) {
            int id = publish(mMe, kind, "mine");
            Class<? extends Activity> screen = kind.equals("house") ? HourseMoreActivity.class : FunitureMoreActivity.class;
            Activity more = Robolectric.buildActivity(screen, home).setup().get();
            awaitRequests();
            ListView rows = more.findViewById(R.id.lv_more);
            for (int praises : new int[]{1, 0}) { // the praise is recorded, so the second tap cancels it
                rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_non_discuss_praise).performClick();
                awaitRequests();
                assertEquals(praises, status(kind, id).getAsJsonObject("status").get("praiseCount").getAsInt());
            }
            // Menu item 0 plus the dialog's tv_ok delete the post; the row is then gone on the
            // server and in the adapter.
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_blog_pop).performClick();
            ((ListView) latestPopup().getContentView().findViewById(R.id.lv_pop_blog)).performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            awaitRequests();
            assertNull(status(kind, id));
            assertEquals(0, rows.getAdapter().getCount());
        }
    }

    @Test
    public void moreListsOpenForAUserWithNoStoredAccount() {
        Intent home = new Intent().putExtra("flag", 1).putExtra("account", mMe.getmAccountInfoList().get(0))
                .putExtra("isAcountCenter", 1);
        // Emptying the account table means the screens must work from the account passed in the
        // Intent alone.
        DatabaseManager.getInstance(mContext).getmSQLiteDatabase().execSQL("delete from account");
        for (String kind : new String[]{"house", "furniture"}) {
            publish(mMe, kind, "mine " + kind);
            Class<? extends Activity> screen = kind.equals("house") ? HourseMoreActivity.class : FunitureMoreActivity.class;
            Activity more = Robolectric.buildActivity(screen, home).setup().get();
            awaitRequests();
            ListView rows = more.findViewById(R.id.lv_more);
            assertEquals(1, rows.getAdapter().getCount());
            assertTrue(AppTestSupport.texts(rows.getAdapter().getView(0, null, rows)).contains("mine " + kind));
        }
    }

    @Test
    public void praisesAndCancelsFromAListRow() {
        int id = publish(otherUser(), "furniture", "oak table", "city", "深圳");
        FunitureActivity list = openList();
        ListView rows = list.findViewById(R.id.lv_blog);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_non_discuss_share).performClick();
        // Sharing from a row gives the same detail path as sharing from the detail screen.
        assertTrue(shared(list).endsWith("/furniture/detail?id=" + id));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_non_discuss_praise).performClick();
        awaitRequests();
        assertEquals(1, status("furniture", id).getAsJsonObject("status").get("praiseCount").getAsInt());
        // A praise from a row is also recorded locally under id and category 16, and the second
        // tap clears it.
        assertTrue(PraiseDAO.getInstance(mContext).isAlreadyPraise(id, 16));

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_non_discuss_praise).performClick();
        awaitRequests();
        assertEquals(0, status("furniture", id).getAsJsonObject("status").get("praiseCount").getAsInt());
        assertFalse(PraiseDAO.getInstance(mContext).isAlreadyPraise(id, 16));
    }

    @Test
    public void refusesAFurniturePublishWithoutAPictureOrWhileItUploads() throws Exception {
        ReleaseFunitureActivity release = fillFurniture(false);
        release.findViewById(R.id.ll_public).performClick();
        // Without a picture, publishing is refused with a toast and the screen stays open.
        assertEquals("请至少添加一张图片", ShadowToast.getTextOfLatestToast());

        ReleaseFunitureActivity uploading = fillFurniture(true);
        // Tapped while the upload is still running, so the screen refuses with the uploading
        // toast.
        uploading.findViewById(R.id.ll_public).performClick();
        assertEquals("还有文件正在上传，请稍候", ShadowToast.getTextOfLatestToast());
        AppTestSupport.until(() -> AppTestSupport.uploaded(uploading, 2));
        // No second publish tap follows the upload, so the screen stays open and the server still
        // has 0 furniture posts.
        assertFalse(uploading.isFinishing());
        assertEquals(0, JsonParser.parseString(AppTestSupport.call(mServer, "/furniture/list"))
                .getAsJsonObject().getAsJsonArray("data").size());
    }

    @Test
    public void savesFurnitureAndTravelDraftsAndReopensTheFurnitureDraft() throws Exception {
        ReleaseFunitureActivity release = fillFurniture(false);
        // Result code 1007 carries the description text typed on the description screen.
        pick(release, R.id.rl_description, 1007, new Intent().putExtra("detail", "solid oak"));
        release.findViewById(R.id.ll_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(release.isFinishing());
        ReleaseFunitureBean draft = FunitureDAO.getInstance(mContext).selectFuniture().get(0);
        // The draft keeps the title, ctype 101 and the mall name taken from the PoiItem.
        assertEquals("Oak - 布艺沙发", draft.getTitle());
        assertEquals(101, draft.getCtype());
        assertEquals("家具城", draft.getMall());
        // A caogao_id opens the stored draft; the description comes back, and the type screen is
        // started with the draft's category 16.
        release = Robolectric.buildActivity(ReleaseFunitureActivity.class,
                new Intent().putExtra("caogao_id", draft.getId())).setup().get();
        assertEquals("solid oak", ((TextView) release.findViewById(R.id.tv_discription_value)).getText().toString());
        release.findViewById(R.id.rl_kuan_shi).performClick();
        assertEquals(16, nextStarted(release).getIntExtra("category", -1));

        ReleaseTouristActivity travel = Robolectric.buildActivity(ReleaseTouristActivity.class,
                new Intent().putExtra("categoryId", 86)).setup().get();
        // With category 86 the second destination spinner is shown.
        assertEquals(View.VISIBLE, travel.findViewById(R.id.sp_aim_place_one_travel_two).getVisibility()); // 出境游
        ((EditText) travel.findViewById(R.id.et_day_value)).setText("3");
        ((EditText) travel.findViewById(R.id.et_price)).setText("800");
        pick(travel, R.id.rl_description, 1007, new Intent().putExtra("detail", "beach days"));
        travel.findViewById(R.id.ll_save).performClick();
        assertTrue(travel.isFinishing());
        ReleaseTouristBean saved = TouristDAO.getInstance(mContext).selectTourist().get(0);
        // The travel draft stores 3 days and the description from result code 1007.
        assertEquals(3, saved.getTravelTime());
        assertEquals("beach days", saved.getDescription());
    }

    @Test
    public void savesAFurnitureDraftWhereTheDecimalSeparatorIsAComma() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma; the finally block restores the default
        // even if the save throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            fillFurniture(false).findViewById(R.id.ll_save).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        ReleaseFunitureBean draft = FunitureDAO.getInstance(mContext).selectFuniture().get(0);
        // Price 1200 and latitude 22.54, taken from the PoiItem, read back exactly, so the draft
        // is stored correctly under the comma locale.
        assertEquals(1200, draft.getPrice(), 0);
        assertEquals(22.54, draft.getLatitude(), 1e-9);
    }

    @Test
    public void savesDraftsAndPublishesTravelWithTheNumberFieldsEmpty() throws Exception {
        ReleaseFunitureActivity release = fillFurniture(false);
        ((EditText) release.findViewById(R.id.tv_price_value)).setText("");
        release.findViewById(R.id.ll_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Oak - 布艺沙发", FunitureDAO.getInstance(mContext).selectFuniture().get(0).getTitle());

        ReleaseTouristActivity travel = Robolectric.buildActivity(ReleaseTouristActivity.class,
                new Intent().putExtra("categoryId", 20)).setup().get();
        // This travel draft has neither days nor price filled in, and it still saves its
        // description.
        pick(travel, R.id.rl_description, 1007, new Intent().putExtra("detail", "beach days"));
        travel.findViewById(R.id.ll_save).performClick();
        assertEquals("beach days", TouristDAO.getInstance(mContext).selectTourist().get(0).getDescription());

        // Only the place is filled in; the published post gets travelTime 0 for the empty days
        // field.
        travel = Robolectric.buildActivity(ReleaseTouristActivity.class, new Intent().putExtra("categoryId", 20)).setup().get();
        ((EditText) travel.findViewById(R.id.et_travel_place_content)).setText("三亚湾");
        travel.findViewById(R.id.et_title_value).performClick();
        travel.findViewById(R.id.ll_public).performClick();
        AppTestSupport.until(travel::isFinishing);
        assertTrue(travel.isFinishing());
        assertEquals(0, JsonParser.parseString(AppTestSupport.call(mServer, "/travel/list", "categoryId", "20"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("status")
                .get("travelTime").getAsInt());
    }
}
