/*
 * Opens a WeChat mini program from a full-screen prompt, both as soon as the screen is created and
 * each time its button is tapped. openMiniProgram reuses the mini-program info held in data when
 * it has it; otherwise it starts one repository request and uses the loading flag to ignore taps
 * until that request answers. A successful answer is cached in data and passed to miniProgram,
 * which builds the launch request and sends it through the application's WeChat API object. data
 * is written to the saved instance state so it can be restored after the activity is recreated.
 */
package com.elvelin.framework.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.elvelin.framework.login2.repo.GlobalRepositoryProvider;
import com.elvelin.framework.repository.bean.response.GetMiniProgramInfoRes;
import com.elvelin.framework.util.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class YNGAttentionActivity2 extends AppCompatActivity {
    /**
     * Mini-program info cached after the first successful fetch; null until then or when the
     * response carried no Data.
     */
    private GetMiniProgramInfoRes.Data data;
    /**
     * True while a fetch is outstanding; cleared by the response observer.
     */
    boolean loading;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so the restored value serves later button taps, not
        // the openMiniProgram call already made in onCreate.
        super.onRestoreInstanceState(savedInstanceState);
        data = (GetMiniProgramInfoRes.Data) savedInstanceState.getSerializable("data");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_yng_public2);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Converts design units on a 750-wide layout to pixels: on a 1080 px wide screen scale is
        // 1.44, so the button becomes 126 px tall with a 1143 px top margin.
        float scale = getResources().getDisplayMetrics().widthPixels / 750f;
        View button = findViewById(R.id.button);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        params.height = (int) (88 * scale);
        params.topMargin = (int) (794 * scale);
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMiniProgram();
            }
        });

        // Launches right away; the button lets the user retry if the fetch failed or WeChat was
        // closed.
        openMiniProgram();
    }

    private void openMiniProgram() {
        if (data != null) {
            miniProgram(data);
            return;
        }

        // Drops repeat taps while a request is running, so only one observer is attached per
        // fetch.
        if (loading) return;
        loading = true;

        // The observer is tied to this activity's lifecycle and is not removed after the first
        // answer.
        GlobalRepositoryProvider.getInstance().getYNGAttentionMiniProgramData().observe(this, new Observer<GetMiniProgramInfoRes>() {
            @Override
            public void onChanged(@Nullable GetMiniProgramInfoRes getMiniProgramInfoRes) {
                loading=false;
                if(getMiniProgramInfoRes == null){
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }else if (!getMiniProgramInfoRes.isSuccess()) {
                    ToastUtil.showToast(getMiniProgramInfoRes.Message);
                    return;
                }
                // Assigned even when Data is null, which leaves the cache empty so the next tap
                // fetches again.
                data = getMiniProgramInfoRes.Data;
                if(getMiniProgramInfoRes.Data != null){
                    miniProgram(getMiniProgramInfoRes.Data);
                }
            }
        });
    }

    private void miniProgram(GetMiniProgramInfoRes.Data data) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = data.username;
        req.path = data.path;
        // 0 selects the release build of the mini program in the WeChat OpenSDK.
        req.miniprogramType = 0;
        MaisidiApplication.getInstance().api.sendReq(req);
    }
}
