/*
 * Shows a bottom menu for one bank card, taken from the "entity" argument that newInstance stores,
 * with change, delete and cancel buttons. Each button dismisses the dialog. Change and delete
 * first call the matching OnOptionListener method when a listener is set. A card whose usetype
 * equals "1" gets a different label on the change button, and tapping change then only dismisses
 * without calling onChange.
 */
package com.elvelin.framework.auth.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.auth.response.entity.BankListEntity;
import com.elvelin.framework.dialog.BottomDialogFragment;
import com.selberix.b2bapp.R;

/**
 * 银行卡变更、删除操作菜单
 */
public class CardOptionFragment extends BottomDialogFragment implements View.OnClickListener {

    // 参数

    // 响应对象
    private BankListEntity entity;

    // 变更、删除事件监听
    private OnOptionListener onOptionListener;

    // 接口

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();

        return inflater.inflate(R.layout.fragment_dialog_card_option, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    public void onClick(View v) {
        // The entity field is only filled in initView, so this handling relies on onViewCreated
        // having run; a null entity takes the normal change path.
        switch (v.getId()) {
            // Uses the same usetype test as initView, so a card that shows the alternate label
            // never reaches onChange.
            case R.id.change: {
                // 变更解绑银行卡
                if (null != entity && !TextUtils.isEmpty(entity.usetype) && TextUtils.equals(entity.usetype, "1")) {
                    // 工资银行卡不可操作
                    dismiss();
                } else {
                    // 验证码验证
                    if (null != onOptionListener) {
                        onOptionListener.onChange();
                    }
                    dismiss();
                }

                break;
            }
            case R.id.delete: {
                // 删除银行卡
                if (null != onOptionListener) {
                    // Delete has no usetype check, so onDelete fires for every card, including
                    // usetype "1".
                    onOptionListener.onDelete();
                }
                dismiss();
                break;
            }
            case R.id.cancel: {
                dismiss();
                break;
            }
        }
    }

    /**
     * 界面初始化
     *
     * @param view 界面父View
     */
    private void initView(View view) {
        // 事件监听
        view.findViewById(R.id.change).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        // getArguments() is only non-null when the fragment was built through newInstance or given
        // arguments another way; the cast expects a BankListEntity under "entity".
        entity = (BankListEntity) getArguments().getSerializable("entity");

        if (null != entity && !TextUtils.isEmpty(entity.usetype) && TextUtils.equals(entity.usetype, "1")) {
            // 工资银行卡
            TextView change_txt = (TextView) view.findViewById(R.id.change_txt);
            change_txt.setText(R.string.auth_dialog_card_option_action11);
        }
    }

    // 静态操作

    /**
     * 静态初始化
     *
     * @param entity 银行卡信息
     * @return Fragment对象
     */
    public static CardOptionFragment newInstance(BankListEntity entity) {
        CardOptionFragment fragment = new CardOptionFragment();

        Bundle args = new Bundle();
        // The card travels as a Serializable in the arguments, so it comes back when the fragment
        // is recreated, while the listener field does not and must be set again.
        args.putSerializable("entity", entity);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 设置变更、删除事件监听
     *
     * @param onOptionListener 变更、删除事件监听
     */
    public void setOnOptionListener(OnOptionListener onOptionListener) {
        // Held in a plain field and read only at click time, so it can be set any time before the
        // user taps.
        this.onOptionListener = onOptionListener;
    }

    // 内部接口

    /**
     * 变更解绑、删除事件监听
     */
    public interface OnOptionListener {

        /**
         * 变更解绑监听
         */
        void onChange();

        /**
         * 删除解绑监听
         */
        void onDelete();
    }
}
