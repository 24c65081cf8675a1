/*
 * Builds a full-screen, swipeable intro in code: a ViewPager whose pages each show one drawable
 * from resId. The final page is wrapped in a FrameLayout with a button near the bottom. Tapping it
 * stores "guide" = true in AppPreferences and then calls next() on the hosting BootActivity. The
 * fragment therefore has to be attached to a BootActivity.
 */
package com.elvelin.framework.boot;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

public class IntroFragment extends Fragment {
    /**
     * The page count comes from this array's length, and only its last entry gets the continue
     * button.
     */
    int[] resId = {R.drawable.yng_sp1, R.drawable.yng_sp2, R.drawable.yng_sp3};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewPager vp = new ViewPager(getContext());
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return resId.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key object, so a plain
                // identity check is enough here.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(resId[position]);
                // The pager layout params make every page, plain or wrapped, fill the pager.
                ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                View added;
                // With three drawables, positions 0 and 1 add a bare ImageView and position 2 adds
                // the FrameLayout with the button.
                if (position < resId.length - 1) {
                    added = imageView;
                    container.addView(imageView, lp);
                } else {
                    FrameLayout groupView = new FrameLayout(getContext());
                    added = groupView;
                    groupView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView btn = new ImageView(getContext());
                    btn.setImageResource(R.drawable.yng_sp6_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is written first, then the host is cast to BootActivity;
                            // any other host type throws ClassCastException on click.
                            AppPreferences.getInstance().putBoolean("guide", true);
                            ((BootActivity) getActivity()).next();
                        }
                    });
                    FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    btnLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    // 40 dp is converted to pixels for the current screen density before being
                    // used as the bottom margin.
                    btnLp.bottomMargin = AppUtils2.dpToPx(getContext(), 40);
                    groupView.addView(btn, btnLp);
                    container.addView(groupView, lp);
                }
                // Returns the view actually added to the container, which is the FrameLayout on
                // the last page, so destroyItem and isViewFromObject act on the same object.
                return added;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The object is the view returned by instantiateItem, so removing it undoes
                // exactly what was added.
                container.removeView((View) object);
            }
        });
        return vp;

    }
}
