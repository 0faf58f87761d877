/*
 * Exercises the house and shop screens under Robolectric against a local BackendServer: the list
 * with paging and filters, the detail, praise, collect, delete, share, drafts and publishing with
 * uploads. Each test starts from fresh singletons and a fresh server, with two registered users:
 * the stored one ("me") and a second account whose posts fill the lists. Posts are created
 * straight on the backend through post(); screens are then built, tapped and fed activity results
 * by hand. After each tap that sends a request, awaitRequests() runs before any assertion. Results
 * are checked both in the views' text and by asking the backend.
 */
package com.alrenix.publicnumber.ui;

import static com.alrenix.publicnumber.AppTestSupport.awaitRequests;
import static com.alrenix.publicnumber.AppTestSupport.call;
import static com.alrenix.publicnumber.AppTestSupport.nextStarted;
import static com.alrenix.publicnumber.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alrenix.publicnumber.AppTestSupport;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.ReleaseHourseBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.HourseDAO;
import com.alrenix.publicnumber.db.PraiseDAO;
import com.alrenix.publicnumber.stubserver.BackendServer;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.PullToRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Houses and shops: list, filter, detail, praise, collect, delete, share, publish. */
@RunWith(RobolectricTestRunner.class)
public class HouseJobsTest {

    /**
     * Restarted for every test in setUp and stopped in tearDown, so no data carries over from one
     * test to the next.
     */
    private BackendServer mServer;
    private Context mContext;
    private UserComponment mMe;
    /**
     * Credentials post() publishes with; one test points them at the stored user so that later
     * posts belong to it.
     */
    private String mOtherToken, mOtherAccount;
    /**
     * Kept so that a test can pause and resume the list while a detail screen it opened is in
     * front.
     */
    private ActivityController<HourseActivity> mList;

