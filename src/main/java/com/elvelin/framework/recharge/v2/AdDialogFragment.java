/*
 * Shows one advertisement as a title-less dialog with a transparent background. Callers build it
 * with newInstance, which stores the AdEntity in the arguments bundle, and onViewCreated reads it
 * back. An ad without an image URL shows a text block with its title and note. Otherwise the image
 * is loaded asynchronously through FrescoImageUtils, sized to a fixed width, and opens the ad's
 * target when tapped. The confirm and close buttons both just dismiss the dialog.
 */
package com.elvelin.framework.recharge.v2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.recharge.v2.entity.AdEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.FrescoImageUtils;
import com.selberix.b2bapp.R;

public class AdDialogFragment extends SuperDialogFragment {


    /**
     * Passing the entity through the arguments lets the framework recreate the fragment with the
     * same ad. onViewCreated reads it back under the same "entity" key.
     */
    public static AdDialogFragment newInstance(AdEntity ad) {

        AdDialogFragment fragment = new AdDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("entity", ad);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Removing the title and making the window background transparent leaves the inflated
        // layout as the only visible part of the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.activity_recharge_v2_dialog, null);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        // Requires the fragment to have been built with newInstance; without the "entity"
        // argument, ad is null and the next line throws.
        AdEntity ad = (AdEntity) getArguments().getSerializable("entity");

        LinearLayout layout_type_txt = ((LinearLayout) view.findViewById(R.id.type_txt));
        final ImageView imageView = ((ImageView) view.findViewById(R.id.type_img));
        // A null or empty img_url selects the text layout, and any other value selects the image
        // layout, so only one of the two is ever visible.
        if (TextUtils.isEmpty(ad.img_url)) {
            layout_type_txt.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);


            ((TextView) view.findViewById(R.id.title)).setText(ad.title);
            ((TextView) view.findViewById(R.id.content)).setText(ad.note);
        } else {
            layout_type_txt.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            // The cast requires the host activity to be a SuperOldActivity. Tapping the image
            // hands the whole ad to HomeEntityClickListener.
            imageView.setOnClickListener(new HomeEntityClickListener((SuperOldActivity) getActivity(), ad));

            // The image view stays visible but empty until the bitmap arrives, and failure or
            // cancellation leave it that way.
            FrescoImageUtils.loadBitmap(ad.img_url, new FrescoImageUtils.FrescoBitmapCallback() {
                @Override
                public void onSuccess(Uri uri, Object obj) {

                    showBitmap(uri, (Bitmap) obj);
                }

                @Override
                public void onFailure(Uri uri, Throwable throwable) {

                }

                @Override
                public void onCancel(Uri uri) {

                }

                // Sizes the view to 300 times AppUtils.getScreenDensity() pixels wide and keeps
                // the bitmap's aspect ratio. For example, a factor of 2.0 and a 600x400 bitmap
                // give width_new 600 and height_new 600*400/600 = 400.
                public void showBitmap(Uri uri, Bitmap bm) {

                    if (bm == null) {
                        return;
                    }
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    int width_new = (int) (300 * AppUtils.getScreenDensity());
                    // Multiplying before dividing keeps integer precision; the result is rounded
                    // down.
                    int height_new = width_new * height / width;

                    // RelativeLayout params assume the image view's parent in the layout is a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width_new, height_new);
                    imageView.setLayoutParams(layoutParams);

                    imageView.setImageBitmap(bm);
                }
            });
        }
    }
}
