/*
 * Draws the share card inside AuctionShareDialog: a price, a struck-through market price and the
 * product image. It takes its data and loading view model from the parent dialog, so its parent
 * fragment must be an AuctionShareDialog or the casts throw. picComplete turns false when the
 * image load starts and true when it ends, and that value feeds the dialog's loading state in
 * inverted form. When the image finishes or fails, the fragment calls the parent's
 * onContentComplete, which snapshots the card and sends it.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

public class AuctionShareContentFragment extends Fragment {
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.marketPrice)
    TextView marketPrice;
    @BindView(R.id.img)
    SimpleDraweeView img;

    IndicateLoadingViewModel vm;
    /**
     * Holds false while the image loads and true once it has been set or has failed; null before
     * updateView runs.
     */
    public MutableLiveData<Boolean> picComplete = new MutableLiveData<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aution_share_content,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        marketPrice.getPaint().setStrikeThruText(true);
        // The parent dialog stores its data as the base share-item type, so the cast to
        // AuctionShareData assumes the dialog was built with newInstance.
        AuctionShareData data = (AuctionShareData) ((AuctionShareDialog)getParentFragment()).data;
        updateView(data);
        vm = ((AuctionShareDialog)getParentFragment()).vm;
        // Adds picComplete as a source of the dialog's loading value, with inverted meaning: null
        // or false makes loading true, so the progress view shows until the picture is done.
        vm.loading.addSource(picComplete, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean integer) {
                updateLoading(integer);
            }
            private void updateLoading(@Nullable Boolean integer) {
                vm.loading.setValue((integer == null || !integer) );
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removes the source so that a recreated view can add picComplete again; adding the same
        // source with a new observer would throw.
        vm.loading.removeSource(picComplete);
        super.onDestroyView();
    }


    private void updateView(AuctionShareData data) {
        // intValue drops any fraction, so a price of 12.80 shows as ¥12.
        String strPrice = "¥" + NumberFormatUtils.parseBigDecimal(data.price).intValue();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strPrice);
        // For any priceType other than 1, a one-character suffix is appended and shrunk to 10dp;
        // the span runs from length-1 to length, covering only that last character.
        if(data.priceType!=1){
            ssb.append("起");
            ssb.setSpan(new AbsoluteSizeSpan(10,true),ssb.length()-1,ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        price.setText(ssb);

        marketPrice.setText("¥" + NumberFormatUtils.parseBigDecimal(data.marketPrice).intValue());
        // Resets to false before the load begins, so loading turns true and the progress view
        // appears.
        picComplete.setValue(false);

        ImageLoader2.loadImage(img, data.img,img.getWidth(),0, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String imageId, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(imageId, imageInfo, animatable);
                // Success and failure both end in notifyPicComplete, so the share goes ahead even
                // when the image fails to load.
                notifyPicComplete();
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                notifyPicComplete();
            }

            private void notifyPicComplete() {
                picComplete.setValue(true);
                ((AuctionShareDialog)getParentFragment()).onContentComplete();
            }
        });
    }

    /**
     * If the image has already finished, this asks the dialog to snapshot again; otherwise it does
     * nothing, and the pending load callback will trigger the share.
     */
    public void onShare() {
        if(Boolean.TRUE.equals(picComplete.getValue()))
            ((AuctionShareDialog)getParentFragment()).onContentComplete();
    }
}
