/*
 * Shows one store's details on screen, starting from the StoreEntity passed in the "entity" intent
 * extra and then replacing it with fresh data fetched by store id. The fetched data fills an image
 * pager with page dots and five-second auto-advance, plus opening time, address, distance from the
 * current location, phone and WeChat links. The favourite icon posts a toggle request to the same
 * store service and flips a local 0/1 flag, which intCollection redraws. A broadcast receiver
 * takes the same flag over from other screens. Daily check-in is a timestamp in preferences
 * compared by start of day. The adapter stays null until the info request succeeds, and the share
 * and favourite icons stay inert until then.
 */
package com.elvelin.framework.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.shareearn.v2.dialog.TipDialogFragment;
import com.elvelin.framework.store.adapter.StoreDetailAdapter;
import com.elvelin.framework.store.response.StoreDetailResponse;
import com.elvelin.framework.store.response.entity.ImgEntity;
import com.elvelin.framework.store.response.entity.StoreEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DistanceUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.selberix.b2bapp.CityLocation;

import java.util.List;

import org.json.JSONObject;

public class StoreDetailActivity extends SuperActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private LinearLayout llyt_dots;
    private TextView open_time, address, distance, tel;
    /**
     * These two layouts carry link strings in their view tags once the store info loads; onClick
     * reads them from there.
     */
    private LinearLayout layout_weshop, layout_wechat;
    private ImageView check_in;
    private ImageView iv_collection;
    private StoreDetailAdapter adapter;
    /**
     * Starts as the intent extra and is replaced by the server's store object after a successful
     * load; the share, favourite and broadcast paths all read it.
     */
    private StoreEntity entity;
    private UserEntity userEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        this.setSupportActionBar(toolbar);
        // Only the custom view is shown, so the inflated marquee layout below takes the place of
        // the default title.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = this.getLayoutInflater().inflate(R.layout.actionbar_view_marquee, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.getSupportActionBar().setCustomView(view, layout);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        this.findViewById(R.id.option_icon_left).setVisibility(View.VISIBLE);
        this.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        this.findViewById(R.id.option_icon_left).setOnClickListener(this);
        this.findViewById(R.id.option_icon).setOnClickListener(this);
        ((ImageView) this.findViewById(R.id.option_icon_left)).setImageResource(R.drawable.ico_share_btn);
        ((ImageView) this.findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_nearby_like_normal);


        // The caller must pass a StoreEntity under "entity": the title, the favourite icon and the
        // info request all read it at once.
        entity = (StoreEntity) this.getIntent().getSerializableExtra("entity");
        ((AlwaysMarqueeTextView) this.findViewById(R.id.actionbar_title)).setText(entity.store_name);

        mViewPager = this.findViewById(R.id.pager);
        llyt_dots = this.findViewById(R.id.llyt_dots);
        open_time = this.findViewById(R.id.open_time);
        address = this.findViewById(R.id.address);
        distance = this.findViewById(R.id.distance);
        tel = this.findViewById(R.id.tel);
        layout_weshop = this.findViewById(R.id.layout_weshop);
        layout_wechat = this.findViewById(R.id.layout_wechat);
        check_in = this.findViewById(R.id.check_in);
        iv_collection = this.findViewById(R.id.option_icon);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // The adapter is null until getStoreInfo succeeds; the surrounding catch
                    // absorbs a page event that comes before that.
                    if (adapter.getList().size() == 0) return;
                    // Maps the pager position onto a dot, e.g. with 3 images position 7 gives 7 %
                    // 3 = 1, the second dot.
                    int index = position % adapter.getList().size();
                    //设置焦点的改变
                    for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                        llyt_dots.getChildAt(i).setEnabled(true);
                    }
                    //当前选择高亮显示
                    View v = llyt_dots.getChildAt(index);
                    v.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Dragging and settling both count as scrolling, so the auto-play tick skips its
                // step; only the idle state lets it advance again.
                switch (arg0) {
                    case ViewPager.SCROLL_STATE_DRAGGING://1 手势滑动
                        isOnPageScroll = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE://0 空闲
                        isOnPageScroll = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING://释放
                        isOnPageScroll = true;
                        break;
                }

            }
        });

        // The seller id from this session user is sent with both the info request and the
        // favourite request.
        userEntity = UserSessionHelper.getUser();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_STORE_COLLECTION");
        // Registered here and unregistered in onDestroy; the action string must match the one
        // checked in the receiver.
        registerReceiver(receiver, filter);
        // Disabled until the info response succeeds, so a favourite toggle cannot be sent before
        // the server's flag is known.
        iv_collection.setEnabled(false);
        intCollection();
        // A stored value of 0 means there has never been a check-in.
        long checkInMillis = AppPreferences.getInstance().getPreferences().getLong("STORE_CHECK_IN", 0L);
        long nowMillis = DateUtils.nowMillis();
        // Same calendar day decides the pressed icon, e.g. a check-in at 23:00 yesterday and now
        // at 08:00 give different day starts, so the normal icon shows.
        if (DateUtils.startOfDay(nowMillis) == DateUtils.startOfDay(checkInMillis)) {
            check_in.setImageResource(R.drawable.ico_nearby_qiandao_pressed);
        } else {
            check_in.setImageResource(R.drawable.ico_nearby_qiandao_normal);
        }
        getStoreInfo(entity.Id);
    }

    private void getStoreInfo(long Id) {
        try {
            // Hidden again at the top of the response handler, on success and on failure alike.
            this.showProgressDialog(R.string.loading);
            JSONObject object = new JSONObject();
            object.put("YngStoreAction", "get_store_info");
            object.put("store_id", String.valueOf(Id));
            object.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.post(object.toString(), ApiConstants.storeMainMethod, ApiConstants.yngStoreServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int httpStatusCode, String content, Throwable ex) {
                    StoreDetailActivity.this.hideProgressDialog();
                    try {
                        StoreDetailResponse resp = GsonUtils.fromJson3(content, StoreDetailResponse.class);
                        // Code "0000" marks success; otherwise the server's message is shown, or a
                        // generic error when there is none.
                        if (resp != null && !TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")) {
                            iv_collection.setEnabled(true);
                            // intCollection a few lines below resets this tag to 0 or 1 from the
                            // server's flag.
                            iv_collection.setTag(entity.collection);
                            adapter = new StoreDetailAdapter(StoreDetailActivity.this, resp.Data.store_img);
                            mViewPager.setAdapter(adapter);
                            // Dots and auto-play are set up only with two or more images; with one
                            // or none the pager stays still.
                            if (resp.Data.store_img != null && resp.Data.store_img.size() > 1) {
                                addPageDots(resp.Data.store_img);  //添加广告小圆点
                                // After 5 s this message reaches the handler, which starts the
                                // repeating timer.
                                handler.sendEmptyMessageDelayed(0, 5000);
                            }
                            // From here on, the share, favourite, call and link actions use the
                            // server's store data.
                            entity = resp.Data;
                            // The share click checks this tag, so sharing works only after the
                            // store info has loaded.
                            findViewById(R.id.option_icon_left).setTag(true);
                            intCollection();
                            open_time.setText(entity.open_time);
                            address.setText(entity.address);
                            CityLocation location = MaisidiApplication.getGlobalData().getLocationData().getValue();
                            double latitude = location == null ? 0.0 : location.latitude;
                            double longitude = location == null ? 0.0 : location.longitude;
                            // A missing location gives 0.0 for both values, and distance is shown
                            // only when latitude and longitude are both above zero.
                            if (latitude > 0.0 && longitude > 0.0) {
                                // The user's longitude and latitude come first, then the store's,
                                // which are parsed from strings.
                                double meters = DistanceUtils.haversineDistance(longitude, latitude, DoubleParser.parseDoubleSafe(entity.longitude), DoubleParser.parseDoubleSafe(entity.latitude));
                                // Under 1000 m the value is shown in metres, otherwise in
                                // kilometres, e.g. 2345 m becomes formatPrice(2.345) followed by
                                // "km".
                                if (meters < 1000) {
                                    distance.setText(com.elvelin.framework.pickshopping.util.CommonUtils.formatPrice(meters) + "m");
                                } else {
                                    double dis = meters / 1000;
                                    distance.setText(com.elvelin.framework.pickshopping.util.CommonUtils.formatPrice(dis) + "km");
                                }
                            }
                            tel.setText(entity.tel);
                            layout_weshop.setTag(entity.wechat_online);
                            layout_wechat.setTag(entity.wechat_public);
                        } else if (resp != null && !TextUtils.isEmpty(resp.Message)) {
                            StoreDetailActivity.this.showToast(resp.Message);
                        } else {
                            StoreDetailActivity.this.showToast(R.string.requesterror);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isOnPageScroll;
    private CountDownTimer timer;
    /**
     * 广告自动播放
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The timer is built once; each message cancels and restarts it, so repeated messages
            // never run two timers at once.
            if (timer == null) {
                // A Long.MAX_VALUE duration means the countdown in effect never ends and keeps
                // ticking every 5 s.
                timer = new CountDownTimer(Long.MAX_VALUE, 5000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isOnPageScroll) {
                            return;
                        }
                        // Moves one page forward with animation; onPageSelected then maps the new
                        // position onto a dot with the modulo.
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                    }

                    @Override
                    public void onFinish() {
                    }
                };
            }
            timer.cancel();
            timer.start();

        }

    };

    private void addPageDots(List<ImgEntity> imgs) {
        try {
            // Clears dots left from an earlier load so they are not added twice.
            llyt_dots.removeAllViews();
            for (int i = 0; i < imgs.size(); i++) {
                ImageView imageView = (ImageView) this.getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                imageView.setEnabled(true);
                llyt_dots.addView(imageView);
            }
            // A disabled dot is the highlighted one, so the first dot marks page 0 at the start;
            // callers pass at least two images.
            llyt_dots.getChildAt(0).setEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered, queued handler messages are dropped and the timer is
        // cancelled, so no tick moves the pager after the screen is gone.
        this.unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_icon_left:
                // A null or false tag means the store info has not loaded yet, and the click is
                // ignored.
                if (v.getTag() == null || (boolean) v.getTag() == false) return;
                // Every share field comes from the server's store object set in getStoreInfo.
                ShareItem shareItem = new ShareItem(entity.share_content, entity.share_title, entity.share_url, entity.user_name, entity.password_path, entity.share_img, 0);
                ShareHelper.showShareDialog(shareItem, this.getSupportFragmentManager());
                break;
            case R.id.actionbar_back:
                this.finish();
                break;
            case R.id.option_icon:
                collectionStore(entity.Id);
                break;
            case R.id.check_in_layout:
                long checkInMillis = AppPreferences.getInstance().getPreferences().getLong("STORE_CHECK_IN", 0L);
                long nowMillis = DateUtils.nowMillis();
                // A second check-in on the same day only repeats the pressed icon and shows a
                // toast; nothing is written.
                if (DateUtils.startOfDay(nowMillis) == DateUtils.startOfDay(checkInMillis)) {
                    check_in.setImageResource(R.drawable.ico_nearby_qiandao_pressed);
                    this.showToast(R.string.store_nearby_detail_check_in_repeat);
                } else {
                    // The current time is saved, so this click and the next onCreate see today's
                    // check-in.
                    AppPreferences.getInstance().putLong("STORE_CHECK_IN", nowMillis);
                    check_in.setImageResource(R.drawable.ico_nearby_qiandao_pressed);
                    this.showToast(R.string.store_nearby_detail_check_in_success);
                }
                break;
            case R.id.layout_tel:
                String phone = tel.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) return;
                // Dashes and spaces are removed before dialling, e.g. "010-1234 5678" becomes
                // "01012345678".
                phone = phone.replace("-", "").replace(" ", "");
                CommonUtils.dialPhone(this.getApplicationContext(), phone);
                break;
            case R.id.layout_wechat:
                // Only a non-blank string tag is acted on; a null tag, a tag of another type, or
                // whitespace is ignored.
                if (v.getTag() == null || !(v.getTag() instanceof String)) return;
                String url = (String) v.getTag();
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim()))
                    return;
                // The URL and the number 1 are handed to the dialog; what happens on confirm is
                // decided by TipDialogFragment.
                TipDialogFragment f = TipDialogFragment.newInstance(getString(R.string.store_nearby_detail_dialog_msg),
                        getString(R.string.store_nearby_detail_dialog_confirm),
                        getString(R.string.cancel),
                        url,
                        1);
                f.show(this.getSupportFragmentManager(), TipDialogFragment.class.getName());
                break;
            case R.id.layout_weshop:
                if (v.getTag() == null || !(v.getTag() instanceof String)) return;
                String link = (String) v.getTag();
                if (TextUtils.isEmpty(link) || TextUtils.isEmpty(link.trim()))
                    return;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The link is parsed and opened through ACTION_VIEW by whichever app handles it.
                Uri content_url = Uri.parse(link);
                intent.setData(content_url);
                this.startActivity(intent);
                break;
        }
    }

    /**
     * Any nonzero collection value counts as a favourite and is stored in the icon's tag as 1;
     * collectionStore reads this tag to decide the flip.
     */
    private void intCollection() {
        if (entity.collection == 0) {
            iv_collection.setTag(0);
            iv_collection.setImageResource(R.drawable.ico_nearby_like_normal);
        } else {
            iv_collection.setTag(1);
            iv_collection.setImageResource(R.drawable.ico_nearby_like_pressed);
        }
    }

    /**
     * Sends a toggle request to the store service; on success the local flag is flipped, not read
     * back from the server.
     */
    private void collectionStore(long Id) {
        try {
            this.showProgressDialog(R.string.loading);
            JSONObject object = new JSONObject();
            object.put("YngStoreAction", "collection_store");
            object.put("store_id", String.valueOf(Id));
            object.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.post(object.toString(), ApiConstants.storeMainMethod, ApiConstants.yngStoreServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int httpStatusCode, String content, Throwable ex) {
                    StoreDetailActivity.this.hideProgressDialog();
                    try {
                        StringResponse resp = GsonUtils.fromJson3(content, StringResponse.class);
                        if (resp != null && !TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")) {
                            // On success the response data string is shown as the toast text.
                            StoreDetailActivity.this.showToast(resp.Data);
                            int collection = (int) iv_collection.getTag();
                            // The new value is the opposite of the tag, e.g. a tag of 1 sets
                            // collection to 0 and intCollection shows the normal icon.
                            entity.collection = collection == 1 ? 0 : 1;
                            intCollection();
                        } else if (resp != null && !TextUtils.isEmpty(resp.Message)) {
                            StoreDetailActivity.this.showToast(resp.Message);
                        } else {
                            StoreDetailActivity.this.showToast(R.string.requesterror);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_STORE_COLLECTION")) {
                // Another screen can broadcast this action with a full StoreEntity; for the same
                // store its favourite flag is taken over and the favourite icon is redrawn.
                StoreEntity received = (StoreEntity) intent.getSerializableExtra("entity");
                // The extra is ignored when either store is missing or when it belongs to a
                // different store id.
                if (received == null || entity == null || received.Id != entity.Id) return;
                entity.collection = received.collection;
                intCollection();
            }
        }
    };

}
