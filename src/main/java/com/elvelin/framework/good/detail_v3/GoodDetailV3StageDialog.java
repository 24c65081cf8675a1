/*
 * Shows the goods-detail stage picker as a dialog pinned to the bottom of the screen, with its
 * content taken from the activity-scoped GoodDetailV3ViewModel. onViewCreated binds the views and
 * builds the adapter, and onActivityCreated then subscribes to the view model's stage LiveData.
 * Each StageData it emits is rendered by onStageData: it shows the tabs for the stages that exist,
 * highlights the selected one, sets the separator images and fills the list for the selected
 * stage. A tab click changes the selection on the current StageData and hands that object back to
 * the view model, so the display is driven by the LiveData and not directly by the click.
 */
package com.elvelin.framework.good.detail_v3;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.good.detail_v3.data.StageData;
import com.elvelin.framework.index.ui.VipBenefitActivity;
import com.elvelin.framework.util.DisplayUtil;
import com.selberix.b2bapp.R;

public class GoodDetailV3StageDialog extends AppCompatDialogFragment {
    /**
     * Null until onActivityCreated. It is scoped to the activity, so the dialog sees the same
     * stage data as the activity that hosts it.
     */
    GoodDetailV3ViewModel vm;

    @BindView(R.id.layout)
    View layout;

    @BindView(R.id.tab1)
    TextView tab1;

    @BindView(R.id.img)
    ImageView img;

    @BindView(R.id.tab2)
    TextView tab2;

    @BindView(R.id.img2)
    ImageView img2;

    @BindView(R.id.tab3)
    TextView tab3;

