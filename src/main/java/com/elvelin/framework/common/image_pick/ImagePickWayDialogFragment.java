/*
 * Bottom dialog with a close button and one action button. The request code travels in the
 * arguments bundle from newInstance to onCreate; the action asks the host ImagePickActivity to
 * pick a single image with that code, then dismisses.
 */
package com.elvelin.framework.common.image_pick;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.dialog.BottomDialogFragment;
import com.selberix.b2bapp.R;

/**
 * 底部上拉窗口选择图片拍照等选项
 */

public class ImagePickWayDialogFragment extends BottomDialogFragment {

    public static ImagePickWayDialogFragment newInstance(int reqCode) {
        Bundle args = new Bundle();
        args.putInt("reqCode", reqCode);
        ImagePickWayDialogFragment fragment = new ImagePickWayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    int reqCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code falls back to 1000 when there are no arguments or the key is absent.
        reqCode = getArguments() == null ? 1000 : getArguments().getInt("reqCode", 1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();
        return inflater.inflate(R.layout.ui_image_pick_way, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here connects the close and action clicks through the generated view binding.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.action)
    public void camera() {
        // If the host is not an ImagePickActivity, a click only dismisses the dialog;
        // pickImage(reqCode) picks one image with the camera shown.
        if (getActivity() instanceof ImagePickActivity) {
            ImagePickActivity pickActivity = (ImagePickActivity) getActivity();
            pickActivity.pickImage(reqCode);
        }
        dismiss();
    }
}
