/*
 * Sends user and account requests through the shared WebManager and routes each response to a
 * callback. Every method builds RequestParams and posts to a path under one host, with a tag and a
 * bean class. The lambda then decides what to do with (bean, ret): most forward the bean to the
 * registered IAccountManger, the SMS code calls go to IValidCodeListener, and account listing goes
 * to a listener passed per call. Account init and the tourist login also write results into the
 * local database through AccountDAO and UserDAO. An unset listener means a result is only stored
 * or dropped.
 */
package com.alrenix.publicnumber.webmamager;

import android.content.Context;

import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.RegistBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 用户、帐户相关请求
 */
public class WebAccountManager {

    /**
     * Base for every request path in this class.
     */
    private static final String HOST = "http://app.sample-portal.example";

    /**
     * Context from the first getInstance call; DAO writes inside callbacks use this one, not the
     * context passed to each method.
     */
    private Context mContext;
    private WebManager mWebManager;
    /**
     * One shared listener; setting it replaces the previous one, so only the latest registered
     * receiver gets account results.
     */
    private IAccountManger mIAccountManger;
    /**
     * Separate from mIAccountManger; only sendValidCode and checkValidCode report to it.
     */
    private IValidCodeListener mIValidCodeListener;

    /**
     * 单例
     */
    private static WebAccountManager mInstance;

    private WebAccountManager(Context context) {
        this.mContext = context;
        mWebManager = WebManager.getInstance(context);
    }

    public static WebAccountManager getInstance(Context context) {
        // Created on the first call; later calls return the same instance, and their context
        // argument has no effect.
        if (mInstance == null) {
            mInstance = new WebAccountManager(context);
        }
        return mInstance;
    }

    public IAccountManger getmIAccountManger() {
        return mIAccountManger;
    }

    public void setmIAccountManger(IAccountManger mIAccountManger) {
        this.mIAccountManger = mIAccountManger;
    }

    /**
     * 短信验证码结果
     */
    public interface IValidCodeListener {
        public void sendValidCodeSuccess(ResultBean bean);

        public void checkValidCodeSuccess(ResultBean bean);
    }

    public IValidCodeListener getmIValidCodeListener() {
        return mIValidCodeListener;
    }

    public void setmIValidCodeListener(IValidCodeListener mIValidCodeListener) {
        this.mIValidCodeListener = mIValidCodeListener;
    }

    /**
     * 启动时刷新当前用户的帐户信息并存入数据库
     */
    public void accountInit(Context context, String token, String accountId) {
        RequestParams params = WebManager.params("token", token, "accountId", accountId);
        mWebManager.request(false, HOST + "/account/init", params, "accountInit", UserComponment.class,
                (bean, ret) -> {
                    // Stored only when ret is 0 and the list is present; no listener is told
                    // either way.
                    if (ret == 0 && bean.getmAccountInfoList() != null) {
                        AccountDAO.getInstance(mContext).insertAccountTable(bean.getmAccountInfoList());
                    }
                });
    }

    /**
     * 登录
     */
    public void login(Context context, String mobile, String password) {
        RequestParams params = WebManager.params("mobile", mobile, "password", password);
        mWebManager.request(true, HOST + "/user/login", params, "login", UserComponment.class,
                (bean, ret) -> {
                    // The bean is handed on whatever ret is, so loginAction has to inspect the
                    // result itself.
                    if (mIAccountManger != null) {
                        mIAccountManger.loginAction(bean);
                    }
                });
    }

    /**
     * 注册
     */
    public void register(Context context, RegistBean registBean) {
        RequestParams params = WebManager.params("mobile", registBean.getMobile(),
                "password", registBean.getPassword(), "nickname", registBean.getNickname(),
                "gender", registBean.getGender(),
                "head", registBean.getHead(), "city", registBean.getCity(), "district", registBean.getDistrict(),
                "certifyType", registBean.getCertifyType(), "inviteCode", registBean.getInviteCode());
        mWebManager.request(true, HOST + "/user/register", params, "register", UserComponment.class,
                (bean, ret) -> {
                    // As with login, registerSuccess is also called for failed responses.
                    if (mIAccountManger != null) {
                        mIAccountManger.registerSuccess(bean);
                    }
                });
    }

    /**
     * 手机号是否已注册（已注册ret为106）
     */
    public void isExitUserName(Context context, String mobile) {
        RequestParams params = WebManager.params("mobile", mobile);
        mWebManager.request(false, HOST + "/user/exist", params, "isExitUserName", ResultBean.class,
                (bean, ret) -> {
                    if (mIAccountManger != null) {
                        mIAccountManger.isExitUserName(bean);
                    }
                });
    }

    /**
     * 发送短信验证码
     */
    public void sendValidCode(Context context, String mobile) {
        RequestParams params = WebManager.params("mobile", mobile);
        mWebManager.request(true, HOST + "/user/sendcode", params, "sendValidCode", ResultBean.class,
                (bean, ret) -> {
                    // Reports regardless of ret, so sendValidCodeSuccess also receives failures.
                    if (mIValidCodeListener != null) {
                        mIValidCodeListener.sendValidCodeSuccess(bean);
                    }
                });
    }

    /**
     * 校验短信验证码（通过后可注册或重置密码）
     */
    public void checkValidCode(Context context, String mobile, String code) {
        RequestParams params = WebManager.params("mobile", mobile, "code", code);
        mWebManager.request(true, HOST + "/user/checkcode", params, "checkValidCode", ResultBean.class,
                (bean, ret) -> {
                    // checkValidCodeSuccess likewise receives failed checks, so callers must test
                    // the bean before moving on to register or reset.
                    if (mIValidCodeListener != null) {
                        mIValidCodeListener.checkValidCodeSuccess(bean);
                    }
                });
    }

