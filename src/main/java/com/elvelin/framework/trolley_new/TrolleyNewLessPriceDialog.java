/*
 * Shows, in a dialog pinned to the bottom of the screen, the cart's valid products with a
 * select-all toggle, a savings total and a checkout button. Products and summary come from a
 * TrolleyNewViewModel scoped to the host activity, so this dialog shares that state with every
 * other fragment of the activity. Observers pass product changes to a TrolleyNewAdapter and
 * summary changes to the header views. Select-all and the adapter change the product objects in
 * place and then call onDataChanged, which passes the current lists back to the view model. The
 * parent fragment has to be a TrolleyNewFragment that also implements CartListener and
 * CartProductListener.
 */
package com.elvelin.framework.trolley_new;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.List;

public class TrolleyNewLessPriceDialog extends AppCompatDialogFragment implements TrolleyNewAdapter.OnDataChangedListener {
    @BindView(R.id.topBar)
    View topBar;
    @BindView(R.id.check)
    ImageView check;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.rv)
    RecyclerView rv;

    TrolleyNewViewModel vm;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Getting the model from the activity, not from this fragment, means the dialog and its
        // parent see the same instance.
        vm = ViewModelProviders.of(getActivity()).get(TrolleyNewViewModel.class);

        // The observer is raw, so each value is cast. Observing with this as owner ties the
        // observer to the dialog's lifecycle.
        vm.getValidProducts().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateCartData((List<BrandProducts>) o);
            }

            public void updateCartData(@Nullable List<BrandProducts> list) {
                // adapter is created in initView during onViewCreated, which runs before
                // onActivityCreated registers this observer.
                adapter.setCartData(list);
            }
        });

        vm.getValidSummary().observe(this, new Observer() {

            @Override
            public void onChanged(@Nullable Object o) {
                updateSummary((TrolleyNewViewModel.CartSummary) o);
            }

            public void updateSummary(@Nullable TrolleyNewViewModel.CartSummary summary) {
                // A missing summary shows the unchecked icon.
                check.setImageResource(summary != null && summary.checkedAll ? R.drawable.closehuabeiz : R.drawable.closehuabei10);

                // With no summary the amount is formatted from zero.
                SpannableStringBuilder sb = new SpannableStringBuilder("共节省：" + "¥" + NumberFormatUtils.formatMoney((summary != null ? summary.totalPriceLess : BigDecimal.ZERO)));
                // The span runs from index 3 to the end, so the first three characters keep their
                // size and the rest, starting with the colon and including the amount, is set to
                // 17. The true flag makes that size dip rather than pixels.
                sb.setSpan(new AbsoluteSizeSpan(17, true), 3, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                amount.setText(sb);
                // The button shows the count from the summary, or 0 when there is none.
                confirm.setText("去结算（" + (summary != null ? summary.count : 0) + "）");
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_trolley_new_less_price,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the dialog window spans the full width.
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void initView()
    {
        Window window = this.getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The transparent window background lets the rounded corners of the top bar show through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // round only the top corners of the top bar
        PaintDrawable pd = new PaintDrawable(Color.WHITE);
        int px = AppUtils2.dpToPx(this.getContext(),13);
        // The radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // the four trailing zeros keep the bottom corners square.
        pd.setCornerRadii(new float[]{px,px,px,px,0,0,0,0});
        topBar.setBackground(pd);

        // Both casts throw ClassCastException if the parent fragment lacks either listener
        // interface. The dialog itself is passed as the data-change listener.
        adapter = new TrolleyNewAdapter(this,rv,(CartListener)this.getParentFragment(),(CartProductListener)this.getParentFragment(),this);
        rv.setLayoutManager(new LinearLayoutManager(this.getContext()));
        rv.setFocusable(false);
        rv.setAdapter(adapter);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xff2978cc);
        bg.setStroke(AppUtils2.dpToPx(this.getContext(),1),0xff2978cc);
        // Half the declared layout height gives fully rounded ends, which depends on the layout
        // giving the button a fixed pixel height.
        bg.setCornerRadius(confirm.getLayoutParams().height/2);
        confirm.setBackground(bg);
        confirm.setTextColor(Color.WHITE);
    }

    @OnClick(R.id.close)
    public void close()
    {
        this.dismiss();
    }

    TrolleyNewAdapter adapter;
    @OnClick(R.id.all)
    public void all( )
    {
        // Select-all toggles against the current summary rather than against the check icon.
        List<BrandProducts> list = vm.getValidProducts().getValue();
        TrolleyNewViewModel.CartSummary summary = vm.getValidSummary().getValue();

        if(list!=null)
        {
            for(BrandProducts bp : list)
            {
                // Products in brand groups that are not valid are left unchanged.
                if(!bp.valid()) continue;
                for(CartProduct o:bp.cartProducts)
                    o.checked = summary == null||!summary.checkedAll;
            }
            // Only reached when there is a product list, so an empty cart publishes nothing.
            onDataChanged();
        }
    }


    @OnClick(R.id.confirm)
    public void confirm()
    {
        ((TrolleyNewFragment)this.getParentFragment()).confirm(true);
    }

    @Override
    public void onDataChanged() {
        // The products were edited in place, so the same current values, trolley products
        // included, are passed back to the view model's setters instead of new lists.
        vm.setValidProducts(vm.getValidProducts().getValue());
        vm.setTrolleyProducts(vm.getTrolleyProducts().getValue());
    }
}
