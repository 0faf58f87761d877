/*
 * Robolectric tests, run with native graphics, for picking pictures from the media store, taking
 * and clipping photos, the effect editor, the picture preview and the video player. setUp resets
 * singletons, registers MediaProvider under MediaStore's authority so the app's image and video
 * queries read an in-memory SQLite database, and starts the backend server. Pictures are real
 * JPEGs written with ImageIO in red, green and blue bands, so crops and scaling can be checked by
 * pixel colour. Each added picture gets a larger date_modified from mTime, which fixes the
 * newest-first order the picker grid shows. Results between screens are passed by hand with
 * receiveResult, so every hop can be checked on its own.
 */
package com.alrenix.publicnumber.ui;

import static com.alrenix.publicnumber.AppTestSupport.advance;
import static com.alrenix.publicnumber.AppTestSupport.awaitRequests;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alrenix.publicnumber.AppTestSupport;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.HorizontalScrollViewAdapter;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.stubserver.BackendServer;
import com.alrenix.publicnumber.utils.PictureUtil;
import com.alrenix.publicnumber.webmamager.WebFileManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.impl.client.DefaultHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

/** Jobs of pictures and video: pick, photograph and clip, effects, preview and play. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureJobsTest {

    private Context mContext;
    private BackendServer mServer;
    /**
     * Start of the date_modified values; each addPicture takes the next one, so later pictures are
     * newer.
     */
    private long mTime = 1000;

    /** The phone's media store, queried as MediaStore.Images/Video.Media. */
    public static class MediaProvider extends ContentProvider {
        /**
         * In memory only, since create(null) makes a database with no file, so each test's
         * provider starts empty.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video"}) {
                // Both tables carry the MediaStore columns the app reads: _id, _data (the file
                // path) and date_modified.
                mDb.execSQL("create table " + table + " (_id integer primary key, _data text, date_modified integer)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The table comes from the URI's second path segment, so external/images/media maps to
            // the images table and external/video/media to the video table.
            return mDb.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended, as a content provider insert
            // does.
            return Uri.withAppendedPath(uri, String.valueOf(mDb.insert(uri.getPathSegments().get(1), null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted or updated here; both calls report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        // Must run before any picker opens, since the picker's grid is filled from this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        mServer = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Writes a JPEG of three vertical bands (red, green, blue) and returns its path. */
    private String photo(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // For a width of 60, x 0–9 is red, x 50–59 is blue and the middle is green; for
                // 1200 the bands split at 200 and 1000.
                image.setRGB(x, y, x < width / 6 ? 0xff0000 : x >= width * 5 / 6 ? 0x0000ff : 0x00ff00);
            }
        }
        // The camera output path may sit in a folder that does not exist yet.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
        return file.getAbsolutePath();
    }

    /** Puts a new picture into the media store, newer than the ones before. */
    private String addPicture(String name) throws IOException {
        String path = photo(new File(mContext.getExternalFilesDir(null), "DCIM/" + name), 60, 40);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        // Post-increment, so the first picture gets 1000, the next 1001 and so on.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, mTime++);
        mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

    private CapturePictureActivity openPicker(int flag) {
        // The "flag" extra picks the picker's mode: 2 returns the picks, 4 forwards them to the
        // near release screen, and 4455 takes a photo and clips it.
        return Robolectric.buildActivity(CapturePictureActivity.class,
                new Intent(mContext, CapturePictureActivity.class).putExtra("flag", flag)).setup().get();
    }

    private static void clickCell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // getChildAt takes the position as it stands, which holds here because all cells fit on
        // screen; the 20 ms advance runs the work the click posted.
        grid.performItemClick(grid.getChildAt(position), position, position);
        advance(20);
    }

    @SuppressWarnings("unchecked")
    private static List<String> paths(Intent intent) {
        List<String> paths = new ArrayList<>();
        // The result holds MediaInfo objects under "fileList"; only their paths are compared.
        for (MediaInfo info : (List<MediaInfo>) intent.getSerializableExtra("fileList")) {
            paths.add(info.getFilePath());
        }
        return paths;
    }

    @Test
    public void picksTwoPicturesNewestFirstAndReturnsThemToTheReleaseScreen() throws IOException {
        String a = addPicture("a.jpg");
        addPicture("b.jpg");
        String c = addPicture("c.jpg");
        CapturePictureActivity picker = openPicker(2);
        GridView grid = picker.findViewById(R.id.gridView);
        // Three pictures plus the camera cell at position 0 make four cells.
        assertEquals(4, grid.getAdapter().getCount());

        // Newest first, so cell 1 is c and cell 3 is a.
        clickCell(picker, 1);
        clickCell(picker, 3);
        assertTrue(((android.widget.CheckBox) grid.getChildAt(3).findViewById(R.id.cb_select_media)).isChecked());
        picker.findViewById(R.id.iv_complete).performClick();

        assertEquals(1002, shadowOf(picker).getResultCode());
        // The returned list keeps the picking order, c then a.
        assertEquals(List.of(c, a), paths(shadowOf(picker).getResultIntent()));
        assertTrue(picker.isFinishing());
    }

    /** Holds the next request of the app's client in its thread, so that others run meanwhile. */
    private void holdFirstRequest(long millis) {
        // The client is read from the WebManager singleton by reflection, since it is a private
        // field.
        AsyncHttpClient client = ReflectionHelpers.getField(WebManager.getInstance(mContext), "mAsyncHttpClient");
        AtomicBoolean first = new AtomicBoolean(true);
        ((DefaultHttpClient) client.getHttpClient()).addRequestInterceptor((request, context) -> {
            if (first.getAndSet(false)) {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, 0);
    }

    /**
     * The first upload is held back so the second one finishes first, and the post must still
     * carry both picture paths.
     */
    @Test
    public void forwardsPicturesToReleaseNearWhichUploadsAndPublishesThem() throws IOException {
        UserComponment me = AppTestSupport.registerAndStore(mContext, mServer, "13900000009", "secret1");
        // The near screen shows city and region joined, as checked below.
        App.getInstance().mCity = "深圳市";
        App.getInstance().mRegion = "南山区";
        addPicture("a.jpg");
        addPicture("b.jpg");
        CapturePictureActivity picker = openPicker(4);
        clickCell(picker, 1);
        clickCell(picker, 2);
        picker.findViewById(R.id.iv_complete).performClick();

        ShadowActivity.IntentForResult forward = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ReleaseNearActivity.class.getName(), forward.intent.getComponent().getClassName());
        // Flag 4 forwards the picks to ReleaseNearActivity with request code 1106 instead of
        // returning them.
        assertEquals(1106, forward.requestCode);
        ReleaseNearActivity near = Robolectric.buildActivity(ReleaseNearActivity.class, forward.intent).setup().get();
        assertEquals("深圳市南山区", ((TextView) near.findViewById(R.id.tv_location_place)).getText().toString());
        assertEquals(2, ((GridView) near.findViewById(R.id.gv_near)).getAdapter().getCount());

        ((EditText) near.findViewById(R.id.et_release_blog)).setText("two pictures");
        holdFirstRequest(300);
        near.findViewById(R.id.ll_release).performClick();
        // The uploads and the publish run on other threads, so the test waits until the screen
        // finishes.
        AppTestSupport.until(near::isFinishing);
        assertEquals(mContext.getString(R.string.release_success), ShadowToast.getTextOfLatestToast());
        assertTrue(near.isFinishing());
        JsonArray posts = JsonParser.parseString(AppTestSupport.call(mServer, "/status/home",
                "accountId", me.getmAccountInfoList().get(0).getId())).getAsJsonObject().getAsJsonArray("data");
        JsonObject status = posts.get(0).getAsJsonObject().getAsJsonObject("status");
        assertEquals("two pictures", status.get("title").getAsString());
        // Both uploaded paths must be in the post's url, joined by one comma.
        assertTrue(status.get("url").getAsString().matches("status/[^,]+,status/[^,]+"));

        // When the near screen comes back, the picker answers 1106 itself and finishes, even on a
        // cancel.
        shadowOf(picker).receiveResult(forward.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1106, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickerRules() throws IOException {
        // at most ten pictures go back; none picked returns an empty list
        for (int i = 0; i < 11; i++) {
            addPicture(i + ".jpg");
        }
        CapturePictureActivity picker = openPicker(2);
        // Nothing picked still returns a result, with an empty list.
        picker.findViewById(R.id.iv_complete).performClick();
        assertEquals(List.of(), paths(shadowOf(picker).getResultIntent()));

        picker = openPicker(2);
        GridView grid = picker.findViewById(R.id.gridView);
        for (int i = 1; i <= 11; i++) {
            // Cells 1 to 11 select all eleven pictures, one more than allowed.
            grid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.iv_complete).performClick();
        assertEquals(mContext.getString(R.string.more_ten), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // Clicking a selected cell again clears it, leaving exactly ten picks.
        grid.performItemClick(null, 5, 5);
        picker.findViewById(R.id.iv_complete).performClick();
        assertEquals(10, paths(shadowOf(picker).getResultIntent()).size());

        // a near post needs its text
        ReleaseNearActivity near = Robolectric.buildActivity(ReleaseNearActivity.class,
                new Intent().putExtra("fileList", new ArrayList<MediaInfo>())).setup().get();
        near.findViewById(R.id.ll_release).performClick();
        assertEquals(mContext.getString(R.string.weibo_upload_content), ShadowToast.getTextOfLatestToast());
        assertFalse(near.isFinishing());
    }

    @Test
    public void takesAPhotoAndClipsTheMiddleSquareAsTheCover() throws IOException {
        AppTestSupport.registerAndStore(mContext, mServer, "13800000077", "secret1"); // flag 4455 sends the head
        addPicture("a.jpg");
        CapturePictureActivity picker = openPicker(4455);
        // In photo mode there is no done button; the only path is camera then clip.
        assertEquals(View.GONE, picker.findViewById(R.id.iv_complete).getVisibility());
        clickCell(picker, 0);

        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Flag 4455 starts the camera with request code 9.
        assertEquals(9, camera.requestCode);
        String shot = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The test writes the camera's photo itself at EXTRA_OUTPUT, 1200x800 with red x<200 and
        // blue x>=1000.
        photo(new File(shot), 1200, 800);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The first broadcast carries the new photo's file URI.
        assertEquals(Uri.fromFile(new File(shot)),
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());

        ShadowActivity.IntentForResult clip = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ClipPictureActivity.class.getName(), clip.intent.getComponent().getClassName());
        // The clip screen's request code and result code are both the flag, 4455.
        assertEquals(4455, clip.requestCode);
        ClipPictureActivity clipper = Robolectric.buildActivity(ClipPictureActivity.class, clip.intent).setup().get();
        clipper.findViewById(R.id.ll_save).performClick();
        // Saving finishes on another thread, so the test waits for the screen to finish.
        AppTestSupport.until(clipper::isFinishing);
        assertEquals(4455, shadowOf(clipper).getResultCode());
        Intent clipped = shadowOf(clipper).getResultIntent();
        BufferedImage cover = ImageIO.read(new File(clipped.getStringExtra("filePath")));
        assertEquals(640, cover.getWidth());
        assertEquals(640, cover.getHeight());
        // the red and blue bands lie outside the middle square
        assertTrue((cover.getRGB(2, 320) & 0xff00) > 0xc000);
        assertTrue((cover.getRGB(637, 320) & 0xff00) > 0xc000);

        // The picker passes the clip's filePath on as its own result and finishes.
        shadowOf(picker).receiveResult(clip.intent, 4455, clipped);
        assertEquals(4455, shadowOf(picker).getResultCode());
        assertEquals(clipped.getStringExtra("filePath"), shadowOf(picker).getResultIntent().getStringExtra("filePath"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void photoRules() throws IOException {
        // flag 2 returns the photo as it is; a cancelled photo leaves no file behind
        CapturePictureActivity picker = openPicker(2);
        clickCell(picker, 0);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        // In mode 2 the camera's request code is the flag itself.
        assertEquals(2, camera.requestCode);
        String shot = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        photo(new File(shot), 90, 60);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // Cancelling the camera removes the file written at its output path.
        assertFalse(new File(shot).exists());
        clickCell(picker, 0);
        camera = shadowOf(picker).getNextStartedActivityForResult();
        shot = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        photo(new File(shot), 90, 60);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // An accepted photo comes back as a one-item list with its path.
        assertEquals(List.of(shot), paths(shadowOf(picker).getResultIntent()));

        // a photo that can't be read is not clipped
        ClipPictureActivity clipper = Robolectric.buildActivity(ClipPictureActivity.class,
                new Intent().putExtra("filePath", "/nowhere.jpg")).setup().get();
        clipper.findViewById(R.id.ll_save).performClick();
        // A file that cannot be read gives no result intent, yet the clip screen still finishes.
        assertNull(shadowOf(clipper).getResultIntent());
        assertTrue(clipper.isFinishing());

        // pictures are halved until the next halving would go below 480x800
        String big = photo(new File(mContext.getFilesDir(), "big.jpg"), 1080, 1920);
        // 1080x1920 halves once to 540x960; halving again would give 270x480, below 480x800, so it
        // stops there.
        BufferedImage small = ImageIO.read(new File(PictureUtil.compressPicture(mContext, big)));
        assertEquals(540, small.getWidth());
        assertEquals(960, small.getHeight());
        // A path that cannot be read comes back unchanged.
        assertEquals("/nowhere.jpg", PictureUtil.compressPicture(mContext, "/nowhere.jpg"));
    }

    @Test
    public void effectStripAndTextInputTakeTurns() {
        // One empty MediaInfo is enough to open the editor.
        ArrayList<MediaInfo> files = new ArrayList<>(List.of(new MediaInfo()));
        PictureEditorActivity editor = Robolectric.buildActivity(PictureEditorActivity.class,
                new Intent().putExtra("fileList", files)).setup().get();
        View strip = editor.findViewById(R.id.hs_picture_effect);
        View input = editor.findViewById(R.id.et_input_picture);
        // Five effect items, all labelled 正常 in this setup.
        assertEquals("正常 | 正常 | 正常 | 正常 | 正常 |", AppTestSupport.texts(strip));

        // The text and effect buttons swap which of the input and the strip is shown.
        editor.findViewById(R.id.rb_add_world).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.GONE, strip.getVisibility());
        editor.findViewById(R.id.rb_progress_pic).performClick();
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    private static ImageView shownImage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll is the one on screen.
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.image);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void tap(View view, long downTime) {
        // A down and an up 50 ms apart at (100, 100) make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MSCALE_X of the image matrix is the current zoom along x.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void previewPagesBetweenPicturesZoomsAndClosesOnATap() throws IOException {
        ArrayList<MediaInfo> pictures = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            MediaInfo info = new MediaInfo();
            info.setFilePath(addPicture(name));
            pictures.add(info);
        }
        PreviewPictureActivity preview = Robolectric.buildActivity(PreviewPictureActivity.class, new Intent()
                .putExtra("imgList", pictures).putExtra("image_index", 1).putExtra("type", 0)).setup().get();
        awaitRequests();
        TextView indicator = preview.findViewById(R.id.indicator);
        ViewPager pager = preview.findViewById(R.id.pager);
        assertEquals("2/2", indicator.getText().toString());
        pager.setCurrentItem(0);
        awaitRequests();
        assertEquals("1/2", indicator.getText().toString());

        ImageView image = shownImage(pager);
        AppTestSupport.until(() -> image.getDrawable() != null); // decoded on the image loader's thread
        float fit = scale(image);
        // The 60x40 picture is fitted to the view, so its starting scale is not 1.
        assertNotEquals(1f, fit, 0.01f);
        long t = SystemClock.uptimeMillis();
        tap(image, t);
        // A second tap 150 ms after the first is a double tap, which zooms by 1.75 from the fitted
        // scale.
        tap(image, t + 150);
        assertEquals(fit * 1.75f, scale(image), 0.01f);
        advance(1000);
        // A double tap must not close the preview, even a second after it.
        assertFalse(preview.isFinishing());

        tap(image, SystemClock.uptimeMillis());
        advance(400);
        // A single tap closes the preview within 400 ms.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void previewOfAMissingPictureTellsTheFailure() {
        MediaInfo gone = new MediaInfo();
        gone.setFilePath("/nowhere.jpg");
        PreviewPictureActivity preview = Robolectric.buildActivity(PreviewPictureActivity.class, new Intent()
                .putExtra("imgList", new ArrayList<>(List.of(gone)))).setup().get();
        AppTestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // A picture that cannot be loaded shows this toast and hides the loading view.
        assertEquals("网络原因,下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, preview.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void playsAVideoAndPausesOnATap() throws IOException {
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("path", "/sdcard/v.mp4")).setup().get();
        VideoView video = player.findViewById(R.id.preview_video);
        View play = player.findViewById(R.id.previre_play);
        // The local path goes to setVideoPath, and playback starts at once with the play button
        // hidden.
        assertEquals("/sdcard/v.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, play.getVisibility());

        // Tapping the video area toggles pause and play, and the play button shows while paused.
        player.findViewById(R.id.preview_video_parent).performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        player.findViewById(R.id.preview_video_parent).performClick();
        assertTrue(video.isPlaying());
        // When playback completes, the play button shows again.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, play.getVisibility());

        // an uploaded video, tapped in a detail page's strip, plays from the stand-in at its key
        File clip = new File(mContext.getFilesDir(), "v.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        String[] key = new String[1];
        // The listener keeps the key the upload answers with.
        WebFileManager.getInstance(mContext).setmIFileUploadListener((result, file) -> key[0] = result.getData());
        WebFileManager.getInstance(mContext).upload("video", clip.getPath());
        awaitRequests();
        MediaInfo online = new MediaInfo();
        online.setType(1);
        online.setFilePath(key[0]);
        // Tapping a type 1 item in the strip starts the player with the uploaded key.
        new HorizontalScrollViewAdapter(player, List.of(online), null).onClick(null, 0);
        player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        String uri = shadowOf((VideoView) player.findViewById(R.id.preview_video)).getVideoURIString();
        // An online video is played by URI, from the server's base URL followed by "/" and the
        // key.
        assertEquals(mServer.getBaseUrl() + "/" + key[0], uri);
        try (InputStream in = new URL(uri).openStream()) {
            // The server serves back the same four bytes that were uploaded.
            assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes());
        }
    }
}
