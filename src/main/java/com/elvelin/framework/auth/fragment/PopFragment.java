/*
 * Shows a dialog with two image buttons driven by the "qr_code" and "public_number" arguments.
 * Download starts DownloadImageTask with the qrCode string when external storage is mounted.
 * Search copies publicNumber through CommonUtils.copyText and launches the package com.tencent.mm
 * when api.isWXAppInstalled() reports it is present. Each successful action dismisses the dialog;
 * a failed check shows a toast and leaves the dialog open.
 */
package com.elvelin.framework.auth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.http.task.DownloadImageTask;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

/**
 * 下载图片
 */
public class PopFragment extends SuperDialogFragment {

    private ImageView download;
    private ImageView search;

    /**
     * 静态初始化
     *
     * @param qrCode       分享码
     * @param publicNumber 公众号
     * @return Fragment对象
     */
    public static PopFragment newInstance(String qrCode,
                                          String publicNumber) {
        PopFragment fragment = new PopFragment();

        Bundle args = new Bundle();
        args.putString("qr_code", qrCode);
        args.putString("public_number", publicNumber);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * requestWindowFeature has to be called before the window's content is set, which is why it
     * runs first here, ahead of inflation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 样式配置
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);

        return inflater.inflate(R.layout.fragment_dialog_auth_pop, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 下载
        download = (ImageView) view.findViewById(R.id.download);
        // 查找
        search = (ImageView) view.findViewById(R.id.search);

        // Both values are read once and captured as finals for the click listeners; a missing key
        // gives null.
        final String qrCode = getArguments().getString("qr_code");
        final String publicNumber = getArguments().getString("public_number");

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When external storage is not mounted, the toast is shown, no task starts, and
                // the dialog stays open.
                if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
                    // SD卡不可用
                    ToastUtil.showToastRes(R.string.mounted_error);
                    return;
                }

                new DownloadImageTask(getActivity()).execute(new String[]{qrCode});
                dismiss();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check runs before the copy, so nothing reaches the clipboard when the app
                // is missing.
                if (!MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                    // 提醒用户没有安装微信
                    ToastUtil.showToastRes(R.string.noweixin);
                    return;
                }

                // 复制公众号
                CommonUtils.copyText(getActivity(), publicNumber);
                // The launch intent is built only after the install check has passed.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                startActivity(intent);
                dismiss();
            }
        });
    }
}
