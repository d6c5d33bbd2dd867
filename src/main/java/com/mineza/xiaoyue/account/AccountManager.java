/*
 * Keeps the signed-in account in memory and persists it through AccountSettingManager, sending its
 * own account requests as form POSTs through BaseApi.service(), each with a method field. A login
 * reply goes to TokenResult, which stores the token; loadUserInfo then fetches the profile, and
 * syncFriends fills UserCache and the CacheData remarks. Result turns the StatusModel envelope
 * into onSuccess or onError, and toError maps a missing body or a transport failure to code -1.
 * initialize must run before restoreLogin so that settings and context exist. Logout clears the
 * volatile tokenBean and user, which BaseApi.baseParams reads to attach the token, and posts
 * SwitchAccount(false) on EventBus.
 */
package com.mineza.xiaoyue.account;

import android.content.Context;
import android.text.TextUtils;

import com.cyveto.utils.json.GsonUtils;
import com.mineza.xiaoyue.account.callback.LogoutCallback;
import com.mineza.xiaoyue.account.callback.PasswordCallback;
import com.mineza.xiaoyue.account.callback.SmsCallback;
import com.mineza.xiaoyue.account.callback.SmsStatusCallback;
import com.mineza.xiaoyue.account.callback.TokenCallback;
import com.mineza.xiaoyue.api.ApiParamsKt;
import com.mineza.xiaoyue.api.ApiService;
import com.mineza.xiaoyue.api.BaseApi;
import com.mineza.xiaoyue.api.impl.UserApi;
import com.mineza.xiaoyue.api.impl.VideoCallApi;
import com.mineza.xiaoyue.cache.CacheData;
import com.mineza.xiaoyue.cache.UserCache;
import com.mineza.xiaoyue.common.model.ErrorMessage;
import com.mineza.xiaoyue.common.model.PageModel;
import com.mineza.xiaoyue.common.model.Remark;
import com.mineza.xiaoyue.common.model.SMSStatus;
import com.mineza.xiaoyue.common.model.StatusModel;
import com.mineza.xiaoyue.common.model.TokenBean;
import com.mineza.xiaoyue.common.model.User;
import com.mineza.xiaoyue.contacts.FriendAcceptEvent;
import com.veltetia.util.Debug;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账号管理：登录（密码/短信验证码）、找回密码、修改密码、token 校验、退出，登录信息保存在 AccountSettingManager。
 */
public class AccountManager {

    /**
     * Sent as the method form field through withMethod; every request shares ApiConfig.API_PATH,
     * so this value alone selects the server operation.
     */
    public static final String METHOD_SMS_SEND = "acct.sms.send";
    public static final String METHOD_LOGIN_PASSWORD = "acct.login.password";
    public static final String METHOD_LOGIN_SMS = "acct.login.sms";
    public static final String METHOD_PASSWORD_RESET = "acct.password.reset";
    public static final String METHOD_PASSWORD_CHANGE = "acct.password.change";
    public static final String METHOD_TOKEN_CHECK = "acct.token.check";
    public static final String METHOD_USER_INFO = "acct.user.info";
    public static final String METHOD_LOGOUT = "acct.logout";

    /**
     * Used for every error that has no server envelope, covering transport failures and responses
     * whose body is null.
     */
    private static final String NETWORK_ERROR = "网络连接异常，请检查您的网络状态";

    /**
     * Created eagerly, so the constructor's EventBus registration happens on first use of the
     * class; this is the same object that getInstance returns.
     */
    public static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    private final BaseApi api = new BaseApi();
    private Context context;
    private AccountSettingManager settings;
    /**
     * Volatile because BaseApi.baseParams may read it on whichever thread builds a request, while
     * the Retrofit callbacks that set it run on the main thread.
     */
    private volatile TokenBean tokenBean;
    private volatile User user;
    /**
     * Message id from the last successful sendSms, exposed through getMsgId and cleared after a
     * successful login.
     */
    private String msgId;

    private AccountManager() {
        // Registration lets onFriendAccept receive FriendAcceptEvent, and it runs once because the
        // private constructor is called only for the static instance.
        EventBus.getDefault().register(this);
    }

