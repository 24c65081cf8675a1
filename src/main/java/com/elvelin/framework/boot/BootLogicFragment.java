/*
 * Runs the loading page of the boot sequence: when a network is available it starts setup and
 * waits for three conditions before calling BootActivity.next(). The conditions are a minimum
 * display time, a non-null user from the global data, and a settled advert, meaning either absent
 * or its image loaded or failed. Each is a Boolean live value reset to false in initNextConditions
 * and merged by LiveDataMerger, so next() runs once all three are true. Without a network only a
 * retry button is shown, and tapping it repeats the check. One-time work such as analytics setup
 * and login-time services is skipped once BootActivity.inited is set.
 */
package com.elvelin.framework.boot;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.index.global.RequestDispatcher;
import com.elvelin.framework.model.BootLog;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.service.GetNetIPService;
import com.elvelin.framework.service.UploadLogService;
import com.elvelin.framework.shopping_new.util.LiveDataMerger;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ChannelUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class BootLogicFragment extends Fragment {
    /**
     * Minimum time in milliseconds the page stays before next() can be called.
     */
    private final long LEAST_ESCAPE_TIME = 3000;
    private MediatorLiveData<Boolean> userInfoReady = new MediatorLiveData<>();
    /**
     * Set true when there is no advert or its image has finished loading or failed.
     */
    private MediatorLiveData<Boolean> AdReady = new MediatorLiveData<>();
    private MediatorLiveData<Boolean> reachLeastTime = new MediatorLiveData<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boot_logic, container, false);
    }

    private SimpleDraweeView imgForLoadData;

    private View action;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Retry button. It is hidden before the check repeats, so a second failure fades it back
        // in.
        action = view.findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTryAgainButton(false);
                action(getContext());
            }
        });
        imgForLoadData = view.findViewById(R.id.img);

        // Setup starts as soon as the view exists, which initTimer needs because it posts on this
        // view.
        action(getContext());
    }

    private void showTryAgainButton(boolean show) {
        // Both directions fade over 200 ms. When hiding, visibility becomes GONE only at the end
        // of the fade, so the fade stays visible.
        if (show) {
            action.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(200);
            action.startAnimation(animation);
        } else {
            Animation animation = new AlphaAnimation(1, 0);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    action.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            action.startAnimation(animation);
        }
    }

    public void action(Context context) {
        // Offline: nothing else starts, so the page stays until a retry finds a network.
        if (checkNetworkActive(context)) {
            showTryAgainButton(false);
            init(context);
        } else {
            showTryAgainButton(true);
        }
    }

    /**
     * initViewModel must run before initAd, which uses vm. initNextConditions sets all three flags
     * to false, so it runs first and values set later in this method are kept.
     */
    public void init(Context context) {
        initNextConditions(context);
        initTimer();
        initThirdParty(context);
        // The cast requires the host to be BootActivity, since the caller passes getContext().
        initViewModel((BootActivity) context);
        initUser(context);
        initAd(context);
        initOthers(context);
    }

    private void initOthers(final Context context) {
        if (BootActivity.inited) {
            return;
        }

        // Observes forever and removes itself on the first value delivered, so it runs once. The
        // services, boot log, scheduled dispatch and login event start only if that first value is
        // true.
        MaisidiApplication.getGlobalData().getLoginState().observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                handleLoginState(aBoolean);
            }

            public void handleLoginState(@Nullable Boolean dev) {
                MaisidiApplication.getGlobalData().getLoginState().removeObserver(this);
                if (dev != null && dev) {
                    context.startService(new Intent(context, GetNetIPService.class));
                    context.startService(new Intent(context, UploadLogService.class));
                    uploadBootLog();
                    RequestDispatcher.getInstance(context).scheduleDispatch();
                    eventOfLogin();
                }
            }
        });
    }

    private void eventOfLogin() {
        // Sends the event only when the analytics flag is on and the global data reports a
        // logged-in user.
        if (ApiConstants.FeatureFlags.analyticsEnabled
                && MaisidiApplication.getGlobalData().isLoggedIn()) {
            MobclickAgent.onEvent(getContext(), "Login", RequestParams.buildParams());
        }
    }


    private void uploadBootLog() {
        SharedPreferences preferences = AppPreferences.getInstance().getPreferences();
        // Builds the log from the stored user id, device brand, model and OS release, plus the
        // current time.
        BootLog bootLog = new BootLog(preferences.getString("euserId", null),
                Build.BRAND, Build.MODEL, "0", "8.9.20", 176,
                "0",
                DateUtils.nowDateTime(),
                Build.VERSION.RELEASE);
        // Fire-and-forget: the response is ignored.
        AsyncHttpUtils.postXml(GsonUtils.toJson2(bootLog), ApiConstants.getLoginInformationMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
            }
        });
    }

    private void initNextConditions(final Context context) {
        // Resetting all three before observing means a retry waits from scratch.
        reachLeastTime.setValue(false);
        userInfoReady.setValue(false);
        AdReady.setValue(false);

        LiveDataMerger.observeTriple(reachLeastTime, userInfoReady, AdReady, this, new LiveDataMerger.OnChanged3() {
            @Override
            public void onChanged(@Nullable Object a,
                                  @Nullable Object b,
                                  @Nullable Object c) {
                handleReady((Boolean) a, (Boolean) b, (Boolean) c);
            }

            public void handleReady(@Nullable Boolean a,
                                    @Nullable Boolean b,
                                    @Nullable Boolean c) {
                // All three must be exactly TRUE; null or false keeps waiting.
                if (Boolean.TRUE.equals(a)
                        && Boolean.TRUE.equals(b)
                        && Boolean.TRUE.equals(c)) {
                    ((BootActivity)getActivity()).next();
                }
            }
        });
    }


    private void initTimer() {
        // Posted on the view, so it runs on the main thread after 3000 ms. For example, if the
        // user and advert are ready at 1200 ms, next() still waits until the 3000 ms mark.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                reachLeastTime.setValue(true);
            }
        }, LEAST_ESCAPE_TIME);
    }

    private boolean checkNetworkActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, which counts as offline.
        return (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
    }

    private BootViewModel vm;

    public void initViewModel(AppCompatActivity activity) {
        // Uses the activity's store, so this is the instance that BootActivity.nextable and
        // AdFragment also read.
        vm = new ViewModelProvider(activity.getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(activity.getApplication())).get(BootViewModel.class);
        vm.advertLiveData.observe(this, new Observer<AdvertEntity>() {
            @Override
            public void onChanged(@Nullable AdvertEntity advertEntity) {
                handleAdvert(advertEntity);
            }

            public void handleAdvert(@Nullable AdvertEntity advertEntity) {
                // Unlike AdFragment, null values are forwarded too, because null is what marks the
                // advert as settled here.
                onAdEntity(advertEntity);
            }
        });
    }

    public void onAdEntity(final AdvertEntity entity) {
        // No advert means nothing to load, so the condition is met at once.
        if (entity == null) {
            AdReady.setValue(true);
        } else {
            // Marks ready only when loading ends, either on success or on failure.
            ImageLoader2.loadImage(imgForLoadData, entity.content, new BaseControllerListener<ImageInfo> ()
                    {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            handleImageSet(id, imageInfo, animatable);
                        }

                        public void handleImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

                            AdReady.setValue(true);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Clearing the advert makes BootActivity.nextable skip AdFragment. The
                            // observer also passes the null to onAdEntity, which sets AdReady
                            // before the next line does.
                            vm.advertLiveData.setValue(null);
                            AdReady.setValue(true);
                        }
                    }
            );
        }
    }

    private void initAd(Context context) {
        if (BootActivity.inited) {
            // Once inited, no advert is loaded. Setting null makes the observer mark AdReady, and
            // BootActivity later skips AdFragment.
            vm.advertLiveData.setValue(null);
        } else {
            // Loads with the user id currently in the global data; the result arrives through
            // advertLiveData.
            vm.loadAdvert(((MaisidiApplication) context.getApplicationContext()).getGlobalData().getUserId().getValue());
        }
    }

    private void initUser(Context context) {
        SharedPreferences preferences = AppPreferences.getInstance().getPreferences();
        String userId = preferences.getString("euserId", null);
        // With no stored user id, fixed user information is saved.
        if (StringUtils.isEmpty(userId)) {
            AppUtils.saveUserInfo(
                    "10",
                    "10000000004",
                    "0",
                    "YOUR_GUEST_TOKEN",
                    "10", String.valueOf(0), "", String
                            .valueOf(1));
        } else {
            // A stored id that differs from the global user id triggers logout with the stored id.
            if (!userId.equals(MaisidiApplication.getGlobalData().getUserId().getValue())) {
                MaisidiApplication.getGlobalData().logout(userId);
            }
        }
        ((MaisidiApplication) context.getApplicationContext()).getGlobalData().initStatus();
        ((MaisidiApplication) context.getApplicationContext()).getGlobalData().getUser().observe(this, new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity user) {
                handleUser(user);
            }

            public void handleUser(@Nullable UserEntity user) {
                // Only a non-null user meets this condition.
                if (user == null) {
                    return;
                }
                userInfoReady.setValue(true);
            }
        });
    }

    private void initThirdParty(Context context) {
        // Third-party setup runs once per process, so later boots skip it.
        if (BootActivity.inited) {
            return;
        }

        String channel = ChannelUtils.getChannel();

        // Analytics starts only behind the primary feature flag, with manual page collection.
        if (ApiConstants.FeatureFlags.primaryEnabled) {
            UMConfigure.init(context, getString(R.string.UMENG_APPKEY), channel
                    , UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        }
    }
}
