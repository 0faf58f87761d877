/*
 * Checks the account center's settings and related screens against a local BackendServer. Before
 * every test, setUp resets singletons, starts a new server and registers MOBILE with "secret1",
 * keeping the answer in mMe; tearDown stops the server. Tests click views and open each next
 * screen from the intent its predecessor started, using helpers from AccountJobsTest. They check
 * dialogs, toasts, the local DAOs and the server's own answers. They cover logout, cache clearing,
 * version check, password change and reset, nickname edit, QR card encode and scan, menu screens
 * and a head photo upload.
 */
package com.alrenix.publicnumber.ui;

import static com.alrenix.publicnumber.AppTestSupport.nextStarted;
import static com.alrenix.publicnumber.AppTestSupport.until;
import static com.alrenix.publicnumber.ui.AccountJobsTest.MOBILE;
import static com.alrenix.publicnumber.ui.AccountJobsTest.account;
import static com.alrenix.publicnumber.ui.AccountJobsTest.clickToToast;
import static com.alrenix.publicnumber.ui.AccountJobsTest.open;
import static com.alrenix.publicnumber.ui.AccountJobsTest.openNext;
import static com.alrenix.publicnumber.ui.AccountJobsTest.openNextIntent;
import static com.alrenix.publicnumber.ui.AccountJobsTest.text;
import static com.alrenix.publicnumber.ui.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.publicnumber.AppTestSupport;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.bean.VersionBean;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.sharepefence.SharePerfenceUtil;
import com.alrenix.publicnumber.stubserver.BackendServer;
import com.alrenix.publicnumber.utils.PictureUtil;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** The account center: log out, cache, version, passwords, account edit, QR card, menus. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterJobsTest {

    /**
     * Started anew before every test and stopped after it.
     */
    private BackendServer mServer;
    private Context mContext;
    /**
     * The user registered in setUp; its first account, its user id and its token are what the
     * tests compare against.
     */
    private UserComponment mMe;

    @Before
    public void setUp() {
        // Drops instances cached by an earlier test, so DAOs and managers start from this test's
        // state.
        AppTestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mServer = AppTestSupport.startServer();
        // Registers and stores the user with the login flag set, so the screens open as MOBILE
        // logged in.
        mMe = AppTestSupport.registerAndStore(mContext, mServer, MOBILE, "secret1");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private String accountId() {
        // Assumes registration gives the user at least one account.
        return mMe.getmAccountInfoList().get(0).getId();
    }

    /** The settings screen as the account center opens it. */
    private AccountInfoSetActivity settings() {
        // Settings are reached through ll_set of the center rather than opened directly, so the
        // intent carries what the center puts in it.
        UserAccoutCenterActivity center = open(UserAccoutCenterActivity.class, new Intent());
        center.findViewById(R.id.ll_set).performClick();
        return openNext(center, AccountInfoSetActivity.class);
    }

    private static void confirm() {
        // Callers must have just opened a confirm dialog; this taps its OK and waits for the
        // requests it starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppTestSupport.awaitRequests();
    }

    private void logInWith(String pwd) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_user_name, MOBILE);
        type(login, R.id.et_user_pwd, pwd);
        login.findViewById(R.id.ll_login).performClick();
        // Login counts as success only when it starts TabManagerActivity.
        assertEquals(TabManagerActivity.class.getName(), openNextIntent(login).getComponent().getClassName());
    }

    @Test
    public void logoutClearsLoginFlagAndToken() {
        AccountInfoSetActivity settings = settings();
        settings.findViewById(R.id.ll_logout).performClick();
        confirm();
        openNext(settings, LoginWelcomeActivity.class);
        // After logout, no stored user has login flag 1.
        assertNull(UserDAO.getInstance(mContext).selectUserByIsLogin(1));
        // The old token is tried on the server directly, and its answer must contain ret 101.
        assertTrue(AppTestSupport.call(mServer, "/account/init", "token", mMe.getWanjiaToken()).contains("\"ret\":101"));
        // With is_welcome set and no logged-in user, the start screen must route to
        // LoginWelcomeActivity.
        SharePerfenceUtil.setParam(mContext, "is_welcome", true);
        FirstStartActivity start = open(FirstStartActivity.class, new Intent());
        assertEquals(LoginWelcomeActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void clearCacheAndCheckVersion() throws Exception {
        // A file placed in the app's picture directory must be gone after the cache is cleared.
        File cached = new File(PictureUtil.getWanjiaDir(mContext), "cached.jpg");
        assertTrue(cached.createNewFile());
        AccountInfoSetActivity settings = settings();
        settings.findViewById(R.id.ll_clear_cache).performClick();
        confirm();
        assertFalse(cached.exists());
        assertEquals(mContext.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());

        // With the server's default version, the check only toasts already_new_version.
        clickToToast(settings, R.id.ll_check_version, R.string.already_new_version);
        // Publishing version 2 with an empty package makes the next check offer an update dialog.
        mServer.setVersion("2", "2.0", "faster start", new byte[0]);
        // Remembers the latest dialog before the click, so the wait ends only on a newly shown one
        // rather than on the earlier confirm dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.ll_check_version).performClick();
        until(() -> ShadowDialog.getLatestDialog() != before);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("2.0", ((TextView) update.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("faster start", ((TextView) update.findViewById(R.id.tv_version_info)).getText().toString());

        // an answer with a failure code and no data offers nothing
        settings.checkVersion(new Gson().fromJson("{\"ret\":1,\"msg\":\"busy\"}", VersionBean.class));
        // The latest dialog is still the update dialog, so no new dialog was shown.
        assertEquals(update, ShadowDialog.getLatestDialog());
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        AccountInfoSetActivity settings = settings();
        settings.findViewById(R.id.ll_accout_pwd_modify).performClick();
        PwdModifyActivity modify = openNext(settings, PwdModifyActivity.class);
        // Empty fields get org_pwd_empty.
        clickToToast(modify, R.id.ll_ok, R.string.org_pwd_empty);
        type(modify, R.id.et_pwd, "secret1");
        type(modify, R.id.et_confire_pwd, "abc");
        // A three-letter new password gets pwd_simple.
        clickToToast(modify, R.id.ll_ok, R.string.pwd_simple);
        type(modify, R.id.et_pwd, "wrong1");
        type(modify, R.id.et_confire_pwd, "newpass1");
        // A wrong current password leaves the screen open once its requests are done.
        modify.findViewById(R.id.ll_ok).performClick();
        AppTestSupport.awaitRequests();
        assertFalse(modify.isFinishing());
        // Only the current-password field is retyped; et_confire_pwd still holds newpass1.
        type(modify, R.id.et_pwd, "secret1");
        modify.findViewById(R.id.ll_ok).performClick();
        until(modify::isFinishing);
        // The old password, tried on the server, must now give an answer with ret 102, and the new
        // one must log in through the screens.
        assertTrue(AppTestSupport.call(mServer, "/user/login", "mobile", MOBILE, "password", "secret1").contains("\"ret\":102"));
        logInWith("newpass1");
    }

    @Test
    public void forgetAndResetPasswordThenLogIn() {
        // Sets the stored user's login flag to 0, so LoginActivity is reached logged out.
        UserDAO.getInstance(mContext).setUserLogout(0, mMe.getUser().getId());
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = openNext(login, ForgetPwdActivity.class);
        // An unregistered number gets mobile_unregister.
        type(forget, R.id.et_mobile, "13700000009");
        clickToToast(forget, R.id.ll_find_pwd, R.string.mobile_unregister);
        type(forget, R.id.et_mobile, MOBILE);
        forget.findViewById(R.id.ll_find_pwd).performClick();
        InputValidCodeActivity code = openNext(forget, InputValidCodeActivity.class);
        // codeFor stays null until the server has issued a code for the number; that same code is
        // typed back.
        until(() -> mServer.codeFor(MOBILE) != null);
        type(code, R.id.et_valide_code, mServer.codeFor(MOBILE));
        code.findViewById(R.id.ll_ok).performClick();
        ReSetPwdActivity reset = openNext(code, ReSetPwdActivity.class);
        type(reset, R.id.et_new_pwd, "newpass2");
        type(reset, R.id.et_confire_pwd, "newpass3");
        // Different new and confirm passwords get pwd_isaline.
        clickToToast(reset, R.id.ll_find_pwd, R.string.pwd_isaline);
        type(reset, R.id.et_confire_pwd, "newpass2");
        reset.findViewById(R.id.ll_find_pwd).performClick();
        Intent back = openNextIntent(reset);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Reset returns to login with FLAG_ACTIVITY_CLEAR_TOP, which removes the password screens
        // above it in the task.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        logInWith("newpass2");
    }

    @Test
    public void editNicknameFromAccountScreen() {
        UserAccoutCenterActivity center = open(UserAccoutCenterActivity.class, new Intent());
        center.findViewById(R.id.ll_user_title).performClick();
        // The center's header click starts the photo screen; its intent is opened as is, so any
        // extras it carries arrive.
        Intent request = nextStarted(center);
        AccountPhotoActivity photo = open(AccountPhotoActivity.class, request);
        // Registration gives the nickname "u" followed by the mobile number.
        assertEquals("u" + MOBILE, text(photo, R.id.tv_nickname_value));
        photo.findViewById(R.id.ll_accout_photo).performClick();
        // Tapping the photo row starts a screen with extra flag 4455.
        assertEquals(4455, nextStarted(photo).getIntExtra("flag", 0));

        photo.findViewById(R.id.ll_accout_name).performClick();
        Intent editRequest = nextStarted(photo);
        EditAccountActivity edit = open(EditAccountActivity.class, editRequest);
        assertEquals("u" + MOBILE, text(edit, R.id.et_value));
        // Whitespace alone counts as empty and gets nick_name_empty.
        type(edit, R.id.et_value, "  ");
        clickToToast(edit, R.id.ll_save, R.string.nick_name_empty);
        type(edit, R.id.et_value, "New name");
        edit.findViewById(R.id.ll_save).performClick();
        until(edit::isFinishing);
        // Saving finishes the editor with result code 4455, and the server then holds the new
        // nickname.
        assertEquals(4455, shadowOf(edit).getResultCode());
        assertEquals("New name", account(mServer, mMe.getUser().getId()).get("nickname").getAsString());
        // The result is handed to the photo screen by hand, since the two screens were built
        // apart; the screen then shows the name and stores it in AccountDAO.
        shadowOf(photo).receiveResult(editRequest, 4455, null);
        assertEquals("New name", text(photo, R.id.tv_nickname_value));
        assertEquals("New name", AccountDAO.getInstance(mContext).selectAccountByUserId().get(0).getNickname());
    }

    @Test
    public void qrCardIsEncodedAndAScannedCardOpensThatAccount() {
        // A second user from /user/tourist supplies a real account id and user id for a scanned
        // card.
        UserComponment other = new Gson().fromJson(AppTestSupport.call(mServer, "/user/tourist"), UserComponment.class);
        AccountInfoBean otherAccount = other.getmAccountInfoList().get(0);
        UserAccoutCenterActivity center = open(UserAccoutCenterActivity.class, new Intent());
        center.findViewById(R.id.ll_join_your).performClick();
        Intent encode = nextStarted(center);
        // The card text is the account id, a comma, then the user id, of the logged-in user.
        assertEquals(accountId() + "," + mMe.getUser().getId(), encode.getCharSequenceExtra("ENCODE_DATA").toString());

        center.findViewById(R.id.ll_join_me).performClick();
        Intent scan = nextStarted(center);
        String card = otherAccount.getId() + "," + other.getUser().getId();
        // CaptureActivity runs with SCAN_TEXT set, and its result code and intent are passed back
        // to the center by hand.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(scan).putExtra("SCAN_TEXT", card)).setup().get();
        shadowOf(center).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        QRCodeResultActivity result = openNext(center, QRCodeResultActivity.class);
        assertEquals(card, text(result, R.id.tv_qrcode_result));
        // A valid card leads to UserNativeCenterActivity, with that account in the "account"
        // extra.
        Intent page = openNextIntent(result);
        assertEquals(UserNativeCenterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(otherAccount.getId(), ((AccountInfoBean) page.getSerializableExtra("account")).getId());

        // a scanned text with a comma that is no card (no number, or no user's) is only shown
        for (String text : new String[]{"Hello, world", "Hello,999999"}) {
            center.findViewById(R.id.ll_join_me).performClick();
            scan = nextStarted(center);
            capture = Robolectric.buildActivity(CaptureActivity.class,
                    new Intent(scan).putExtra("SCAN_TEXT", text)).setup().get();
            shadowOf(center).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            result = openNext(center, QRCodeResultActivity.class);
            // Waits on any lookup requests, so a screen started late would still be caught by the
            // assertNull below.
            AppTestSupport.awaitRequests();
            assertEquals(text, text(result, R.id.tv_qrcode_result));
            assertNull(nextStarted(result));
        }
    }

    @Test
    public void menuFeedbackMailAndPrivacyScreensDoWhatTheirCodeDoes() {
        UserInfoManagerActivity menu = open(UserInfoManagerActivity.class, new Intent());
        // The mobile row opens RegisterActivity titled mobile_bind.
        menu.findViewById(R.id.ll_mobile).performClick();
        RegisterActivity bind = openNext(menu, RegisterActivity.class);
        assertEquals(mContext.getString(R.string.mobile_bind), text(bind, R.id.tv_main_title_info));
        menu.findViewById(R.id.ll_face_back).performClick();
        FeedbackReportActivity feedback = openNext(menu, FeedbackReportActivity.class);
        // OK on feedback neither closes the screen nor starts another; only back finishes it.
        feedback.findViewById(R.id.ll_ok).performClick();
        assertFalse(feedback.isFinishing());
        assertNull(nextStarted(feedback));
        feedback.findViewById(R.id.ll_back).performClick();
        assertTrue(feedback.isFinishing());

        MailBindActivity mail = open(MailBindActivity.class, new Intent());
        assertEquals(mContext.getString(R.string.mail_bind), text(mail, R.id.tv_main_title_info));
        mail.findViewById(R.id.ll_back).performClick();
        assertTrue(mail.isFinishing());
        // The privacy screens are checked only to open with exactly one content child.
        for (Class<? extends Activity> type : new Class[]{PrivacyEditActivity.class, PrivacyPreviewActivity.class}) {
            ViewGroup content = open(type, new Intent()).findViewById(android.R.id.content);
            assertEquals(1, content.getChildCount());
        }
    }

    /**
     * Native graphics make the bitmaps real, so the shown photo can be compared pixel by pixel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headPhotoIsClippedUploadedAndShownOnTheAccountPhotoScreen() throws Exception {
        AccountPhotoActivity photo = open(AccountPhotoActivity.class, new Intent().putExtra("account_id", accountId()));
        photo.findViewById(R.id.ll_accout_photo).performClick();
        IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        CapturePictureActivity picker = open(CapturePictureActivity.class, pick.intent);
        GridView grid = picker.findViewById(R.id.gridView);
        // Tapping the first grid item starts a capture whose EXTRA_OUTPUT names the file to fill.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a black 300x200 JPEG at that path, then reports RESULT_OK to the picker.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult clip = shadowOf(picker).getNextStartedActivityForResult();
        ClipPictureActivity clipper = open(ClipPictureActivity.class, clip.intent);
        clipper.findViewById(R.id.ll_save).performClick();
        until(clipper::isFinishing);
        assertEquals(4455, shadowOf(clipper).getResultCode());
        // Results travel back by hand, clipper to picker and then picker to photo screen, each
        // with code 4455.
        shadowOf(picker).receiveResult(clip.intent, 4455, shadowOf(clipper).getResultIntent());
        shadowOf(photo).receiveResult(pick.intent, 4455, shadowOf(picker).getResultIntent());

        String head = account(mServer, mMe.getUser().getId()).get("head").getAsString();
        // The server keeps the upload under a "head/" key, and the same key lands in AccountDAO.
        assertTrue(head.startsWith("head/"));
        assertEquals(head, AccountDAO.getInstance(mContext).selectAccountByUserId().get(0).getHead());
        // the screen shows the head that the stand-in serves at its key
        ImageView shown = photo.findViewById(R.id.iv_accout_photo);
        // The image may arrive later, so this waits until the view holds a bitmap.
        until(() -> shown.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        try (InputStream in = new URL(mServer.getBaseUrl() + "/" + head).openStream()) {
            // The served image is scaled to the shown bitmap's size, without filtering, before
            // sameAs, because the view's bitmap may be resized.
            assertTrue(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), bitmap.getWidth(), bitmap.getHeight(), false).sameAs(bitmap));
        }
    }
}
