/*
 * Shows a full-screen card holding a QR code for a share URL. An optional background image can be
 * laid behind the code. newInstance stores the URL and image in the fragment arguments,
 * onCreateView binds the views through ButterKnife, and onViewCreated reads the arguments to size
 * and fill the card. Both actions, save to the Downloads folder and share, capture the content
 * view as a bitmap, so the output matches what is on screen.
 */
package com.elvelin.framework.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.share.ShareHelper;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.BitmapUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.FileUriUtil;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.QrCodeGenerator;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.io.File;

public class QrCodeDialogFragment extends SuperDialogFragment {

    /**
     * Both values go into the arguments Bundle, which onViewCreated reads back. Either one may be
     * null.
     */
    public static QrCodeDialogFragment newInstance(String shareUrl, String img_bg) {
        QrCodeDialogFragment fragment = new QrCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("shareUrl", shareUrl);
        args.putString("img_bg", img_bg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the normal style with the app theme instead of the default dialog theme.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // ButterKnife.bind fills the @BindView fields below from this view. It has to run here,
        // before onViewCreated touches content or code.
        View inflate = inflater.inflate(R.layout.fragment_dialog_qrcode, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @BindView(R.id.content)
    RelativeLayout content;
    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.code)
    ImageView code;
    @BindView(R.id.save)
    TextView save;
    @BindView(R.id.share_to_moments)
    TextView share_to_moments;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing key falls back to null, which onViewCreated then handles as having no
        // background.
        String shareUrl = getArguments().containsKey("shareUrl") ? getArguments().getString("shareUrl") : null;
        String img_bg = getArguments().containsKey("img_bg") ? getArguments().getString("img_bg") : null;
        float density = AppUtils.getScreenDensity();

        // Without a background image the code fills the whole card
        if (TextUtils.isEmpty(img_bg)) {
            // 290 dp is converted to pixels, so at density 3 both sides are 870 px, and the code
            // covers the whole card.
            int fullWidth = (int) (290 * density), fullHeight = (int) (290 * density);
            content.setLayoutParams(new LinearLayout.LayoutParams(fullWidth, fullHeight));
            code.setLayoutParams(new RelativeLayout.LayoutParams(fullWidth, fullHeight));
        } else {
            // The background is loaded into img at 290 by 398, and the code keeps its layout size
            // as a small overlay.
            ImageLoader2.loadImage(img, img_bg, 290, 398, true);
        }

        // The QR edge is 290 dp without a background and 68 dp with one. At density 2 these give
        // 580 px or 136 px.
        Bitmap bitmap = QrCodeGenerator.createQrBitmap(shareUrl, (int) ((TextUtils.isEmpty(img_bg) ? 290 : 68) * density));
        code.setImageBitmap(bitmap);
    }

    @OnClick(R.id.save)
    public void save() {
        try {
            String time = DateUtils.formatDate("yyyyMMdd_HHmmss", System.currentTimeMillis());
            // The file is named from the current time to the second and placed in the public
            // Downloads directory.
            String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "IMG_" + time + ".jpg";

            // Captures the whole content layout, so the background image and the code are saved
            // together as one JPEG.
            boolean rs = BitmapUtils.saveBitmapToFile(BitmapUtils.captureView(content), fileName);

            // If the save fails, a toast is shown and the method returns before dismiss(), so the
            // dialog stays open.
            if (!rs) {
                ToastUtil.showToastRes(R.string.save_err);
                return;
            }

            // Let the gallery pick up the saved image
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = FileUriUtil.getFileUri(new File(fileName));
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);

            ToastUtil.showToast(getString(R.string.save_success));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after a successful save or after any exception is caught and printed.
        dismiss();
    }

    @OnClick(R.id.share_to_moments)
    public void share_to_moments() {
        try {
            // Shares the same captured content view. The dialog closes whether sharing succeeds or
            // throws.
            ShareHelper.shareBitmap(BitmapUtils.captureView(content), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }
}