    @Before
    public void setUp() {
        // Runs before anything reads App or a DAO, so that state left by an earlier test cannot
        // leak into this one.
        AppTestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mServer = AppTestSupport.startServer();
        // The city every post and list in these tests uses; the list is expected to show only
        // posts of this city.
        App.getInstance().mCity = "深圳市";
        // The user the app itself is logged in as, since registerAndStore also saves the login in
        // the context.
        mMe = AppTestSupport.registerAndStore(mContext, mServer, "13900000061", "secret1");
        // Registered only on the server, so the app stays logged in as mMe; "seller" is the name
        // the list rows are expected to show.
        UserComponment other = AppTestSupport.register(mServer, "13900000062", "p", "seller");
        mOtherToken = other.getWanjiaToken();
        mOtherAccount = other.getmAccountInfoList().get(0).getId();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Publishes a post of the other user on the backend; returns its id. */
    private int post(String categoryId, String title, String district, String price, String room, String... more) {
        // Builds the flat key, value, key, value list that call() sends, with the fixed fields
        // first and any extra pairs appended from more.
        List<String> kv = new ArrayList<>(Arrays.asList("token", mOtherToken, "accountId", mOtherAccount,
                "categoryId", categoryId, "title", title, "city", "深圳市", "district", district,
                "price", price, "room", room));
        kv.addAll(Arrays.asList(more));
        String answer = call(mServer, "/house/publish", kv.toArray(new String[0]));
        // The backend answers with the new post's id under "data"; tests use it to match intents,
        // links and detail lookups.
        return JsonParser.parseString(answer).getAsJsonObject().get("data").getAsInt();
    }

    private HourseActivity openList(int categoryId) {
        // Starts the list as the app would for a category; parent_id 1 and the name are what the
        // screen reads besides category_id.
        Intent intent = new Intent(mContext, HourseActivity.class).putExtra("name", "租房")
                .putExtra("parent_id", 1).putExtra("category_id", categoryId);
        // setup() drives the activity through create, start and resume, which sends the request
        // for the first page.
        mList = Robolectric.buildActivity(HourseActivity.class, intent).setup();
        // Waits for that first page, so every caller sees rows already in the adapter.
        awaitRequests();
        return mList.get();
    }

    /** Picks item {@code position} of filter column {@code column}, as a person taps them. */
    private void filter(HourseActivity list, int column, int position) {
        ((LinearLayout) list.findViewById(R.id.ll_blog_type)).getChildAt(column).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.lv_filter_main)).performItemClick(null, position, position);
        // A pick reloads the list from the backend, so the rows are only checked once the request
        // has finished.
        awaitRequests();
    }

    @Test
    public void listLoadsMoreAndFiltersByRegionPriceAndRoom() {
        // Twenty-five posts: even i in one district and odd i in the other, price 500*i, and rooms
        // 1 + i % 3, so i = 2 gives price 1000 and 3 rooms.
        for (int i = 1; i <= 25; i++) {
            post("13", "房" + i, i % 2 == 0 ? "福田区" : "南山区", String.valueOf(500 * i), String.valueOf(1 + i % 3));
        }
        // A post in category 12 that a list of category 13 must never show.
        post("12", "二手", "福田区", "1000", "3");
        HourseActivity list = openList(13);
        ListView rows = list.findViewById(R.id.lv_blog);
        PullToRefreshView pull = list.findViewById(R.id.pull_refresh_view);
        assertEquals(10, rows.getAdapter().getCount());
        // Newest first: the first row is post 25, priced 500*25 = 12500 with 1 + 25 % 3 = 2 rooms.
        assertTrue(texts(rows), texts(rows).startsWith("seller | " + mOtherAccount + " | 房25 | 12500 | 元 | 2室0厅0卫"));
        list.onFooterRefresh(pull);
        awaitRequests();
        // Two more pages of ten and then five bring the list to all 25 posts of the category,
        // without the category-12 post.
        list.onFooterRefresh(pull);
        awaitRequests();
        assertEquals(25, rows.getAdapter().getCount());
        // back from a detail with 1200: the list reloads from its first page, and pages on from there
        row(list, 0).findViewById(R.id.rl_release_item).performClick();
        // Hands the list the result code 1200 for the detail it started, the case the comment
        // above describes.
        shadowOf(list).receiveResult(nextStarted(list), 1200, new Intent());
        awaitRequests();
        assertEquals(10, rows.getAdapter().getCount());
        // One more page after the reload adds ten rows, proving the page counter was reset as well
        // as the rows.
        list.onFooterRefresh(pull);
        awaitRequests();
        assertEquals(20, rows.getAdapter().getCount());
        list.findViewById(R.id.ll_all_city).performClick(); // 全城: the first page again, in place of the rows
        awaitRequests();
        assertEquals(10, rows.getAdapter().getCount());
        // Only the first page again, starting from the newest post.
        assertTrue(texts(rows), texts(rows).startsWith("seller | " + mOtherAccount + " | 房25 |"));

        // Of the posts, only i = 2 (1000) and i = 3 (1500) fall in the range, so both ends count
        // and two rows remain.
        filter(list, 1, 3); // 租金 1000-1500元
        // The column header takes the picked range as its label.
        assertEquals("1000-1500元 |", texts(((LinearLayout) list.findViewById(R.id.ll_blog_type)).getChildAt(1)));
        assertEquals(2, rows.getAdapter().getCount());
        // Filters combine: i = 2 has 1 + 2 % 3 = 3 rooms and i = 3 has 1 + 0 = 1 room, so only
        // post 2 stays.
        filter(list, 2, 3); // 三室
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows).contains("房2 | 1000"));
        // Post 2 has even i and so lies in the other district, leaving no rows and showing the
        // empty view.
        filter(list, 0, 3); // 南山
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_non_data).getVisibility());
    }

    private View row(HourseActivity list, int index) {
        // getChildAt counts rows that the ListView has laid out, which under Robolectric are the
        // first rows of the adapter.
        return ((ListView) list.findViewById(R.id.lv_blog)).getChildAt(index);
    }

    private String detailOf(int id) {
        // Asks the backend as the stored user, so the answer carries that user's praise and
        // collect state for the post.
        return call(mServer, "/house/detail", "id", String.valueOf(id), "token", mMe.getWanjiaToken());
    }

    @Test
    public void detailShowsPicturesAndOpensTheMap() {
        // Extra key and value pairs fill the detail fields; url holds two picture paths joined by
        // a comma.
        int id = post("13", "海景房", "福田区", "3000", "3", "hall", "2", "bath", "1", "area", "90",
                "floor", "5", "totalFloor", "20", "decoration", "4", "mansion", "海景花园", "address", "海滨路1号",
                "url", "house/a.png,house/b.png", "latitude", "22.5", "longitude", "114.1", "contact", "王先生");
        HourseActivity list = openList(13);
        row(list, 0).findViewById(R.id.rl_release_item).performClick();
        Intent intent = nextStarted(list);
        assertEquals(id, intent.getIntExtra("id", -1));
        HourseDetailActivity detail = Robolectric.buildActivity(HourseDetailActivity.class, intent).setup().get();
        awaitRequests();
        String shown = texts(detail.getWindow().getDecorView());
        // The detail writes rooms, halls, baths and area into one line, shows decoration 4 as its
        // label, and shows floor and total floor as 5/20.
        assertTrue(shown, shown.contains("海景房") && shown.contains("3室2厅1卫  90㎡") && shown.contains("精装修")
                && shown.contains("5/20") && shown.contains("福田区 海滨路1号") && shown.contains("王先生"));
        ViewGroup pictures = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
        // One view per path in url, under the first child of the horizontal scroll view.
        assertEquals(2, pictures.getChildCount());

        detail.findViewById(R.id.include_hourse_param).findViewById(R.id.ll_map).performClick();
        intent = nextStarted(detail);
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, intent).setup().get();
        assertEquals("福田区 海滨路1号", ((TextView) map.findViewById(R.id.tv_location_place)).getText().toString());
        // The exact intent the map screen is expected to build: the post's coordinates, and the
        // address as the marker label.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:22.5,114.1?q=22.5,114.1("
                + Uri.encode("福田区 海滨路1号") + ")"));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "maps";
        viewer.activityInfo.name = "maps.Map";
        // Registering a handler for exactly that intent lets the package manager resolve it, so
        // the map screen can start it.
        shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(geo, viewer);
        map.findViewById(R.id.ll_map).performClick();
        assertTrue(nextStarted(map).getData().toString().startsWith("geo:22.5,114.1?q=22.5,114.1("));
    }

    @Test
    public void praiseInTheListAndCancelInTheDetail() {
        int id = post("13", "房", "福田区", "3000", "3");
        HourseActivity list = openList(13);
        // Praising from a row is sent to the backend, and the row's icon changes in place without
        // a reload.
        row(list, 0).findViewById(R.id.iv_non_discuss_praise).performClick();
        awaitRequests();
        assertTrue(detailOf(id).contains("\"praiseCount\":1"));
        assertEquals(R.drawable.ic_praise_press,
                shadowOf(((ImageView) row(list, 0).findViewById(R.id.iv_non_discuss_praise)).getDrawable()).getCreatedFromResId());

        row(list, 0).findViewById(R.id.rl_release_item).performClick();
        HourseDetailActivity detail = Robolectric.buildActivity(HourseDetailActivity.class, nextStarted(list)).setup().get();
        awaitRequests();
        // In the detail the same post is already praised, so the same tap cancels it.
        detail.findViewById(R.id.iv_non_discuss_praise).performClick();
        awaitRequests();
        assertTrue(detailOf(id).contains("\"praiseCount\":0"));
        // The local record of the praise for post id in category 13 is removed along with the
        // server count.
        assertFalse(PraiseDAO.getInstance(mContext).isAlreadyPraise(id, 13));
    }

    @Test
    public void collectInTheListThenRemoveFromMyCollection() {
        int id = post("13", "房", "福田区", "3000", "3");
        HourseActivity list = openList(13);
        // Collecting from a row sets the attention flag for the stored user on the backend.
        row(list, 0).findViewById(R.id.cb_notifcation).performClick();
        awaitRequests();
        assertTrue(detailOf(id).contains("\"isAttention\":true"));

        // These extras open the list of the user's own collected posts, not a category list.
        Intent intent = new Intent(mContext, HourseMoreActivity.class).putExtra("flag", 0).putExtra("favorite", 1)
                .putExtra("account", mMe.getmAccountInfoList().get(0)).putExtra("isAcountCenter", 1);
        HourseMoreActivity more = Robolectric.buildActivity(HourseMoreActivity.class, intent).setup().get();
        awaitRequests();
        ListView rows = more.findViewById(R.id.lv_more);
        assertEquals(1, rows.getAdapter().getCount());
        rows.getChildAt(0).findViewById(R.id.ll_non_discuss_share).performClick();
        ((GridView) popup().getContentView().findViewById(R.id.gv_share)).performItemClick(null, 0, 0);
        // The started intent wraps the send intent under EXTRA_INTENT, as a system chooser does.
        Intent send = nextStarted(more).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/house/detail?id=" + id));
        rows.getChildAt(0).findViewById(R.id.rl_release_item).performClick();
        HourseDetailActivity detail = Robolectric.buildActivity(HourseDetailActivity.class, nextStarted(more)).setup().get();
        awaitRequests();
        detail.findViewById(R.id.iv_notification).performClick();
        awaitRequests();
        // Cancelling from the detail of a collected post shows this toast and clears the flag on
        // the backend.
        assertEquals(mContext.getString(R.string.collection_cancel), toast());
        assertTrue(detailOf(id).contains("\"isAttention\":false"));
        detail.findViewById(R.id.ll_back).performClick();
        // Leaving with the back button sets 1199 as the result the collection screen gets back.
        assertEquals(1199, shadowOf(detail).getResultCode());
    }

    @Test
    public void deleteMyPostsFromTheListAndFromTheDetailWhichReloadsTheList() {
        // Belongs to the other user, so it must survive the deletes below.
        post("13", "别人的", "福田区", "1000", "1");
        // From here post() publishes as the stored user, so the next two posts are its own and
        // offer a delete.
        mOtherToken = mMe.getWanjiaToken();
        mOtherAccount = mMe.getmAccountInfoList().get(0).getId();
        int first = post("13", "我的一", "福田区", "2000", "1");
        int second = post("13", "我的二", "福田区", "3000", "1");
        HourseActivity list = openList(13);
        // Row 0 is the newer post, second; item 0 of its menu and then the dialog's tv_ok delete
        // it.
        row(list, 0).findViewById(R.id.iv_blog_pop).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.lv_pop_blog)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        awaitRequests();
        // After the delete, the detail call for that post answers with ret 104.
        assertTrue(detailOf(second).contains("\"ret\":104"));
        // The deleted row leaves the adapter without another page being loaded.
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_blog)).getAdapter().getCount());

        row(list, 0).findViewById(R.id.rl_release_item).performClick();
        Intent intent = nextStarted(list);
        // Paused as if the detail covers it, so the result below arrives in the order a real
        // return would bring it.
        mList.pause();
        HourseDetailActivity detail = Robolectric.buildActivity(HourseDetailActivity.class, intent).setup().get();
        awaitRequests();
        detail.findViewById(R.id.iv_blog_pop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        awaitRequests();
        // Deleting from the detail closes the detail itself.
        assertTrue(detail.isFinishing());
        assertTrue(detailOf(first).contains("\"ret\":104"));
        // Passes the detail's own result code and intent to the list, which then reloads from the
        // backend on resume.
        shadowOf(list).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        mList.resume();
        awaitRequests();
        assertTrue(texts(list.findViewById(R.id.lv_blog)).contains("别人的"));
        // Only the other user's post remains, both deletes having taken effect.
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_blog)).getAdapter().getCount());
    }

    @Test
    public void shareSendsTheLinkThroughTheSystemShare() {
        int id = post("13", "房", "福田区", "3000", "3");
        HourseActivity list = openList(13);
        // Sharing opens a popup of targets; picking item 0 starts the system share.
        row(list, 0).findViewById(R.id.ll_non_discuss_share).performClick();
        ((GridView) popup().getContentView().findViewById(R.id.gv_share)).performItemClick(null, 0, 0);
        Intent send = nextStarted(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/house/detail?id=" + id));
    }

    private PopupWindow popup() {
        // The popup most recently shown anywhere in the app; each test reads it right after the
        // tap that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Two small pictures, as CapturePictureActivity (flag 2) returns them under "fileList". */
    private void addPictures(Activity release) throws IOException {
        // The photo button offers a popup; ll_capture in it opens the capture screen.
        release.findViewById(R.id.iv_media_photo).performClick();
        popup().getContentView().findViewById(R.id.ll_capture).performClick();
        Intent capture = nextStarted(release);
        // Flag 2 is what the release screens send for picking several pictures.
        assertEquals(2, capture.getIntExtra("flag", -1));
        ArrayList<MediaInfo> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(mContext.getCacheDir(), "picture" + i + ".png");
            // A 16 by 16 bitmap, the first filled red and the second blue, so the detail test can
            // tell which one it shows.
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaInfo media = new MediaInfo();
            media.setFilePath(file.getPath());
            pictures.add(media);
        }
        // 1002 with a "fileList" of MediaInfo is the result the release screens take as picked
        // pictures.
        shadowOf(release).receiveResult(capture, 1002, new Intent().putExtra("fileList", pictures));
        // Uploads run in the background; until() polls until the screen reports both pictures
        // uploaded.
        AppTestSupport.until(() -> AppTestSupport.uploaded(release, 2));
    }

    /** Taps {@code row} of the release screen, lets {@code action} work the screen it opens and hands back its answer. */
    private <T extends Activity> void pick(Activity release, int row, Class<T> screen, Consumer<T> action) {
        // Each row of the release form starts its own picker screen.
        release.findViewById(row).performClick();
        Intent intent = nextStarted(release);
        T picker = Robolectric.buildActivity(screen, intent).setup().get();
        action.accept(picker);
        // Each action must end by closing the picker, or there is no result to forward.
        assertTrue(picker.isFinishing());
        // Returns the picker's result to the release screen as onActivityResult would, then waits
        // for any request that result sends.
        shadowOf(release).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        awaitRequests();
    }

    private void fill(Activity release, boolean house, boolean withPlace) {
        if (withPlace) {
            // Houses pick a residential place and shops a building; both search by name and take
            // the first hit.
            pick(release, house ? R.id.ll_xiaoqu : R.id.ll_loupan, LocationRegionActivity.class, place -> {
                ((EditText) place.findViewById(R.id.et_search)).setText("海景花园");
                place.findViewById(R.id.tv_search).performClick();
                awaitRequests();
                ((ListView) place.findViewById(R.id.lv_location_region)).performItemClick(null, 0, 0);
            });
        }
        // Position 2 of the region list, which the publish tests expect as 南山区.
        pick(release, R.id.ll_quyu, SelectRegionActivity.class,
                region -> ((ListView) region.findViewById(R.id.lv_select_region)).performItemClick(null, 2, 2));
        pick(release, R.id.rl_description, ReleaseDescriptionActivity.class, text -> {
            ((EditText) text.findViewById(R.id.et_description)).setText("南北通透");
            text.findViewById(R.id.ll_release).performClick();
        });
        // Values pair up by index; the last three are rooms, halls and baths, which only the house
        // form has.
        int[] ids = {R.id.et_zujin_value, R.id.et_mianji_value, R.id.et_floor, R.id.et_total_floor,
                R.id.tv_contact_value, R.id.tv_mobile_value, R.id.et_shi, R.id.et_ting, R.id.et_wei};
        String[] values = {"3000", "90", "5", "20", "王先生", "13800138000", "3", "2", "1"};
        // A house fills all nine fields; a shop fills the first six, since the room counts are
        // house-only.
        for (int i = 0; i < (house ? 9 : 6); i++) {
            ((EditText) release.findViewById(ids[i])).setText(values[i]);
        }
        // Position 3 of this choice, which the publish tests expect sent as 4 (decoration for a
        // house, ctype for a shop).
        release.findViewById(R.id.sp_aim_place_one_travel_one).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.listview)).performItemClick(null, 3, 3);
    }

    /** The posts of a category on the backend, newest first. */
    private JsonArray listed(String categoryId) {
        // Asked without a token or a city, so it returns every post of the category, newest first.
        return JsonParser.parseString(call(mServer, "/house/list", "categoryId", categoryId))
                .getAsJsonObject().getAsJsonArray("data");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishAHouseWithTwoPictures() throws IOException {
        HourseActivity list = openList(13);
        // iv_right on the list opens the house release screen.
        list.findViewById(R.id.iv_right).performClick();
        ReleaseHourseActivity release = Robolectric.buildActivity(ReleaseHourseActivity.class, nextStarted(list)).setup().get();
        addPictures(release);
        fill(release, true, true);
        // The title is built from the region and the picked place, joined by " - ".
        assertEquals("南山区 - 海景花园", ((TextView) release.findViewById(R.id.tv_title_value)).getText().toString());
        release.findViewById(R.id.ll_public).performClick();
        // Publishing waits for uploads and the publish request, so the test polls until the screen
        // finishes.
        AppTestSupport.until(release::isFinishing);
        assertTrue(release.isFinishing());
        JsonObject status = listed("13").get(0).getAsJsonObject().getAsJsonObject("status");
        assertEquals("南山区 - 海景花园", status.get("title").getAsString());
        assertEquals("南北通透", status.get("description").getAsString());
        assertEquals(3000, status.get("price").getAsInt());
        assertEquals(4, status.get("decoration").getAsInt());
        assertEquals(mMe.getmAccountInfoList().get(0).getId(), status.get("accountId").getAsString());
        assertEquals("深圳市海景花园", status.get("address").getAsString()); // the searched place, in the city
        // Both uploaded pictures are posted as two server paths under house/, joined by a comma.
        assertTrue(status.get("url").getAsString(), status.get("url").getAsString().matches("house/[^,]+,house/[^,]+"));

        // the detail shows the first picture as the stand-in serves its thumbnail
        HourseDetailActivity detail = Robolectric.buildActivity(HourseDetailActivity.class, new Intent()
                .putExtra("id", status.get("id").getAsInt()).putExtra("category_id", 13)).setup().get();
        awaitRequests();
        ImageView first = ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.id_horizontalScrollView)).getChildAt(0))
                .getChildAt(0).findViewById(R.id.iv_horizaontal);
        AppTestSupport.until(() -> first.getDrawable() instanceof BitmapDrawable);
        // The pixel at 8,8 is the middle of the 16 by 16 picture.
        int pixel = ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(8, 8);
        // Bounds stay loose, because a JPEG does not keep colors exact.
        assertTrue(Color.red(pixel) > 240 && Color.blue(pixel) < 16); // the red one, sent as JPEG
    }

    @Test
    public void publishAShopWithTwoPictures() throws IOException {
        ReleaseShopActivity release = Robolectric.buildActivity(ReleaseShopActivity.class,
                new Intent(mContext, ReleaseShopActivity.class).putExtra("categoryId", 14)).setup().get();
        addPictures(release);
        fill(release, false, true);
        File video = new File(mContext.getCacheDir(), "shop.mp4");
        // A few bytes are enough here: only the upload of the file and its path in the post are
        // checked.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        release.findViewById(R.id.iv_media_video).performClick();
        popup().getContentView().findViewById(R.id.ll_capture).performClick();
        // 1003 carries the video under "path" and its thumbnail under "imagePath"; the first
        // picture written by addPictures serves as the thumbnail.
        shadowOf(release).receiveResult(nextStarted(release), 1003, new Intent().putExtra("path", video.getPath())
                .putExtra("imagePath", new File(mContext.getCacheDir(), "picture0.png").getPath()));
        release.findViewById(R.id.ll_public).performClick();
        AppTestSupport.until(release::isFinishing);
        assertTrue(release.isFinishing());
        JsonObject status = listed("14").get(0).getAsJsonObject().getAsJsonObject("status");
        assertEquals("南山区 - 海景花园", status.get("title").getAsString());
        // Position 3 of the last choice is sent as ctype 4 for a shop.
        assertEquals(4, status.get("ctype").getAsInt());
        assertEquals(2, status.get("url").getAsString().split(",").length);
        // The video and its thumbnail are uploaded as separate paths under house/.
        assertTrue(status.get("video").getAsString(), status.get("video").getAsString().matches("house/[^,]+"));
        assertTrue(status.get("videoThumb").getAsString(), status.get("videoThumb").getAsString().matches("house/[^,]+"));
    }

    /** The house (13) or the shop (14) release screen. */
    private Activity openRelease(int category) {
        Intent intent = new Intent().putExtra("categoryId", category);
        // Any other category builds the shop screen.
        return category == 13 ? Robolectric.buildActivity(ReleaseHourseActivity.class, intent).setup().get()
                : Robolectric.buildActivity(ReleaseShopActivity.class, intent).setup().get();
    }

    /** Pictures whose uploads fail show so, go again with the next one (a photo taken too), and are not posted as "null". */
    @Test
    public void failedUploadsShowAsFailedAndStayOutOfThePost() throws IOException {
        // Saved so that each pass can point WebManager away from the server and then back.
        String server = System.getProperty(WebManager.SERVER_PROPERTY);
        String[] files = new String[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(mContext.getCacheDir(), "shot" + i + ".png").getPath();
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                // Blank pictures are enough: only whether each one uploads matters here.
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The same steps run for the house screen and for the shop screen.
        for (String category : new String[]{"13", "14"}) {
            ArrayList<MediaInfo> pictures = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                pictures.add(new MediaInfo());
                pictures.get(i).setFilePath(files[i]);
            }
            Activity release = openRelease(Integer.parseInt(category));
            fill(release, category.equals("13"), true);
            // Set after fill(), so the requests for the place, region and description still reach
            // the real server.
            System.setProperty(WebManager.SERVER_PROPERTY, server + "/down"); // each upload is answered 404
            release.findViewById(R.id.iv_media_photo).performClick();
            popup().getContentView().findViewById(R.id.ll_capture).performClick();
            shadowOf(release).receiveResult(nextStarted(release), 1002,
                    new Intent().putExtra("fileList", pictures));
            String fail = release.getString(R.string.upload_fail);
            // Splitting with limit -1 gives one more piece than there are failure labels, so more
            // than two pieces means both pictures show as failed.
            AppTestSupport.until(() -> texts(release.findViewById(R.id.hsv_picture)).split(fail, -1).length > 2);
            // Exactly two labels, so no picture is marked twice.
            assertEquals(texts(release.findViewById(R.id.hsv_picture)), 3, texts(release.findViewById(R.id.hsv_picture)).split(fail, -1).length);
            System.setProperty(WebManager.SERVER_PROPERTY, server);
            // Only the house takes a further photo, with the server reachable again; the shop
            // publishes with nothing but its failed pictures.
            if (category.equals("13")) {
                release.findViewById(R.id.iv_media_photo).performClick();
                popup().getContentView().findViewById(R.id.ll_capture).performClick();
                // 1000 with "file" is the result for a single photo taken.
                shadowOf(release).receiveResult(nextStarted(release), 1000, new Intent().putExtra("file", files[2]));
                AppTestSupport.until(() -> AppTestSupport.uploaded(release, 3));
            }
            release.findViewById(R.id.ll_public).performClick();
            AppTestSupport.until(release::isFinishing);
            JsonObject status = listed(category).get(0).getAsJsonObject().getAsJsonObject("status");
            // The house is expected to post three pictures, the two that failed and the photo,
            // while the shop posts none and may leave url out entirely.
            assertEquals(status.toString(), category.equals("13") ? 3 : 0,
                    status.has("url") ? status.get("url").getAsString().split(",").length : 0);
        }
    }

    private String toast() {
        // The text of the last toast shown; each test reads it right after the tap that should
        // show one.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void saveADraftAndReopenIt() throws IOException {
        ReleaseHourseActivity release = Robolectric.buildActivity(ReleaseHourseActivity.class,
                new Intent(mContext, ReleaseHourseActivity.class).putExtra("categoryId", 13)).setup().get();
        fill(release, true, true);
        // Saving keeps the form locally as a draft, shows a toast and closes the screen, sending
        // nothing to the backend.
        release.findViewById(R.id.ll_save).performClick();
        assertEquals(mContext.getString(R.string.save_success), toast());
        assertTrue(release.isFinishing());
        List<ReleaseHourseBean> drafts = HourseDAO.getInstance(mContext).selectHourse();
        assertEquals("南山区 - 海景花园", drafts.get(0).getTitle());
        assertEquals(3000, (int) drafts.get(0).getPrice());

        release = Robolectric.buildActivity(ReleaseHourseActivity.class, new Intent(mContext,
                ReleaseHourseActivity.class).putExtra("caogao_id", drafts.get(0).getId())).setup().get();
        assertEquals("南山区", ((TextView) release.findViewById(R.id.tv_quyu_value)).getText().toString());
        assertEquals("南北通透", ((TextView) release.findViewById(R.id.tv_discription_value)).getText().toString());
        addPictures(release);
        // The place is not picked again, since it comes back with the draft.
        fill(release, true, false);
        release.findViewById(R.id.ll_public).performClick();
        awaitRequests();
        // Asked with the city, so the post must have been given the draft's category and the
        // user's city to be counted.
        assertEquals(1, JsonParser.parseString(call(mServer, "/house/list", "categoryId", "13", "city", "深圳市"))
                .getAsJsonObject().getAsJsonArray("data").size()); // in the draft's category and the user's city
    }

    @Test
    public void publishWithAMissingOrWrongFieldIsRefusedWithItsMessage() throws IOException {
        ReleaseHourseActivity house = Robolectric.buildActivity(ReleaseHourseActivity.class,
                new Intent(mContext, ReleaseHourseActivity.class).putExtra("categoryId", 13)).setup().get();
        // With nothing filled in, the missing pictures are the first thing refused.
        house.findViewById(R.id.ll_public).performClick();
        assertEquals(mContext.getString(R.string.pic_invalide), toast());
        addPictures(house);
        fill(house, true, true);
        ((EditText) house.findViewById(R.id.et_zujin_value)).setText("");
        house.findViewById(R.id.ll_public).performClick();
        assertEquals(mContext.getString(R.string.price_empty), toast());
        ((EditText) house.findViewById(R.id.et_zujin_value)).setText("3000");
        ((EditText) house.findViewById(R.id.et_floor)).setText("30");
        house.findViewById(R.id.ll_public).performClick();
        assertEquals(mContext.getString(R.string.floor_total_floor), toast());

        ReleaseShopActivity shop = Robolectric.buildActivity(ReleaseShopActivity.class,
                new Intent(mContext, ReleaseShopActivity.class).putExtra("categoryId", 14)).setup().get();
        addPictures(shop);
        // Without a place, the shop is refused with its own message.
        fill(shop, false, false);
        shop.findViewById(R.id.ll_public).performClick();
        assertEquals(mContext.getString(R.string.loupan_empty), toast());
        awaitRequests();
        // A refusal keeps the form open and sends nothing, as the empty lists below confirm.
        assertFalse(house.isFinishing() || shop.isFinishing());
        assertEquals(0, listed("13").size() + listed("14").size());
    }

    @Test
    public void draftsSaveWithNumbersEmptyAndADecimalIsRefusedWithItsFieldsMessage() throws IOException {
        for (int category : new int[]{13, 14}) {
            Activity release = openRelease(category);
            fill(release, category == 13, false);
            ((EditText) release.findViewById(R.id.et_zujin_value)).setText("");
            ((EditText) release.findViewById(R.id.et_mianji_value)).setText("");
            release.findViewById(R.id.ll_save).performClick();
            assertEquals(mContext.getString(R.string.save_success), toast());
        }
        // One draft for each category.
        assertEquals(2, HourseDAO.getInstance(mContext).selectHourse().size());

        for (int category : new int[]{13, 14}) {
            Activity release = openRelease(category);
            addPictures(release);
            fill(release, category == 13, true);
            ((EditText) release.findViewById(R.id.et_zujin_value)).setText("3000.5");
            release.findViewById(R.id.ll_public).performClick();
            assertEquals(mContext.getString(R.string.price_invalide), toast());
            ((EditText) release.findViewById(R.id.et_zujin_value)).setText("3000");
            ((EditText) release.findViewById(R.id.et_mianji_value)).setText("90.5");
            release.findViewById(R.id.ll_public).performClick();
            assertEquals(mContext.getString(R.string.mianji_invalide), toast());
            assertFalse(release.isFinishing());
        }
    }

    @Test
    public void myCollectionPagesFromTheFirstPage() {
        for (int i = 1; i <= 12; i++) {
            // Twelve collects of the stored user, each of a new post of the other user.
            call(mServer, "/friends/attention/add", "token", mMe.getWanjiaToken(), "accountId",
                    mMe.getmAccountInfoList().get(0).getId(), "attentionAccountId", mOtherAccount,
                    "noteId", String.valueOf(post("13", "房" + i, "福田区", "1000", "1")));
        }
        Intent intent = new Intent(mContext, HourseMoreActivity.class).putExtra("flag", 0).putExtra("favorite", 1)
                .putExtra("account", mMe.getmAccountInfoList().get(0)).putExtra("isAcountCenter", 1);
        HourseMoreActivity more = Robolectric.buildActivity(HourseMoreActivity.class, intent).setup().get();
        awaitRequests();
        ListView rows = more.findViewById(R.id.lv_more);
        // The first page holds ten rows and starts from the newest post, 房12.
        assertEquals(10, rows.getAdapter().getCount());
        assertTrue(texts(rows), texts(rows).contains("房12"));
        more.onFooterRefresh(more.findViewById(R.id.pull_refresh_view));
        awaitRequests();
        // The footer load adds the remaining two rows, without repeating the first page.
        assertEquals(12, rows.getAdapter().getCount());
    }
}
