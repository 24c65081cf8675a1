/*
 * Runs a timed lucky-draw screen: it checks the current time against the begin and end times in
 * the intent, arms a shake listener, and on each shake inside that window plays a sound, vibrates,
 * and either asks the server for a prize or waits out a delay. Results come back through one
 * handler, which parses them, shows the result dialog, plays a win or lose clip and saves winning
 * records with RobRecordSaver. The isOutOfTime and isRequest flags let only one draw run at a
 * time. Closing the result dialog registers the listener again for the next shake. Sounds load
 * into the pool fields on a background task.
 */
package com.elvelin.framework.annualmeeting;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.annualmeeting.entity.ShakeEntity;
import com.elvelin.framework.annualmeeting.response.ShakeResponse;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shake.ShakeListener;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.RandomUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

import okhttp3.Headers;

public class ShakeActivity extends SuperActivity implements View.OnClickListener {

    private int meeting_id;
    private long beginTime;
    private long endTime;
    private UserEntity userEntity;

    private ShakeListener mShakeListener;
    private Vibrator mVibrator;
    /**
     * Set once a time check finds the end has passed; from then on every shake is ignored.
     */
    private boolean isOutOfTime;
    /**
     * True from the moment a shake is accepted until the draw finishes or the time check turns it
     * away, so extra shakes during that span are dropped.
     */
    private boolean isRequest;

    private SimpleDraweeView img;

