/*
 * Drives a multi-step login, registration and account-binding screen flow for phone numbers and
 * Weixin accounts, exposing every input, flag and result as LiveData. The current screen is a
 * BaseNode held in state, and nodes link to their parents, so moving forward pushes a child and
 * goBack pops to the parent. Inputs set through the setters start a chain of internal observers: a
 * phone change clears the verified register info, a non-null register info or Weixin account state
 * is dispatched by the current node type, and a Weixin user starts an account-state query. Each
 * network action checks the loading flag, validates its inputs, sets loading, then observes a
 * repository LiveData once and removes its observer on the first result. One-shot messages and
 * navigation targets go through navigation, which is set and then cleared at once.
 */
package com.elvelin.framework.login2.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.BoolResponse;
import com.elvelin.framework.http.response.IntResponse;
import com.elvelin.framework.login.LoginRecordManager;
import com.elvelin.framework.login2.model.LoginConfig;
import com.elvelin.framework.login2.model.PhoneRegisterInfoRes;
import com.elvelin.framework.login2.model.RegisterState;
import com.elvelin.framework.login2.repo.IGlobalRepository;
import com.elvelin.framework.login2.repo.ILogin2Repository;
import com.elvelin.framework.login2.util.BaseNode;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.login2.util.NodeFactory;
import com.elvelin.framework.myred.entiy.response.LoginResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.Map;

public class Login2ViewModel extends AndroidViewModel {

    /**
     * Current screen node; its parent chain is the back stack that goBack, pushState and the
     * register-flow walks read.
     */
    private MediatorLiveData<BaseNode> state = new MediatorLiveData<>();
    /**
     * One-shot channel for messages and navigation targets; emitNavigation sets a node and then
     * null, so it holds null between events.
     */
    private MediatorLiveData<BaseNode> navigation = new MediatorLiveData<>();
    private MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    /**
     * One-shot signal that triggerSignal sets to true and then clears to null.
     */
    private MediatorLiveData<Boolean> trigger = new MediatorLiveData<>();
    private MediatorLiveData<String> phone = new MediatorLiveData<>();
    /**
     * Result of checkPhoneRegister for the current phone; any change to phone resets it to null,
     * so a non-null value always belongs to the phone now entered.
     */
    private MediatorLiveData<PhoneRegisterInfoRes.PhoneRegisterInfo> phoneRegisterInfo = new MediatorLiveData<>();
    private MediatorLiveData<String> password = new MediatorLiveData<>();
    private MediatorLiveData<Boolean> passwordVisible = new MediatorLiveData<>();
    /**
     * Code typed on the code-login screen, kept apart from code so the two screens do not
     * overwrite each other; chosen when a CodeLoginNode lies on the state's parent chain.
     */
    private MediatorLiveData<String> verifyCode = new MediatorLiveData<>();
    /**
     * Time in milliseconds when a login code was last requested, 0 when none; isInCooldown reads
     * it to block a resend within 60 seconds.
     */
    private MediatorLiveData<Long> loginCodeTime = new MediatorLiveData<>();
    /**
     * Code used for phone registration, linking accounts and login after binding; when
     * isNewUserFlow() holds, the mode helpers use bindCode instead.
     */
    private MediatorLiveData<String> code = new MediatorLiveData<>();
    private MediatorLiveData<Long> registerCodeTime = new MediatorLiveData<>();
    private MediatorLiveData<String> bindCode = new MediatorLiveData<>();
    private MediatorLiveData<Long> bindCodeTime = new MediatorLiveData<>();
    private MediatorLiveData<WeiXinUserEntity> weixinUser = new MediatorLiveData<>();
    private MediatorLiveData<RegisterState> accountState = new MediatorLiveData<>();
    /**
     * Remaining milliseconds from the long-running timer, updated once a second so observers have
     * a regular tick.
     */
    private MediatorLiveData<Long> countdown = new MediatorLiveData<>();
    private IGlobalRepository globalRepository;
    @NonNull
    private ILogin2Repository repository;
    @NonNull
    private LoginConfig config;


    /**
     * Started in the constructor and cancelled in onCleared; it publishes into countdown.
     */
    private CountDownTimer countDownTimer;//倒计时控件

    /**
     * Fills every field with a starting value before adding the observers, because observeForever
     * calls a new observer at once with a value already set; this means each observer first sees
     * null or false, and those first calls do nothing except clearing phoneRegisterInfo again. The
     * start node is picked last, once the observers are in place.
     */
    public Login2ViewModel(
            @NonNull Application application,
            @NonNull IGlobalRepository globalRepository,
            @NonNull ILogin2Repository repo,
            @NonNull LoginConfig config) {
        super(application);
        this.globalRepository = globalRepository;
        this.repository = repo;
        this.config = config;
        phone.setValue(null);
        password.setValue(null);
        verifyCode.setValue(null);
        loginCodeTime.setValue(0L);
        code.setValue(null);
        registerCodeTime.setValue(0L);
        bindCode.setValue(null);
        bindCodeTime.setValue(0L);
        passwordVisible.setValue(false);
        loading.setValue(false);
        weixinUser.setValue(null);
        accountState.setValue(null);
        phoneRegisterInfo.setValue(null);
        navigation.setValue(null);

        // Clears the verified register info whenever the phone changes, so any step that requires
        // phoneRegisterInfo has to check the new number again.
        phone.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onPhoneChanged((String) o);
            }

