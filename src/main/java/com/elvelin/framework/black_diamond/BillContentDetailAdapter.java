/*
 * Shows a bill's detail as a ListView of mixed rows, where each item's getType() picks one of
 * eight layouts. setData stores the list and notifies the view. getView then inflates a new row
 * for the item's type and creates the matching holder, whose constructor binds its views through
 * ButterKnife. It then passes the item to updateView. Divider types get a layout but no holder,
 * and each holder writes one item subclass into its row, including any click listener carried by
 * the item.
 */
package com.elvelin.framework.black_diamond;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.black_diamond.entity.BillContentDetailItemData;
import com.elvelin.framework.black_diamond.entity.ContentItemData;
import com.elvelin.framework.black_diamond.entity.MainItemData;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class BillContentDetailAdapter extends BaseAdapter {
    /**
     * Row types returned by BillContentDetailItemData.getType(); getView has one branch for each
     * value from 0 to 7.
     */
    public static final int TYPE_MAIN = 0,TYPE_STAGE = 1,TYPE_CONTENT = 2,TYPE_CONTENT_EXTRA = 3,TYPE_TITLE = 4,TYPE_DIVIDER = 5,TYPE_DIVIDER_WITH_SPACE = 6,TYPE_RETURN_WAY = 7;
    List<BillContentDetailItemData> data;

    @Override
    public int getCount() {
        // The list is held as given by setData; before setData, or after setData(null), no rows
        // are shown.
        return data == null ? 0 :data.size();
    }

    @Override
    public BillContentDetailItemData getItem(int position) {
        // No null or range check: callers must pass a position below getCount(), and while data is
        // null any call throws.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return this.getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed convertView is replaced, so no row is
        // reused and each holder starts from the layout's defaults.
        BillContentDetailItemData item = getItem(position);
        int type = item.getType();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BillContentDetailViewHolder holder = null;
        if(type == TYPE_MAIN){
            convertView = inflater.inflate(R.layout.item_bill_content_detail_main,parent,false);
            holder  = new MainViewHolder(convertView);
        } else if(type == TYPE_STAGE){
            convertView = inflater.inflate(R.layout.item_bill_content_detail_stage,parent,false);
            holder = new StateItemViewHolder(convertView);
        } else if(type == TYPE_CONTENT){
            convertView = inflater.inflate(R.layout.item_bill_content_detail_content,parent,false);
            holder = new ContentViewHolder(convertView);
        } else if (type == TYPE_CONTENT_EXTRA){
            convertView = inflater.inflate(R.layout.item_bill_content_detail_content3,parent,false);
            holder = new ExtraContentViewHolder(convertView);
        }else if(type == TYPE_TITLE){
            convertView = inflater.inflate(R.layout.item_bill_content_detail_title,parent,false);
            holder = new TitleViewHolder(convertView);
        }else if(type == TYPE_DIVIDER){
            convertView = inflater.inflate(R.layout.item_bill_content_detail_dividor,parent,false);
        }else if(type == TYPE_DIVIDER_WITH_SPACE){
            convertView = inflater.inflate(R.layout.item_bill_content_detail_dividor2,parent,false);
        }else if(type == TYPE_RETURN_WAY){
            convertView = inflater.inflate(R.layout.item_return_detail_return_way,parent,false);
            holder = new ReturnWayViewHolder(convertView);
        }

        // For an unknown type, e.g. 8, no branch runs, so holder stays null and the convertView
        // passed in is returned unchanged, possibly null.
        if(holder != null){
            // Raw call: each holder's generated bridge method casts item to its own data class, so
            // an item whose type is TYPE_MAIN but which is not a MainItemData throws
            // ClassCastException here.
            holder.updateView(item);
        }


        return convertView;
    }

    public void setData(List<BillContentDetailItemData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Row for TYPE_MAIN: a title and an amount, an optional info line, and a more marker shown
     * only when the row is clickable.
     */
    public static class MainViewHolder implements BillContentDetailViewHolder<MainItemData>{
        @BindView(android.support.v4.R.id.title) TextView title; // 标题
        @BindView(R.id.amount) TextView amount; // 金额
        @BindView(android.support.v4.R.id.info) TextView info; //其他信息
        @BindView(R.id.more) TextView more; //查看更多
        View view;

        @Override
        public void updateView(MainItemData data) {
            bindMainItem(data);
        }

        public MainViewHolder(View view) {
            ButterKnife.bind(this,view);
            this.view = view;
        }

        public void bindMainItem(MainItemData data){
            title.setText(data.stateAmount.name);
            amount.setText(data.stateAmount.value);
            info.setText(data.extra);
            // An empty or null extra hides info, so it takes no space in the row.
            info.setVisibility(TextUtils.isEmpty(data.extra) ? View.GONE : View.VISIBLE);
            // A null listener gives GONE here and clears the row's listener below.
            more.setVisibility(data.stateAmount.clickListener == null ? View.GONE : View.VISIBLE);
            view.setOnClickListener(data.stateAmount.clickListener);
        }
    }

    /**
     * Row for TYPE_STAGE: a stage's name, amount, date and status line, with colors chosen by
     * relativeToCurrent when colorful is set.
     */
    public static class StateItemViewHolder implements BillContentDetailViewHolder<BillContentDetailActivity.BillContentDetailData.StageItem>{
        /**
         * Instance field, so every new row creates its own formatter.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        @BindView(R.id.name) TextView name; // 期数
        @BindView(R.id.amount) TextView amount; // 金额
        @BindView(R.id.date) TextView date; //日期
        @BindView(android.support.v4.R.id.info) TextView info; //其他信息

        @Override
        public void updateView(BillContentDetailActivity.BillContentDetailData.StageItem data) {
            bindStageItem(data);
        }

        public StateItemViewHolder(View convertView) {
            ButterKnife.bind(this,convertView);
            // Colors are resolved once per holder from the row's context, so bindStageItem only
            // picks among ints.
            redColor = ContextCompat.getColor(convertView.getContext(), R.color.red_custom2);
            lightGrayColor = ContextCompat.getColor(convertView.getContext(), R.color.gray_custom7);
            grayColor = ContextCompat.getColor(convertView.getContext(), R.color.gray_custom);
            blackColor = ContextCompat.getColor(convertView.getContext(), R.color.black_custom4);
        }

        public final int redColor,lightGrayColor,grayColor,blackColor;

        public void bindStageItem(BillContentDetailActivity.BillContentDetailData.StageItem stageItem){
            name.setText(stageItem.name);
            amount.setText(stageItem.amount);
            date.setText(AppUtils2.formatJsonDate(stageItem.date,dateFormat));
            String text = null;
            // There are three cases: the state '已逾期' gets text built with overDay and the unit
            // '天', '未出账' gets no text, and any other state is shown as it is.
            if("已逾期".equals(stageItem.state)){
                text = StringUtils.obtainBuilder().append("已逾期").append(stageItem.overDay,"天").build();
            }else if("未出账".equals(stageItem.state)){
                text = null;
            }else{
                text = stageItem.state;
            }
            // A null text, from '未出账' or from a null state, hides info.
            info.setVisibility(text == null ? View.GONE : View.VISIBLE);
            info.setText(text);
            // When colorful is false, amount and info keep the layout's colors, which holds
            // because every row is freshly inflated.
            if(stageItem.colorful){
                int dataTextColor,stateTextColor;
                // A relativeToCurrent of -1 gives gray, 0 gives black, and any other value, e.g. 1
                // or 3, gives light gray.
                if(stageItem.relativeToCurrent == -1){
                    dataTextColor = grayColor;
                }else if(stageItem.relativeToCurrent == 0){
                    dataTextColor = blackColor;
                }else{
                    dataTextColor = lightGrayColor;
                }
                // Overdue text is red whatever its position; otherwise info matches the amount
                // color. The date view's color is never changed.
                stateTextColor = "已逾期".equals(stageItem.state) ? redColor : dataTextColor;
                amount.setTextColor(dataTextColor);
                info.setTextColor(stateTextColor);
            }
        }
    }

    public static class ContentViewHolder implements BillContentDetailViewHolder<ContentItemData>{

        @BindView(R.id.name) TextView name; // 名字
        @BindView(R.id.value) TextView value; // 值
        View view;


        @Override
        public void updateView(ContentItemData data) {
            bindContent(data);
        }

        public ContentViewHolder(View view) {
            this.view = view;
            ButterKnife.bind(this,view);
        }

        public void bindContent(ContentItemData contentItemData){
            name.setText(contentItemData.name);
            value.setText(contentItemData.value);
            // With a listener, the tiao2 drawable goes at the end side of value; resource 0 means
            // no drawable, so it appears only on clickable rows.
            value.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,contentItemData.clickListener != null ? R.drawable.tiao2 : 0,0);
            view.setOnClickListener(contentItemData.clickListener);
        }
    }

    /**
     * Row for TYPE_CONTENT_EXTRA: a name/value pair plus an extra line that is hidden when empty;
     * it sets no click listener.
     */
    public static class ExtraContentViewHolder implements BillContentDetailViewHolder<ContentItemDataExtra>{
        @BindView(R.id.name) TextView name; // 名字
        @BindView(R.id.value) TextView value; // 值
        @BindView(R.id.extra) TextView extra; // 附加信息

        @Override
        public void updateView(ContentItemDataExtra data) {
            bindExtra(data);
        }

        public ExtraContentViewHolder(View view) {
            ButterKnife.bind(this,view);
        }


        public void bindExtra(ContentItemDataExtra extra){
            name.setText(extra.name);
            value.setText(extra.value);
            this.extra.setText(extra.extra);
            this.extra.setVisibility(TextUtils.isEmpty(extra.extra) ? View.GONE : View.VISIBLE);
        }
    }

    public static class TitleViewHolder implements BillContentDetailViewHolder<BillContentDetailActivity.BillContentDetailData.Title>{

        @BindView(android.support.v4.R.id.title) TextView title;
        @Override
        public void updateView(BillContentDetailActivity.BillContentDetailData.Title data) {
            bindTitle(data);
        }

        public TitleViewHolder(View convertView) {
            ButterKnife.bind(this,convertView);
        }

        public void bindTitle(BillContentDetailActivity.BillContentDetailData.Title title){
            this.title.setText(title.title);
        }
    }

    /**
     * Row for TYPE_RETURN_WAY: a name/value header from returnInfo and a nested ListView of
     * returnItems.
     */
    public static class ReturnWayViewHolder implements BillContentDetailViewHolder<ReturnDetailActivity.ReturnDetailData.ReturnWay>{

        @BindView(R.id.name) TextView name;
        @BindView(R.id.value) TextView value;
        @BindView(R.id.lv) ListView lv;

        @Override
        public void updateView(ReturnDetailActivity.ReturnDetailData.ReturnWay data) {
            bindReturnWay(data);
        }

        public ReturnWayViewHolder(View convertView) {
            ButterKnife.bind(this,convertView);
        }

        public void bindReturnWay(ReturnDetailActivity.ReturnDetailData.ReturnWay returnWay){
            this.name.setText(returnWay.returnInfo.name);
            this.value.setText(returnWay.returnInfo.value);
            // A new ReturnWayAdapter is created on each bind, using the ListView's context and the
            // item's list.
            this.lv.setAdapter(new ReturnWayAdapter(this.lv.getContext(),returnWay.returnItems));
        }
    }


    /**
     * T ties each holder to one item subclass; getView calls it without a type argument, so an
     * item's type constant and its class must agree.
     */
    public  interface BillContentDetailViewHolder<T extends BillContentDetailItemData>{
        void updateView(T data);
    }
}
