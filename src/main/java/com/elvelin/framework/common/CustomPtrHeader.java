/*
 * Pull-to-refresh header that shows an animated image from the app assets through Fresco and plays
 * it only around a refresh. Construction inflates the header layout into this view, binds
 * progressBar and builds a controller that resizes the view to the decoded image. As a
 * PtrUIHandler it starts the animation when a pull is being prepared and stops it on reset. The
 * other refresh callbacks leave it unchanged.
 */
package com.elvelin.framework.common;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomPtrHeader extends FrameLayout implements PtrUIHandler {

    public CustomPtrHeader(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomPtrHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomPtrHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Filled by ButterKnife.bind in init from the inflated layout.
     */
    @BindView(R.id.progressBar)
    SimpleDraweeView progressBar;

    public void init(Context context){
        // Inflating with attachToRoot true puts the layout under this FrameLayout, so the binding
        // can find progressBar in it.
        View parent = LayoutInflater.from(context).inflate(R.layout.custom_ptr_header,this,true);
        ButterKnife.bind(this,parent);

        // Passing the current controller as the old one lets Fresco reuse it instead of building a
        // new one.
        DraweeController dc = Fresco.newDraweeControllerBuilder()
                .setOldController(progressBar.getController())
                .setUri("asset:///loader_circle_by_gleb12.gif")
                .setControllerListener(new BaseControllerListener<ImageInfo>(){
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable anim) {
                        resizeToImage(id,imageInfo,anim);
                    }

                    public void resizeToImage(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable anim) {
                        // Without image info there is nothing to size by, so the view keeps its
                        // layout size; otherwise its width and height become the image's pixel
                        // dimensions.
                        if (imageInfo == null) {
                            return;
                        }
                        ViewGroup.LayoutParams vlp = progressBar.getLayoutParams();
                        vlp.width = imageInfo.getWidth();
                        vlp.height = imageInfo.getHeight();
                        progressBar.setLayoutParams(vlp);
                    }
                }).build();
        progressBar.setController(dc);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // The animatable stays null until an animated image has been decoded, hence the checks
        // here and in onUIRefreshPrepare.
        Animatable a = progressBar.getController().getAnimatable();
        if(a != null){
            a.stop();
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Animatable a = progressBar.getController().getAnimatable();
        if(a != null){
            a.start();
        }
    }

    /**
     * Nothing changes when the refresh begins or completes; the animation keeps playing until
     * onUIReset.
     */
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    /**
     * Pull distance and touch state are ignored here.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
