/*
 * Runs a login, register and bind-phone flow as one activity whose screens are fragments swapped
 * inside a single container. A Login2ViewModel, built from the intent extras through a
 * LoginConfig, publishes two BaseNode streams. The state stream picks the fragment to show, or
 * completes or closes the flow. The navigation stream raises one-off dialogs and toasts whose
 * buttons call back into the view model. Weixin callbacks inherited from WxAuthActivity and back
 * presses are handed to the view model first, and finish() may refresh BootActivity depending on
 * the config and the final state.
 */
package com.elvelin.framework.login2.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elvelin.framework.LogoutManager;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.WxAuthActivity;
import com.elvelin.framework.boot.BootActivity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.login2.model.LoginConfig;
import com.elvelin.framework.login2.repo.GlobalRepositoryProvider;
import com.elvelin.framework.login2.repo.LoginRepositoryProvider;
import com.elvelin.framework.login2.util.Actions;
import com.elvelin.framework.login2.util.BaseNode;
import com.elvelin.framework.login2.util.ConfirmDialogShower;
import com.elvelin.framework.login2.util.LoginDialogs;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.login2.util.NodeFactory;
import com.elvelin.framework.login2.viewmodel.Login2ViewModel;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

public class LoginRegisterBindPhoneIndexActivity extends WxAuthActivity {
    /**
     * Assigned in onCreate and read by finish(), onBackPressed and every dialog action, so none of
     * those may run before onCreate has set it.
     */
    public Login2ViewModel viewModel;
    /**
     * Intent extra keys read once in onCreate into LoginConfig. Absent boolean keys read as false
     * and absent string keys as null; start() only ever sets INIT and LOGOUT.
     */
    public static final String BIND_WX_PROGRESS = "BIND_WX_PROGRESS";
    public static final String BIND_WX_NAME = "BIND_WX_NAME";
    public static final String BIND_WX_IMG = "BIND_WX_IMG";
    public static final String BIND_PHONE_PROGRESS = "BIND_PHONE_PROGRESS";
    public static final String INIT = "INIT";
    public static final String LOGOUT = "LOGOUT";

