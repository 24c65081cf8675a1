/*
 * Builds a horizontally paged, center-scaled banner from a list of VipPagePart2 entries and
 * reports the vip_level of whichever page gets selected. The layout is inflated into the parent
 * and sized only on the first bind. Every bind then installs a fresh VipVPAdapter and page-change
 * listener, and jumps to the first entry whose current_level equals its vip_level. The callback
 * field is read only when a page is selected, so setOnDataChangedListener may be called before or
 * after bind.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.repository.bean.response.VipPagePart2;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class VipBanner1Holder {
    ViewGroup parent;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.pager)
    ViewPager viewPager;
    List<VipPagePart2> parts;
    /**
     * Scale of a page one full position or more from the center; both the transformer and the
     * page-margin formula read it.
     */
    public static float pageScale = 0.82758623f;
    /**
     * Width-to-height ratio of a page, used for the root height here and handed to VipVPAdapter.
     */
    public static float aspectRatio = 1.6965517f;
    OnDataChanged listener;

    public VipBanner1Holder(ViewGroup parent) {
        this.parent = parent;
    }

    public void bind(List<VipPagePart2> parts) {
        this.parts = parts;
        // Inflation and sizing happen once; later binds only swap the adapter and listener, so the
        // pager keeps its first computed size even if the parent's width changes.
        if (root == null) {
            // With attachToRoot true, inflate returns the parent itself, so the bound views are
            // looked up inside the whole parent.
            ButterKnife.bind(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_banner1, parent, true));
            ViewGroup.LayoutParams params = root.getLayoutParams();
            // Reads the parent's current width, so the parent must already be laid out; at width 0
            // the pager gets width 0. Example: a 1200 px parent gives width 820 and a root height
            // of 483 px plus 34 dp.
            int width = (int) (parent.getWidth() * 0.68333334f);
            float v = (float) width;
            params.height = (int) (v / aspectRatio) + AppUtils.dpToPx(root.getContext(), 20) + AppUtils.dpToPx(root.getContext(), 14);
            root.setLayoutParams(params);
            ViewGroup.LayoutParams p = viewPager.getLayoutParams();
            p.width = width;
            viewPager.setLayoutParams(p);
            // Example with a 1200 px screen and width 820: (1200 - 820) / 4 = 95, and a side page
            // shrinks by 820 - 0.8276 × 820 ≈ 141 px, about 70.7 per side, so the margin is about
            // 24 px; subtracting the shrink closes the gap the scaled-down neighbours leave.
            int pageMargin = (int) (((AppUtils.getScreenSize()[0] - width) / 4) - (v - pageScale * v) / 2);
            viewPager.setPageMargin(pageMargin);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                // Shrink pages as they move away from the center
                @Override
                public void transformPage(View page, float position) {
                    // Clamping at 1 keeps every farther page at pageScale: position 0 gives scale
                    // 1, ±0.5 gives about 0.914, and ±1 or beyond gives 0.8276.
                    float distance = Math.min(1.0f, Math.abs(position));
                    float scale = 1.0f - (1.0f - VipBanner1Holder.pageScale) * distance;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            });
        }
        VipVPAdapter adapter = new VipVPAdapter(parts, aspectRatio);
        viewPager.setAdapter(adapter);
        // Clearing first keeps repeated binds from stacking listeners that would each fire the
        // callback.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    VipBanner1Holder.this.listener.onDataChanged(((VipVPAdapter) viewPager.getAdapter()).getItem(position).vip_level);
                }
            }
        });
        if (parts == null || parts.size() == 0) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            // Stays 0, the first page, when no entry matches; otherwise the first match wins.
            int currentLevel = 0;
            for (int i = 0; i < parts.size(); i++) {
                VipPagePart2 part = parts.get(i);
                if (part.current_level == part.vip_level) {
                    currentLevel = i;
                    break;
                }
            }
            viewPager.setCurrentItem(currentLevel);
        }
    }

    public void setOnDataChangedListener(OnDataChanged p) {
        listener = p;
    }

    public interface OnDataChanged {
        void onDataChanged(int vip_level);
    }
}
