/*
 * Loads the seller's basic info and then sends the user either to an advert screen or to the main
 * index screen. onCreate registers a receiver for the seller-info action and starts
 * SellerBasicInfoService. For each such broadcast, the receiver hides the progress dialog. If no
 * UserEntity arrives, it shows the network error view with the broadcast's message. If one does,
 * it broadcasts touristLoginAction and requests the home advert. An empty advert reply opens
 * IndexActivity; otherwise the first advert's image is loaded and AdActivity opens. Tapping the
 * error view starts the service again.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ChannelUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TabTransitionActivity extends SuperActivity {
    @BindView(R.id.network_error) LinearLayout network_error;
    @BindView(R.id.img) SimpleDraweeView img;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabtrans);
        ButterKnife.bind(this);
        IntentFilter filter = new IntentFilter();
        // Must equal the literal checked in onReceive, or replies from the service are dropped.
        filter.addAction("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO");
        // Registered before ToUser starts the service so the reply broadcast can be caught; paired
        // with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
        ToUser();
    }

    /**
     * Retry path: the progress dialog shown here is hidden by the receiver when the next
     * seller-info broadcast arrives.
     */
    @OnClick(R.id.network_error) public void network_error() {
        showProgressDialog();
        ToUser();
    }

    @Override public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if ("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO".equals(intent.getAction())) {
                hideProgressDialog();
                // A missing "entity" extra counts as failure, and the "Message" extra then becomes
                // the toast text.
                UserEntity role = (UserEntity) intent.getSerializableExtra("entity");
                if (role == null) {
                    network_error.setVisibility(View.VISIBLE);
                    String message = intent.getStringExtra("Message");
                    showToast(message);
                } else {
                    network_error.setVisibility(View.GONE);
                    // Sent before the advert request starts, whatever that request returns.
                    sendBroadcast(new Intent(BroadcastActions.touristLoginAction));
                    updateTaskAD();
                }
            }
        }
    };

    private void ToUser() {
        startService(new Intent(this, SellerBasicInfoService.class));
    }

    /**
     * Posts a get_advertising request with the session user's seller_id and install channel, and
     * the callback picks the next screen. If put throws JSONException, only the stack trace is
     * printed and neither toTab nor toAd runs.
     */
    private void updateTaskAD() {
        try {
            UserEntity users = UserSessionHelper.getUser();
            JSONObject orderjson = new JSONObject();
            orderjson.put("addressAction", "get_advertising");
            orderjson.put("seller_id", users.getSeller_id());
            orderjson.put("download_source", ChannelUtils.getChannel());
            orderjson.put("is_home", 1);
            AsyncHttpUtils.postXml(orderjson.toString(),
                    ApiConstants.mainAddressMethod, ApiConstants.addressServiceUrl, (code, resultJson, error) -> {
                        MyAdvertEntityResponse mMyAdvertEntityResponse;
                        mMyAdvertEntityResponse = GsonUtils.fromJson3(resultJson, MyAdvertEntityResponse.class);
                        // A null response, null Data and an empty list all fall back to the index
                        // screen.
                        if (mMyAdvertEntityResponse == null || mMyAdvertEntityResponse.Data == null || mMyAdvertEntityResponse.Data.size() == 0) {
                            toTab();
                            return;
                        }
                        // Only the first advert is used; any others in Data are ignored.
                        final AdvertEntity advert = mMyAdvertEntityResponse.Data.get(0);
                        if(advert != null) {
                            // open the ad once its image has loaded or failed to load
                            ImageLoader2.loadImage(img, advert.content, new BaseControllerListener<ImageInfo>() {
                                @Override public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                    super.onFinalImageSet(id, imageInfo, anim);
                                    toAd(advert);
                                }

                                @Override public void onFailure(String id, Throwable throwable) {
                                    super.onFailure(id, throwable);
                                    toAd(advert);
                                }
                            });
                        }
                        else {
                            toTab();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the advert to AdActivity under "advertEntity" and finishes, so Back does not return to
     * this transition screen.
     */
    private void toAd(AdvertEntity advert) {
        startActivity(new Intent(this, AdActivity.class).putExtra("advertEntity", advert));
        finish();
    }

    private void toTab() {
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, making
        // IndexActivity its new root.
        startActivity(new Intent(this, IndexActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
