/*
 * Checks registration and login against a local BackendServer, and holds the static screen helpers
 * that AccountCenterJobsTest reuses. Registration walks LoginWelcome, Register, InputValidCode,
 * RegUserInfoSet and IdentitySelect, reading the code the server issued and typing it back. Each
 * next screen is opened from the intent its predecessor started, after waiting with until for it
 * to appear. Results are checked in the stored user and account rows and in the server's account
 * list. Refusals are checked by the toast each wrong input shows.
 */
package com.alrenix.publicnumber.ui;

import static com.alrenix.publicnumber.AppTestSupport.nextStarted;
import static com.alrenix.publicnumber.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrenix.publicnumber.AppTestSupport;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.sharepefence.SharePerfenceUtil;
import com.alrenix.publicnumber.stubserver.BackendServer;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Register: LoginWelcome, Register, InputValidCode, RegUserInfoSet, IdentitySelect; log in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The mobile number used by the tests here and by AccountCenterJobsTest.
     */
    static final String MOBILE = "13700000001";
    BackendServer mServer;
    Context mContext;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mServer = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible, with the given
        // intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen that the activity asks for. */
    static Intent openNextIntent(Activity from) {
        // peek leaves the intent queued, so nextStarted below still takes it.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return nextStarted(from);
    }

    /** Waits for the screen that the activity asks for and opens it, checking its type. */
    static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent intent = openNextIntent(from);
        // Fails if the started intent targets another class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for this toast. */
    static void clickToToast(Activity activity, int id, int toast) {
        // Clearing old toasts first lets the wait end only on a toast from this click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast must match the string resource exactly.
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    static JsonObject account(BackendServer server, long userId) {
        // Asks the server directly for the user's accounts and returns the first entry of data; a
        // user with no accounts would throw here.
        return JsonParser.parseString(AppTestSupport.call(server, "/account/list", "userIds", String.valueOf(userId)))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** Picks row pos of the latest popup list. */
    void pick(int pos) {
        // Uses the latest popup the app showed, so call this right after the click that opens it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.listview);
        // The row view comes from the adapter, not from the list's children, and pos is passed as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    RegisterActivity fillRegister(String mobile, String pwd, String confirm) {
        return fill(open(RegisterActivity.class, new Intent()), mobile, pwd, confirm);
    }

    RegisterActivity fill(RegisterActivity register, String mobile, String pwd, String confirm) {
        type(register, R.id.et_mobile, mobile);
        type(register, R.id.et_user_pwd, pwd);
        type(register, R.id.et_confire_pwd, confirm);
        return register;
    }

    /** The user info screen after a checked code, as InputValidCodeActivity opens it. */
    RegUserInfoSetActivity userInfoScreen(RegisterActivity register) {
        register.findViewById(R.id.ll_reg).performClick();
        InputValidCodeActivity code = openNext(register, InputValidCodeActivity.class);
        // Waits on the code for MOBILE only, so this helper works only when the register form
        // holds that number.
        until(() -> mServer.codeFor(MOBILE) != null);
        type(code, R.id.et_valide_code, mServer.codeFor(MOBILE));
        code.findViewById(R.id.ll_ok).performClick();
        return openNext(code, RegUserInfoSetActivity.class);
    }

    @Test
    public void registerWithCodeUserInfoAndIdentityEntersMain() throws Exception {
        LoginWelcomeActivity welcome = open(LoginWelcomeActivity.class, new Intent());
        welcome.findViewById(R.id.ll_register).performClick();
        RegisterActivity register = openNext(welcome, RegisterActivity.class);
        RegUserInfoSetActivity info = userInfoScreen(fill(register, MOBILE, "secret1", "secret1"));
        type(info, R.id.et_nick_name, "Neighbour");
        info.findViewById(R.id.radioMale).performClick();
        info.findViewById(R.id.sp_aim_place_qone_main).performClick();
        // Picks row 1 in the main region list, then row 2 in the sub list.
        pick(1);
        info.findViewById(R.id.sp_aim_place_qone_sub).performClick();
        pick(2);
        info.findViewById(R.id.iv_photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_capture).performClick();
        Intent capture = nextStarted(info);
        // The capture choice starts its screen with extra flag 11.
        assertEquals(11, capture.getIntExtra("flag", 0));
        File photo = File.createTempFile("head", ".jpg");
        // Three bytes are enough for the file, since only the upload's stored key is checked
        // afterwards.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Returns result 4455 with filePath, as the capture screen would.
        shadowOf(info).receiveResult(capture, 4455, new Intent().putExtra("filePath", photo.getPath()));
        View progress = info.findViewById(R.id.pb_progress);
        // Waits for the progress bar to show and then hide, so release runs only after the upload
        // is done.
        until(progress::isShown);
        until(() -> !progress.isShown());
        info.findViewById(R.id.tv_release).performClick();

        IdentitySelectActivity identity = openNext(info, IdentitySelectActivity.class);
        ((ListView) identity.findViewById(R.id.lv_identity)).performItemClick(null, 1, 1);
        identity.findViewById(R.id.tv_release).performClick();

        assertEquals(TabManagerActivity.class.getName(), openNextIntent(identity).getComponent().getClassName());
        // Entering main finishes the welcome, register and info screens.
        assertTrue(welcome.isFinishing() && register.isFinishing() && info.isFinishing());
        long userId = UserDAO.getInstance(mContext).selectUserByIsLogin(1).getId();
        JsonObject account = account(mServer, userId);
        assertEquals("Neighbour", account.get("nickname").getAsString());
        // The male radio button must reach the server as gender 1.
        assertEquals(1, account.get("gender").getAsInt());
        // The account id issued at registration starts with 8.
        assertTrue(account.get("id").getAsString().startsWith("8"));
        assertTrue(account.get("head").getAsString().startsWith("head/"));
        assertEquals(account.get("id").getAsString(), AccountDAO.getInstance(mContext).selectAccountByUserId().get(0).getId());
    }

    @Test
    public void registerRefusesTakenMobileBadPasswordsAndWrongCode() {
        AppTestSupport.registerAndStore(mContext, mServer, "13700000002", "secret2");
        // A mobile number that is already registered gets mobile_register.
        clickToToast(fillRegister("13700000002", "secret2", "secret2"), R.id.ll_reg, R.string.mobile_register);
        clickToToast(fillRegister(MOBILE, "secret1", "secret9"), R.id.ll_reg, R.string.pwd_isaline);

        RegisterActivity register = fillRegister(MOBILE, "secret1", "secret1");
        register.findViewById(R.id.ll_reg).performClick();
        InputValidCodeActivity code = openNext(register, InputValidCodeActivity.class);
        until(() -> mServer.codeFor(MOBILE) != null);
        // Prefixing "x" makes the code wrong; the screen must toast and start nothing.
        type(code, R.id.et_valide_code, "x" + mServer.codeFor(MOBILE));
        clickToToast(code, R.id.ll_ok, R.string.invalid_code_error);
        assertNull(nextStarted(code));
    }

    @Test
    public void userInfoAndIdentityRefuseMissingFields() throws Exception {
        RegUserInfoSetActivity info = userInfoScreen(fillRegister(MOBILE, "secret1", "secret1"));
        type(info, R.id.et_nick_name, "Neighbour");
        info.findViewById(R.id.sp_aim_place_qone_main).performClick();
        pick(0);
        // With only the main region picked, release gets region_empty.
        clickToToast(info, R.id.tv_release, R.string.region_empty);
        info.findViewById(R.id.sp_aim_place_qone_sub).performClick();
        pick(0);
        // This name is 18 characters long and gets nick_too_long.
        type(info, R.id.et_nick_name, "a name of thirteen");
        clickToToast(info, R.id.tv_release, R.string.nick_too_long);
        type(info, R.id.et_nick_name, "Neighbour");
        // a head upload that fails is reported and keeps no one waiting for it
        info.findViewById(R.id.iv_photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_capture).performClick();
        File photo = File.createTempFile("head", ".jpg");
        // Points WebManager at port 1 on the loopback address so the upload fails; it is set back
        // to the test server afterwards.
        System.setProperty(WebManager.SERVER_PROPERTY, "http://127.0.0.1:1");
        ShadowToast.reset();
        shadowOf(info).receiveResult(nextStarted(info), 4455, new Intent().putExtra("filePath", photo.getPath()));
        AppTestSupport.awaitRequests();
        assertFalse(info.findViewById(R.id.pb_progress).isShown());
        assertEquals(info.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        System.setProperty(WebManager.SERVER_PROPERTY, mServer.getBaseUrl());
        info.findViewById(R.id.tv_release).performClick();

        IdentitySelectActivity identity = openNext(info, IdentitySelectActivity.class);
        // Release with no identity chosen gets job_empty and starts nothing.
        clickToToast(identity, R.id.tv_release, R.string.job_empty);
        assertNull(nextStarted(identity));
    }

    @Test
    public void loginStoresUserWithLoginFlagAndRefusesWrongPassword() {
        UserComponment me = AppTestSupport.registerAndStore(mContext, mServer, MOBILE, "secret1");
        // Clears the login flag, so login starts logged out.
        UserDAO.getInstance(mContext).setUserLogout(0, me.getUser().getId());
        LoginWelcomeActivity welcome = open(LoginWelcomeActivity.class, new Intent());
        welcome.findViewById(R.id.ll_login).performClick();
        LoginActivity login = open(LoginActivity.class, nextStarted(welcome));
        type(login, R.id.et_user_name, MOBILE);
        type(login, R.id.et_user_pwd, "wrong");
        ShadowToast.reset();
        login.findViewById(R.id.ll_login).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        // This toast is compared with literal text rather than a resource, and no user may get the
        // login flag.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(UserDAO.getInstance(mContext).selectUserByIsLogin(1));

        type(login, R.id.et_user_pwd, "secret1");
        login.findViewById(R.id.ll_login).performClick();
        assertEquals(TabManagerActivity.class.getName(), openNextIntent(login).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertEquals(me.getUser().getId(), UserDAO.getInstance(mContext).selectUserByIsLogin(1).getId());
        assertEquals(me.getmAccountInfoList().get(0).getId(), AccountDAO.getInstance(mContext).selectAccountByUserId().get(0).getId());
        // With a logged-in user stored, the start screen goes straight to TabManagerActivity.
        SharePerfenceUtil.setParam(mContext, "is_welcome", true);
        FirstStartActivity start = open(FirstStartActivity.class, new Intent());
        assertEquals(TabManagerActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void storingTheAccountsAgainKeepsEachAccountsOwnNickname() {
        UserComponment me = AppTestSupport.registerAndStore(mContext, mServer, MOBILE, "secret1");
        AccountInfoBean shop = new AccountInfoBean();
        // A second account for the same user, with its own nickname.
        shop.setId("8999999");
        shop.setUserId((int) me.getUser().getId());
        shop.setNickname("Shop");
        List<AccountInfoBean> accounts = Arrays.asList(me.getmAccountInfoList().get(0), shop);
        AccountDAO.getInstance(mContext).insertAccountTable(accounts); // as a login stores them
        AccountDAO.getInstance(mContext).insertAccountTable(accounts); // and the next login again
        List<AccountInfoBean> stored = AccountDAO.getInstance(mContext).selectAccountByUserId();
        // After the second insert, each account still has its own nickname, in stored order.
        assertEquals(accounts.get(0).getNickname() + ",Shop", stored.get(0).getNickname() + "," + stored.get(1).getNickname());
    }

    @Test
    public void loginFromAccountCenterShowsTheAccount() {
        UserComponment me = AppTestSupport.registerAndStore(mContext, mServer, MOBILE, "secret1");
        UserDAO.getInstance(mContext).setUserLogout(0, me.getUser().getId());
        UserAccoutCenterActivity center = open(UserAccoutCenterActivity.class, new Intent());
        // While logged out, the center shows its login block.
        assertTrue(center.findViewById(R.id.ll_user_login).isShown());
        center.findViewById(R.id.ll_accout_login).performClick();
        Intent request = nextStarted(center);
        LoginActivity login = open(LoginActivity.class, request);
        // Marks the center as the caller, as startActivityForResult would.
        shadowOf(login).setCallingActivity(center.getComponentName());
        type(login, R.id.et_user_name, MOBILE);
        type(login, R.id.et_user_pwd, "secret1");
        login.findViewById(R.id.ll_login).performClick();
        until(login::isFinishing);
        // Started from the center, login finishes with result code 10000, which is then handed
        // back by hand.
        assertEquals(10000, shadowOf(login).getResultCode());
        shadowOf(center).receiveResult(request, 10000, null);
        assertTrue(center.findViewById(R.id.ll_user_detail).isShown());
        assertEquals(me.getmAccountInfoList().get(0).getId(), text(center, R.id.tv_account_id));
    }
}