    @BindView(android.support.v4.R.id.info)
    TextView info;

    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Created in initView. onStageData can rely on it because onViewCreated runs before
     * onActivityCreated registers the observer.
     */
    private GoodDetailV3StageAdapter adapter;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        vm = ViewModelProviders.of(activity).get(GoodDetailV3ViewModel.class);
        // With the fragment as lifecycle owner, updates stop once it is destroyed, and the current
        // value is delivered when it becomes active.
        vm.getStageLiveData().observe(this, new Observer<StageData>() {
            @Override
            public void onChanged(@Nullable StageData stage) {
                dispatchStage(stage);
            }

            private void dispatchStage(@Nullable StageData stage) {
                onStageData(stage);
            }
        });
    }

    private void onStageData(@Nullable StageData stage) {
        // A null stage or a null selection clears the list.
        boolean hasData = stage != null && stage.selected != null;
        adapter.setData(hasData ? stage.selected : null);
        // The selected stage is matched by reference, not equals, so selected must be the same
        // object as stage1, stage2 or stage3 for its tab to be highlighted.
        boolean st1 = stage != null && stage.stage1 != null && stage.selected == stage.stage1;
        boolean st2 = stage != null && stage.stage2 != null && stage.selected == stage.stage2;
        boolean st3 = stage != null && stage.stage3 != null && stage.selected == stage.stage3;

        // A tab is shown only when its stage exists. Example: stage1 and stage2 are set, stage3 is
        // null and selected == stage2. Then tab1 and tab2 are visible and tab3 is gone. tab2 is
        // blue on white, and tab1 is grey on transparent.
        boolean stage1 = stage != null && stage.stage1 != null;
        boolean stage2 = stage != null && stage.stage2 != null;
        boolean stage3 = stage != null && stage.stage3 != null;

        int greyColor = 0xFF666666;
        int blueColor = 0xFF2978CC;

        tab1.setVisibility(stage1 ? View.VISIBLE : View.GONE);
        tab2.setVisibility(stage2 ? View.VISIBLE : View.GONE);
        tab3.setVisibility(stage3 ? View.VISIBLE : View.GONE);

        tab1.setTextColor(st1 ? blueColor : greyColor);
        tab2.setTextColor(st2 ? blueColor : greyColor);
        tab3.setTextColor(st3 ? blueColor : greyColor);

        tab1.setBackgroundColor(st1 ? 0xFFFFFFFF : 0x00000000);
        tab2.setBackgroundColor(st2 ? 0xFFFFFFFF : 0x00000000);
        tab3.setBackgroundColor(st3 ? 0xFFFFFFFF : 0x00000000);

        // Separator images next to the selected tab
        int resId = R.drawable.qiehuanxuan1;
        int resId2 = R.drawable.qiehuanxuan;

        // Picks the separator image on each side of the selected tab. Continuing the example, st2
        // with stage1 present and stage3 absent gives resId = qiehuanxuan1 and resId2 = 0, so only
        // img shows. A lone selected tab, or no selection, falls to the last branch and clears
        // both images, because resource id 0 leaves an ImageView empty.
        if (st1 && (stage2 || stage3)) {
            resId = R.drawable.qiehuanxuan;
            resId2 = 0;
        } else if (st2) {
            resId = stage1 ? R.drawable.qiehuanxuan1 : 0;
            resId2 = stage3 ? R.drawable.qiehuanxuan : 0;
        } else if (st3 && (stage1 || stage2)) {
            resId = 0;
            resId2 = R.drawable.qiehuanxuan1;
        } else {
            resId = 0;
            resId2 = 0;
        }
        img.setImageResource(resId);
        img2.setImageResource(resId2);
        layout.postInvalidate();

        // st2 already implies that stage and stage2 are non-null. unlocked is a boxed Boolean, so
        // null counts as false.
        boolean showInfo = st2 && stage.stage2.unlocked != null && stage.stage2.unlocked;
        // The spannable text and its click listener are set only while info's text is still empty.
        // Later calls only toggle its visibility.
        if (showInfo && TextUtils.isEmpty(info.getText())) {
            String t = "您还未开通“由你花-桔子支付”，点击此处申请激活";
            String s = "点击此处申请激活";
            // The blue span covers the phrase s, found inside t with indexOf. s must stay a
            // substring of t, or si becomes -1 and setSpan throws.
            int si = t.indexOf(s);
            SpannableString ss = new SpannableString(t);
            ss.setSpan(new ForegroundColorSpan(blueColor), si, si + s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            info.setText(ss);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VipBenefitActivity.class);
                    startActivity(intent);
                }
            });
        }
        info.setVisibility(showInfo ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_good_detail_v3_stage, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog db = getDialog();
        // Applied again on each resume so that the dialog window spans the full screen width.
        Window wd = db.getWindow();
        WindowManager.LayoutParams lp0 = wd.getAttributes();
        lp0.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wd.setAttributes(lp0);
    }

    public void initView() {
        Dialog wd = getDialog();
        Window window = wd.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background lets the rounded corners drawn on the content view show
        // through.
        window.setBackgroundDrawable(new ColorDrawable(0));

        PaintDrawable d = new PaintDrawable(0xFFFFFFFF);
        int r = DisplayUtil.dip(getContext(), 13.0F);
        // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left in that
        // order, so only the top two corners are rounded, by 13dp.
        d.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        getView().setBackground(d);

        adapter = new GoodDetailV3StageAdapter();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    @OnClick(R.id.tab1)
    public void tab1() {
        // Edits the StageData held by the LiveData in place. Nothing is posted when this tab is
        // already selected, which avoids a redundant re-render.
        StageData a = vm.getStageLiveData().getValue();
        if (a == null) return;

        if (a.selected != a.stage1) {
            a.selected = a.stage1;
            vm.postStageData(a);
        }
    }

    @OnClick(R.id.tab2)
    public void tab2() {
        // Same flow as tab1, but for stage2.
        StageData a = vm.getStageLiveData().getValue();
        if (a == null) return;

        if (a.selected != a.stage2) {
            a.selected = a.stage2;
            vm.postStageData(a);
        }
    }

    @OnClick(R.id.tab3)
    public void tab3() {
        // Same flow as tab1, but for stage3.
        StageData a = vm.getStageLiveData().getValue();
        if (a == null) return;

        if (a.selected != a.stage3) {
            a.selected = a.stage3;
            vm.postStageData(a);
        }
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }
}