            public void onPhoneChanged(@Nullable String o) {
                setPhoneRegisterInfo((PhoneRegisterInfoRes.PhoneRegisterInfo) null);
            }
        });

        // A non-null register info from checkPhoneRegister goes straight to
        // dispatchPhoneRegisterInfo; a null, from a reset or a failed check, is ignored.
        phoneRegisterInfo.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onPhoneRegisterInfoChanged((PhoneRegisterInfoRes.PhoneRegisterInfo) o);
            }

            public void onPhoneRegisterInfoChanged(@Nullable PhoneRegisterInfoRes.PhoneRegisterInfo o) {
                if (o != null) {
                    dispatchPhoneRegisterInfo(o);
                }
            }
        });

        // Setting a Weixin user, usually after authorization, starts the account-state query at
        // once; clearing it to null does nothing.
        weixinUser.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onWeixinUserChanged((WeiXinUserEntity) o);
            }

            public void onWeixinUserChanged(@Nullable WeiXinUserEntity o) {
                if (o != null) {
                    checkWeixinAccountState();
                }
            }
        });

        // The account state written by checkWeixinAccountState is handed to dispatchAccountState;
        // null values are skipped.
        accountState.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onAccountStateChanged((RegisterState) o);
            }

            public void onAccountStateChanged(@Nullable RegisterState o) {
                if (o != null) {
                    dispatchAccountState(o);
                }
            }
        });

        // Runs for Integer.MAX_VALUE milliseconds, about 24.8 days, so in practice it keeps
        // ticking every 1000 ms until onCleared cancels it.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                countdown.setValue(l);
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();

        // newUserFlow is checked first, so when both flags are set the bind-phone node wins over
        // the Weixin-binding nodes.
        if (isNewUserFlow()) {
            setState(new NodeFactory.BindPhoneNode());
        } else if (isBindFlow()) {
            setState(config.hasWeixinBinding() ? NodeFactory.BindWeixinNode.createChangeWeixin() : NodeFactory.BindWeixinNode.createAddWeixin());
        } else {
            setState(new NodeFactory.PasswordLoginNode());
        }

    }

    /**
     * Stops the timer so its tick callbacks stop writing into countdown once the view model is
     * gone.
     */
    @Override
    protected void onCleared() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onCleared();
    }

    /**
     * Turns a Weixin account state into the next step, based on the node it was requested from.
     * From the register-with-Weixin node, an unregistered account registers phone and Weixin
     * together, a registered account without Weixin moves to binding, and a fully registered one
     * navigates away. From the password or code login nodes, the first two cases push Weixin login
     * nodes with the current node as parent, and the third logs in by Weixin. From the
     * Weixin-binding nodes, only an unregistered account can be bound. In any other node the state
     * is ignored.
     */
    private void dispatchAccountState(@NonNull RegisterState accountState) {
        final BaseNode currentState = getState();
        if (currentState instanceof NodeFactory.RegisterWithWeixinNode) {
            NodeFactory.RegisterWithWeixinNode registerNode = (NodeFactory.RegisterWithWeixinNode) currentState;
            if (accountState.isUnregistered()) {
                registerWithWeixinFlow(true);
            } else if (accountState.isRegisteredWithoutWeixin()) {
                setState(registerNode.toBindPhoneToWeixin());
            } else if (accountState.isRegisteredWithWeixin()) {
                emitNavigation(registerNode.toWeixinRegistered());
            }
        } else if (currentState instanceof NodeFactory.PasswordLoginNode || currentState instanceof NodeFactory.CodeLoginNode) {
            if (accountState.isUnregistered()) {
                setState(NodeFactory.WeixinLoginNode.createRegisterAndBindPhone(currentState));
            } else if (accountState.isRegisteredWithoutWeixin()) {
                setState(NodeFactory.WeixinLoginNode.createWeixinNeedsPhone(currentState));
            } else if (accountState.isRegisteredWithWeixin()) {
                loginByWeixin();
            }
        } else if (currentState instanceof NodeFactory.BindWeixinNode.AddWeixinNode || currentState instanceof NodeFactory.BindWeixinNode.ChangeWeixinNode) {
            if (accountState.isUnregistered()) {
                bindWeixin();
            } else {
                emitNavigation(new NodeFactory.MessageNode("此微信已经绑定过示例商城，请直接使⽤该微信登录示例商城或者换一个微信绑定"));
            }
        }
    }

    /**
     * Binds the current Weixin user to the logged-in account. On success, if the stored usertype
     * preference is "2", the Weixin unionid and openid are written to the saved credential keys;
     * then finishLogin(false) runs without the success display.
     */
    private void bindWeixin() {
        if (!checkNotLoading()) {
            return;
        }

        if (!validate(weixinUser)) {
            return;
        }

        setLoading(true);
        final WeiXinUserEntity user = weixinUser.getValue();
        final LiveData<BaseResponse> data = repository.accountBindWeixin(user);
        data.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                data.removeObserver(this);
                setLoading(false);

                if (response == null) {
                    emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                    return;
                }
                if (response.isSuccess()) {
                    // The preference defaults to "0" when missing, so the credential update
                    // happens only when "2" was stored explicitly.
                    if ("2".equals(AppPreferences.getInstance().getPreferences()
                            .getString("usertype", "0"))) {
                        AppPreferences.getInstance().putString("euserName", user.getUnionid());
                        AppPreferences.getInstance().putString("epwd", user.getOpenid());
                    }
                    finishLogin(false);
                } else {
                    emitNavigation(new NodeFactory.MessageNode(response.Message));
                }
            }
        });

    }

    /**
     * Null only before the constructor has chosen a start node.
     */
    private BaseNode getState() {
        return state.getValue();
    }

    /**
     * Sends the phone and the MD5 hex of the password; the same hash is what saveUserInfo stores.
     * A failed login from the password screen is told apart by response checks: phone registered
     * without password, phone not registered, or a plain message.
     */
    public void loginByPassword() throws Exception {
        if (!checkNotLoading()) {
            return;
        }

        if (!validate(phone, password)) {
            return;
        }

        setLoading(true);
        final String phone = this.phone.getValue();
        // Hashing happens after validate, which has already rejected an empty password.
        final String password = AppUtils.md5Hex(this.password.getValue());
        final LiveData<LoginResponse> data = repository.login(phone, password);
        data.observeForever(new Observer<LoginResponse>() {
            @Override
            public void onChanged(@Nullable LoginResponse response) {
                // Each repository result is handled once; removing the observer first means a
                // later emission from the same LiveData cannot repeat the login steps.
                data.removeObserver(this);
                setLoading(false);

                if (response != null) {
                    if (response.isSuccess() && response.Data != null) {
                        LoginRecordManager.getInstance().addRecord(String.valueOf(response.Data.id));
                        AppUtils.saveUserInfo(String.valueOf(response.Data.id), phone, "0", password, String.valueOf(response.Data.id), response.Data.seller_type, "", response.Data.is_pass);
                        finishLoginSuccess();
                    } else {
                        final BaseNode currentState = getState();
                        if (response.isPhoneRegisteredWithoutPassword() && currentState instanceof NodeFactory.PasswordLoginNode) {
                            emitNavigation(((NodeFactory.PasswordLoginNode) currentState).toPasswordNotSet());
                        } else if (response.isPhoneUnregistered() && currentState instanceof NodeFactory.PasswordLoginNode) {
                            emitNavigation(((NodeFactory.PasswordLoginNode) currentState).toPhoneNotRegistered());
                        } else {
                            emitNavigation(new NodeFactory.MessageNode(response.Message));
                        }
                    }
                } else {
                    emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                }
            }
        });
    }

    /**
     * Shorthand for finishing a login and showing the success state.
     */
    private void finishLoginSuccess() {
        finishLogin(true);
    }

    /**
     * Clears the global session only on the plain login path; the new-user and bind flows keep it.
     * The next node is pushed afterwards.
     */
    private void finishLogin(boolean showSuccess) {
        if (!config.newUserFlow  &&  !config.bindFlow) {
            MaisidiApplication.getGlobalData().clearSession();
        }

        pushState(showSuccess);
    }

    /**
     * Picks the node shown after a completed login. When the user was on a Weixin add or change
     * node, a Weixin profile node wrapping the completion node is shown. Otherwise the parent
     * chain is searched for a BindWeixinToPhoneNode; if one is found, the Weixin-to-phone profile
     * node is shown, otherwise the completion node itself.
     */
    private void pushState(boolean showSuccess) {
        BaseNode currentState = getState();

        BaseNode loginCompleteNode = new NodeFactory.LoginCompleteNode(currentState, showSuccess);

        if (currentState instanceof NodeFactory.BindWeixinNode.AddWeixinNode || currentState instanceof NodeFactory.BindWeixinNode.ChangeWeixinNode) {
            setState(new NodeFactory.BindWeixinNode.WeixinProfileNode(loginCompleteNode));
            return;
        } else {
            BaseNode ancestor = loginCompleteNode;
            boolean boundWeixinToPhone = false;
            // Stops at the first match or at the root, where getParent() returns null, so the loop
            // ends as long as the chain has no cycle.
            while (true) {
                ancestor = ancestor.getParent();
                if (ancestor == null) {
                    break;
                }
                if (ancestor instanceof NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode.BindWeixinToPhoneNode) {
                    boundWeixinToPhone = true;
                    break;
                }
            }
            if (boundWeixinToPhone) {
                setState(new NodeFactory.WeixinToPhoneProfileNode(loginCompleteNode));
                return;
            }
        }

        setState(loginCompleteNode);
    }

    /**
     * useVerify picks verifyCode from the code-login screen; false picks code, which the bind and
     * link follow-ups use after their own request succeeds. Only from a CodeLoginNode does an
     * unregistered phone lead to Weixin registration; in every other case the server message is
     * shown.
     */
    public void loginByPhone(boolean useVerify) {
        MediatorLiveData<String> code = useVerify ? verifyCode : this.code;

        if (!checkNotLoading()) {
            return;
        }

        if (!validate(phone, code)) {
            return;
        }

        setLoading(true);
        final String phone = this.phone.getValue();
        final String codeValue = code.getValue();

        final LiveData<LoginResponse> data = repository.loginByPhoneAndCode(phone, codeValue);
        data.observeForever(new Observer<LoginResponse>() {
            @Override
            public void onChanged(@Nullable LoginResponse response) {
                data.removeObserver(this);
                setLoading(false);

                if (response != null) {
                    if (response.isSuccess() && response.Data != null) {
                        LoginRecordManager.getInstance().addRecord(String.valueOf(response.Data.id));
                        // The phone-code login stores the password returned by the server, while
                        // password login stores the locally hashed one.
                        AppUtils.saveUserInfo(String.valueOf(response.Data.id), phone, "0", response.Data.password, String.valueOf(response.Data.id), response.Data.seller_type, "", response.Data.is_pass);
                        finishLoginSuccess();
                    } else {
                        final BaseNode currentState = getState();
                        if (response.isPhoneUnregistered() && currentState instanceof NodeFactory.CodeLoginNode) {
                            emitNavigation(((NodeFactory.CodeLoginNode) currentState).toRegisterWithWeixin());
                        } else {
                            emitNavigation(new NodeFactory.MessageNode(response.Message));
                        }
                    }
                } else {
                    emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                }
            }
        });

    }

    /**
     * Logs in with the stored Weixin user. A success without Data changes nothing and leaves the
     * current node as it is. A null response shows a fixed authorization-failure text rather than
     * the generic request error.
     */
    public void loginByWeixin() {
        if (!checkNotLoading()) {
            return;
        }

        if (!validate(weixinUser)) {
            return;
        }

        setLoading(true);
        final WeiXinUserEntity user = weixinUser.getValue();

        final LiveData<LoginResponse> data = repository.loginByWeixin(user);

        data.observeForever(new Observer<LoginResponse>() {
            @Override
            public void onChanged(@Nullable LoginResponse response) {
                data.removeObserver(this);
                // Loading is cleared before finishLoginSuccess or any chained request, because
                // those start with checkNotLoading and would be turned away otherwise.
                setLoading(false);

                if (response != null) {
                    if (response.isSuccess()) {
                        if (response.Data != null) {
                            String id = "" + response.Data.id;
                            LoginRecordManager.getInstance().addRecord(id);
                            // Weixin logins pass "2" as the third argument where phone logins pass
                            // "0", and use unionid and openid in place of phone and password.
                            AppUtils.saveUserInfo("", user.getUnionid(), "2", user.getOpenid(), id, response.Data.seller_type, "", response.Data.is_pass);
                            finishLoginSuccess();
                        }
                    } else if (!"该账户未绑定".equals(response.Message)) {
                        // an unbound account is not reported as an error
                        emitNavigation(new NodeFactory.MessageNode(response.Message));
                    }
                } else {
                    emitNavigation(new NodeFactory.MessageNode("授权登录失败"));
                }
            }
        });
    }

    /**
     * Asks the server what kind of account belongs to the Weixin user. With no user, accountState
     * is set to null without a message, which its observer ignores. On success the integer Data is
     * wrapped in a RegisterState and written to accountState, which runs dispatchAccountState
     * straight away.
     */
    public void checkWeixinAccountState() {
        if (!checkNotLoading()) {
            return;
        }

        final WeiXinUserEntity user = weixinUser.getValue();
        if (user == null) {
            accountState.setValue(null);
            return;
        }
        setLoading(true);

        final LiveData<IntResponse> data = repository.getWeixinUserAccountState(
                user.getUnionid(),
                user.getOpenid(),
                user.getNickname(),
                user.getHeadimgurl(),
                user.getCity(),
                user.getSex(),
                user.getProvince()
        );

        data.observeForever(new Observer<IntResponse>() {
            @Override
            public void onChanged(@Nullable IntResponse response) {
                data.removeObserver(this);
                // Cleared before accountState is written, because dispatchAccountState may call
                // loginByWeixin or bindWeixin, which both check the loading flag.
                setLoading(false);
                if (response != null) {
                    if (response.isSuccess()) {
                        accountState.setValue(new RegisterState(response.Data));
                    } else {
                        emitNavigation(new NodeFactory.MessageNode(response.Message));
                    }
                } else {
                    emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                }
            }

        });
    }

    /**
     * Stamps loginCodeTime before the request so a second tap during the call already hits the
     * cooldown, and resets it to 0 on a null or failed response so the user can retry at once. On
     * success the stamp stays and the 60-second wait applies.
     */
    public void sendLoginCode() {
        if (!checkNotLoading()) {
            return;
        }

        if (!validate(phone, loginCodeTime)) {
            return;
        }

        setLoading(true);
        setLoginCodeTime(System.currentTimeMillis());
        final LiveData<BaseResponse> data = repository.sendLoginCode(phone.getValue());
        data.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                data.removeObserver(this);
                setLoading(false);
                if (response != null && !response.isSuccess()) {
                    emitNavigation(new NodeFactory.MessageNode(response.Message));
                }
                if (response == null || !response.isSuccess()) {
                    if (response == null) {
                        emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                    }
                    setLoginCodeTime(0);
                }
            }
        });
    }

    /**
     * Same cooldown handling as sendLoginCode, using registerCodeTime, but the loading flag is not
     * changed here.
     */
    public void sendRegisterCode() {
        if (!checkNotLoading()) {
            return;
        }

        if (!validate(phone, registerCodeTime)) {
            return;
        }

        setRegisterCodeTime(System.currentTimeMillis());
        final LiveData<BaseResponse> data = repository.sendRegisterCode(phone.getValue());
        data.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                data.removeObserver(this);
                if (response != null && !response.isSuccess()) {
                    emitNavigation(new NodeFactory.MessageNode(response.Message));
                }
                if (response == null || !response.isSuccess()) {
                    if (response == null) {
                        emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                    }
                    setRegisterCodeTime(0);
                }
            }

        });
    }

    /**
     * Same as sendRegisterCode but for bindCodeTime and the bind-phone endpoint; picked by
     * sendCodeByMode in the new-user flow.
     */
    public void sendBindPhoneCode() {
        if (!checkNotLoading()) {
            return;
        }

        if (!validate(phone, bindCodeTime)) {
            return;
        }

        setBindCodeTime(System.currentTimeMillis());
        final LiveData<BaseResponse> data = repository.sendBindPhoneCode(phone.getValue());
        data.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                data.removeObserver(this);
                if (response != null && !response.isSuccess()) {
                    emitNavigation(new NodeFactory.MessageNode(response.Message));
                }
                if (response == null || !response.isSuccess()) {
                    if (response == null) {
                        emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                    }
                    setBindCodeTime(0);
                }
            }
        });
    }

    /**
     * A null loading value counts as not loading. While a request is running it emits a wait
     * message and returns false, so each action calls this first and stops.
     */
    public boolean checkNotLoading() {
        Boolean isLoading = getLoadingLiveData().getValue();
        isLoading = isLoading != null && isLoading;
        if (isLoading) {
            emitNavigation(new NodeFactory.MessageNode("请稍后..."));
        }
        return !isLoading;
    }

    /**
     * Checks each given LiveData in argument order and stops at the first failure, which has
     * already emitted its own message, except for the cooldown checks, whose message comes from
     * isInCooldown. Keys are matched by identity against the fields, so a null element or an
     * unknown LiveData matches no branch and passes. Callers rely on that to skip
     * phoneRegisterInfo by passing null.
     */
    public boolean validate(LiveData... keys) {
        if (keys != null) {
            for (LiveData obj : keys) {
                if (obj == phone) {
                    String phone = this.phone.getValue();
                    if (StringUtils.isEmpty(phone)) {
                        emitNavigation(new NodeFactory.MessageNode("请输入手机号"));
                        return false;
                    } else if (!LoginHelper.isValidPhone(phone)) {
                        emitNavigation(new NodeFactory.MessageNode("请填写正确的手机号"));
                        return false;
                    }
                } else if (obj == password) {
                    if (!LoginHelper.isNotEmpty(this.password.getValue())) {
                        emitNavigation(new NodeFactory.MessageNode("请填写有效的密码"));
                        return false;
                    }
                } else if (obj == code) {
                    if (!LoginHelper.hasContent(this.code.getValue())) {
                        emitNavigation(new NodeFactory.MessageNode("请填写有效的验证码"));
                        return false;
                    }
                } else if (obj == registerCodeTime) {
                    if (isInCooldown(this.registerCodeTime.getValue())) {
                        return false;
                    }
                } else if (obj == verifyCode) {
                    if (!LoginHelper.hasContent(this.verifyCode.getValue())) {
                        emitNavigation(new NodeFactory.MessageNode("请填写有效的验证码"));
                        return false;
                    }
                } else if (obj == loginCodeTime) {
                    if (isInCooldown(this.loginCodeTime.getValue())) {
                        return false;
                    }
                } else if (obj == weixinUser) {
                    WeiXinUserEntity weixinUser = this.weixinUser.getValue();
                    if (weixinUser == null) {
                        emitNavigation(new NodeFactory.MessageNode("没有微信用户信息"));
                        return false;
                    }
                } else if (obj == phoneRegisterInfo) {
                    PhoneRegisterInfoRes.PhoneRegisterInfo res = this.phoneRegisterInfo.getValue();
                    if (res == null) {
                        if (!StringUtils.isEmpty(phone.getValue())) {
                            emitNavigation(new NodeFactory.MessageNode("未验证手机号"));
                        }
                        return false;
                    }
                } else if (obj == bindCode) {
                    if (!LoginHelper.hasContent(this.bindCode.getValue())) {
                        emitNavigation(new NodeFactory.MessageNode("请填写有效的验证码"));
                        return false;
                    }
                } else if (obj == bindCodeTime) {
                    if (isInCooldown(bindCodeTime.getValue())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Treats a null stamp as 0, which is always outside the window. Example: a code sent 15000 ms
     * ago gives now − t = 15000 ≤ 60000, so it emits a wait of (60000 − 15000) / 1000 = 45 seconds
     * and returns true. At exactly 60000 ms the wait reads 0 and sending is still blocked, and it
     * is only allowed after that.
     */
    private boolean isInCooldown(Long l) {

        long t = l == null ? 0 : l;
        long now = System.currentTimeMillis();
        if (now - t <= 60000) {
            emitNavigation(new NodeFactory.MessageNode("请" + (60000 - (now - t)) / 1000 + "秒后再获取验证码"));
            return true;
        }
        return false;
    }

    /**
     * Verifies that the phone and code match and fetches the phone's register info. When info is
     * already cached for this phone, it is written again so that its observer runs
     * dispatchPhoneRegisterInfo once more without another request, since setValue always notifies
     * even with an equal value.
     */
    public void checkPhoneRegister() {
        if (!checkNotLoading()) {
            return;
        }

        if (!validate(phone, code)) {
            return;
        }

        PhoneRegisterInfoRes.PhoneRegisterInfo value = phoneRegisterInfo.getValue();
        if (value == null) {
            setLoading(true);
            final LiveData<PhoneRegisterInfoRes> data = repository.checkPhoneRegisterState(phone.getValue(), code.getValue());
            data.observeForever(new Observer<PhoneRegisterInfoRes>() {
                @Override
                public void onChanged(@Nullable PhoneRegisterInfoRes res) {
                    data.removeObserver(this);
                    setLoading(false);
                    // Writes the info before showing any error; on failure it writes null, which
                    // leaves the user on the current node.
                    setPhoneRegisterInfo((res != null && res.isSuccess()) ? res.Data : null);
                    if (res == null) {
                        emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                    } else if (!res.isSuccess()) {
                        emitNavigation(new NodeFactory.MessageNode(res.Message));
                    }
                }
            });
        } else {
            setPhoneRegisterInfo(value);
        }
    }

    /**
     * Picks the next step from a verified phone, based on the current node. On the phone-register
     * node, an unregistered phone moves to Weixin registration and a registered one navigates to
     * an already-registered node. On the register-and-bind node, it registers both, binds Weixin
     * to the phone, or rebinds. On the Weixin-needs-phone node, an unregistered phone is bound to
     * the Weixin user and any other result offers linking the two accounts.
     */
    private void dispatchPhoneRegisterInfo(@NonNull PhoneRegisterInfoRes.PhoneRegisterInfo info) {
        final BaseNode current = getState();
        if (current instanceof NodeFactory.PhoneRegisterNode) {
            NodeFactory.PhoneRegisterNode node = (NodeFactory.PhoneRegisterNode) current;
            if (info.isUnregistered()) {
                setState(node.toRegisterWithWeixin());
            } else {
                emitNavigation(node.toPhoneAlreadyRegistered());
            }
        } else if (current instanceof NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode) {
            NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode node = (NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode) current;
            if (info.isUnregistered()) {
                registerWithWeixinFlow(true);
            } else if (info.isRegisteredWithoutWeixin()) {
                setState(node.toBindWeixinToPhone());
            } else if (info.isRegisteredWithWeixin()) {
                setState(node.toRebindWeixin());
            }
        } else if (current instanceof NodeFactory.WeixinLoginNode.WeixinNeedsPhoneNode) {
            NodeFactory.WeixinLoginNode.WeixinNeedsPhoneNode node = (NodeFactory.WeixinLoginNode.WeixinNeedsPhoneNode) current;
            if (info.isUnregistered()) {
                bindPhoneWithWeixin();
            } else {
                setState(node.toLinkTwoAccounts());
            }
        }
    }

    /**
     * Walks up from the current node and stops at the nearest CodeLoginNode or PhoneRegisterNode.
     * A code-login ancestor means the code came from verifyCode; a phone-register ancestor, or
     * reaching the root, means code.
     */
    public void resolveRegisterFlow() {
        // use the verify code when the flow started at registration, otherwise the register code
        boolean verifyVisible = false;
        BaseNode currentState = getState();
        while (currentState != null) {
            if (currentState instanceof NodeFactory.CodeLoginNode) {
                verifyVisible = true;
                break;
            } else if (currentState instanceof NodeFactory.PhoneRegisterNode) {
                break;
            }
            currentState = currentState.getParent();
        }
        registerPhone(verifyVisible);
    }

    /**
     * Registers a phone without Weixin. With useVerify, the phoneRegisterInfo check is dropped by
     * passing null, since the code-login screen never runs checkPhoneRegister. A success with null
     * Data neither finishes nor shows a message.
     */
    public void registerPhone(boolean useVerify) {
        MediatorLiveData<String> code = useVerify ? verifyCode : this.code;

        if (!checkNotLoading()) {
            return;
        }

        if (!validate(useVerify ? null : phoneRegisterInfo, phone, code)) {
            return;
        }

        setLoading(true);
        final String phone = this.phone.getValue();

        final LiveData<LoginResponse> data = repository.resigsterPhoneWithoutWeixin(phone, code.getValue());
        data.observeForever(new Observer<LoginResponse>() {
            @Override
            public void onChanged(@Nullable LoginResponse response) {
                data.removeObserver(this);
                setLoading(false);

                if (response == null) {
                    emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                    return;
                }

                if (response.isSuccess() && response.Data != null) {
                    String id = "" + response.Data.id;
                    LoginRecordManager.getInstance().addRecord(id);
                    AppUtils.saveUserInfo(id, phone, "0", response.Data.password, id, response.Data.seller_type, "", response.Data.is_pass);
                    finishLoginSuccess();
                    // Tracking runs after finishLoginSuccess and receives the same id the record
                    // was saved under.
                    trackRegister(id);
                }
                if (!response.isSuccess()) {
                    emitNavigation(new NodeFactory.MessageNode(response.Message));
                }
            }
        });

    }

    /**
     * Only when the feature flag is on: sends a "register" analytics event whose parameters are
     * the common request parameters plus the seller id.
     */
    public void trackRegister(String sellerId) {
        if (ApiConstants.FeatureFlags.tertiaryEnabled) {
            Map<String, String> params = RequestParams.buildParams();
            params.put("sellerId", sellerId);
            MobclickAgent.onEvent(getApplication(), "register", params);
        }
    }

    /**
     * Uses the same ancestor walk as resolveRegisterFlow to choose between verifyCode and code,
     * then registers phone and Weixin together. isFirst decides only whether a successful
     * registration is tracked.
     */
    public void registerWithWeixinFlow(boolean isFirst) {
        boolean verifyVisible = false;
        BaseNode currentState = getState();
        while (currentState != null) {
            if (currentState instanceof NodeFactory.CodeLoginNode) {
                verifyVisible = true;
                break;
            } else if (currentState instanceof NodeFactory.PhoneRegisterNode) {
                break;
            }
            currentState = currentState.getParent();
        }

        registerPhoneWithWeixin(verifyVisible, isFirst);

    }

    /**
     * Needs the phone, the chosen code and the Weixin user, plus verified register info unless the
     * code came from the code-login screen. The account is saved as a Weixin login, with type "2",
     * unionid and openid, even though a phone was registered.
     */
    public void registerPhoneWithWeixin(boolean verifyVisible, boolean isFirst) {
        MediatorLiveData<String> code = verifyVisible ? this.verifyCode : this.code;

        if (!checkNotLoading()) {
            return;
        }

        if (!validate(verifyVisible ? null : phoneRegisterInfo, phone, code, weixinUser)) {
            return;
        }

        setLoading(true);

        final String phone = this.phone.getValue();
        final String codeValue = code.getValue();
        // Cannot be null here because validate has just required weixinUser.
        final WeiXinUserEntity user = this.weixinUser.getValue();

        final LiveData<LoginResponse> data = repository.resigsterPhoneWithWeixin(phone, codeValue, user.getUnionid(),
                user.getOpenid(),
                user.getNickname(),
                user.getHeadimgurl());

        data.observeForever(new Observer<LoginResponse>() {
            @Override
            public void onChanged(@Nullable LoginResponse response) {
                data.removeObserver(this);
                setLoading(false);
                if (response == null) {
                    emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                    return;
                }

                if (response.isSuccess() && response.Data != null) {
                    String id = "" + response.Data.id;
                    LoginRecordManager.getInstance().addRecord(id);
                    AppUtils.saveUserInfo("", user.getUnionid(), "2", user.getOpenid(), id, response.Data.seller_type, "", response.Data.is_pass);
                    finishLoginSuccess();
                    if (isFirst) {
                        trackRegister(id);
                    }
                }
                if (!response.isSuccess()) {
                    emitNavigation(new NodeFactory.MessageNode(response.Message));
                }
            }
        });

    }

    /**
     * Binds the current Weixin user to an already verified phone, then logs in with the phone and
     * the register code; loading is cleared first so that chained login passes checkNotLoading.
     */
    public void bindNewWeixin() {
        if (!checkNotLoading()) {
            return;
        }

        if (!validate(phoneRegisterInfo, phone, weixinUser)) {
            return;
        }

        setLoading(true);

        final LiveData<BaseResponse> data = repository.bindNewWeixinToPhone(phone.getValue(), weixinUser.getValue());
        data.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                data.removeObserver(this);
                setLoading(false);

                if (response == null) {
                    emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                    return;
                }

                if (!response.isSuccess()) {
                    emitNavigation(new NodeFactory.MessageNode(response.Message));
                    return;
                }

                loginByPhone(false);
            }
        });
    }

    /**
     * Registers the phone and Weixin user as one binding, then logs in through Weixin rather than
     * by phone, so the saved credentials are the Weixin ones.
     */
    public void bindPhoneWithWeixin() {
        if (!checkNotLoading()) {
            return;
        }

        if (!validate(phoneRegisterInfo, phone, weixinUser)) {
            return;
        }

        setLoading(true);

        final String phone = this.phone.getValue();
        final WeiXinUserEntity user = this.weixinUser.getValue();
        final LiveData<BaseResponse> data = repository.bindPhoneAndWeixin(
                phone,
                user.getUnionid(),
                user.getOpenid(),
                user.getNickname(),
                user.getHeadimgurl()
        );
        data.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                data.removeObserver(this);
                setLoading(false);

                if (response == null) {
                    emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                    return;
                }

                if (!response.isSuccess()) {
                    emitNavigation(new NodeFactory.MessageNode(response.Message));
                    return;
                }

                loginByWeixin();
            }
        });
    }

    public LiveData<BaseNode> getStateLiveData() {
        return state;
    }

    public LiveData<String> getPhoneLiveData() {
        return phone;
    }

    public LiveData<String> getPasswordLiveData() {
        return password;
    }

    public LiveData<String> getCodeLiveData() {
        return code;
    }

    public LiveData<String> getBindCodeLiveData() {
        return bindCode;
    }

    /**
     * Trims the phone and removes every space, so " 138 0000 0000 " becomes "13800000000". The
     * value is only written when it differs, because each write clears phoneRegisterInfo and would
     * throw away a finished check.
     */
    public void setPhone(String phone) {
        if (phone != null) {
            phone = phone.trim().replace(" ", "");
        }
        if (!StringUtils.equalsNullSafe(phone, this.phone.getValue())) {
            this.phone.setValue(phone);
        }
    }

    /**
     * Skips equal values so that observers only see real edits.
     */
    public void setPassword(String password) {
        if (!StringUtils.equalsNullSafe(password, this.password.getValue())) {
            this.password.setValue(password);
        }
    }

    public void setCode(String code) {
        if (!StringUtils.equalsNullSafe(code, this.code.getValue())) {
            this.code.setValue(code);
        }
    }

    public void setBindCode(String code) {
        if (!StringUtils.equalsNullSafe(code, this.bindCode.getValue())) {
            this.bindCode.setValue(code);
        }
    }

    public MediatorLiveData<String> getVerifyCodeLiveData() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        if (!StringUtils.equalsNullSafe(verifyCode, this.verifyCode.getValue())) {
            this.verifyCode.setValue(verifyCode);
        }
    }

    /**
     * Replaces the current node without linking a parent; callers that need back navigation build
     * the node with getState() as its parent.
     */
    public void setState(BaseNode state) {
        this.state.setValue(state);
    }

    public MediatorLiveData<Boolean> getPasswordVisibleLiveData() {
        return passwordVisible;
    }

    /**
     * A null value counts as hidden, so the first toggle makes the password visible.
     */
    public void togglePasswordVisible() {

        Boolean oldValue = passwordVisible.getValue();
        passwordVisible.setValue(oldValue == null || !oldValue);
    }

    /**
     * Writes only on a change, so observers are not notified again with the same flag.
     */
    public void setLoading(boolean isLoading) {
        Boolean oldValue = loading.getValue();
        if (oldValue == null || oldValue != isLoading) {
            loading.setValue(isLoading);
        }
    }

    public LiveData<Boolean> getLoadingLiveData() {
        return loading;
    }

    public MediatorLiveData<Long> getLoginCodeTimeLiveData() {
        return loginCodeTime;
    }

    public void setLoginCodeTime(long loginCodeTime) {
        this.loginCodeTime.setValue(loginCodeTime);
    }

    public MediatorLiveData<Long> getRegisterCodeTimeLiveData() {
        return registerCodeTime;
    }


    public MediatorLiveData<Long> getBindCodeTimeLiveData() {
        return bindCodeTime;
    }

    public void setRegisterCodeTime(long registerCodeTime) {
        this.registerCodeTime.setValue(registerCodeTime);
    }

    public void setBindCodeTime(long registerCodeTime) {
        this.bindCodeTime.setValue(registerCodeTime);
    }


    public void setWeixinUser(WeiXinUserEntity user) {
        weixinUser.setValue(user);
    }

    public MediatorLiveData<WeiXinUserEntity> getWeixinUserLiveData() {
        return weixinUser;
    }

    public MediatorLiveData<PhoneRegisterInfoRes.PhoneRegisterInfo> getPhoneRegisterInfoLiveData() {
        return phoneRegisterInfo;
    }

    public void setPhoneRegisterInfo(PhoneRegisterInfoRes.PhoneRegisterInfo phoneRegisterInfo) {
        this.phoneRegisterInfo.setValue(phoneRegisterInfo);
    }

    public MediatorLiveData<Long> getCountdownLiveData() {
        return countdown;
    }

    public MediatorLiveData<BaseNode> getNavigationLiveData() {
        return navigation;
    }

    /**
     * Observers that are active get the node synchronously and then null, so the event cannot be
     * replayed to an observer that attaches later; like any setValue this has to run on the main
     * thread.
     */
    public void emitNavigation(BaseNode node) {
        navigation.setValue(node);
        navigation.setValue(null);
    }

    /**
     * Pushes the registration screen with the current node as parent, so goBack returns to it.
     */
    public void showPhoneRegister() {
        setState(new NodeFactory.PhoneRegisterNode(getState()));
    }

    public void showCodeLogin() {
        setState(new NodeFactory.CodeLoginNode(getState()));
    }

    /**
     * Accepts only register-with-Weixin nodes; any other node passed in is ignored and the current
     * state stays.
     */
    public void restoreState(BaseNode state) {
        if (state instanceof NodeFactory.RegisterWithWeixinNode) {
            setState(state);
        }
    }

    /**
     * Pops to the parent node and returns true, or returns false at the root so the caller knows
     * nothing was popped. Leaving a code-entry screen resets that screen's cooldown stamp, so
     * coming back allows a new code at once.
     */
    public boolean goBack() {
        BaseNode current = getState();
        boolean hasParent = current != null && current.getParent() != null;
        if (hasParent) {
            if (current instanceof NodeFactory.CodeLoginNode) {
                setLoginCodeTime(0);
            } else if (current instanceof NodeFactory.PhoneRegisterNode || current instanceof NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode || current instanceof NodeFactory.BindPhoneNode) {
                setRegisterCodeTime(0);
            }
            setState(current.getParent());
        }
        return hasParent;
    }

    public boolean isNewUserFlow() {
        return config.newUserFlow;
    }

    public boolean isBindFlow() {
        return config.bindFlow;
    }

    /**
     * In the new-user flow the code field and its cooldown belong to binding the phone; otherwise
     * they belong to registration. The four mode helpers below keep that pairing consistent.
     */
    public void setCodeByMode(String code) {
        if (isNewUserFlow()) {
            setBindCode(code);
        } else {
            setCode(code);
        }
    }

    public void sendCodeByMode() {
        if (isNewUserFlow()) {
            sendBindPhoneCode();
        } else {
            sendRegisterCode();
        }
    }

    public LiveData<Long> getCodeTimeLiveData() {
        if (isNewUserFlow()) {
            return getBindCodeTimeLiveData();
        } else {
            return getRegisterCodeTimeLiveData();
        }
    }

    public LiveData<String> getCodeLiveDataByMode() {
        if (isNewUserFlow()) {
            return getBindCodeLiveData();
        } else {
            return getCodeLiveData();
        }
    }

    /**
     * Binds the phone with bindCode for the logged-in account. If the stored usertype is "0", or
     * no usertype is stored, the phone becomes the saved user name; then the flow completes
     * without the success display.
     */
    public void submitBindPhone() {
        if (!checkNotLoading()) {
            return;
        }

        if (!validate(phone, bindCode)) {
            return;
        }

        setLoading(true);
        final String phone = this.phone.getValue();
        final LiveData<BaseResponse> data = repository.bindPhone(
                phone,
                bindCode.getValue()
        );
        data.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                data.removeObserver(this);
                setLoading(false);
                if (response == null) {
                    emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                    return;
                }
                if (response.isSuccess()) {
                    if ("0".equals(AppPreferences.getInstance().getPreferences()
                            .getString("usertype", "0"))) {
                        AppPreferences.getInstance().putString("euserName", phone);
                    }
                    finishLogin(false);
                } else {
                    emitNavigation(new NodeFactory.MessageNode(response.Message));
                }
            }
        });

    }

    @NonNull
    public LoginConfig getConfig() {
        return config;
    }

    /**
     * Saves the nickname through the global repository and completes the login on success. It
     * requires a Weixin user to be present even though only the nickname is sent, and it does not
     * check the loading flag first.
     */
    public void updateNickname(String nickname) {
        if (!validate(weixinUser)) {
            return;
        }

        setLoading(true);
        final LiveData<BaseResponse> data = globalRepository.setNickName(nickname);
        data.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                data.removeObserver(this);
                setLoading(false);
                if (response == null) {
                    emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                    return;
                }

                if (response.isSuccess()) {
                    finishLogin(false);
                } else {
                    emitNavigation(new NodeFactory.MessageNode(response.Message));
                }
            }
        });
    }

    /**
     * Same one-shot pattern as emitNavigation, using true followed by null.
     */
    public void triggerSignal() {
        trigger.setValue(true);
        trigger.setValue(null);
    }

    public MediatorLiveData<Boolean> getTriggerLiveData() {
        return trigger;
    }

    /**
     * Setting the phone to "" also clears phoneRegisterInfo through its observer unless the phone
     * was already ""; the three cooldown stamps return to 0, which allows sending at once.
     */
    public void reset() {
        setPhone("");
        setPassword("");
        setLoginCodeTime(0);
        setRegisterCodeTime(0);
        setBindCodeTime(0);
    }

    /**
     * Links the phone account and the Weixin account using the register code. A successful
     * response whose Data is false is reported as a failed link; only a true result goes on to a
     * phone-code login with the same code.
     */
    public void linkAccounts() {

        if (!checkNotLoading()) {
            return;
        }

        if (!validate(phone, code, weixinUser)) {
            return;
        }

        setLoading(true);

        final String phone = this.phone.getValue();
        final WeiXinUserEntity user = this.weixinUser.getValue();

        final LiveData<BoolResponse> data = repository.linkTwoAccount(phone, code.getValue(), user);

        data.observeForever(new Observer<BoolResponse>() {
            @Override
            public void onChanged(@Nullable BoolResponse response) {
                data.removeObserver(this);
                setLoading(false);

                if (response == null) {
                    emitNavigation(new NodeFactory.MessageNode(R.string.requesterror));
                } else {
                    if (!response.isSuccess()) {
                        emitNavigation(new NodeFactory.MessageNode(response.Message));
                    } else if (!response.Data) {
                        emitNavigation(new NodeFactory.MessageNode("注销并绑定微信账号失败"));
                    } else {
                        loginByPhone(false);
                    }
                }

            }
        });

    }

    /**
     * Supplies the repositories and config that the default AndroidViewModel factory cannot pass
     * to the constructor.
     */
    public static class Factory extends ViewModelProvider.AndroidViewModelFactory {

        @NonNull
        Application application;
        private IGlobalRepository globalRepository;
        @NonNull
        private ILogin2Repository repository;
        LoginConfig config;

        public Factory(
                @NonNull Application application,
                IGlobalRepository globalRepository,
                @NonNull ILogin2Repository repository,
                LoginConfig config) {
            super(application);
            this.application = application;
            this.globalRepository = globalRepository;
            this.repository = repository;
            this.config = config;
        }

        /**
         * Builds a Login2ViewModel whatever class is requested, so the unchecked cast only holds
         * when modelClass is Login2ViewModel or a supertype of it.
         */
        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            T t = (T) new Login2ViewModel(application,
                    this.globalRepository,
                    this.repository,
                    config);
            return t;
        }
    }
}
