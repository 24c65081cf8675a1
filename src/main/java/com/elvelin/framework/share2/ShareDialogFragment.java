/*
 * Bottom sheet dialog that offers share targets for one ShareItem. newInstance stores the item in
 * the arguments bundle, and onCreate reads it back into data. onViewCreated then binds the views,
 * copies the long description to the clipboard and shows the extra button only for PostShareItem
 * data. Every click handler reads data, so onCreate must have run before any of them.
 */
package com.elvelin.framework.share2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.pickshopping.util.WxShareHelper;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.widget.BottomWithDefaultBackgroundDialog;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class ShareDialogFragment extends BottomWithDefaultBackgroundDialog {

    @BindView(R.id.extra)
    public View extra;

    public ShareItem data;

    /**
     * The item is stored as a Serializable under the key "data" so it survives fragment
     * recreation; onCreate reads it from this bundle.
     */
    public static ShareDialogFragment newInstance(ShareItem data) {
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (ShareItem) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before initView, because initView reads the extra field that binding
        // fills.
        ButterKnife.bind(this, view);

        // The clipboard copy runs each time the view is created, before the user picks any target.
        AppUtils2.copyToClipboard(getContext(), data.descLong);

        initView();
    }

    void initView() {
        extra.setVisibility(data instanceof PostShareItem ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        dismiss();
    }

    @OnClick(R.id.extra)
    public void extra() {
        // The post dialog is handed the same data and shown before this dialog dismisses itself.
        PostShareDialogFragment.newInstance(data).show(getFragmentManager(), PostShareDialogFragment.class.getCanonicalName());
        dismiss();
    }

    @OnClick(R.id.weixin)
    public void weixin() {
        ShareHelper.shareMiniProgram(data);
    }

    @OnClick(R.id.friends)
    public void friends() {
        // This returns silently when WeChat is not installed. Otherwise the helper is built with
        // the item's image, url, title and long description, and the trailing 1 is passed as is.
        if (AppUtils2.isWeChatNotInstalled()) return;
        new WxShareHelper(getActivity(), data.img, MaisidiApplication.getInstance().api, data.url, data.title, data.descLong, 1);
    }
}
