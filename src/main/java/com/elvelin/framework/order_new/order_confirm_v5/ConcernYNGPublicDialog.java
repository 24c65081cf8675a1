/*
 * Dialog fragment that shows a fixed image and offers three actions on an AttentionEntity carried
 * in its arguments. It can save the image at weixin_url to the device gallery, copy
 * weixin_keywords to the clipboard, or call openWXApp and close. newInstance stores the entity in
 * the Bundle and onCreate reads it back, so the fragment has to be built through newInstance.
 * onViewCreated binds the views before initView touches img, and onResume sets the window width.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.myself.guide.entry.AttentionEntity;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class ConcernYNGPublicDialog extends AppCompatDialogFragment {

    @BindView(R.id.img)
    SimpleDraweeView img;

    public AttentionEntity wXPublicData;

    /**
     * Keeping the entity in the arguments Bundle lets it survive when the system re-creates the
     * fragment.
     */
    public static ConcernYNGPublicDialog newInstance(AttentionEntity wXPublicData) {
        Bundle args = new Bundle();
        args.putSerializable("wXPublicData", wXPublicData);
        ConcernYNGPublicDialog fragment = new ConcernYNGPublicDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wXPublicData = (AttentionEntity) getArguments().getSerializable("wXPublicData");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_concern_yng_public, container, false);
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
        // Done in onResume because the dialog's window exists by then. The width is set to wrap
        // the content instead of the default dialog width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void initView() {
        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        img.setImageURI("res:///2131232462");
    }

    @OnClick(R.id.download)
    public void download() {
        ImageRequest imgRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(wXPublicData.weixin_url)).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The decoded image is requested with this fragment as caller context.
        // CallerThreadExecutor runs the subscriber on whatever thread delivers the result.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imgRequest, this);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                try {
                    // Inserts the bitmap into MediaStore with a fixed title and description. Any
                    // exception, including one from a missing context, is only printed, and the
                    // success toast is then not shown.
                    MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "YNG_2D_code", "公众号二维码");
                    ToastUtil.showToast("已保存图片");
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {}
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }

    @OnClick(R.id.copy)
    public void copy() {
        try {
            ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip carries weixin_keywords under the label "yng_key".
            ClipData data = ClipData.newPlainText("yng_key", wXPublicData.weixin_keywords);
            manager.setPrimaryClip(data);
            ToastUtil.showToast("已复制公众号关键词");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.button)
    public void concernWXPublic() {
        MaisidiApplication.getInstance().api.openWXApp();
        dismiss();
        // Closes this dialog and, when it is nested inside a TakeBySelfProgressDialog, that parent
        // as well.
        Fragment parent = getParentFragment();
        if(parent instanceof TakeBySelfProgressDialog) {
            ((TakeBySelfProgressDialog)parent).dismiss();
        }
    }
}
