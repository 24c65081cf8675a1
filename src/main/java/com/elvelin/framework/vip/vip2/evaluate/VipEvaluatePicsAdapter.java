/*
 * Backs the evaluation list. Row 0 is a header holding the text box, rating bar and save button;
 * then comes one row per chosen picture, then an empty add-picture slot, then a footer. mData
 * holds the rows, with null for the header, slot and footer and an UploadingImgBean for each
 * picture. mPicData holds the same beans in the same order without the other rows, so a picture at
 * row p sits at mPicData index p - 1. The header writes the text and rating into public fields
 * that the fragment reads on submit, and user actions go out through OnItemOpListener.
 */
package com.elvelin.framework.vip.vip2.evaluate;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.elvelin.framework.repository.bean.local.UploadingImgBean;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class VipEvaluatePicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the current text. The header replaces it on each edit, and the fragment reads it for
     * its check and for submit.
     */
    public String content;
    /**
     * Last value reported by the rating bar's listener.
     */
    public float rating;
    VipOrderEntity orderEntity;
    List<Object> mData;
    /**
     * 图片数据缓存，服务于 {@link #mData}
     */
    public ArrayList<UploadingImgBean> mPicData;

    OnItemOpListener onItemOpListener;

    /**
     * Removes the bean from both lists and animates its row out; a bean that is in neither list is
     * ignored.
     */
    public void remove(UploadingImgBean uploadingImgBean) {
        if (mPicData.contains(uploadingImgBean)) {
            mPicData.remove(uploadingImgBean);
        }
        if (mData.contains(uploadingImgBean)) {
            int pos = mData.indexOf(uploadingImgBean);
            mData.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    /**
     * position is a layout position from a row click. On the add slot (a null entry), every path
     * becomes a new bean that is appended to mPicData and inserted at position, which pushes the
     * slot back: with the slot at 3 and two paths, the pictures land at 3 and 4 and the slot moves
     * to 5. On a picture row, only the first path is used, replacing the bean at row position and
     * at index position - 1. Null or empty paths and negative positions do nothing.
     */
    public void replace(int position, ArrayList<String> path2) {
        if (path2 == null || path2.size() == 0) return;
        if (position < 0) return;
        Object oldObject = mData.get(position);
        if (oldObject == null) {
            //将path2追加到这里
            ArrayList<UploadingImgBean> newLists = new ArrayList<>(path2.size());
            for (String path : path2) {
                UploadingImgBean bean = new UploadingImgBean(path);
                newLists.add(bean);
            }
            if (mPicData == null) mPicData = new ArrayList<>();
            if (mPicData.addAll(newLists) && mData.addAll(position, newLists)) {
                notifyItemRangeInserted(position, path2.size());
            }
        } else if (oldObject instanceof UploadingImgBean) {
            //修改这条数据为这里
            UploadingImgBean newData = new UploadingImgBean(path2.get(0));
            mPicData.remove(position - 1);
            mPicData.add(position - 1, newData);
            mData.remove(position);
            mData.add(position, newData);
            notifyItemChanged(position);
        }
    }


    public void setOnItemOpListener(OnItemOpListener onItemOpListener) {
        this.onItemOpListener = onItemOpListener;
    }

    /**
     * The adapter starts with no pictures, so updateData leaves mData as three nulls: header, add
     * slot and footer.
     */
    public VipEvaluatePicsAdapter(VipOrderEntity data, String content) {
        this.orderEntity = data;
        this.content = content;
        updateData();
    }

    private void updateData() {
        mData = new ArrayList<>();
        mData.add(null);
        int size = mPicData == null ? 0 : mPicData.size();
        if (size > 0) {
            mData.add(mPicData);
        }
        mData.add(null);
        mData.add(null);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        //HeaderHolder
        if (viewType == VipEvaluateContract.View.TYPE_HEADER) {
            View view = inflater.inflate(R.layout.fragment_vip_comment_head, parent, false);
            return new HeaderHolder(view);
        }
        //ImgItemHolder
        else if (viewType == VipEvaluateContract.View.TYPE_CONTENT) {
            View view = inflater.inflate(R.layout.fragment_vip_comment_item, parent, false);
            return new ImgItemHolder(view);
        }
        //FooterHolder
        if (viewType == VipEvaluateContract.View.TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.fragment_vip_comment_footer, parent, false);
            return new FooterHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only picture and add-slot rows are bound here; the header sets itself up once in its
        // constructor and the footer has nothing to show.
        Object obj = mData.get(position);
        //bind 图片数据
        if (holder instanceof ImgItemHolder) {
            ImgItemHolder imgItemHolder = (ImgItemHolder) holder;
            final UploadingImgBean uploadingImgBean = (UploadingImgBean) obj;
            if (obj == null) {
                //这个图片位置是空的
                ImageLoader2.loadImage(imgItemHolder.img, "res:///2131231609");
                imgItemHolder.remove.setVisibility(View.GONE);
                // The label shows how many pictures are chosen out of a limit of 8.
                imgItemHolder.tv.setText("添加图片(" + getPicsSize() + "/8)");
            } else if (obj instanceof UploadingImgBean) {
                ImageLoader2.loadImage(imgItemHolder.img, "file://" + uploadingImgBean.getPath());
                imgItemHolder.remove.setVisibility(View.VISIBLE);
            }
            imgItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOpListener != null) {
                        // The layout position is read at click time rather than captured, so it
                        // stays correct after rows above are inserted or removed.
                        onItemOpListener.onItemClick(holder.getLayoutPosition(), uploadingImgBean);
                    }
                }
            });
            imgItemHolder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOpListener != null) {
                        onItemOpListener.onItemRemoving(holder.getLayoutPosition(), uploadingImgBean);
                    }
                }
            });
        }
    }

    int getPicsSize() {
        return mPicData == null ? 0 : mPicData.size();
    }

    @Override
    public int getItemCount() {
        // Header, add slot and footer, plus one row per picture; for example, 2 pictures give 5
        // rows.
        return 3 + (mPicData == null ? 0 : (mPicData.size() > 0 ? mPicData.size() : 0));
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VipEvaluateContract.View.TYPE_HEADER;
        }
        // The footer sits at 2 plus the picture count, and every row between the header and the
        // footer is a content row. With 2 pictures, rows 1 and 2 are pictures, row 3 is the add
        // slot and row 4 is the footer.
        int pos = mPicData == null ? 0 : mPicData.size();
        int pos1 = 2 + pos;
        if (position == pos1) {
            return VipEvaluateContract.View.TYPE_FOOTER;
        } else if (position < pos1) {
            return VipEvaluateContract.View.TYPE_CONTENT;
        } else {
            return VipEvaluateContract.View.TYPE_UN_KNOWN;
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        SimpleDraweeView image;
        @BindView(R.id.clear)
        View clear;
        @BindView(R.id.content)
        EditText tvContent;
        @BindView(R.id.ratingBar)
        RatingBar ratingBar;
        @BindView(R.id.info)
        TextView tvInfo;
        @BindView(R.id.save)
        View save;

        /**
         * Runs after each text change. It copies the text into the adapter, updates the counter
         * shown as length/500 and shows the clear button only while there is text, then tells the
         * listener so the submit button can follow.
         */
        @OnTextChanged(value = R.id.content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
        public void updateContent(Editable content) {
            VipEvaluatePicsAdapter.this.content = content.toString();
            tvInfo.setText("" + VipEvaluatePicsAdapter.this.content.length() + "/500");
            clear.setVisibility(VipEvaluatePicsAdapter.this.content.length() > 0 ? View.VISIBLE : View.GONE);
            if (onItemOpListener != null) {
                onItemOpListener.onAdviceChanged();
            }
        }

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Uses the first goods entry of the order, so the order must carry at least one.
            ImageLoader2.loadImage(image, orderEntity.goods.get(0).img, 87, 87,true);
            ratingBar.setMax(10);
            ratingBar.setStepSize(0.5f);
            // The listener is set before setRating(10), so the default value is also written to
            // the rating field.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    VipEvaluatePicsAdapter.this.rating = rating;
                }
            });
            ratingBar.setRating(10);//默认
            tvContent.setText(content);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOpListener != null) {
                        // content here is the adapter's field, read at click time, so the latest
                        // text is the one saved.
                        onItemOpListener.onSave(content);
                    }
                }
            });
        }

        @OnClick(R.id.clear)
        public void clearContent() {
            tvContent.setText("");
        }
    }

    public static class ImgItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.remove)
        View remove;
        @BindView(R.id.tv)
        TextView tv;

        public ImgItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks that the fragment implements; item is null when the row acted on is the empty add
     * slot.
     */
    public interface OnItemOpListener {
        /**
         * 点击
         */
        void onItemClick(int pos, UploadingImgBean item);

        /**
         * 返回true，表示删除成功
         */
        boolean onItemRemoving(int pos, UploadingImgBean item);

        void onSave(String s);

        void onAdviceChanged();
    }
}
