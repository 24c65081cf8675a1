/*
 * Shows a list of Feature entries through a BaseAdapter and lets the user tick them. A tap on a
 * checked or non-fillable entry just toggles it. A tap on an unchecked fillable entry opens
 * FillFeatureDialogFragment so the user can type a name, which then renames the entry and checks
 * it. The Feature objects in mData are changed in place, getSelectedFeatures() reads their checked
 * flags back as names, and the optional OnCheckChangedListener hears of each change made by a tap
 * or the dialog.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class FeaturesAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, so changes made by taps also show up in the list the
     * caller passed in.
     */
    public List<Feature> mData;
    OnCheckChangedListener onCheckChangedListener;

    /**
     * Replaces the whole list and redraws. Passing null empties the view, because getCount() then
     * returns 0.
     */
    public void setDate(List<Feature> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Returns the names of checked entries in list order, or null when there is no list or nothing
     * is checked; it never returns an empty list. For example, [A checked, B unchecked, C checked]
     * gives ["A", "C"].
     */
    public List<String> getSelectedFeatures() {
        if (mData == null) return null;
        List<String> selectedFeatures = null;
        for (Feature feature : mData) {
            if (feature.checked) {
                if (selectedFeatures == null) {
                    selectedFeatures = new ArrayList<>();
                }
                selectedFeatures.add(feature.name);
            }
        }
        return selectedFeatures;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Assumes a list is set. With no list, getCount() is 0, so the list view asks for no
        // items.
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ItemHolder itemHolder;
        // Only new rows are inflated and bound; a recycled row brings back its holder through its
        // tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_feature, viewGroup, false);
            itemHolder = new ItemHolder(view);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }

        final Feature item = mData.get(i);
        itemHolder.state.setSelected(item.checked);
        itemHolder.tv.setText(item.name);
        ImageLoader2.loadImage(itemHolder.img, item.img);
        // The listener is replaced on every bind, so it always acts on the item at this position
        // and not on the item a recycled row showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle path: a checked item can always be unticked, and a non-fillable item
                // toggles directly.
                if (item.checked || !item.fillable) {
                    item.checked = !item.checked;
                    itemHolder.state.setSelected(item.checked);
                    if (onCheckChangedListener != null) {
                        onCheckChangedListener.onCheckChanged();
                    }
                } else {
                    // Fill path, reached only for an unchecked fillable item: the dialog opens
                    // with the item's current name. The row's context must be a FragmentActivity
                    // so its fragment manager can show the dialog.
                    FillFeatureDialogFragment.create("新增气质", item.name, new FillFeatureDialogFragment.OnConfirmListener() {
                        @Override
                        public void select(String name) {
                            // Empty text resets the name to the same placeholder that
                            // FillFeatureDialogFragment blanks out, and leaves the item unchecked.
                            // Any other text renames the item and checks it. The listener is told
                            // in both cases.
                            if (TextUtils.isEmpty(name)) {
                                item.name = "其他";
                            } else {
                                item.name = name;
                                item.checked = true;
                                itemHolder.state.setSelected(true);
                            }
                            itemHolder.tv.setText(item.name);
                            if (onCheckChangedListener != null) {
                                onCheckChangedListener.onCheckChanged();
                            }
                        }
                    }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), "newFeature");
                }
            }
        });
        return view;
    }

    static public class ItemHolder {
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.state)
        ImageView state;

        public ItemHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }

    public interface OnCheckChangedListener {
        void onCheckChanged();
    }
}