    /**
     * 找回密码（重置为新密码）
     */
    public void findPwdWord(Context context, String mobile, String password) {
        RequestParams params = WebManager.params("mobile", mobile, "password", password);
        mWebManager.request(true, HOST + "/user/findpwd", params, "findPwdWord", ResultBean.class,
                (bean, ret) -> {
                    // Only ret 0 reaches the listener, and the bean is not passed along; other
                    // outcomes produce no callback.
                    if (ret == 0 && mIAccountManger != null) {
                        mIAccountManger.findPwdWordSuccess();
                    }
                });
    }

    /**
     * 修改密码
     */
    public void editPwdword(Context context, String token, String oldPassword, String password) {
        RequestParams params = WebManager.params("token", token, "oldPassword", oldPassword, "password", password);
        mWebManager.request(true, HOST + "/user/modifypwd", params, "editPwdword", ResultBean.class,
                (bean, ret) -> {
                    if (ret == 0 && mIAccountManger != null) {
                        mIAccountManger.pwdModifySuccess();
                    }
                });
    }

    /**
     * 注销登录
     */
    public void logoutAccount(Context context, String token) {
        RequestParams params = WebManager.params("token", token);
        mWebManager.request(true, HOST + "/user/logout", params, "logout", ResultBean.class,
                (bean, ret) -> {
                    // Same ret 0 gate as findPwdWord; a failed logout produces no callback.
                    if (ret == 0 && mIAccountManger != null) {
                        mIAccountManger.loginOutSuccess();
                    }
                });
    }

    public void logout(Context context, String token) {
        // Plain alias for logoutAccount; both send the request tagged "logout".
        logoutAccount(context, token);
    }

    /**
     * 游客：生成游客用户和帐户并存入数据库，游客即当前登录用户
     */
    public void requestTouristData(Context context) {
        // Sends no parameters; the response carries the guest user, its token and its accounts.
        mWebManager.request(true, HOST + "/user/tourist", new RequestParams(), "requestTouristData",
                UserComponment.class, (bean, ret) -> {
                // A nonzero ret or a missing user skips every write and the touristSuccess
                // callback.
                if (ret != 0 || bean.getUser() == null) {
                    return;
                }
                // Order is the user row with its token, then login status, then accounts, and the
                // listener is called only after these writes.
                UserDAO.getInstance(mContext).editorUserTable(bean.getWanjiaToken(), bean.getUser());
                UserDAO.getInstance(mContext).updateLoginStatus(bean.getUser());
                if (bean.getmAccountInfoList() != null) {
                    AccountDAO.getInstance(mContext).insertAccountTable(bean.getmAccountInfoList());
                }
                if (mIAccountManger != null) {
                    mIAccountManger.touristSuccess();
                }
                });
    }

    /**
     * 查询用户的帐户（多个用户id以逗号分隔）
     */
    public void viewAccountList(Context context, String userIds, final IAccountManger listener) {
        RequestParams params = WebManager.params("userIds", userIds);
        mWebManager.request(false, HOST + "/account/list", params, "viewAccount", AccountComponment.class,
                (bean, ret) -> {
                    // Goes to the listener argument rather than mIAccountManger, so this lookup
                    // leaves the shared listener untouched.
                    if (listener != null) {
                        listener.viewAcount(bean);
                    }
                });
    }

    public void viewAccount(Context context, long userId, IAccountManger listener) {
        // Wraps one id as a single-item list, so 42 becomes "42".
        viewAccountList(context, String.valueOf(userId), listener);
    }

    /**
     * 修改帐户信息（昵称、性别、年龄、签名）
     */
    public void editerAccountInfo(Context context, String token, AccountInfoBean account) {
        RequestParams params = WebManager.params("token", token, "accountId", account.getId(),
                "nickname", account.getNickname(), "gender", account.getGender(), "age", account.getAge(),
                "sign", account.getSign());
        mWebManager.request(true, HOST + "/account/edit", params, "editerAccountInfo", ResultBean.class,
                (bean, ret) -> {
                    // editorAccountInfoSuccess receives every outcome, including failures.
                    if (mIAccountManger != null) {
                        mIAccountManger.editorAccountInfoSuccess(bean);
                    }
                });
    }

    /**
     * 修改帐户头像
     */
    public void editerAccountPhoto(Context context, String token, String accountId, File file) {
        RequestParams params = WebManager.params("token", token, "accountId", accountId);
        // RequestParams.put throws FileNotFoundException for a missing file; it is only logged,
        // and the request still goes out without a file part.
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mWebManager.request(true, HOST + "/account/photo", params, "editerAccountPhoto", ResultBean.class,
                (bean, ret) -> {
                    if (mIAccountManger != null) {
                        // Like the info edit, every outcome is passed on, so the listener checks
                        // the bean.
                        mIAccountManger.editorAccountPhotoSuccess(bean);
                    }
                });
    }

    /**
     * 上传头像文件（网络状态标识为"0"）
     */
    public void uploadHead(Context context, String filePath) {
        RequestParams params = WebManager.params("category", "head");
        // Same handling as editerAccountPhoto: a missing file is logged and the upload is still
        // sent, carrying only category=head.
        try {
            params.put("file", new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mWebManager.request(true, HOST + "/upload", params, "0", ResultBean.class,
                (bean, ret) -> {
                    if (mIAccountManger != null) {
                        mIAccountManger.uploadHead(bean);
                    }
                });
    }
}
