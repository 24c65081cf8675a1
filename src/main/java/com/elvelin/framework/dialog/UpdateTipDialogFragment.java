/*
 * Shows an update prompt built from the first record in the Data list of a popup entity passed
 * through fragment arguments. That record's isupdate flag decides whether the prompt can go away:
 * 0 allows back, outside touch, the close icon and dismissal after an action, while any other
 * value keeps it showing. When CIsShow is 1, the main button launches a mini program and the store
 * link moves to a second button. Each dismissal calls back into an IndexActivity host so it can
 * show its next popup.
 */
package com.elvelin.framework.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.util.AppUtils2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class UpdateTipDialogFragment extends SuperDialogFragment {
    PopupTypeEntity entity;

    public static UpdateTipDialogFragment newInstance(final PopupTypeEntity entity) {
        UpdateTipDialogFragment fragment = new UpdateTipDialogFragment();
        Bundle bundle = new Bundle();
        // onCreate reads the entity back under this same key, so both places must use the same
        // string.
        bundle.putSerializable("entity", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = (PopupTypeEntity) getArguments().getSerializable("entity");
        if (entity==null) {
            dismiss();
            return;
        }
        // Example: isupdate 1 gives setCancelable(false), so back and outside touches are ignored,
        // and onViewCreated also hides the close icon.
        setCancelable(entity.Data.get(0).isupdate == 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 在setContentView前执行此句，去除默认的白色标题栏

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);//去除边框
        View inflate = inflater.inflate(R.layout.fragment_dialog_update_tip, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.option)
    TextView option;
    @BindView(R.id.go)
    TextView go;
    @BindView(R.id.close)
    ImageView close;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(entity.Data.get(0).title);
        content.setText(entity.Data.get(0).content);
        // With CIsShow 1, go gets a fixed label and launches the mini program, and option shows
        // button_text and opens the store. Otherwise go shows button_text and opens the store, and
        // option is hidden.
        if (entity.Data.get(0).CIsShow == 1) {
            go.setText("体验小程序");
            option.setText(entity.Data.get(0).button_text);
            option.setVisibility(View.VISIBLE);
        } else {
            go.setText(entity.Data.get(0).button_text);
            option.setVisibility(View.GONE);
        }
        close.setVisibility(entity.Data.get(0).isupdate == 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.option)
    public void option() {
        toMarket();


    }


    @OnClick(R.id.go)
    public void go() {
        if (entity.Data.get(0).CIsShow == 1) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = entity.Data.get(0).CUserName; // 填小程序原始id
            req.path = entity.Data.get(0).CPath;      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            // Dismissal after the launch depends on isupdate alone, not on the result of sendReq.
            MaisidiApplication.getInstance().api.sendReq(req);
            /*
            isupdate: 1是必更，0是有更新提示就关闭弹窗。
            */
            if (entity.Data.get(0).isupdate == 0) {
                dismiss();
            }
        } else {
            toMarket();
        }
    }

    public void toMarket() { //跳转应用商店
        // Dismisses only when the store could be opened and the update is optional, so with
        // isupdate 1 the prompt stays showing.
        if (AppUtils2.openAppMarket(getContext()) && entity.Data.get(0).isupdate == 0) {
            dismiss();
        }
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal path, including close, go and toMarket, so the host moves on to
        // its next popup once per prompt.
        if (getActivity() instanceof IndexActivity)
            ((IndexActivity) getActivity()).onNextPopUp();
    }
}
