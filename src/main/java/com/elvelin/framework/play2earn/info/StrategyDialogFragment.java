/*
 * Shows a dialog with one profit entry's title image, sized to 80% of the screen and centred.
 * Tapping the image runs the play-to-earn click handling and closes the dialog. The entry travels
 * in the fragment arguments set by newInstance and is read in onCreate. onCreateDialog draws it
 * after the views are bound, then onActivityCreated resizes the window, and the image height is
 * corrected once the image has loaded.
 */
package com.elvelin.framework.play2earn.info;

import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.play2earn.main.PlayToEarnClickHandler;
import com.elvelin.framework.repository.bean.response.PlayToEarnPerosonInfoResponse;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

public class StrategyDialogFragment extends DialogFragment{
    public static final String DATA = "DATA";
    @BindView(R.id.ivTitle)
    SimpleDraweeView ivTitle;

    /**
     * Null when the arguments hold no entry under DATA, in which case initData leaves the image
     * empty and unclickable.
     */
    PlayToEarnPerosonInfoResponse.Profit data;
    View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getArguments().getParcelable(DATA);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),R.style.trans_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_strategy2,null,false);
        // Binding must come before initData, which uses ivTitle.
        ButterKnife.bind(this,view);

        initData();

        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        // Example: on a 1080×1920 screen the window becomes 864×1536.
        lp.height = (int) (d.heightPixels * 0.8);
        lp.width = (int) (d.widthPixels * 0.8);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @OnClick(R.id.close)
    public void onClose(){
        dismiss();
    }

    public void initData(){
        if(data != null){
            ImageLoader2.loadImage(ivTitle, data.title_img, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // Without image info there is nothing to scale from, so the layout is left as
                    // is.
                    if (imageInfo == null) {
                        return;
                    }
                    // scale the title image height to keep the loaded image's aspect ratio
                    ivTitle.post(new Runnable() {

                        @Override
                        public void run() {
                            ViewGroup.LayoutParams vl = ivTitle.getLayoutParams();
                            // Example: a 600×300 image in an 864-pixel-wide view gives a scale of
                            // 1.44 and a height of 432, keeping the 2:1 ratio; posting defers this
                            // so the width is read later on the UI thread rather than inside the
                            // image callback.
                            double v = (double)ivTitle.getWidth()/1.0/imageInfo.getWidth();
                            vl.height = (int) (v* imageInfo.getHeight());
                            ivTitle.requestLayout();
                        }
                    });
                }
            });

            ivTitle.setOnClickListener(new View.OnClickListener() {
                // Built once when the listener is created, with the session user at that moment.
                PlayToEarnClickHandler presenter = new PlayToEarnClickHandler(getActivity(),data,UserSessionHelper.getUser());
                @Override
                public void onClick(View v) {
                    presenter.onClick(v);
                    dismiss();
                }
            });
        }
    }

    public static StrategyDialogFragment newInstance(PlayToEarnPerosonInfoResponse.Profit data){
        StrategyDialogFragment f = new StrategyDialogFragment();

        Bundle b = new Bundle();
        b.putParcelable(DATA, data);
        f.setArguments(b);

        return f;
    }
}
