/*
 * Feeds a list a ranking: one header row shows the first three entries side by side, then one item
 * row follows for each later entry, and a final footer row holds invite and see-more buttons.
 * Callers push entries through setData or addData and the loading state through setLoadingRank,
 * and each of these triggers notifyDataSetChanged. After that, getView inflates or reuses a row
 * and picks its holder by view type. The holder's bind then reads the shared entry list, the
 * loading flag and the current user. Taps are forwarded to the RankAdapterListener, which is
 * checked on each click and so may be null or set at any time.
 */
package com.elvelin.framework.play2earn.main;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class PlayToEarnRankAdapter extends BaseAdapter {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;

    /**
     * Maps each view type to the layout getView inflates for it; filled once in the static block
     * below and shared by all instances.
     */
    public static final SparseIntArray viewTypeToResId = new SparseIntArray();

    /**
     * User whose row gets highlighted; when null, no row is highlighted.
     */
    UserEntity userEntity;

    static {
        viewTypeToResId.put(VIEW_TYPE_HEADER, R.layout.header_play_to_earn_rank);
        viewTypeToResId.put(VIEW_TYPE_ITEM, R.layout.item_play_to_earn_rank);
        viewTypeToResId.put(VIEW_TYPE_FOOTER, R.layout.footer_play_to_earn_rank);
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * Entry list shared with every holder's bind; setData keeps the caller's list itself, so a
     * later addData appends into that same list.
     */
    private List<PlayToEarnResponse.Top> mData;

    public PlayToEarnRankAdapter(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * While true the footer shows its loading view and disables the see-more button.
     */
    boolean mLoadingRank;

    public void setLoadingRank(boolean loadingRank) {
        mLoadingRank = loadingRank;
        // Rebinding the visible rows is how the footer picks up the new flag.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The header covers entries 0 to 2 and item rows cover entries 3 onward, so there is one
        // row fewer than entries. With 10 entries there are 9 rows: header at 0, items at 1 to 7
        // (entries 3 to 9), footer at 8. The header needs at least three entries. Fewer than three
        // entries give no rows.
        return mData != null && mData.size() >= 3 ? mData.size() - 1 : 0;
    }

    @Override
    public PlayToEarnResponse.Top getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three types getItemViewType returns, so the list recycles a row only into
        // a row of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            // The last row is at size minus two because getCount returns size minus one; with 3
            // entries the footer is row 1 and there are no item rows.
            if (position == mData.size() - 2) {
                return VIEW_TYPE_FOOTER;
            } else {
                return VIEW_TYPE_ITEM;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The header gets id 1 and row p gets p + 3, one more than the entry index p + 2 it shows,
        // so item ids never clash with the header's.
        if (position == 0) {
            return position + 1;
        } else {
            return position + 1 + 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RankViewHolder holder;
        // Inflates only when there is nothing to reuse; a reused convertView is always of the same
        // view type, so its tag holds the matching holder.
        if (convertView == null) {

            int viewType = getItemViewType(position);
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the view, which the list does itself.
            view = LayoutInflater.from(parent.getContext()).inflate(viewTypeToResId.get(viewType), parent, false);
            switch (viewType) {
                case VIEW_TYPE_ITEM: {
                    holder = new RankItemHolder(view);
                    break;
                }
                case VIEW_TYPE_HEADER: {
                    holder = new RankHeaderHolder(view);
                    break;
                }
                case VIEW_TYPE_FOOTER: {
                    holder = new RankIFooterHolder(view);
                    break;
                }
                default: {
                    holder = new RankItemHolder(view);
                }

            }
            // The holder travels with the view in its tag, so reuse skips the id lookups.
            view.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        // Binds on both paths, because a reused view still shows the data of the row it had
        // before.
        holder.bind(mData, position);
        return view;
    }

    public void setData(List<PlayToEarnResponse.Top> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use so appending works before setData; a null argument throws from
     * addAll.
     */
    public void addData(List<PlayToEarnResponse.Top> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setRankAdapterListener(RankAdapterListener rankAdapterListener) {
        this.rankAdapterListener = rankAdapterListener;
    }

    RankAdapterListener rankAdapterListener;

    public interface RankAdapterListener {
        void seeMoreRank();

        void onInviteFriends();

        void onUserClick(PlayToEarnResponse.Top user);
    }

    public abstract class RankViewHolder {

        /**
         * Receives the whole list and the row position because each subclass maps position to
         * entries differently: the header always uses entries 0 to 2, and the footer uses none.
         */
        abstract void bind(List<PlayToEarnResponse.Top> data, int position);
    }

    public class RankIFooterHolder extends RankViewHolder {

        @BindView(R.id.inviteFriends)
        View inviteFriends;
        @BindView(R.id.seeMoreRank)
        View seeMoreRank;
        @BindView(R.id.seeMoreRankLoadingView)
        View seeMoreRankLoadingView;

        RankIFooterHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(List<PlayToEarnResponse.Top> data, int position) {
            // Listeners are set again on every bind, and they read rankAdapterListener when
            // clicked, not when set.
            inviteFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.onInviteFriends();
                    }
                }
            });
            seeMoreRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.seeMoreRank();
                    }
                }
            });
            // Both branches set visibility, so a reused footer never keeps the state of an earlier
            // bind.
            if (mLoadingRank) {
                seeMoreRankLoadingView.setVisibility(View.VISIBLE);
            } else {
                seeMoreRankLoadingView.setVisibility(View.GONE);
            }
            setSeeMoreRankEnabled(!mLoadingRank);
        }

        private void setSeeMoreRankEnabled(boolean enabled) {
            seeMoreRank.setEnabled(enabled);
        }
    }

    public class RankHeaderHolder extends RankViewHolder {

        @BindView(R.id.portrait1)
        SimpleDraweeView portrait1;
        @BindView(R.id.portrait2)
        SimpleDraweeView portrait2;
        @BindView(R.id.portrait3)
        SimpleDraweeView portrait3;
        @BindView(R.id.name1)
        TextView name1;
        @BindView(R.id.name2)
        TextView name2;
        @BindView(R.id.name3)
        TextView name3;
        @BindView(R.id.money1)
        TextView money1;
        @BindView(R.id.money2)
        TextView money2;
        @BindView(R.id.money3)
        TextView money3;
        @BindView(R.id.ivAct1)
        SimpleDraweeView ivAct1;
        @BindView(R.id.ivAct2)
        SimpleDraweeView ivAct2;
        @BindView(R.id.ivAct3)
        SimpleDraweeView ivAct3;
        @BindView(R.id.root1)
        View root1;
        @BindView(R.id.root2)
        View root2;
        @BindView(R.id.root3)
        View root3;

        RankHeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(List<PlayToEarnResponse.Top> data, int position) {
            // Requires at least three entries, which getCount guarantees by showing no rows
            // otherwise.
            PlayToEarnResponse.Top user1 = data.get(0);
            PlayToEarnResponse.Top user2 = data.get(1);
            PlayToEarnResponse.Top user3 = data.get(2);

            // Entry 0's portrait is requested at 44 by 44 and the other two at 40 by 40.
            ImageLoader2.loadImage(portrait1, user1.head_img, 44, 44, true);
            ImageLoader2.loadImage(portrait2, user2.head_img, 40, 40, true);
            ImageLoader2.loadImage(portrait3, user3.head_img, 40, 40, true);
            name1.setText(user1.nick_name);
            name2.setText(user2.nick_name);
            name3.setText(user3.nick_name);
            // Prefixes the profit with the currency sign and sizes only that sign (span 0 to 1) to
            // 10 dp; a profit of 12.5 shows as ¥12.5 with only ¥ small.
            SpannableString spannableString1 = new SpannableString("¥" + user1.profit);
            spannableString1.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            money1.setText(spannableString1);
            SpannableString spannableString2 = new SpannableString("¥" + user2.profit);
            spannableString2.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            money2.setText(spannableString2);
            SpannableString spannableString3 = new SpannableString("¥" + user3.profit);
            spannableString3.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            money3.setText(spannableString3);

            ImageLoader2.loadImage(ivAct1, user1.lable_img, 15, 15, true);
            ImageLoader2.loadImage(ivAct2, user2.lable_img, 15, 15, true);
            ImageLoader2.loadImage(ivAct3, user3.lable_img, 15, 15, true);

            // Each listener captures its own entry, so a tap reports the user shown in that slot
            // at the last bind.
            root1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.onUserClick(user1);
                    }
                }
            });
            root2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.onUserClick(user2);
                    }
                }
            });
            root3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.onUserClick(user3);
                    }
                }
            });
        }
    }

    public class RankItemHolder extends RankViewHolder {

        @BindView(R.id.root)
        View root;
        @BindView(R.id.portrait)
        SimpleDraweeView portrait;
        @BindView(R.id.num)
        TextView num;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.money)
        TextView money;
        @BindView(R.id.act)
        TextView act;

        RankItemHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(List<PlayToEarnResponse.Top> data, int position) {
            // The header row shows the first three entries, so item rows start after them.
            PlayToEarnResponse.Top rankUser = data.get(position + 2);
            ImageLoader2.loadImage(portrait, rankUser.head_img, 28, 28, true);
            num.setText(String.valueOf(rankUser.top));
            name.setText(rankUser.nick_name);
            act.setText(rankUser.lable);
            SpannableString spannableString = new SpannableString("¥" + rankUser.profit);
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            money.setText(spannableString);
            // Highlights the current user's row by comparing seller_id with the entry's user_id.
            // Both branches set the background, both text colours and the number badge, so a
            // recycled row does not keep another row's highlight.
            if (userEntity != null && userEntity.seller_id == rankUser.user_id) {
                root.setBackgroundColor(0xffF7F7F7);
                name.setTextColor(0xffF33E45);
                num.setBackgroundResource(R.drawable.box_red_f33e45_corner);
                money.setTextColor(0xffF33E45);
            } else {
                root.setBackgroundColor(Color.TRANSPARENT);
                name.setTextColor(0xff1C1C1C);
                money.setTextColor(0xff1C1C1C);
                num.setBackgroundResource(R.drawable.box_gray_999_corner);
            }

            // Captures this row's entry, so a tap on a reused view reports the user from its
            // latest bind.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.onUserClick(rankUser);
                    }
                }
            });
        }
    }
}
