/*
 * Shows one full-screen advert passed in as the serialized "advertEntity" extra, with a skip
 * button that counts down four seconds. Either the timeout or the skip button starts IndexActivity
 * as the root of a fresh task and finishes this screen. Tapping the image does the same, then
 * opens a target chosen by the advert's type. The isCreate flag is shared by all three handlers,
 * so once the user taps, the timer callbacks do nothing.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.activity.BountyFriendPlanActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.service.UploadADLogService;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.UserPreferences;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

/**
 * 推广广告
 */
public class AdActivity extends SuperActivity {

    private SimpleDraweeView popup_ad_img;
    private TextView popup_ad_close;

    /**
     * Set true in onCreate and false on either tap. The timer checks it so a tap that has already
     * navigated is not followed by a second IndexActivity launch.
     */
    private boolean isCreate;

    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_ad);

        isCreate = true;

        popup_ad_img = (SimpleDraweeView) findViewById(R.id.popup_ad_img);
        popup_ad_close = (TextView) findViewById(R.id.popup_ad_close);

        popup_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCreate = false;
                // NEW_TASK together with CLEAR_TASK clears the existing task so IndexActivity
                // becomes its root; finish closes this screen as well.
                startActivity(new Intent(AdActivity.this, IndexActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
        // The extra must be present, because the image load and the click handler both read
        // advertEntity; its content field is passed to ImageLoader2.loadImage as the image source.
        advertEntity = (AdvertEntity) getIntent().getSerializableExtra("advertEntity");

        ImageLoader2.loadImage(popup_ad_img, advertEntity.content);

        // Runs for 4000 ms with a tick every 500 ms; cancelled in onDestroy so onFinish cannot
        // fire after the screen is gone.
        countDownTimer = new CountDownTimer(4000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isCreate)
                    return;
                // Shows the skip text, a newline and the whole seconds left, truncated: with 3600
                // ms left the label ends in 3, and with 900 ms left it ends in 0.
                popup_ad_close.setText(getString(R.string.skip) + "\n" + (int) (millisUntilFinished / 1000f));
            }

            @Override
            public void onFinish() {
                if (!isCreate)
                    return;
                startActivity(new Intent(AdActivity.this, IndexActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        }.start();

        popup_ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCreate = false;
                // IndexActivity is started first with a cleared task, and the advert's target is
                // started after it, so the target opens on top of the home screen.
                startActivity(new Intent(AdActivity.this, IndexActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                UserEntity user = UserSessionHelper.getUser();
                // The advert type picks the target. Type 1 opens a product detail only when model
                // is set, type 2 opens a web page only for a non-empty link, and types 3 to 8 open
                // user-related screens. Types 4 to 6 pass description and name as the bounty id
                // and task name; type 5 uses the lowercase key "bountyid". Type 9 starts an upload
                // service instead of a screen, type 10 stores the link under "annualmeeting_url"
                // and sends a broadcast, and any other type only goes home.
                switch (advertEntity.type){
                    case 1:
                        if (advertEntity.model != null) {
                            startActivity(new Intent(AdActivity.this, GoodDetailV3Activity.class).putExtra("entity", advertEntity.model));
                        }
                        break;
                    case 2:
                        if(!TextUtils.isEmpty(advertEntity.link))
                        startActivity(new Intent(AdActivity.this, WebViewActivity.class).putExtra("url", advertEntity.link));
                        break;
                    case 3:
                        startActivity(new Intent(AdActivity.this, ToMakeMoneyActivity.class).putExtra("UserEntity", user));
                        break;
                    case 4:
                        startActivity(new Intent(AdActivity.this, BountyNoviceTaskActivity.class)
                                .putExtra("UserEntity", user)
                                .putExtra("Bountyid", advertEntity.description)
                                .putExtra("Bountytask_name",advertEntity.name));
                        break;
                    case 5:
                        startActivity(new Intent(AdActivity.this, BountyFriendPlanActivity.class)
                                .putExtra("UserEntity", user)
                                .putExtra("bountyid", advertEntity.description)
                                .putExtra("Bountytask_name", advertEntity.name));
                        break;
                    case 6:
                        startActivity(new Intent(AdActivity.this, MyShakeActivity.class).putExtra("UserEntity", user)
                                .putExtra("Bountyid", advertEntity.description)
                                .putExtra("Bountytask_name", advertEntity.name));
                        break;
                    case 7:
                        startActivity(new Intent(AdActivity.this, TaskActivity.class));
                        break;
                    case 8:
                        startActivity(new Intent(AdActivity.this, LotteryDrawActivity.class).putExtra("UserEntity", user));
                        break;
                    case 9:
                        startService(new Intent(AdActivity.this, UploadADLogService.class));
                        break;
                    case 10:
                        UserPreferences.getInstance().putString("annualmeeting_url",advertEntity.link);
                        sendBroadcast(new Intent(BroadcastActions.annualMeetingEnterClickAction));
                        break;
                    default:

                }
                // Reached for every type, so this screen always closes after the home screen and
                // any target have been started.
                finish();
            }
        });

    }



    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Filled from the intent in onCreate and read later by the image click handler.
     */
    private AdvertEntity advertEntity;

}