    private SoundPool sndPool;
    private SparseIntArray soundPoolMap; //播放开始音乐
    private SparseIntArray yesPoolMap; //播放中奖音乐
    private SparseIntArray noPoolMap; //播放没中奖音乐


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annualmeeting_shake);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, layout);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        img = (SimpleDraweeView) findViewById(R.id.img);

        userEntity = UserSessionHelper.getUser();

        String title = getIntent().getStringExtra("title");

        TextView tvTitle = (TextView) findViewById(R.id.actionbar_title);
        tvTitle.setText(TextUtils.isEmpty(title) ? "摇奖" : title);

        //摇奖信息
        meeting_id = getIntent().getIntExtra("meeting_id", 0);
        beginTime = getIntent().getLongExtra("beginTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);

        String imgUrl = getIntent().getStringExtra("bImg");
        ImageLoader2.loadImage(img, imgUrl);

        //初始化声音池，加载声音
        new SoundPoolLoader().execute();

        //验证服务器时间
        getAliyuncsServerTime(true);

    }

    /**
     * 播放开始音乐
     */
    private void playSound() {
        try {
            // Plays once with no loop at both volumes 1, at 1.2 times normal speed; if the pool
            // has not finished loading the fields are still null and the exception is caught here.
            sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放中奖音乐
     */
    private void playWinMoney() {
        try {
            // No win clip plays when meeting_id is 110.
            if (meeting_id != 110) {
                // Keys 0 to 7 of yesPoolMap hold the eight win clips.
                int random = RandomUtil.randomInt(0, 8);
                sndPool.play(yesPoolMap.get(random), 1, 1, 0, 0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放没中奖音乐
     */
    private void playFail() {
        try {
            // Keys 0 to 4 of noPoolMap hold the five lose clips.
            int random = RandomUtil.randomInt(0, 5);
            sndPool.play(noPoolMap.get(random), 1, 1, 0, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从阿里云获取服务器时间
     */
    private void getAliyuncsServerTime(final boolean isInit) {

        // This progress dialog is closed in onHeader before any branch runs.
        showProgressDialog();
        // The first call (isInit) only builds the shake listener. Later calls come from a shake
        // and start the draw once it has begun. The window check runs on every call.
        AsyncHttpUtils.getHeaders("http://time-bucket.oss.example/text/time.txt", new AsyncHttpUtils.OnHeaderListener() {
            @Override
            public void onHeader(Headers headers) {

                hideProgressDialog();

                // Uses the device clock when the Date header is missing or cannot be parsed.
                long nowMillis = DateUtils.nowMillis();
                if (headers != null && !TextUtils.isEmpty(headers.get("Date"))) {
                    try {
                        // The "GMT" at the end of an HTTP Date becomes "+0000" so that the numeric
                        // Z zone pattern can parse it.
                        String resTime = headers.get("Date").replaceAll("GMT", "+0000");
                        nowMillis = DateUtils.parseTime("EEE, d MMM yyyy HH:mm:ss Z", resTime);
                        Logger.info(AsyncHttpUtils.class.getName(), "Server Time: " + DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", nowMillis));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // If the intent had no times, both are 0, so any real current time is past endTime
                // and the closing dialog is shown.
                if (nowMillis < beginTime) {
                    // Not begun yet: shakes stay on, and each one checks the time again.
                    isOutOfTime = false;
                    isRequest = false;
                    if (isInit) {
                        initShake();
                    }
                    showToast(R.string.annualmeeting_meeting_not_begin);
                } else if (nowMillis > endTime) {
                    isOutOfTime = true;
                    isRequest = false;
                    showAlertDialog(R.string.annualmeeting_meeting_continue_shake);
                } else {
                    isOutOfTime = false;
                    if (isInit) {
                        isRequest = false;
                        initShake();
                    } else {
                        // Closes any result dialog still open before the new draw shows its own
                        // progress dialog.
                        dismiss();
                        startShake();
                    }
                }

            }
        });

    }

    /**
     * 提示框
     *
     * @param resId
     */
    private void showAlertDialog(int resId) {
        // The dialog cannot be cancelled, so its button, which finishes the activity, is the only
        // way out.
        new AlertDialog.Builder(this).setCancelable(false).setMessage(resId).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    /**
     * 初始化摇奖
     */
    private void initShake() {
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mShakeListener = new ShakeListener(ShakeActivity.this);
        // The accepted shake sets isRequest before the time check, so shakes that arrive while the
        // check is still running are ignored.
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                if (isOutOfTime) {
                    return;
                }
                if (isRequest) {
                    return;
                }
                isRequest = true;
                getAliyuncsServerTime(false);
            }
        });
    }

    /**
     * 开始摇奖
     */
    private void startShake() {
        // 摇动一次后立即停止监听，以免多次触发
        showProgressDialog();
        // Already true when the call came from a shake; it stays set until resetShake runs.
        isRequest = true;
        mShakeListener.unregister();

        //播放声音
        playSound();

        //开始震动
        startVibrate();

        //调用请求中奖接口，也做延时操作
        int random = RandomUtil.randomInt(0, 3);
        Logger.info(tag, "random: " + random);
        // The server is asked only when the value is 0. Any other value posts the empty message,
        // and the handler turns that into an empty response.
        if (random == 0) {
            //中奖结果概率
            rob_annualmeeting();
        } else {
            //延时操作
            handler.sendEmptyMessageDelayed(0, getDelayMillis());
        }
    }

    /**
     * Runs when the result dialog is closed or when handling a result fails; it makes the next
     * shake count again.
     */
    private void resetShake() {
        isRequest = false;
        mShakeListener.register();
    }

    /**
     * 震动时间
     */
    private int getDelayMillis() {
        // This delay is used in milliseconds. On the server path it starts only after the response
        // arrives, so the total wait is network time plus this delay.
        int delayMillis = RandomUtil.randomInt(1000, 2000);
        Logger.info(tag, "delayMillis: " + delayMillis);
        return delayMillis;
    }

    /**
     * 开始震动
     */
    private void startVibrate() {
        // A single 500 ms buzz; stopVibrate cuts it short if the result arrives first.
        mVibrator.vibrate(500L);
    }

    /**
     * 结束震动
     */
    private void stopVibrate() {
        mVibrator.cancel();
    }

    /**
     * 抢奖，中大奖
     */
    private void rob_annualmeeting() {
        JsonObject param = new JsonObject();
        param.addProperty("AnnualMeetingAction", "rob_annualmeeting");
        param.addProperty("seller_id", userEntity.getSeller_id());
        param.addProperty("meeting_id", meeting_id);
        param.addProperty("rob_type", "1");

        // Every reply, including failures, is forwarded as message 1 because statusCode and error
        // are not checked; a null or empty body becomes "".
        AsyncHttpUtils.postXml(param.toString(), ApiConstants.annualMeetingMainMethod, ApiConstants.annualMeetingServiceUrl, new AsyncHttpUtils.OnResponseListener() {

            @Override
            public void onResponse(int statusCode, String responseData, Throwable error) {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = TextUtils.isEmpty(responseData) ? "" : responseData;
                    handler.sendMessageDelayed(msg, getDelayMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessageDelayed(0, getDelayMillis());
                }
            }

        });
    }

    /**
     * Built without a looper argument, so it runs on the thread that creates the activity, the
     * main thread, where the dialog and sound calls below are made.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                // 停止震动
                stopVibrate();

                // Message 0, the no-request path, reaches handleResponse as "". That string either
                // parses to a null response, which shows the no-prize result, or throws, and the
                // catch then makes the next shake count again.
                String responseValue = msg.what == 1 && msg.obj != null ? (String) msg.obj : "";
                handleResponse(responseValue);
            } catch (Exception e) {
                e.printStackTrace();
                dismiss();
                resetShake();
            }

        }

        /**
         * 处理结果
         * @param responseValue
         */
        private void handleResponse(String responseValue) throws Exception {

            hideProgressDialog();

            //解析数据
            ShakeResponse response = GsonUtils.fromJson3(responseValue, ShakeResponse.class);
            // Only code "0000" uses the server data. A null response or any other code becomes an
            // entity with RewardType 0, which plays the lose clip and is not saved.
            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                ShakeEntity entity = new ShakeEntity();
                entity.RewardType = 0;
                shakeRank(entity);
            } else {
                shakeRank(response.Data);
            }

        }
    };

    /**
     * The listener comes back only through the dialog's dismiss callback, so a new draw cannot
     * start while a result is on screen.
     */
    private void shakeRank(ShakeEntity entity) {

        dismiss();
        AnnualResultFragment fragment = AnnualResultFragment.newInstance(entity);
        fragment.setOnDismissListener(new AnnualResultFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetShake();
            }
        });
        fragment.show(getSupportFragmentManager(), AnnualResultFragment.class.getName());

        //播放中奖或没中奖的声音
        if (entity == null || entity.RewardType < 1) {
            playFail();
        } else {
            playWinMoney();
        }

        //保存中奖记录
        if (entity != null && entity.RewardType > 0) {
            // The meeting id and the local time are stamped onto the entity before it is
            // serialized, so each saved record carries both.
            entity.meeting_id = meeting_id;
            entity.time = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            new RobRecordSaver().execute(GsonUtils.toJson2(entity));
        }

    }

    /**
     * 关闭正在显示的结果弹窗
     */
    private void dismiss() {
        try {
            // Looks up the dialog by the same tag that shakeRank uses to show it.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(AnnualResultFragment.class.getName());
            if (fragment == null) {
                return;
            }
            if (fragment instanceof AnnualResultFragment) {
                // getDialog can return null, for example before the fragment has created its
                // dialog; the NullPointerException is caught below.
                if (((AnnualResultFragment) fragment).getDialog().isShowing()) {
                    ((AnnualResultFragment) fragment).dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mShakeListener stays null until the first time check lands before the end, so nothing is
        // registered before that.
        if (mShakeListener != null) {
            // 监听摇动
            mShakeListener.register();
        }
    }

    @Override
    public void onPause() {
        // Stops shake events while the screen is not in front, so a shake in the background cannot
        // start a draw.
        if (mShakeListener != null) {
            // 取消监听摇动
            mShakeListener.unregister();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 初始化声音池，加载声音
     */
    private class SoundPoolLoader extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                initSoundPools();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * 初始化声音池
         */
        private void initSoundPools() throws Exception {

            // Allows at most two clips to play at once on the system stream; the fields are
            // assigned on the background thread and stay null until this line has run.
            sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
            soundPoolMap = new SparseIntArray();
            yesPoolMap = new SparseIntArray();
            noPoolMap = new SparseIntArray();

            //开始动画音乐
            soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));

            //中奖音乐
            yesPoolMap.put(0, sndPool.load(getAssets().openFd("sound/zhongjiang1.mp3"), 1));
            yesPoolMap.put(1, sndPool.load(getAssets().openFd("sound/zhongjiang2.mp3"), 1));
            yesPoolMap.put(2, sndPool.load(getAssets().openFd("sound/zhongjiang3.mp3"), 1));
            yesPoolMap.put(3, sndPool.load(getAssets().openFd("sound/zhongjiang4.mp3"), 1));
            yesPoolMap.put(4, sndPool.load(getAssets().openFd("sound/zhongjiang5.mp3"), 1));
            yesPoolMap.put(5, sndPool.load(getAssets().openFd("sound/zhongjiang6.mp3"), 1));
            yesPoolMap.put(6, sndPool.load(getAssets().openFd("sound/zhongjiang7.mp3"), 1));
            yesPoolMap.put(7, sndPool.load(getAssets().openFd("sound/zhongjiang8.mp3"), 1));


            //没中奖音乐
            noPoolMap.put(0, sndPool.load(getAssets().openFd("sound/buzhongjiang1.mp3"), 1));
            noPoolMap.put(1, sndPool.load(getAssets().openFd("sound/buzhongjiang2.mp3"), 1));
            noPoolMap.put(2, sndPool.load(getAssets().openFd("sound/buzhongjiang3.mp3"), 1));
            noPoolMap.put(3, sndPool.load(getAssets().openFd("sound/buzhongjiang4.mp3"), 1));
            noPoolMap.put(4, sndPool.load(getAssets().openFd("sound/buzhongjiang5.mp3"), 1));

        }

    }

}
