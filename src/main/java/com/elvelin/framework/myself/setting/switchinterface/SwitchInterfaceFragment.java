/*
 * Lets the user choose which interface platform the app uses (0 test, 1 beta, 2 release) and a
 * mock location stored under "mock_location". A platform choice flows from a button click through
 * a Handler message delayed by one second to the presenter's saveAndExit, which stores the value,
 * logs out and calls killApp. A location choice is written to preferences at once and only updates
 * the three location markers. ButterKnife binds the views in onCreateView, and onViewCreated then
 * draws the current selections.
 */
package com.elvelin.framework.myself.setting.switchinterface;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.R;

public class SwitchInterfaceFragment extends BaseMvpFragment implements SwitchInterfaceContract.View {

    @BindView(R.id.actionbar_title)
    TextView actionbar_title;
    @BindView(R.id.test_txt)
    TextView test_txt;
    @BindView(R.id.beta_txt)
    TextView beta_txt;
    @BindView(R.id.release_txt)
    TextView release_txt;

    @BindView(R.id.shenzhen_tv)
    TextView shenzhen_tv;
    @BindView(R.id.chong_zuo_tv)
    TextView chong_zuo_tv;
    @BindView(R.id.hulunbeier_tv)
    TextView hulunbeier_tv;

    SwitchInterfaceContract.Presenter mPresenter;

    /**
     * A Handler built with no arguments uses the looper of the creating thread. msg.obj carries
     * the boxed platform number, which is unboxed back to an int here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int platform = (int) msg.obj;
            mPresenter.saveAndExit(platform);
        }
    };

    public void setPresenter(SwitchInterfaceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public SwitchInterfaceContract.Presenter getPresenter() {
        return mPresenter;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor also calls setPresenter with itself, so mPresenter is
        // assigned the same object twice. It must exist before onViewCreated calls
        // getInterfacePlatform.
        mPresenter = new SwitchInterfacePresenter(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_switchinterface, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        //去掉默认标题
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Inflated with a null root, so the layout's own size is dropped. The centered
        // MATCH_PARENT params below decide how it fills the bar.
        View actionBar = getActivity().getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionBar.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(actionBar, params);
        // This must come after setCustomView. actionbar_title and actionbar_back live in the
        // custom bar, which joins v's hierarchy only through the toolbar, and ButterKnife throws
        // for a missing required view.
        ButterKnife.bind(this, v);
        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionbar_title.setText("接口切换");
        mPresenter.getInterfacePlatform();

        // An absent key yields null, which matches none of the three values, so all three location
        // markers are hidden.
        String location = AppPreferences.getInstance().getPreferences().getString("mock_location", null);
        shenzhen_tv.setVisibility("shen_zhen".equals(location) ? View.VISIBLE : View.GONE);
        chong_zuo_tv.setVisibility("chong_zuo".equals(location) ? View.VISIBLE : View.GONE);
        hulunbeier_tv.setVisibility("hulunbeier".equals(location) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initView(int interfacePlatform) {
        // Exactly one marker is visible for 0, 1 or 2, and any other number hides all three. For
        // example, with nothing stored the presenter's default is 2, so only release_txt shows.
        test_txt.setVisibility(interfacePlatform == 0 ? View.VISIBLE : View.INVISIBLE);
        beta_txt.setVisibility(interfacePlatform == 1 ? View.VISIBLE : View.INVISIBLE);
        release_txt.setVisibility(interfacePlatform == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.test)
    public void onTestClick() {
        // isShown() is true only when the marker and all its ancestors are visible. Tapping the
        // option that is already selected therefore does nothing and schedules no switch.
        if (test_txt.isShown()) {
            return;
        }
        showToast("测试接口切换成功，请稍后手动重启");
        sendMessageDelayed(0);
    }

    @OnClick(R.id.beta)
    public void onBetaClick() {
        if (beta_txt.isShown()) {
            return;
        }
        showToast("Beta接口切换成功，请稍后手动重启");
        sendMessageDelayed(1);
    }

    @OnClick(R.id.release)
    public void onReleaseClick() {
        if (release_txt.isShown()) {
            return;
        }
        showToast("正式接口切换成功，请稍后手动重启");
        sendMessageDelayed(2);
    }

    @OnClick(R.id.shenzhen)
    public void shenzhen() {
        if (shenzhen_tv.isShown()) {
            return;
        }
        // The location is saved before the markers change. Unlike the platform buttons, this
        // neither logs out nor ends the app.
        AppPreferences.getInstance().putString("mock_location", "shen_zhen");
        shenzhen_tv.setVisibility(View.VISIBLE);
        chong_zuo_tv.setVisibility(View.GONE);
        hulunbeier_tv.setVisibility(View.GONE);
        showToast("请稍后手动重启");
    }

    @OnClick(R.id.chong_zuo)
    public void chong_zuo() {
        if (chong_zuo_tv.isShown()) {
            return;
        }
        AppPreferences.getInstance().putString("mock_location", "chong_zuo");
        shenzhen_tv.setVisibility(View.GONE);
        chong_zuo_tv.setVisibility(View.VISIBLE);
        hulunbeier_tv.setVisibility(View.GONE);
        showToast("请稍后手动重启");
    }


    @OnClick(R.id.hulunbeier)
    public void hulunbeier() {
        if (hulunbeier_tv.isShown()) {
            return;
        }
        AppPreferences.getInstance().putString("mock_location", "hulunbeier");
        shenzhen_tv.setVisibility(View.GONE);
        chong_zuo_tv.setVisibility(View.GONE);
        hulunbeier_tv.setVisibility(View.VISIBLE);
        showToast("请稍后手动重启");
    }

    /**
     * saveAndExit runs 1000 ms after the toast rather than at once. The handler reads only obj and
     * ignores what.
     */
    private void sendMessageDelayed(int platform) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = platform;
        handler.sendMessageDelayed(msg, 1000);
    }

    @OnClick(R.id.actionbar_back)
    public void onBackClick() {
        getActivity().finish();
    }
}
