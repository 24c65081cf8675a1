/*
 * Lays out the share poster inside PostShareDialogFragment's container: main image, description
 * lines, price-type badge, title and a code image. It takes the item from the parent's view model
 * and reports readiness back through the same model. picComplete and codeComplete are set false
 * when a load starts and true when it finishes or fails, and together they set the shared loading
 * flag. The parent captures the poster only after loading becomes false, so every load path must
 * end by setting its flag true.
 */
package com.elvelin.framework.share2;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

public class ShareContentFragment extends Fragment {

    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.desc2)
    TextView desc2;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.code)
    SimpleDraweeView code;
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.price_type)
    TextView priceType;

    /**
     * Set only when the parent is a PostShareDialogFragment; otherwise this fragment binds no item
     * and never touches loading.
     */
    PostShareViewModel vm;

    /**
     * Each flag becomes true once its image has finished, by success or failure; null counts as
     * unfinished.
     */
    public MutableLiveData<Boolean> picComplete = new MutableLiveData<>();
    public MutableLiveData<Boolean> codeComplete = new MutableLiveData<>();
    private MediatorLiveData mediatorLiveData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView();

        // vm is read from the parent's field, so the parent's initData must already have run.
        if (getParentFragment() instanceof PostShareDialogFragment) {
            vm = ((PostShareDialogFragment) getParentFragment()).vm;
            vm.getShareItem().observe(this, new Observer() {
                @Override
                public void onChanged(Object value) {
                    onShareItemChanged((ShareItem) value);
                }

                public void onShareItemChanged(ShareItem shareItem) {
                    if (shareItem instanceof PostShareItem) {
                        PostShareItem item = (PostShareItem) shareItem;
                        updateView(item);
                    }
                }
            });


            mediatorLiveData = LD.createCombiner(vm.getLoading()).combine(picComplete, codeComplete, new LD.OnChanged2() {
                @Override
                public void onChanged(Object o, Object o2) {
                    onBothChanged((Boolean) o, (Boolean) o2);
                }

                public void onBothChanged(Boolean picComplete, Boolean codeComplete) {

                    // Loading stays true until both flags are true. For example, pic true with
                    // code false or null keeps loading true.
                    boolean postComplete = picComplete != null && picComplete && codeComplete != null && codeComplete;
                    vm.setLoading(!postComplete);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        if (vm != null) {
            // vm lives with the parent, longer than this view, so the combiner is removed from
            // loading's sources here and cannot set it after the view is gone.
            vm.getLoading().removeSource(mediatorLiveData);
        }
        super.onDestroyView();
    }

    void initView() {
        // Rounds only the main image's top corners by 13dp, since the eight radii are x/y pairs
        // for top-left, top-right, bottom-right and bottom-left. Both images skip the fade-in, so
        // a finished load shows at full opacity at once.
        final float radius = AppUtils2.dpToPx(getContext(), 13.0F);
        GenericDraweeHierarchy hierarchy = img.getHierarchy();
        hierarchy.setFadeDuration(0);
        hierarchy.setRoundingParams(new RoundingParams().setCornersRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));
        hierarchy = code.getHierarchy();
        hierarchy.setFadeDuration(0);
    }

    private void updateView(final PostShareItem item) {
        // Marked unfinished first, so a new item keeps loading true until this image is done.
        picComplete.setValue(false);
        doAtLeastWhenImgWidthNotZero(new Runnable() {
            @Override
            public void run() {
                // Runs only once img has a nonzero width, which is passed to ImageLoader2.
                ImageLoader2.loadImage(img, item.img, img.getWidth(), 0, new ImageResizerOnWidth(img) {
                    @Override
                    public void onFailure(String key, Throwable throwable) {
                        super.onFailure(key, throwable);
                        // A failed load still counts as done, so the capture can go ahead without
                        // the image instead of waiting forever.
                        picComplete.setValue(true);
                    }
                }
                        .setOnViewLayoutParmSetListener(new ImageResizerOnWidth.OnViewLayoutParmSetListener() {
                            @Override
                            public void onViewLayoutParmSet() {
                                // On success the flag turns true only after the resizer has
                                // applied img's layout params, so the capture sees the final size.
                                picComplete.setValue(true);
                            }
                        }));
            }
        });

        codeComplete.setValue(false);
        // The code image follows the same rule and reports done on either its final image or a
        // failure.
        code.setController(Fresco.newDraweeControllerBuilder()
                .setUri(item.code)
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                        onFinalImage(id, (ImageInfo) imageInfo, anim);
                    }

                    public void onFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        codeComplete.setValue(true);

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        codeComplete.setValue(true);
                    }
                }).build());

        desc.setText(item.desc);
        desc2.setText(item.descLong);
        // priceType 1 shows 一口价 (fixed price), 2 shows 当前价 (current price), and any other value
        // hides the badge.
        if (item.priceType == 1) {
            priceType.setVisibility(View.VISIBLE);
            priceType.setText("一口价");
        } else if (item.priceType == 2) {
            priceType.setVisibility(View.VISIBLE);
            priceType.setText("当前价");
        } else {
            priceType.setVisibility(View.GONE);
        }

        if (item.isPostTitlePrice) {
            // Example: "¥12.50" shrinks "¥" and ".50" to 13sp, and the integer part keeps the
            // default size. The span starts at the money format's own decimal separator.
            SpannableString string = new SpannableString("¥" + NumberFormatUtils.formatMoneyFromString(item.postTitle));
            string.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            string.setSpan(new AbsoluteSizeSpan(13, true), string.toString().indexOf(NumberFormatUtils.moneyFormat.getDecimalFormatSymbols().getDecimalSeparator()), string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setText(string);
        } else {
            title.setText(item.postTitle);
        }
    }

    /**
     * Runs runnable at once if img already has a width. Otherwise it re-posts itself to the view's
     * queue on each pass until img does, and drops the work once the fragment has no view.
     */
    private void doAtLeastWhenImgWidthNotZero(final Runnable runnable) {
        if (img.getWidth() > 0) {
            runnable.run();
        } else {
            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        doAtLeastWhenImgWidthNotZero(runnable);
                    }
                });
            }
        }
    }

}