    public static void start(Context context, boolean init, boolean logout) {
        // With SINGLE_TOP, a start while this activity is already on top reuses it. onCreate does
        // not run again, so these extras are not re-read here. NEW_TASK lets callers start it from
        // the application context (logout).
        context.startActivity(new Intent(context, LoginRegisterBindPhoneIndexActivity.class)
                .putExtra(INIT, init)
                .putExtra(LOGOUT, logout)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * The ViewModel must be obtained before the observers are attached, because both observers
     * read from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        // ViewModelProviders keeps one Login2ViewModel per activity across configuration changes.
        // The factory and this LoginConfig are only used the first time; after a rotation the
        // existing instance is returned and the freshly built config is ignored.
        viewModel = ViewModelProviders.of(this, new Login2ViewModel.Factory(
                getApplication(),
                GlobalRepositoryProvider.getInstance(),
                LoginRepositoryProvider.getInstance(),
                new LoginConfig(
                        getIntent().getBooleanExtra(INIT, false),
                        getIntent().getBooleanExtra(LOGOUT, false),
                        getIntent().getBooleanExtra(BIND_PHONE_PROGRESS, false),
                        getIntent().getBooleanExtra(BIND_WX_PROGRESS, false),
                        getIntent().getStringExtra(BIND_WX_NAME),
                        getIntent().getStringExtra(BIND_WX_IMG)
                )
        )).get(Login2ViewModel.class);
        // Observing with this activity as lifecycle owner delivers values only while it is
        // started, and a new observer gets the latest value. After recreation, the current state's
        // fragment is therefore applied again.
        viewModel.getStateLiveData().observe(this, new Observer<BaseNode>() {
            @Override
            public void onChanged(@Nullable BaseNode nodes) {
                updateView(nodes);
            }
        });
        viewModel.getNavigationLiveData().observe(this, new Observer<BaseNode>() {
            @Override
            public void onChanged(@Nullable BaseNode nodes) {
                showInfo(nodes);
            }
        });
    }

    /**
     * Checks run top to bottom and only the first matching branch acts, so a node that is an
     * instance of several listed types takes the earlier branch. A null state closes the screen,
     * and a non-null state matching no branch leaves the UI unchanged.
     */
    private void updateView(BaseNode state) {
        if (state == null) {
            finish();
        } else if (state instanceof NodeFactory.PasswordLoginNode) {
            replaceFragmentIfNotExistElseBackToFragment(PhonePswLoginFragment.class);
        } else if (state instanceof NodeFactory.CodeLoginNode) {
            replaceFragmentIfNotExistElseBackToFragment(PhoneValidationCodeLoginFragment.class);
        } else if (state instanceof NodeFactory.PhoneRegisterNode) {
            replaceFragmentIfNotExistElseBackToFragment(RegisterOrBindPhoneFragment.class);
        } else if (state instanceof NodeFactory.RegisterWithWeixinNode) {
            replaceFragmentIfNotExistElseBackToFragment(BindWeixinFragment.class);
        } else if (state instanceof NodeFactory.RegisterWithWeixinNode.BindPhoneToWeixinNode) {
            replaceFragmentIfNotExistElseBackToFragment(BindPhoneWithWeixinFragment.class);
        } else if (state instanceof NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode) {
            replaceFragmentIfNotExistElseBackToFragment(RegisterOrBindPhoneFragment.class);
        } else if (state instanceof NodeFactory.WeixinLoginNode.WeixinNeedsPhoneNode) {
            replaceFragmentIfNotExistElseBackToFragment(RegisterOrBindPhoneFragment.class);
        } else if (state instanceof NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode.BindWeixinToPhoneNode) {
            replaceFragmentIfNotExistElseBackToFragment(BindPhoneWithWeixinFragment.class);
        } else if (state instanceof NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode.RebindWeixinNode) {
            replaceFragmentIfNotExistElseBackToFragment(BindWeixinFragment.class);
        } else if (state instanceof NodeFactory.WeixinLoginNode.WeixinNeedsPhoneNode.LinkTwoAccountsNode) {
            replaceFragmentIfNotExistElseBackToFragment(TwoAccountOfWeixinAndPhoneFragment.class);
        } else if (state instanceof NodeFactory.LoginCompleteNode) {
            // Completion does not change fragments; it ends the activity through onComplete, which
            // also decides on the analytics event.
            onComplete(((NodeFactory.LoginCompleteNode) state));
        } else if (state instanceof NodeFactory.BindPhoneNode) {
            replaceFragmentIfNotExistElseBackToFragment(RegisterOrBindPhoneFragment.class);
        } else if (state instanceof NodeFactory.BindPhoneNode.BindPhoneCompleteNode) {
            // Binding a phone ends in a logout and reset rather than returning a result, unlike
            // the login completion above.
            onBindPhoneComplete();
        } else if (state instanceof NodeFactory.BindWeixinNode.ChangeWeixinNode) {
            replaceFragmentIfNotExistElseBackToFragment(BindPhoneWithWeixinFragment.class);
        } else if (state instanceof NodeFactory.BindWeixinNode.AddWeixinNode) {
            replaceFragmentIfNotExistElseBackToFragment(BindWeixinFragment.class);
        } else if (state instanceof NodeFactory.BindWeixinNode.WeixinProfileNode
                || state instanceof NodeFactory.WeixinToPhoneProfileNode) {
            // Both profile node types share the portrait and nickname screen.
            replaceFragmentIfNotExistElseBackToFragment(ModifyPortraitAndNickNameFragment.class);
        }
    }

    /**
     * Handles transient events only; it never swaps fragments itself. A null or unmatched node
     * falls through every instanceof and does nothing, and each dialog button routes its choice
     * back into viewModel.
     */
    private void showInfo(final @Nullable BaseNode state) {
        if (state instanceof NodeFactory.PasswordLoginNode.PhoneNotRegisteredNode) {
            ConfirmDialogShower.show(
                    this,
                    LoginDialogs.registerDialog(new Actions.ACTION_GO_REGISTER() {
                        @Override
                        public void onAction() {
                            viewModel.showPhoneRegister();
                        }
                    })
            );
        } else if (state instanceof NodeFactory.PasswordLoginNode.PasswordNotSetNode) {
            ConfirmDialogShower.show(
                    this,
                    LoginDialogs.phoneCodeLoginDialog(new Actions.ACTION_LOGIN_WITH_PHONE_CODE() {
                        @Override
                        public void onAction() {
                            viewModel.showCodeLogin();
                        }
                    })
            );
        } else if (state instanceof NodeFactory.RegisterWithWeixinNode) {
            ConfirmDialogShower.show(
                    this,
                    LoginDialogs.immediateRegisterDialog(new Actions.ACTION_GO_REGISTER_2() {
                        @Override
                        public void onAction() {
                            // Re-applies the exact node that raised the dialog; state is final so
                            // the anonymous action can capture it.
                            viewModel.restoreState(state);
                        }
                    })
            );
        } else if (state instanceof NodeFactory.PhoneRegisterNode.PhoneAlreadyRegisteredNode) {
            ConfirmDialogShower.show(
                    this,
                    LoginDialogs.phoneRegisteredDialog(new Actions.ACTION_LOGIN_BY_PHONE() {
                        @Override
                        public void onAction() {
                            // Both this action and the phone-bound action below call loginByPhone
                            // with false.
                            viewModel.loginByPhone(false);
                        }
                    })
            );
        } else if (state instanceof NodeFactory.WeixinNotInstalledNode) {
            ConfirmDialogShower.show(
                    this,
                    LoginDialogs.downloadWeixinDialog(new Actions.ACTION_DOWNLOAD_WEIXIN() {
                        @Override
                        public void onAction() {
                            // If no app handles the market: URI, startActivity throws and the
                            // catch shows a toast instead of crashing.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm")));
                            } catch (Exception e) {
                                ToastUtil.showToast("似乎没有安装应用市场");
                                e.printStackTrace();
                            }
                        }
                    })
            );
        } else if (state instanceof NodeFactory.RegisterWithWeixinNode.WeixinRegisteredNode) {
            ConfirmDialogShower.show(
                    this,
                    LoginDialogs.weixinBoundDialog(
                        new Actions.ACTION_LOGIN_BY_WEIXIN() {
                            @Override
                            public void onAction() {
                                viewModel.loginByWeixin();
                            }
                        },
                        new Actions.ACTION_SWITCH_TO_WEIXIN() {
                            @Override
                            public void onAction() {
                                try {
                                    // getLaunchIntentForPackage returns null when the package has
                                    // no launch activity. The broad catch turns any resulting
                                    // failure into a toast.
                                    startActivity(getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                                } catch (Exception e) {
                                    ToastUtil.showToast("打开微信失败");
                                    e.printStackTrace();
                                }
                            }
                        }
                    )
            );
        } else if (state instanceof NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode.RebindWeixinNode) {
            ConfirmDialogShower.show(
                    this,
                    LoginDialogs.phoneBoundDialog(
                        new Actions.ACTION_LOGIN_BY_PHONE() {
                            @Override
                            public void onAction() {
                                viewModel.loginByPhone(false);
                            }
                        },
                        new Actions.ACTION_CHANGE_PHONE() {
                            @Override
                            public void onAction() {
                                // The phone is cleared before triggerSignal is called, so whatever
                                // the signal triggers sees the empty value.
                                viewModel.setPhone("");
                                viewModel.triggerSignal();
                            }
                        }
                    )
            );
        } else if (state instanceof NodeFactory.WeixinLoginNode.WeixinNeedsPhoneNode.LinkTwoAccountsNode) {
            ConfirmDialogShower.show(
                    this,
                    LoginDialogs.unbindWeixinDialog(new Actions.ACTION_UNREG_WXACCOUNT_AND_BIND() {
                        @Override
                        public void onAction() {
                            viewModel.linkAccounts();
                        }
                    })
            );
        } else if (state instanceof NodeFactory.CannotReceiveCodeNode) {
            ConfirmDialogShower.show(
                    this,
                    LoginDialogs.customerServiceDialog(new Actions.ACTION_CONTACT_CUSTOMER_SERVICE() {
                        @Override
                        public void onAction() {
                            // The application context is passed rather than the activity, so the
                            // call does not depend on this screen staying alive.
                            CommonUtils.dialPhone(getApplicationContext(), "000-0000-0000");
                        }
                    })
            );
        } else if (state instanceof NodeFactory.BindWeixinNode.WeixinProfileNode) {
            // The dialog needs the Weixin user already loaded; if the LiveData holds no value yet,
            // no dialog is shown.
            WeiXinUserEntity weiXinUser = viewModel.getWeixinUserLiveData().getValue();
            if (weiXinUser != null) {
                // The nickname is read once here, so the confirm action applies the value shown in
                // the dialog even if the user LiveData changes later.
                final String nickname = weiXinUser.getNickname();
                ConfirmDialogShower.show(
                        this,
                        LoginDialogs.setNicknameDialog(
                                nickname,
                                new Actions.ACTION_SET_WITH_WEIXIN_NICK_NAME() {
                                    @Override
                                    public void onAction() {
                                        viewModel.updateNickname(nickname);
                                    }
                                },
                                new Actions.ACTION_CANCLE() {
                                    @Override
                                    public void onAction() {
                                        // Cancelling steps the state machine back to the node that
                                        // preceded the profile node.
                                        viewModel.setState(state.getPrevious());
                                    }
                                }
                        )
                );
            }
        } else if (state instanceof NodeFactory.MessageNode) {
            NodeFactory.MessageNode messageNode = ((NodeFactory.MessageNode) state);
            // A number of 0 means the message carries plain text; any other number is used as a
            // string resource id. For example, number 0 with some text shows that text, while a
            // non-zero number ignores text.
            if (messageNode.number == 0) {
                ToastUtil.showToast(messageNode.text);
            } else {
                ToastUtil.showToastRes(messageNode.number);
            }
        }
    }

    @Override
    protected void onWeixinNotInstalled() {
        // Routed through the navigation stream so the download dialog in showInfo is raised like
        // any other event.
        viewModel.emitNavigation(NodeFactory.createWeixinNotInstalled());
    }

    @Override
    protected void onWeiXinUserInfo(WeiXinUserEntity userInfo) {
        // The view model stores the user; the profile dialog above later reads it back from
        // getWeixinUserLiveData.
        viewModel.setWeixinUser(userInfo);
    }

    /**
     * setResult must come before finish so the caller receives RESULT_OK. finish() then sees a
     * LoginCompleteNode as the current state, which triggers BootActivity.update when the config
     * has init set.
     */
    private void onComplete(NodeFactory.LoginCompleteNode loginCompleteNode) {
        setResult(RESULT_OK);
        finish();
        // The analytics event is sent after finish() only when the feature flag is on and the node
        // asks for a success display.
        if (ApiConstants.FeatureFlags.analyticsEnabled && loginCompleteNode.showSuccess) {
            MobclickAgent.onEvent(getApplicationContext(), "Login", RequestParams.buildParams());
        }
    }

    /**
     * The logout runs before finish, so finish() runs afterwards; the BootActivity refresh there
     * still depends on the config's logout flag.
     */
    private void onBindPhoneComplete() {
        LogoutManager.logoutAndReset();
        finish();
    }

    /**
     * Reached from a null state, onComplete, onBindPhoneComplete and the default back handling.
     * The BootActivity refresh must happen before super.finish() ends the activity.
     */
    @Override
    public void finish() {
        // BootActivity is updated when the screen was opened for logout. It is also updated when
        // opened for init and the current state is a LoginCompleteNode, which is the completed path
        // through onComplete.
        if (viewModel.getConfig().logout || (viewModel.getConfig().init && (viewModel.getStateLiveData().getValue() instanceof NodeFactory.LoginCompleteNode))) {
            BootActivity.update();
        }
        super.finish();
    }

    /**
     * All flow fragments share this one container inside framelayout_empty.
     */
    private int getContainerId() {
        return R.id.contentFrame;
    }

    /**
     * Creates the fragment if its tag is absent; otherwise rewinds the back stack to it. Example:
     * with back stack [A, B] and target A already present, popBackStack(A, 0) removes B and leaves
     * A on top. With a single entry [B] and an A that was added without a back-stack entry, B is
     * popped to reveal A. The two-argument call is the inherited overload.
     */
    public void replaceFragmentIfNotExistElseBackToFragment(Class<?extends Fragment> fragmentCls) {
        FragmentCreator creator = LoginHelper.creatorFor(fragmentCls);
        if (!replaceFragmentIfNotExist(creator, getContainerId())) {
            // Fragment already present: go back to it
            if (getSupportFragmentManager().getBackStackEntryCount() == 1
                    && !TextUtils.equals(creator.getFragmentTag(),
                    getSupportFragmentManager().getBackStackEntryAt(0).getName())) {
                // With a single entry that is not the target, that entry is popped.
                getSupportFragmentManager().popBackStack();
            } else {
                // Flag 0 is non-inclusive: entries above the named one are popped and the named
                // entry stays. If no entry has that name, nothing is popped.
                getSupportFragmentManager().popBackStack(creator.getFragmentTag(), 0);
            }
        }
    }

    @Override
    protected boolean replaceFragmentIfNotExist(@NonNull FragmentCreator creator, @IdRes int containerViewId, boolean addBackStack) {
        // Lookup is by tag, not by container, and also finds fragments held on the back stack. A
        // fragment that is present but hidden behind others counts as existing, and the caller
        // rewinds to it.
        boolean created = getSupportFragmentManager().findFragmentByTag(creator.getFragmentTag()) == null;
        if (created) {
            Fragment fragment = creator.onCreateFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Custom animations apply only to operations added after them, so they are set before
            // replace. The pop animations run when this entry is popped.
            if (addBackStack) {
                transaction
                        .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                                R.anim.slide_left_in, R.anim.slide_right_out);
            }
            // replace removes whatever fragment currently occupies the container and adds the new
            // one under its tag.
            transaction.replace(containerViewId, fragment, creator.getFragmentTag());
            if (addBackStack) {
                // The entry is named with the fragment tag, which is what popBackStack(tag, 0) and
                // getBackStackEntryAt(0).getName() match on.
                transaction.addToBackStack(creator.getFragmentTag());
            }
            // commit schedules the transaction on the main thread rather than running it
            // immediately.
            transaction.commit();
        }
        // Returns true only when a new fragment was created; false tells the caller the tag
        // already existed.
        return created;
    }

    @Override
    public void onBackPressed() {
        // The view model gets the first chance to handle back through its own node history. Only
        // when goBack returns false does the default handling pop the fragment back stack or
        // finish the activity.
        if (!viewModel.goBack()) {
            super.onBackPressed();
        }
    }
}
