/*
 * Guides the user through binding WeChat and then subscribing to public-account messages. A single
 * button's text and action follow three LiveData values in YNGAttentionViewModel. Binding starts
 * through LoginHelper with REQ_BIND_WX, and its result sets wxAuthed in onActivityResult.
 * Subscribing sends a SubscribeMessage.Req through the application's WeChat api; the answer
 * returns as a local broadcast carrying a SerializableSubscribeMessageResp. A confirmed answer
 * goes to the view model, and a result with status 4 shows a dialog that opens WeChat and closes
 * this screen. The receiver is registered from onCreate to onDestroy.
 */
package com.elvelin.framework.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.WeChatLoginHelper;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.dialog.OKDialogFragment;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.login2.repo.GlobalRepositoryProvider;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.Serializable;

public class YNGAttentionActivity extends AppCompatActivity {
    /**
     * Request code for the WeChat binding flow; onActivityResult handles only this code.
     */
    public static final int REQ_BIND_WX = 2;
    YNGAttentionViewModel vm;
    SwipeRefreshLayout refresh;
    private TextView button;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // The extra's key is the action string itself, and the extra must be present for the
            // cast result to be usable.
            if ("com.selberix.b2bapp.ACTION_WEIXIN_SUBSCRIBE".equals(intent.getAction())) {
                SerializableSubscribeMessageResp resp = (SerializableSubscribeMessageResp) intent.getSerializableExtra(
                        "com.selberix.b2bapp.ACTION_WEIXIN_SUBSCRIBE");
                // Ignores responses whose scene differs from the value subscribe() puts in its
                // request.
                if (resp.scene == ApiConstants.Defaults.SUBSCRIBE_MESSAGE_SCENE_VALUE) {
                    onSubscribeResp(resp);
                }
            }
        }
    };

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_yng_public_steps);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // The swipe spinner stops at once; loading progress is shown on the button
                // instead.
                refresh.setRefreshing(false);
                // Boolean.TRUE.equals treats a null loading value as not loading, so a refresh can
                // still start.
                if (Boolean.TRUE.equals(vm.loading.getValue())) {
                    ToastUtil.showToast("加载中...");
                } else {
                    vm.refresh();
                }
            }
        });
        button = findViewById(R.id.button);
        // A custom factory is needed because the view model takes the application and the global
        // repository; the activity's ViewModelStore returns the existing instance on later get
        // calls.
        vm = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.Factory() {
            @NonNull @Override public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
                return (T) new YNGAttentionViewModel(getApplication(), GlobalRepositoryProvider.getInstance());
            }
        }).get(YNGAttentionViewModel.class);
        // Branch order matters: loading wins, then an explicit FALSE wxAuthed, then an explicit
        // FALSE publicConcern. A null for either of those two falls through to the last branch,
        // e.g. (false, true, null) shows the already-followed text.
        LD.observeTriple(vm.loading, vm.wxAuthed, vm.publicConcern, this,
                new LD.OnChanged3<Boolean, Boolean, Boolean>() {
                    @Override public void onChanged(@Nullable Boolean loading,
                            @Nullable Boolean wxAuthed, @Nullable Boolean publicConcern) {
                        if (Boolean.TRUE.equals(loading)) {
                            button.setText("加载中...");
                            // No listener while loading, so taps do nothing.
                            button.setOnClickListener(null);
                        } else if (Boolean.FALSE.equals(wxAuthed)) {
                            button.setText("点击绑定微信");
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    // Binding starts only when WeChat is installed; otherwise
                                    // checkWeixinInstalled shows a toast.
                                    if (checkWeixinInstalled())
                                        LoginHelper.startBindWeixin(YNGAttentionActivity.this, REQ_BIND_WX);
                                }
                            });
                        } else if (Boolean.FALSE.equals(publicConcern)) {
                            button.setText("点击关注乐享商城公众号");
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    subscribe();
                                }
                            });
                        } else {
                            button.setText("已关注公众号");
                            button.setOnClickListener(null);
                        }
                    }
                });
        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override public void onChanged(@Nullable ViewState t) {
                if (t == null) return;
                // Only status 4 is acted on here; other states are ignored by this observer.
                if (t.status == 4) {
                    OKDialogFragment fragment = OKDialogFragment.newInstance("提示", "关注提醒已发送，请前往微信“服务通知” 继续关注公众号", "去微信关注");
                    fragment.setOnConfirmListener(new OnConfirmListener() {
                        @Override public void onConfirm() {
                            // Opens the WeChat app and finishes this screen.
                            MaisidiApplication.getInstance().api.openWXApp();
                            finish();
                        }
                    });
                    fragment.show(getSupportFragmentManager(), OKDialogFragment.class.getSimpleName());
                }
            }
        });

        // A receiver registered with LocalBroadcastManager sees only broadcasts sent through
        // LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("com.selberix.b2bapp.ACTION_WEIXIN_SUBSCRIBE"));
    }

    @Override protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    public boolean checkWeixinInstalled() {
        WeChatLoginHelper helper = new WeChatLoginHelper(this);
        if (helper.isWeixinInstalled()) {
            return true;
        } else {
            ToastUtil.showToastRes(R.string.noweixin);
            return false;
        }
    }

    private void subscribe() {
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = ApiConstants.Defaults.SUBSCRIBE_MESSAGE_SCENE_VALUE;
        req.templateID = ApiConstants.tokenKey;
        // reserved carries the send time in milliseconds, giving each request a time-based tag.
        req.reserved = "yng_subscribe_" + System.currentTimeMillis();
        MaisidiApplication.getInstance().api.sendReq(req);
    }

    private void onSubscribeResp(SerializableSubscribeMessageResp resp) {
        // Only the exact action "confirm" continues; any other action, null included, shows a
        // toast.
        if ("confirm".equals(resp.action)) {
            vm.subscribeMessage(resp);
        } else {
            ToastUtil.showToast("授权失败，请先同意确认接收乐享商城消息提醒");
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_BIND_WX:
                if (resultCode == Activity.RESULT_OK) {
                    // Setting wxAuthed triggers the triple observer, which moves the button to the
                    // subscribe step when publicConcern is FALSE.
                    vm.wxAuthed.setValue(true);
                } else {
                    ToastUtil.showToast("微信绑定失败，请先同意乐享商城授权");
                }
                break;
        }
    }

    /**
     * Copies five fields of the SDK response into a Serializable object so it can travel as an
     * Intent extra.
     */
    public static class SerializableSubscribeMessageResp implements Serializable {
        public String openid;
        public String template_id;
        public String action;
        public String reserved;
        public int scene;

        public SerializableSubscribeMessageResp(SubscribeMessage.Resp resp) {
            openid = resp.openId;
            template_id = resp.templateID;
            action = resp.action;
            reserved = resp.reserved;
            scene = resp.scene;
        }
    }
}
