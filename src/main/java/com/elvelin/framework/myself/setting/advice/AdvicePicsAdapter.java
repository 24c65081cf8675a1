/*
 * Backs the form's RecyclerView with a header row for the advice text, a grid of picture cells and
 * a footer row for the contact. The form state sits in public fields read by the fragment. The
 * holders' text callbacks update content and contact, and mPicData keeps the pictures in order.
 * mData mirrors the rows by position, with beans for pictures and null for the other rows. replace
 * and remove update both lists and notify the RecyclerView. Row count and view types come from
 * mPicData's size alone.
 */
package com.elvelin.framework.myself.setting.advice;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.elvelin.framework.repository.bean.local.UploadingImgBean;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class AdvicePicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Latest footer and header text. They stay null until the first edit, and the fragment's
     * TextUtils.isEmpty check treats null as empty.
     */
    public String contact;
    public String content;

    /**
     * This adapter ignores onItemRemoving's return value.
     */
    public interface OnItemOpListener {
        void onItemClick(int position, UploadingImgBean bean);

        boolean onItemRemoving(int position, UploadingImgBean bean);

        void onAdviceChanged();
    }

    OnItemOpListener onItemOpListener;
    /**
     * Row list by adapter position. Pictures sit at rows 1 to n, so a picture's index in mPicData
     * is its row minus 1.
     */
    List<Object> mData;

    public ArrayList<UploadingImgBean> mPicData;

    public AdvicePicsAdapter() {
        // mPicData is still null here, so mData starts as [null, null, null]: header, add cell,
        // footer.
        updateData();
    }

    public void remove(UploadingImgBean bean) {
        // Removes by equality from both lists. Only mData yields the row index for the notify
        // call.
        if (mPicData.contains(bean)) {
            mPicData.remove(bean);
        }
        if (mData.contains(bean)) {
            int index = mData.indexOf(bean);
            mData.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void replace(int position, ArrayList<String> fileUris) {
        // An empty pick or a negative position changes nothing.
        if (fileUris == null || fileUris.size() == 0 || position < 0) {
            return;
        }
        Object o = mData.get(position);
        // A null row is the add cell, and the new beans go in before it, so it moves to the end.
        // Example: from [null, null, null], two files at row 1 give [null, b1, b2, null, null],
        // with the add cell at row 3.
        if (o == null) {
            List<UploadingImgBean> newData = new ArrayList<>(fileUris.size());
            for (String fileUri : fileUris) {
                newData.add(new UploadingImgBean(fileUri));
            }
            if (mPicData == null) {
                mPicData = new ArrayList<>();
            }
            if (mPicData.addAll(newData)) {
                if (mData.addAll(position, newData)) {
                    notifyItemRangeInserted(position, fileUris.size());
                }
            }
        } else if (o instanceof UploadingImgBean) {
            // A picture cell takes only the first uri. Its mPicData index is position - 1 because
            // the header is row 0, so row 2 maps to index 1.
            UploadingImgBean bean = new UploadingImgBean(fileUris.get(0));
            mPicData.remove(position -1);
            mPicData.add(position - 1, bean);
            mData.remove(position);
            mData.add(position, bean);
            notifyItemChanged(position);
        }
    }

    public void setOnItemOpListener(OnItemOpListener onItemOpListener) {
        this.onItemOpListener = onItemOpListener;
    }

    private void updateData() {
        mData = new ArrayList<>();
        mData.add(null);
        if(mPicData != null && mPicData.size() > 0) {
            mData.add(mPicData);
        }
        mData.add(null);
        mData.add(null);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == AdviceContract.View.TYPE_HEADER) {
            return new HeaderHolder(layoutInflater.inflate(R.layout.fragment_advice_head, parent, false));
        } else if (viewType == AdviceContract.View.TYPE_CONTENT) {
            return new ImgItemHolder(layoutInflater.inflate(R.layout.fragment_advice_item, parent, false));
        } else if (viewType == AdviceContract.View.TYPE_FOOTER) {
            return new FooterHolder(layoutInflater.inflate(R.layout.fragment_advice_footer, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        // mData is read for every row but used only for picture cells; header and footer keep
        // their state in their text fields.
        Object o = mData.get(position);
        if (holder_ instanceof ImgItemHolder) {
            final ImgItemHolder holder = (ImgItemHolder) holder_;
            // Casting null is allowed, and a null bean marks the add cell.
            final UploadingImgBean bean = (UploadingImgBean) o;
            if (o == null) {
                // "add picture" placeholder drawable
                ImageLoader2.loadImage(holder.img, "res:///2131231609");
                holder.remove.setVisibility(View.GONE);
            } else if (o instanceof UploadingImgBean) {
                ImageLoader2.loadImage(holder.img, "file://" + bean.getPath());
                holder.remove.setVisibility(View.VISIBLE);
            }
            // The listeners read the position at click time with getLayoutPosition rather than
            // using the bound position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOpListener != null) {
                        onItemOpListener.onItemClick(holder.getLayoutPosition(), bean);
                    }
                }
            });
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOpListener != null) {
                        // The remove button is hidden on the add cell, so this fires only for
                        // pictures.
                        onItemOpListener.onItemRemoving(holder.getLayoutPosition(), bean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Two pictures give 3 + 2 = 5 rows: header, two pictures, add cell, footer.
        return 3 + (mPicData != null && mPicData.size() > 0 ? mPicData.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return AdviceContract.View.TYPE_HEADER;
        } else if (position == 2 + (mPicData != null ? mPicData.size() : 0)) {
            return AdviceContract.View.TYPE_FOOTER;
        } else if (position < 2 + (mPicData != null ? mPicData.size() : 0)) {
            return AdviceContract.View.TYPE_CONTENT;
        } else {
            return -1;
        }
    }

    /**
     * Non-static so it can write the adapter's content field and reach the listener.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.clear)
        View clear;
        @BindView(R.id.content)
        EditText tvContent;

        @OnTextChanged(value = R.id.content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED )
        public void updateContent(Editable editable){
            content = editable.toString();
            // Shows the length against 100 as text only; this method does not cap it.
            tvInfo.setText(content.length() + "/100");

            clear.setVisibility(content.length() > 0 ? View.VISIBLE : View.GONE);
            if(onItemOpListener != null){
                onItemOpListener.onAdviceChanged();
            }
        }

        @OnClick(R.id.clear)
        public void clearContent(){
            tvContent.setText("");
        }

        @BindView(android.support.v4.R.id.info)
        TextView tvInfo;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Static because it touches no adapter state; onBindViewHolder fills it.
     */
    public static class ImgItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.remove)
        View remove;

        public ImgItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Non-static so updateContact can write the adapter's contact field.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {


        @OnTextChanged(value = R.id.contacttxt, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
        public void updateContact(Editable editable){
            contact = editable.toString();
            if(onItemOpListener != null){
                onItemOpListener.onAdviceChanged();
            }
        }

        public FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