    public void initialize(Context context) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        settings = AccountSettingManager.Companion.getInstance().init(context.getApplicationContext());
    }

    /**
     * 恢复已保存的登录信息，并在后台刷新用户资料
     */
    public void restoreLogin() {
        // Returns quietly when initialize has not run yet.
        if (settings == null) return;
        TokenBean token = settings.getTokenBean();
        if (token == null) {
            Debug.out("AccountManager.restoreLogin: 未登录");
            return;
        }
        tokenBean = token;
        String json = settings.getUserInfo();
        // Uses the stored profile JSON when present; otherwise a User built from the token's
        // userid serves until loadUserInfo returns.
        User stored = TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, User.class);
        user = stored != null ? stored : new User(token.getUserid());
        Debug.out("AccountManager.restoreLogin: " + token);
        // A null callback means a failed refresh keeps the restored login rather than clearing it.
        loadUserInfo(null);
        syncFriends(token.getUserid());
    }

    public boolean isLoggedIn() {
        return tokenBean != null;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns the same field as getUser.
     */
    public User currentUser() {
        return user;
    }

    public TokenBean getTokenBean() {
        return tokenBean;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * 密码登录
     *
     * @param remember 登录信息总会保存（登录页在此传入其图形验证码标记）
     */
    public void loginWithPassword(String mobile, String password, final LogoutCallback callback, boolean remember) {
        // Uses altParams rather than baseParams, so no token is attached to a login request.
        HashMap<String, String> params = ApiParamsKt.withMethod(api.altParams(), METHOD_LOGIN_PASSWORD);
        params.put("mobile", mobile);
        params.put("password", password);
        // TokenResult completes the login, and callback.onStart fires only after the follow-up
        // profile request has also returned.
        service().requestToken(params).enqueue(new TokenResult(callback));
    }

    /**
     * 发送登录验证码
     */
    public void sendLoginSms(String mobile, SmsStatusCallback callback) {
        sendSms(mobile, "login", callback);
    }

    /**
     * 发送找回密码验证码
     */
    public void sendBackPwdSms(String mobile, SmsStatusCallback callback) {
        sendSms(mobile, "reset", callback);
    }

    /**
     * 验证码登录（新号码自动注册）
     */
    public void loginWithCode(String mobile, String code, String msgId, final LogoutCallback callback) {
        HashMap<String, String> params = ApiParamsKt.withMethod(api.altParams(), METHOD_LOGIN_SMS);
        params.put("mobile", mobile);
        params.put("code", code);
        // A null msgId is sent as an empty field rather than being left out.
        params.put("msgid", msgId == null ? "" : msgId);
        service().requestToken(params).enqueue(new TokenResult(callback));
    }

    /**
     * 用验证码设置新密码（号码未注册时注册）
     */
    public void registerWithPassword(String mobile, String password, String code, String msgId, final PasswordCallback callback) {
        HashMap<String, String> params = ApiParamsKt.withMethod(api.altParams(), METHOD_PASSWORD_RESET);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        params.put("msgid", msgId == null ? "" : msgId);
        service().requestString(params).enqueue(new Result<String>() {
            @Override
            void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            void onError(ErrorMessage e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 修改密码：onStart 后 onFinish 表示成功
     */
    public void changePassword(String oldPassword, String newPassword, final SmsCallback callback) {
        // baseParams adds the token only while logged in; without one the request goes out with no
        // token field.
        HashMap<String, String> params = ApiParamsKt.withMethod(api.baseParams(), METHOD_PASSWORD_CHANGE);
        params.put("old", oldPassword);
        params.put("new", newPassword);
        service().requestString(params).enqueue(new Result<String>() {
            @Override
            void onSuccess(String data) {
                // Success is reported as onStart followed at once by onFinish, since the callback
                // has no separate success method.
                callback.onStart();
                callback.onFinish();
            }

            @Override
            void onError(ErrorMessage e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 校验 token：onStart 表示有效；服务器判定失效时退出登录（清除本地登录信息并通知各页面）
     *
     * @param type 2 启动页，3 密码变更推送
     */
    public void checkToken(int type, final TokenCallback callback) {
        // Without a token no request is made, and onError runs synchronously with code -1.
        if (tokenBean == null) {
            callback.onError(new ErrorMessage(-1, "请先登录"));
            return;
        }
        HashMap<String, String> params = ApiParamsKt.withMethod(api.baseParams(), METHOD_TOKEN_CHECK);
        params.put("type", String.valueOf(type));
        service().requestString(params).enqueue(new Result<String>() {
            @Override
            void onSuccess(String data) {
                callback.onStart();
            }

            @Override
            void onError(ErrorMessage e) {
                // Only a positive code, which can come only from a server error_no, logs out. A
                // code of -1 from a timeout or an empty body keeps the session, for example
                // timeout, then onFailure, then -1, then still logged in.
                if (e.getCode() > 0) {
                    logout(false);
                }
                callback.onError(e);
            }
        });
    }

    public void logout() {
        logout(false);
    }

    /**
     * 退出登录
     *
     * @param notifyServer 是否通知服务器注销 token（被动下线时 token 已失效，不再通知）
     */
    public void logout(boolean notifyServer) {
        // The request is built before clearLogin so that baseParams still includes the token, and
        // its outcome is ignored.
        if (notifyServer && tokenBean != null) {
            HashMap<String, String> params = ApiParamsKt.withMethod(api.baseParams(), METHOD_LOGOUT);
            service().requestString(params).enqueue(new Result<String>() {
                @Override
                void onSuccess(String data) {
                }

                @Override
                void onError(ErrorMessage e) {
                }
            });
        }
        // Captured before clearing so that SwitchAccount is posted only when a session actually
        // ended; a second logout posts nothing.
        boolean wasLoggedIn = isLoggedIn();
        clearLogin();
        if (wasLoggedIn) {
            EventBus.getDefault().post(new SwitchAccount(false));
        }
    }

    /**
     * Resets both the in-memory and the stored token and profile; settings is null only before
     * initialize.
     */
    private void clearLogin() {
        tokenBean = null;
        user = null;
        if (settings != null) {
            settings.clearToken();
            settings.clearUserInfo();
        }
    }

    private void sendSms(String mobile, String type, final SmsStatusCallback callback) {
        HashMap<String, String> params = ApiParamsKt.withMethod(api.altParams(), METHOD_SMS_SEND);
        params.put("mobile", mobile);
        params.put("type", type);
        // requestSms returns SMSStatus without the StatusModel wrapper, so the error_no check is
        // done here rather than in Result.
        service().requestSms(params).enqueue(new Callback<SMSStatus>() {
            @Override
            public void onResponse(Call<SMSStatus> call, Response<SMSStatus> response) {
                SMSStatus status = response.body();
                if (status != null && status.error_no == 0) {
                    // Stored before the callback runs, so the callback can already read getMsgId.
                    msgId = status.getMsgid();
                    callback.onStatus(status);
                } else {
                    callback.onError(toError(status, response));
                }
            }

            @Override
            public void onFailure(Call<SMSStatus> call, Throwable t) {
                callback.onError(new ErrorMessage(-1, NETWORK_ERROR));
            }
        });
    }

    /**
     * 读取当前用户资料并保存
     */
    private void loadUserInfo(final LogoutCallback callback) {
        HashMap<String, String> params = ApiParamsKt.withMethod(api.baseParams(), METHOD_USER_INFO);
        service().requestUser(params).enqueue(new Result<User>() {
            @Override
            void onSuccess(User data) {
                // tokenBean is checked again because a logout may have happened while the request
                // was in flight, in which case the late profile is dropped.
                if (data != null && tokenBean != null) {
                    user = data;
                    if (settings != null) settings.saveUserInfo(data);
                }
                // onStart runs even when data is null.
                if (callback != null) callback.onStart();
            }

            @Override
            void onError(ErrorMessage e) {
                // With a callback, meaning a fresh login, a failed profile fetch undoes the login;
                // restoreLogin passes null so its stored session survives.
                if (callback != null) {
                    clearLogin();
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * 好友缓存：按用户建库，并从服务器同步好友列表；号码备注读入 CacheData
     */
    private void syncFriends(String uid) {
        // Needs the context set by initialize and a non-empty uid.
        if (context == null || TextUtils.isEmpty(uid)) return;
        UserCache.getInstance().init(context, uid);
        new UserApi().getFriends().enqueue(new Result<PageModel<User>>() {
            @Override
            void onSuccess(PageModel<User> data) {
                // Applied only if the same user is still logged in, so a reply that arrives after
                // an account switch is discarded.
                if (data != null && tokenBean != null && uid.equals(tokenBean.getUserid())) {
                    UserCache.getInstance().replaceAll(data.getList());
                }
            }

            @Override
            void onError(ErrorMessage e) {
                Debug.error("AccountManager.syncFriends: " + e);
            }
        });
        new VideoCallApi().getUserRemarks().enqueue(new Result<List<Remark>>() {
            @Override
            void onSuccess(List<Remark> data) {
                if (data != null) {
                    // The list is copied into a new ArrayList before it is handed to CacheData.
                    CacheData.getInstance().setRemarks(new ArrayList<>(data));
                }
            }

            @Override
            void onError(ErrorMessage e) {
                Debug.error("AccountManager.syncRemarks: " + e);
            }
        });
    }

    /**
     * 好友申请已通过（本方同意或对方同意）：重新同步好友列表，新好友即刻可聊天
     */
    @Subscribe
    public void onFriendAccept(FriendAcceptEvent event) {
        // Ignored while logged out. Because @Subscribe sets no thread mode, EventBus calls this on
        // the posting thread.
        if (tokenBean != null) syncFriends(tokenBean.getUserid());
    }

    /**
     * Fetched on every request rather than cached here, because BaseApi.service() rebuilds its
     * service when the base URL changes.
     */
    private ApiService service() {
        return BaseApi.service();
    }

    /**
     * The server envelope takes priority. A null body, such as the one Retrofit gives for an HTTP
     * error status, becomes code -1 with the network message.
     */
    private static ErrorMessage toError(StatusModel<?> body, Response<?> response) {
        if (body != null) {
            return new ErrorMessage(body.error_no, body.error_msg);
        }
        return new ErrorMessage(-1, NETWORK_ERROR);
    }

    /**
     * 登录结果：保存 token，再读取用户资料，完成后 onStart
     */
    private class TokenResult extends Result<TokenBean> {
        private final LogoutCallback callback;

        TokenResult(LogoutCallback callback) {
            this.callback = callback;
        }

        @Override
        void onSuccess(TokenBean data) {
            // A success envelope without a token is treated as a failed login, and nothing is
            // stored.
            if (data == null || TextUtils.isEmpty(data.getToken())) {
                callback.onError(new ErrorMessage(-1, "登录失败"));
                return;
            }
            tokenBean = data;
            // A profile built only from the userid until loadUserInfo replaces it.
            user = new User(data.getUserid());
            // Cleared so that getMsgId no longer returns the id used for this login.
            msgId = null;
            if (settings != null) settings.saveToken(data);
            Debug.out("AccountManager 登录成功: " + data);
            loadUserInfo(callback);
            syncFriends(data.getUserid());
        }

        @Override
        void onError(ErrorMessage e) {
            callback.onError(e);
        }
    }

    /**
     * 统一处理 {"error_no","error_msg","data"}
     */
    private abstract static class Result<T> implements Callback<StatusModel<T>> {
        /**
         * Receives body.data, which may be null even when error_no is 0.
         */
        abstract void onSuccess(T data);

        abstract void onError(ErrorMessage e);

        @Override
        public void onResponse(Call<StatusModel<T>> call, Response<StatusModel<T>> response) {
            StatusModel<T> body = response.body();
            // An error_no of 0 means success; any other value, or a null body, goes to onError.
            if (body != null && body.error_no == 0) {
                onSuccess(body.data);
            } else {
                onError(toError(body, response));
            }
        }

        @Override
        public void onFailure(Call<StatusModel<T>> call, Throwable t) {
            // The Throwable is only logged, and the caller sees the fixed network message.
            Debug.error("AccountManager: " + (t == null ? null : t.getMessage()));
            onError(new ErrorMessage(-1, NETWORK_ERROR));
        }
    }
}
