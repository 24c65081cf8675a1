/*
 * Fills a RecyclerView with assist entries, one row each with a portrait, a name, a badge picked
 * from the type text and a marker view. setData replaces the list, the checked entry and
 * minProgramId together, then redraws every row. onBindViewHolder reads those fields and passes
 * the tapped entry and the current minProgramId to the Listener. The styleOfOnlyCheck flag is
 * fixed at construction and decides whether the marker is an image or a text view and how it is
 * filled.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.data.AssistInfo;
import com.elvelin.framework.good.detail_v3.data.AssistData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

class GoodDetailV3AssistAdapter extends RecyclerView.Adapter<GoodDetailV3AssistAdapter.GoodDetailV3AddressVH> {

    /**
     * Every holder receives this value, so the cast of check in onBindViewHolder always matches
     * the view type that the holder created.
     */
    boolean styleOfOnlyCheck;
    List<AssistInfo> assists;
    AssistInfo checkedAssit;
    Listener listener;
    public String minProgramId;

    public static class GoodDetailV3AddressVH extends RecyclerView.ViewHolder {
        @BindView(R.id.portrait)
        SimpleDraweeView portrait;
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.type)
        TextView type;
        @BindView(android.support.v4.R.id.info)
        TextView info;
        @BindView(R.id.layout)
        ViewGroup layout;
        @BindView(R.id.right_layout)
        View right_layout;
        View check;

        /**
         * ButterKnife.bind must run first because layout, which gets the new marker view, is one
         * of the bound fields.
         */
        public GoodDetailV3AddressVH(boolean styleOfOnlyCheck, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (styleOfOnlyCheck) {
                check = new ImageView(layout.getContext());
                ((ImageView) check).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                check = new TextView(layout.getContext());
                ((TextView) check).setTextColor(0xff989898);
                ((TextView) check).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                ((TextView) check).setGravity(Gravity.CENTER);
            }
            layout.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            right_layout.setVisibility(styleOfOnlyCheck ? View.GONE : View.VISIBLE);
        }
    }

    public GoodDetailV3AssistAdapter(boolean styleOfOnlyCheck, Listener listener) {
        this.styleOfOnlyCheck = styleOfOnlyCheck;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GoodDetailV3AddressVH onCreateViewHolder(@NonNull ViewGroup p, int vt) {
        return new GoodDetailV3AddressVH(styleOfOnlyCheck, LayoutInflater.from(p.getContext()).inflate(R.layout.item_good_detail_v3_assist_dialog, p, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodDetailV3AddressVH h, int i) {
        final AssistInfo info = assists.get(i);
        // imgId stays 0 when the type matches none of the four strings below.
        int imgId = 0;
        if ("白银顾问".equals(info.type)) {
            imgId = R.drawable.gbaiyin;
        } else if ("铂金顾问".equals(info.type)) {
            imgId = R.drawable.gbojin;
        } else if ("金牌顾问".equals(info.type)) {
            imgId = R.drawable.gjinpai;
        } else if ("钻石顾问".equals(info.type)) {
            imgId = R.drawable.gzuanshi;
        }
        h.portrait.setImageURI(info.portrait);
        h.name.setText(info.name);
        h.img.setImageResource(imgId);
        h.type.setText(info.type);
        h.info.setText(info.info);
        // info == checkedAssit compares references, so an equal but separate AssistInfo is not
        // marked. In text style an unmarked row gets an empty string, which clears text left over
        // from a recycled row.
        if (styleOfOnlyCheck)
            ((ImageView) h.check).setImageResource(info == checkedAssit ? R.drawable.closehuabeiz : R.drawable.closehuabei10);
        else
            ((TextView) h.check).setText(info == checkedAssit ? "上次\n选择" : "");

        // A new listener is set on every bind so the captured info matches what the row now shows.
        // minProgramId is read at click time, so a later setData changes the value that is sent.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelectAssist(minProgramId, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setData, or after setData with null data, assists is null and no rows are shown.
        return assists == null ? 0 : assists.size();
    }

    public void setData(AssistData data) {
        assists = data == null ? null : data.assists;
        // the previously chosen assist is only marked when the data flags it as checked
        checkedAssit = data == null || data.checked == null || !data.checked ? null : data.checkedAssist;
        // All three fields are replaced in one call, so minProgramId always belongs to the same
        // data as the rows.
        minProgramId = data != null ? data.minProgramId : null;
        notifyDataSetChanged();
    }

    public interface Listener {
        void onSelectAssist(String minProgramId, AssistInfo info);
    }
}
