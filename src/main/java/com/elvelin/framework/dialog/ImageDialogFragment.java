/*
 * Shows one image loaded from a URL at a fixed size in dp, with a "×" close mark below it, over a
 * transparent, title-less window. newInstance stores the URL and size. onCreateDialog sets up the
 * window. onCreateView builds the layout in code, and DialogFragment places the returned view in
 * the dialog. A tap on the image only reports a click, while a tap on the close mark dismisses the
 * dialog and then reports the close.
 */
package com.elvelin.framework.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 显示一张网络图片的对话框（宽高以 dp 计）：点击图片回调 OnClickListener，点击下方关闭按钮回调 OnCloseListener。
 */
public class ImageDialogFragment extends DialogFragment {

    public interface OnClickListener {
        void onClick();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private static final String ARG_URL = "url";
    private static final String ARG_WIDTH = "width";
    private static final String ARG_HEIGHT = "height";

    private OnClickListener onClickListener;
    private OnCloseListener onCloseListener;

    public static ImageDialogFragment newInstance(String url, int widthDp, int heightDp) {
        ImageDialogFragment fragment = new ImageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putInt(ARG_WIDTH, widthDp);
        args.putInt(ARG_HEIGHT, heightDp);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title is dropped before DialogFragment adds the content view, because a feature
        // requested after content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // The transparent background leaves only the image and the close mark visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing width or height arguments read as 0, which gives an image with no size.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The density factor turns dp into pixels. For example, 300 dp at density 3.0 gives 900
        // px, and 101 dp at density 2.625 gives 265.125, which the int cast cuts to 265.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        SimpleDraweeView image = new SimpleDraweeView(getContext());
        // The image's width and height are the stored dp values times the density.
        root.addView(image, new LinearLayout.LayoutParams((int) (args.getInt(ARG_WIDTH) * density), (int) (args.getInt(ARG_HEIGHT) * density)));
        // The URL is passed on as stored; a null URL is not filtered here.
        ImageLoader2.loadImage(image, args.getString(ARG_URL));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image does not dismiss the dialog, so the listener decides whether
                // to close it.
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            }
        });

        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        close.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The close mark sits 12 dp below the image, which is 36 px at density 3.0.
        closeParams.topMargin = (int) (12 * density);
        root.addView(close, closeParams);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed even when no close listener is set. The listener runs
                // after the dismiss request.
                dismiss();
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        return root;
    }
}
