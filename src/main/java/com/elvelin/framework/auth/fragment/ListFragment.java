/*
 * Shows a dialog titled from the "title" argument that lists the TypeEntity items from the "list"
 * argument in a vertical RecyclerView, one text row per item showing its typeValue. Tapping a row
 * passes that item to OnItemClickListener when one is set, then dismisses the dialog; the cancel
 * button only dismisses. newInstance packs both arguments, and onViewCreated reads them back.
 */
package com.elvelin.framework.auth.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.auth.response.entity.TypeEntity;
import com.elvelin.framework.base.SuperDialogFragment;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.List;

/**
 * 公用选择列表
 */
public class ListFragment extends SuperDialogFragment {

    // 列表
    private RecyclerView mRecyclerView;

    // 列表监听
    private OnItemClickListener onItemClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle has to run here, before the dialog is built, because DialogFragment applies the
        // style and theme when it creates the dialog; calling it in onCreateView would be too
        // late.
        super.onCreate(savedInstanceState);

        // 样式配置
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomEnter);
    }

    /**
     * By the time onCreateView runs the dialog already exists, so its window can be given a
     * transparent background and a hidden keyboard here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 样式配置
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // 隐藏输入键盘
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return inflater.inflate(R.layout.fragment_dialog_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 标题
        TextView tip = (TextView) view.findViewById(android.support.v4.R.id.title);
        // A missing "title" key gives null, which the TextView shows as empty text.
        tip.setText(getArguments().getString("title"));

        // 关闭
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Unchecked cast of whatever Serializable was stored; a missing "list" key yields null,
        // which getItemCount turns into zero rows.
        List<TypeEntity> list = (List<TypeEntity>) getArguments().getSerializable("list");

        // 列表
        mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        // 设置固定大小
        mRecyclerView.setHasFixedSize(true);
        // 设置动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        ListAdapter adapter = new ListAdapter(list);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 静态初始化
     *
     * @param title 标题
     * @param list  选择列表
     * @return Fragment对象
     */
    public static ListFragment newInstance(String title,
                                           List<TypeEntity> list) {
        ListFragment fragment = new ListFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        // The cast needs a List implementation that is Serializable, such as ArrayList; any other
        // List type throws ClassCastException here.
        args.putSerializable("list", (Serializable) list);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 设置选项监听
     *
     * @param onItemClickListener 选项监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Read when a row is tapped, not when rows are bound, so setting it after newInstance but
        // before the tap still works.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 数据适配
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ItemViewHolder> {

        private List<TypeEntity> list;

        public ListAdapter(List<TypeEntity> list) {
            this.list = list;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null root drops the item layout's root layout params, which is why
            // ItemViewHolder sets width and height itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dialog_list_item, null);

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The click listener captures the entity at this position and is replaced on every
            // bind, so a recycled holder never reports an earlier row's item.
            final TypeEntity typeEntity = list.get(position);

            holder.txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(typeEntity);
                    }
                    dismiss();
                }
            });
            holder.txt.setText(typeEntity.typeValue);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of failing.
            return null != list ? list.size() : 0;
        }

        // 内部类
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView txt;

            public ItemViewHolder(View itemView) {
                super(itemView);

                // 显示宽高
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Rows get MATCH_PARENT width and WRAP_CONTENT height here because inflation had
                // no parent to supply layout params.
                itemView.setLayoutParams(layoutParams);

                txt = (TextView) itemView.findViewById(R.id.txt);

            }
        }
    }

    /**
     * 列表项点击事件
     */
    public interface OnItemClickListener {

        /**
         * @param typeEntity 操作值
         */
        void onItemClick(TypeEntity typeEntity);
    }
}
