/*
 * Shows a member's VIP card and benefit list from the "vip" and "benefits" intent extras, and the
 * adapter receives the same two values. vip_level 1 selects one set of backgrounds, text colours
 * and divider; every other level selects the second set. Over the scroll view's first 100 pixels,
 * the title bar fades from transparent to opaque white and its text from white to black. The
 * status bar mode and the close icon switch only at full opacity.
 */
package com.elvelin.framework.activity;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.adapter.VipBenefitsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.Main2PageResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class VipBenefitActivity extends SuperActivity {

    @BindView(R.id.portrait) SimpleDraweeView portrait;
    @BindView(R.id.name) TextView name;
    @BindView(android.support.v4.R.id.info) TextView info;
    @BindView(R.id.bg) View bg;
    @BindView(R.id.bg3) View bg3;
    @BindView(R.id.line) View line;
    @BindView(R.id.sv) NestedScrollView sv;
    @BindView(R.id.close) ImageView close;
    @BindView(R.id.title_layout) View title_layout;
    @BindView(android.support.v4.R.id.title) TextView title;
    @BindView(R.id.lv) ListView lv;

    private Main2PageResponse.IVipInfo data;
    private List<MainPageEntity> benefits;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_benifit);
        ButterKnife.bind(this);
        setStatusBarTrans(false);

        // The "vip" extra is required: data is dereferenced right below without a null check.
        data = (Main2PageResponse.IVipInfo) getIntent().getSerializableExtra("vip");
        benefits = (List<MainPageEntity>) getIntent().getSerializableExtra("benefits");

        ImageLoader2.loadImage(portrait, data.zlogo, 48, 48, true);
        name.setText(data.nick_name);
        info.setText("乐享商城"+(data.vip_level == 1?"白银会员":"黄金会员"));
        // Same test as the label above: level 1 gets the first style, and any other value,
        // including 0, gets the second.
        if (data.vip_level == 1) {
            bg3.setBackgroundResource(R.drawable.oval_gray_coustom);
            name.setTextColor(0xff363d55);
            info.setTextColor(0xff353c54);
            line.setBackgroundResource(R.drawable.card_line);
            bg.setBackgroundResource(R.drawable.vip10);
        } else {
            bg3.setBackgroundResource(R.drawable.oval_black_coustom);
            name.setTextColor(0xff8f5c0b);
            info.setTextColor(0xff8f5c0b);
            line.setBackgroundResource(R.drawable.card_line_2);
            bg.setBackgroundResource(R.drawable.vip11);
        }

        // Keeps the list from taking focus inside the scroll view.
        lv.setFocusable(false);
        lv.setAdapter(new VipBenefitsAdapter(this, data, benefits));
        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Per-listener state; lastPercent starts at 0, so scroll events that stay at the top
            // change nothing.
            ArgbEvaluator evaluator = new ArgbEvaluator();
            float lastPercent;
            @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Maps scroll offset to 0..1 over 100 px: scrollY 50 gives 0.5, 250 clamps to 1,
                // and a negative offset clamps to 0.
                float percent = Math.max(0, Math.min(1, scrollY/100f));
                if (lastPercent != percent) {
                    lastPercent = percent;
                    // Places the alpha in the top byte over white: percent 0.5 gives (int)127.5 =
                    // 127, so 0x7F000000 + 0xFFFFFF = 0x7FFFFFFF; at 1 the result is 0xFFFFFFFF.
                    title_layout.setBackgroundColor((((int)(0xff*percent)) << 24) + 0xffffff);
                    title.setTextColor((int) evaluator.evaluate(percent, 0xffffffff, 0xff000000));
                    // Switches only once fully scrolled: percent 0.99 still keeps the white arrow
                    // and the earlier status bar mode.
                    boolean trans = percent >= 1;
                    setStatusBarTrans(trans);
                    close.setImageResource(trans? R.drawable.ico_arrow_left: R.drawable.ico_arrow_left_white);
                }
            }
        });
    }

    @OnClick(R.id.close) public void close() {
        finish();
    }
}
