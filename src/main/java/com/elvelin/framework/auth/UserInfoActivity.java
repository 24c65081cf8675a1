/*
 * Shows the signed-in seller's profile and how complete its verification is. onCreate binds the
 * views, reads the session user and calls getUserInfo, which posts a GetUserInfo request. A
 * successful response fills the header, is stored as the tag of grid_info, and is passed to
 * initGridInfo, which marks each grid item complete or not with an icon and a Boolean tag.
 * calculatePercentage then turns those tags into the donut's percentage. The address and contact
 * editors are opened with request code 1012, and an OK result from either runs getUserInfo again
 * so the grid and percentage refresh.
 */
package com.elvelin.framework.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.fragment.PopFragment;
import com.elvelin.framework.auth.response.UserInfoResponse;
import com.elvelin.framework.auth.response.entity.UserInfoEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.MySetSQAccountActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.bikomobile.donutprogress.DonutProgress;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

public class UserInfoActivity extends SuperActivity implements View.OnClickListener {

    private SimpleDraweeView icon;
    private TextView name;
    private TextView seller_id;
    private ImageView vip_level;

    private DonutProgress donut_progress;
    private GridLayout grid_info;
    private ImageView grid_item_card;
    private ImageView grid_item_id;
    private ImageView grid_item_address;
    private ImageView grid_item_contact;
    private ImageView grid_item_wechat;
    private ImageView grid_item_pay;
    private TextView next;

    /**
     * Session user, read once in onCreate; its seller_id keys every request, so it must be
     * non-null when onCreate dereferences it.
     */
    private UserEntity userEntity;

