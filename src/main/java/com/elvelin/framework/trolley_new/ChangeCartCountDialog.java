/*
 * Dialog for editing one cart line's quantity. The line arrives through fragment arguments, and
 * the EditText holds the working count. A text watcher clamps typed values to the product's
 * purchase limit and stock. The add and minus buttons use their activated state as an enabled
 * flag, which updateAddMinusView refreshes after each change. Confirm reports a positive count to
 * the parent fragment when it implements OnCountUpdateListener, then closes.
 */
package com.elvelin.framework.trolley_new;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

public class ChangeCartCountDialog extends AppCompatDialogFragment {
    public CartProduct cartProduct;
    OnCountUpdateListener listener;

    /**
     * Use this rather than the constructor, so the line sits in the arguments Bundle that onCreate
     * reads back under the same "cartProduct" key.
     */
    public static ChangeCartCountDialog newInstance(CartProduct cp) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cartProduct", cp);
        ChangeCartCountDialog dialog = new ChangeCartCountDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cartProduct = (CartProduct) getArguments().getSerializable("cartProduct");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_update_cart_count, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first; every view field used below is null until then.
        ButterKnife.bind(this, view);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        GradientDrawable gr = new GradientDrawable();
        gr.setColor(0xFF2978CC);
        // Using half the view's layout height as the radius gives fully rounded ends; for example,
        // a height of 88 px gives a radius of 44.
        gr.setCornerRadius(confirm.getLayoutParams().height / 2);
        confirm.setBackground(gr);

        gr = new GradientDrawable();
        gr.setStroke(AppUtils2.dpToPx(getContext(), 1.0F), 0xFFD9D9D9);
        gr.setCornerRadius(cancel.getLayoutParams().height / 2);
        cancel.setBackground(gr);

        // The watcher is attached before the first setText, so the starting count also goes
        // through clamping and sets the add and minus states.
        num.addTextChangedListener(numEtWatcher);

        updateNumView(cartProduct.count);
    }

    /**
     * Add stays active only while count + 1 is within both the purchase limit and stock. Minus
     * stays active only above 1, so minus() never steps below 1. Example: with stock 5, no limit
     * and count 5, add is off and minus is on.
     */
    public void updateAddMinusView(Product product, int count) {
        boolean addable = true;
        int nextCount = count + 1;
        if (product.isOverLimit(nextCount)) {// 超过限购
            addable = false;
        } else {
            if (nextCount > product.stock) {// 大于库存
                addable = false;
            }
        }
        add.setActivated(addable);
        boolean subable = count > 1;
        minus.setActivated(subable);
    }


    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.num)
    EditText num;
    @BindView(R.id.minus)
    View minus;
    @BindView(R.id.add)
    View add;

    @OnClick(R.id.add)
    public void add() {
        if (add.isActivated()) {
            int count = getCurrentCount() + 1;
            // The watcher is detached so this programmatic change skips clamping; add is only
            // active when the next count is already allowed.
            num.removeTextChangedListener(numEtWatcher);
            updateNumView(count);
            num.addTextChangedListener(numEtWatcher);
            updateAddMinusView(cartProduct.product, count);
        }
    }

    private void updateNumView(int count) {
        // Moving the cursor to the end makes further typing append digits.
        num.setText(count + "");
        num.setSelection(num.getText().length());
    }


    @OnClick(R.id.minus)
    public void minus() {
        if (minus.isActivated()) {
            int count = getCurrentCount() - 1;
            num.removeTextChangedListener(numEtWatcher);
            updateNumView(count);
            num.addTextChangedListener(numEtWatcher);
            updateAddMinusView(cartProduct.product, count);
        }
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        int count = getCurrentCount();
        // This also catches an empty field, which getCurrentCount reads as 0.
        if (count <= 0) {
            ToastUtil.showToast("输入的商品数量需大于0");
            return;
        }
        // onAttach sets listener only when the parent fragment implements the interface; otherwise
        // confirm just closes the dialog.
        if (listener != null) {
            listener.onUpdateCount(cartProduct, count);
        }
        dismiss();
    }

    private int getCurrentCount() {
        return StringUtils.isEmpty(num.getText().toString()) ? 0 : Integer.parseInt(num.getText().toString());
    }

    private SimpleTextWatcher numEtWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            Product product = cartProduct.product;
            int count = getCurrentCount();
            // Clamps first to limitBuyCount when the limit applies, then to stock. Example: with
            // the limit 3 active and stock 10, a typed 7 becomes 3; with no limit and stock 2, a
            // typed 5 becomes 2. An empty field reads as 0 and, with stock of 0 or more, is left
            // as it is.
            int limitCount = product.isOverLimit(count) ? product.limitBuyCount : count;
            limitCount = limitCount > product.stock ? product.stock : limitCount;
            if (limitCount != count) {
                // Detaching stops this watcher from firing again on its own setText.
                num.removeTextChangedListener(this);
                updateNumView(limitCount);
                num.addTextChangedListener(this);
            }
            updateAddMinusView(product, limitCount);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof OnCountUpdateListener) {
            listener = (OnCountUpdateListener) getParentFragment();
        }
    }

    public interface OnCountUpdateListener {
        void onUpdateCount(CartProduct cp, int newCount);
    }
}