    final boolean canNext = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_user_info);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        // MATCH_PARENT in both directions with centre gravity lets the inflated bar view fill the
        // whole action bar.
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflated with no parent; the layout params passed to setCustomView below supply its size
        // instead.
        View abv = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        abv.setBackgroundResource(R.drawable.dot_line_bottom);

        getSupportActionBar().setCustomView(abv, lp);
        // Shows only the custom view, hiding the default title and home elements.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // These lookups reach into the custom bar view, so they only succeed after setCustomView
        // has attached it above.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.auth_user_info_title);

        icon = (SimpleDraweeView) findViewById(android.support.v4.R.id.icon);
        name = (TextView) findViewById(R.id.name);
        seller_id = (TextView) findViewById(R.id.seller_id);
        vip_level = (ImageView) findViewById(R.id.vip_level);

        donut_progress = (DonutProgress) findViewById(R.id.donut_progress);
        grid_info = (GridLayout) findViewById(R.id.grid_info);

        grid_item_card = (ImageView) findViewById(R.id.grid_item_card);
        grid_item_id = (ImageView) findViewById(R.id.grid_item_id);
        grid_item_address = (ImageView) findViewById(R.id.grid_item_address);
        grid_item_contact = (ImageView) findViewById(R.id.grid_item_contact);
        grid_item_wechat = (ImageView) findViewById(R.id.grid_item_wechat);
        grid_item_pay = (ImageView) findViewById(R.id.grid_item_pay);

        next = (TextView) findViewById(R.id.next);

        userEntity = UserSessionHelper.getUser();
        // The seller id is shown straight from the session, before the network profile arrives.
        seller_id.setText(String.valueOf(userEntity.seller_id));

        // Called last, because its callback writes into the views bound above.
        getUserInfo();
    }

    private void getUserInfo() {
        // The dialog is hidden first thing in the callback, so it closes on success and on failure
        // alike.
        showProgressDialog();

        JsonObject param = new JsonObject();
        param.addProperty("sellerAction", "GetUserInfo");
        param.addProperty("seller_id", userEntity.seller_id);

        // Parameters go as a JSON string. The listener judges success only from the parsed
        // content, not from statusCode or error.
        AsyncHttpUtils.postXml(param.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    hideProgressDialog();

                    UserInfoResponse response = GsonUtils.fromJson3(content, UserInfoResponse.class);

                    // Failure means a null parse result, an empty Code or isSuccess() false. The
                    // server's Message is shown when there is one, otherwise the generic
                    // request-error string, and nothing else on screen changes.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }

                    ImageLoader2.loadImage(icon, response.zlogo_url, 40, 40, true);
                    name.setText(response.Data.name);
                    // Keeping the whole response on grid_info lets the click handlers reach its
                    // Data later and tells them a load has succeeded; until then the tag is null
                    // and they return early.
                    grid_info.setTag(response);
                    next.setVisibility(View.VISIBLE);
                    // The button is made visible but kept disabled, with text saying so.
                    next.setEnabled(false);
                    next.setText(R.string.auth_user_info_increase_disabled);

                    // Levels other than 0, 1 and 2 match no case and leave the badge as it was.
                    switch (response.vip_level) {
                        case 0:
                            vip_level.setImageResource(R.drawable.yngmenber_mypage_ico_vip_refer);
                            break;
                        case 1:
                            vip_level.setImageResource(R.drawable.yngmenber_mypage_ico_vip);
                            break;
                        case 2:
                            vip_level.setImageResource(R.drawable.yngmenber_mypage_ico_vvip);
                            break;
                    }

                    initGridInfo(response);

                } catch (Exception e) {
                    // Any exception in parsing or binding, such as a null Data, is printed and
                    // dropped; views set before it keep their new values.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initGridInfo(UserInfoResponse response) {
        // Most checks read Data, but the WeChat state comes from the top-level response field
        // isWxAuth.
        UserInfoEntity entity = response.Data;

        // A card counts as complete when bankInfo holds at least one entry; null and empty both
        // mark it invalid.
        if (entity.bankInfo != null && entity.bankInfo.size() > 0) {
            grid_item_card.setImageResource(R.drawable.ico_id_card_effect);
            grid_item_card.setTag(true);
        } else {
            grid_item_card.setImageResource(R.drawable.ico_id_card_invalid);
            grid_item_card.setTag(false);
        }

        // ID is complete only if name, ID number and both card-face images are all non-empty;
        // TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(entity.name)
                && !TextUtils.isEmpty(entity.idNo)
                && !TextUtils.isEmpty(entity.identityCardFront)
                && !TextUtils.isEmpty(entity.identityCardBack)) {
            grid_item_id.setImageResource(R.drawable.ico_id_id_effect);
            grid_item_id.setTag(true);
        } else {
            grid_item_id.setImageResource(R.drawable.ico_id_id_invalid);
            grid_item_id.setTag(false);
        }

        // All four address parts must be present for the address to count.
        if (!TextUtils.isEmpty(entity.province)
                && !TextUtils.isEmpty(entity.city)
                && !TextUtils.isEmpty(entity.region)
                && !TextUtils.isEmpty(entity.addresss)) {
            grid_item_address.setImageResource(R.drawable.ico_id_address_effect);
            grid_item_address.setTag(true);
        } else {
            grid_item_address.setImageResource(R.drawable.ico_id_address_invalid);
            grid_item_address.setTag(false);
        }

        // Contact needs both a name and a phone number.
        if (!TextUtils.isEmpty(entity.contactname)
                && !TextUtils.isEmpty(entity.contacttel)) {
            grid_item_contact.setImageResource(R.drawable.ico_id_contact_effect);
            grid_item_contact.setTag(true);
        } else {
            grid_item_contact.setImageResource(R.drawable.ico_id_contact_invalid);
            grid_item_contact.setTag(false);
        }

        // Only the value 1 counts as linked; any other number marks it invalid.
        if (response.isWxAuth == 1) {
            grid_item_wechat.setImageResource(R.drawable.ico_id_wechat_effect);
            grid_item_wechat.setTag(true);
        } else {
            grid_item_wechat.setImageResource(R.drawable.ico_id_wechat_invalid);
            grid_item_wechat.setTag(false);
        }

        if (entity.isSetPwd) {
            grid_item_pay.setImageResource(R.drawable.ico_id_pay_effect);
            grid_item_pay.setTag(true);
        } else {
            grid_item_pay.setImageResource(R.drawable.ico_id_pay_invalid);
            grid_item_pay.setTag(false);
        }

        // Runs after every tag has been set, since the percentage is read back from those tags.
        calculatePercentage();
    }

    // Share of grid items tagged as complete, shown as a percentage
    private void calculatePercentage() {
        // Counts every child of the grid, so each child must be an ImageView or the cast below
        // throws.
        int count = grid_info.getChildCount();
        int c = 0;
        ImageView v;
        for (int i = 0; i < count; i++) {
            v = (ImageView) grid_info.getChildAt(i);
            // A tag that is missing or not a Boolean counts as incomplete.
            if (v.getTag() != null && v.getTag() instanceof Boolean && (boolean) v.getTag()) {
                c++;
            }
        }

        // Float division before rounding: with six children and four tagged true, 400 / 6 ≈ 66.67
        // rounds to 67.
        int progress = Math.round(c * 100.f / count);

        DonutProgress donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        donutProgress.setProgress(progress);
        // The value is set directly, then passed again to the animated setter.
        donutProgress.setProgressWithAnimation(progress, 20);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here, such as the ID item, do nothing.
        switch (v.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
            case R.id.grid_item_card:
                cardClick();
                break;
            case R.id.grid_item_address:
                addressClick();
                break;
            case R.id.grid_item_contact:
                contactClick();
                break;
            case R.id.grid_item_wechat:
                wechatClick();
                break;
            case R.id.grid_item_pay:
                payClick();
                break;
        }
    }

    private void cardClick() {
        if (grid_info.getTag() == null || !(grid_info.getTag() instanceof UserInfoResponse)) {
            return;
        }
        // Started without a request code, so returning from the card list does not reload the
        // profile.
        startActivity(new Intent(UserInfoActivity.this, CardListActivity.class));
    }

    private void addressClick() {
        if (grid_info.getTag() == null || !(grid_info.getTag() instanceof UserInfoResponse)) {
            return;
        }
        // The current Data goes to the editor as an extra; request code 1012 makes an OK result
        // reload the profile in onActivityResult.
        startActivityForResult(new Intent(UserInfoActivity.this, EditAddressActivity.class).putExtra("userInfoEntity", ((UserInfoResponse) grid_info.getTag()).Data), 1012);
    }

    private void contactClick() {
        if (grid_info.getTag() == null || !(grid_info.getTag() instanceof UserInfoResponse)) {
            return;
        }
        // Uses the same request code as the address editor, so both share one reload path.
        startActivityForResult(new Intent(UserInfoActivity.this, EditContactsActivity.class).putExtra("userInfoEntity", ((UserInfoResponse) grid_info.getTag()).Data), 1012);
    }

    private void yngClick() {
        if (grid_info.getTag() == null || !(grid_info.getTag() instanceof UserInfoResponse)) {
            return;
        }
        UserInfoResponse response = (UserInfoResponse) grid_info.getTag();
        PopFragment.newInstance(response.QR_code, response.public_number).show(getSupportFragmentManager(), PopFragment.class.getName());
    }

    private void wechatClick() {
        // Needs no loaded profile; it passes the session user under the key "UserEntity".
        startActivity(new Intent(UserInfoActivity.this, MySetSQAccountActivity.class).putExtra("UserEntity", userEntity));
    }

    private void payClick() {
        new CommonTask(UserInfoActivity.this).openPwdJump(1);
    }

    private void setIncreaseState() {
        showProgressDialog();

        JsonObject param = new JsonObject();
        param.addProperty("sellerAction", "SetIncreaseState");
        param.addProperty("seller_id", userEntity.seller_id);

        AsyncHttpUtils.postXml(param.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    hideProgressDialog();

                    BaseResponse response = GsonUtils.fromJson3(content, BaseResponse.class);

                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }

                    showToast(response.Message);
                    next.setEnabled(false);
                    next.setText(R.string.auth_user_info_increasing);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the screen only refreshes after an editor
        // reports success.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            // 1012 is the code both editors are launched with; reloading redraws the grid and
            // percentage.
            case 1012:
                getUserInfo();
                break;
            default:
                break;
        }
    }
}
