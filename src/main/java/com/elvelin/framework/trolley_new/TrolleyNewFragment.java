/*
 * Shows the cart as a two-column list with a bottom bar, and turns cart edits and the checkout
 * button into calls on a view model scoped to the host activity. onViewCreated binds the views and
 * builds the adapter. onActivityCreated then fetches the view model and subscribes observers that
 * redraw the list, the select-all icon, the total, the banner and the confirm button. Taps on list
 * items come back through the listener interfaces and are passed to the view model. Checkout
 * starts a flush, waits on flushState through FlushStateObserver, then waits in OrderReadyAction
 * for the summary to stop changing before opening the order screen or a brand picker.
 */
package com.elvelin.framework.trolley_new;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.AppearanceAwareFragment;
import com.elvelin.framework.exp_mode.Params;
import com.elvelin.framework.exp_mode.SubmitOrderCodeActivity;
import com.elvelin.framework.index.model.GoodsSection;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.common.ViewReadyAction;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5Activity;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TrolleyNewFragment extends AppearanceAwareFragment implements CartListener, CartProductListener, ChangeCartCountDialog.OnCountUpdateListener, SelectBussnissDialog.OnSelectedBussnessListener, TrolleyNewAdapter.OnDataChangedListener {

    /**
     * Assigned only in onActivityCreated, so anything that runs before that, such as the
     * pull-to-refresh callback, would find it null.
     */
    TrolleyNewViewModel vm;
    /**
     * Created in initView during onViewCreated, which runs before onActivityCreated, so the
     * observers registered there can use it.
     */
    TrolleyNewAdapter adapter;

    @BindView(R.id.back)
    View back;
    @BindView(R.id.layout)
    View productLessPriceLayout;
    @BindView(R.id.extra)
    TextView productLessPriceInfo;
    @BindView(R.id.button)
    TextView goSeeProductLessPriceBtn;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.customPtrFrameLayout)
    PtrFrameLayout customPtrFrameLayout;
    @BindView(R.id.bottom_layout)
    View bottom_layout;
    @BindView(R.id.check)
    ImageView check;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * The "closable" flag is read back in initView to decide whether the back button shows; a
     * fragment created without arguments hides it.
     */
    public static TrolleyNewFragment newInstance(boolean showBackNav){
        Bundle bundle = new Bundle();
        bundle.putBoolean("closable", showBackNav);
        TrolleyNewFragment fragment = new TrolleyNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUmengFragmentName("购物车");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view itself.
        return inflater.inflate(R.layout.ui_trolley_new,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before initView, because every field initView touches is filled in
        // here.
        ButterKnife.bind(this,view);

        initView();
    }

    public void initView(){
        // A missing arguments bundle or a false flag both give GONE.
        back.setVisibility(getArguments() != null && getArguments().getBoolean("closable") ? View.VISIBLE : View.GONE);

        customPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is closed at once rather than when the view model finishes, so the
                // pull gesture only starts the work and never waits on it.
                customPtrFrameLayout.refreshComplete();
                vm.clearGlobalCart();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to its top, so a normal
                // downward scroll is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,content,header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) customPtrFrameLayout).init(customPtrFrameLayout.getContext());

        // The fragment is passed in several listener roles, so item taps, count changes and data
        // changes all come back to the methods below.
        adapter = new TrolleyNewAdapter(this, rv, this,this, this);

        final GridLayoutManager manager = new GridLayoutManager(getContext(),2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Row items fill both columns; every other item takes one of the two, so for
                // example two product tiles share a line.
                return adapter.getItem(position).isRow() ? 2 : 1;
            }
        });
        rv.setLayoutManager(manager);
        rv.setFocusable(false);
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);

        PaintDrawable goSeeProductLessPriceBtnBackgrounnd = new PaintDrawable(0xff2978cc);
        // Half the laid-out height as corner radius rounds the ends into a pill; this relies on
        // the layout giving the button a fixed pixel height.
        goSeeProductLessPriceBtnBackgrounnd.setCornerRadius(goSeeProductLessPriceBtn.getLayoutParams().height / 2);
        goSeeProductLessPriceBtn.setBackground(goSeeProductLessPriceBtnBackgrounnd);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoping to the activity keeps one view model per host activity, so it outlives this
        // fragment's view and is returned to anything else that asks that activity for it.
        vm = ViewModelProviders.of(getActivity()).get(TrolleyNewViewModel.class);

        vm.getEditMode().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applyEditMode((Boolean) o);
            }

            public void applyEditMode(@Nullable Boolean editMode) {
                // A null edit mode is treated as not editing.
                boolean isEdit = editMode != null && editMode;
                edit.setText(isEdit ? "完成" : "编辑");
                adapter.setEditMode(isEdit);
            }
        });

        vm.getTrolleyProducts().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applyTrolleyProducts((List<BrandProducts>) o);
            }

            public void applyTrolleyProducts(@Nullable List<BrandProducts> data) {
                adapter.setCartData(data);
                // The bottom bar and the edit button both disappear when the list is null or
                // empty, so there is nothing to select, delete or check out.
                bottom_layout.setVisibility(data != null && data.size() != 0 ? View.VISIBLE : View.GONE);
                edit.setVisibility(data != null && data.size() != 0 ? View.VISIBLE : View.GONE);
            }
        });

        MaisidiApplication.getGlobalData().getRecommendation().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applyGuessLike((GoodsSection)o);
            }

            public void applyGuessLike(@Nullable GoodsSection guessLike){
                adapter.setGuessLikeData(guessLike);
            }
        });

        vm.getSummary().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applySummary((TrolleyNewViewModel.CartSummary)o);
            }

            public void applySummary(@Nullable TrolleyNewViewModel.CartSummary summary){
                // The icon is picked from checkedAll alone; a null summary shows the
                // not-all-checked icon.
                check.setImageResource(summary != null && summary.checkedAll ? R.drawable.closehuabeiz: R.drawable.closehuabei10);

                SpannableStringBuilder builder = new SpannableStringBuilder("合计：¥" + NumberFormatUtils.formatMoney(summary != null ? summary.price : BigDecimal.ZERO));
                // Index 3 is the currency sign after the three-character label, so the sign and
                // the amount are drawn at 17dp while the label keeps the default size.
                builder.setSpan(new AbsoluteSizeSpan(17, true), 3, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                amount.setText(builder);
            }
        });

        vm.getValidProducts().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applyValidProducts((List<BrandProducts>) o);
            }
            public void applyValidProducts(@Nullable List<BrandProducts> products){
                // Both product lists are flattened so that they can be compared item by item,
                // whatever brand they sit under.
                List pricedList = CartUtils.flattenCartProducts(products);
                List selectedPricedList = CartUtils.flattenCartProducts(vm.getSelectedBrands());

                // The count shown in the banner is the size of the whole flattened valid list:
                // with 3 valid items and 2 selected, the banner shows 3.
                int diffSize = pricedList != null ? pricedList.size() : 0;

                boolean equal = AppUtils2.equalsNullSafe(pricedList, selectedPricedList);
                // The banner appears only when the two flattened lists differ and the valid list
                // is not empty; two null lists count as equal.
                productLessPriceLayout.setVisibility(!equal && diffSize > 0 ? View.VISIBLE : View.GONE);
                productLessPriceInfo.setText("购物车有" + diffSize + "件商品已降价");
            }
        });

        LD.observeTriple(vm.getEditMode(), vm.getSummary(), vm.flushState, this, new LD.OnChanged3() {
            @Override
            public void onChanged(@Nullable Object o, @Nullable Object o1, @Nullable Object o2) {
                applyConfirmState((Boolean)o, (TrolleyNewViewModel.CartSummary)o1, (Boolean)o2);
            }
            // Edit mode wins for the fill and the text colour, while flushing wins for the label
            // and the stroke. For example, with edit mode on and flushing true, the fill is
            // transparent, the stroke is grey, the label reads as loading and the text uses the
            // accent colour.
            public void applyConfirmState(@Nullable Boolean editMode, @Nullable TrolleyNewViewModel.CartSummary summary, @Nullable Boolean flushing){
                boolean edit = editMode != null && editMode;
                boolean flush = Boolean.TRUE.equals(flushing);

                GradientDrawable bgDrawable = new GradientDrawable();
                bgDrawable.setColor(edit ? 0x00000000 : flush ? 0xff808080 : 0xff2978cc);
                // The change is posted and may come after the fragment has left its screen: the
                // button's own context measures the stroke.
                bgDrawable.setStroke(AppUtils2.dpToPx(confirm.getContext(),1),
                        flush ? 0xff808080 : 0xff2978cc);
                bgDrawable.setCornerRadius(confirm.getLayoutParams().height / 2);
                confirm.setBackground(bgDrawable);

                if(flush){
                    confirm.setText("加载中...");
                }else{
                    // Outside edit mode the label carries the selected count, falling back to 0
                    // when no summary has arrived yet.
                    confirm.setText(edit ? "删除" : ("去结算（" + (summary != null ? summary.count : 0) + "）"));
                }
                confirm.setTextColor(!edit ? 0xffffffff : 0xff2978cc);
            }
        });

        vm.getResults().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((ViewState) o);
            }

            public void handleResult(@Nullable ViewState vs) {
                if(vs == null){
                    return;
                }
                // Only status 10 is handled here; its data must be a Params, which opens the
                // order-code screen after the view model's event is cleared.
                switch(vs.status){
                    case 10:
                        vm.clearEvent();
                        SubmitOrderCodeActivity.start(getContext(),(Params)vs.data);
                        break;
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void back(){
        getActivity().finish();
    }

    @OnClick(R.id.customsService)
    public void customsService(){
        // Without a valid user id the tap goes to login rather than to customer service.
        if(!MaisidiApplication.getGlobalData().hasValidUserId()){
            AppUtils2.gotoLogin(getContext());
        }else{
            AppUtils2.openCustomerService(getContext());
        }
    }

    @OnClick(R.id.edit)
    public void edit(){
        vm.toggleEditMode();
    }

    @OnClick(R.id.button)
    public void openProductLessPriceDialog(){
        TrolleyNewLessPriceDialog dialog = new TrolleyNewLessPriceDialog();
        dialog.show(getChildFragmentManager(), TrolleyNewLessPriceDialog.class.getName());
    }

    @OnClick(R.id.close)
    public void closeProductLessPriceLayout(){
        // The view model call comes before the banner is hidden; the banner stays hidden only
        // until the valid-products observer next decides otherwise.
        vm.syncSelectedFromValid();
        productLessPriceLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.all)
    public void all(){
        final List<BrandProducts> data = vm.getTrolleyProducts().getValue();
        final TrolleyNewViewModel.CartSummary summary = vm.getSummary().getValue();
        final Boolean editMode = vm.getEditMode().getValue();
        // Nothing happens until both the product list and the edit mode have a value.
        if(data != null  && editMode != null){

            for(BrandProducts brandProducts : data){
                //非管理模式下不能操作失效商品
                if(!editMode && !brandProducts.valid()){
                    continue;
                }

                for(CartProduct product : brandProducts.cartProducts){
                    // The toggle is based on the current summary: if everything is already
                    // checked, every product reached here is unchecked; otherwise, or with no
                    // summary yet, all of them become checked.
                    product.checked = summary == null || !summary.checkedAll;
                }
            }

            // The products were changed in place, so the list must be posted again for the
            // observers and the summary to see the change.
            onDataChanged();
        }
    }

    @OnClick(R.id.confirm)
    public void confirm(){
        confirm(false);
    }

    /**
     * With ignoreInvalids the valid-only summary is used and the edit-mode delete branch is
     * skipped, so the call always heads toward checkout.
     */
    public void confirm(boolean ignoreInvalids){
        LiveData<TrolleyNewViewModel.CartSummary> summaryLiveData = ignoreInvalids ? vm.getValidSummary() : vm.getSummary();
        TrolleyNewViewModel.CartSummary summary = summaryLiveData.getValue();
        if(summary == null){
            return;
        }

        if(summary.brands == null || summary.brands.size() == 0){
            ToastUtil.showToast("未选择商品");
            return;
        }

        // In edit mode the same button deletes the selected items instead of checking out.
        if(!ignoreInvalids && Boolean.TRUE.equals(vm.getEditMode().getValue())){
            vm.removeSummaryItems();
            return;
        }

        // A checkout already in progress blocks a second one, so taps during a flush do not stack
        // more FlushStateObservers.
        if(Boolean.TRUE.equals(vm.flushState.getValue())){
            return;
        }

        CartSyncTask.getInstance(getContext()).flushMode(vm.allChecked);

        // The observer removes itself once flushState is no longer true, so each checkout tap
        // leaves at most one waiting observer.
        vm.flushState.observe(this, new FlushStateObserver(this, ignoreInvalids));
    }

    @Override
    public void onSelectedBussness(BrandProducts brandProducts) {
        // Reached when the brand picker returns a choice; the single brand is wrapped in a list,
        // as toConfirmOrder expects.
        ArrayList<BrandProducts> data = new ArrayList<>(1);
        data.add(brandProducts);
        toConfirmOrder(data);
    }

    final void toConfirmOrder(ArrayList<BrandProducts> brands){
        OrderConfirmV5ViewModel.OrderConfirmParam param = new OrderConfirmV5ViewModel.OrderConfirmParam(brands);
        // Expects the global user to be loaded; a value of 1 submits the order at once through the
        // view model instead of opening the confirmation screen.
        int isSubmitOrder = MaisidiApplication.getGlobalData().getUser().getValue().IsDemonstrationUser;
        if (isSubmitOrder == 1){
            //演示用户直接提交订单
            vm.submitOrder(param);
        }else {
            OrderConfirmV5Activity.start(getContext(), param);
        }
    }

    @Override
    public void onDataChanged() {
        // Setting the same list again makes the view model's observers run after an item was
        // changed in place.
        vm.setTrolleyProducts(vm.getTrolleyProducts().getValue());
    }

    @Override
    public void onAdd(CartProduct product) {
        vm.increaseCount(product);
    }

    @Override
    public void onMinus(CartProduct product) {
        vm.decreaseCount(product);
    }

    @Override
    public void onRemove(CartProduct product) {
        // The product is removed only through the positive button; cancel just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("确定要删除该商品？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vm.removeProduct(product);
                    }
                }).setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onNewCount(CartProduct product, int count) {
        // Count changes from the list and from the count dialog (onUpdateCount) go to the same
        // view model call.
        vm.setCount(product,count);
    }

    @Override
    public void onChangeCount(CartProduct product) {
        ChangeCartCountDialog
                .newInstance(product)
                .show(getChildFragmentManager(), ChangeCartCountDialog.class.getName());
    }

    @Override
    public void onCouponDialog(BrandProducts brandProducts) {
        // Only the brand id is passed to the coupon dialog.
        TrolleyNewCouponDialog.newInstance(brandProducts.id)
                .show(getChildFragmentManager(), TrolleyNewCouponDialog.class.getName());
    }

    @Override
    public void onGoAround() {
        // Position 0 is the tab the index screen opens on when the user goes to browse.
        IndexActivity.startAndnNavToPostion(getContext(), 0);
    }

    @Override
    public void onRemove(final BrandProducts brandProducts) {
        // Same confirm-then-remove flow as for a single product, but applied to a whole brand
        // entry.
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("确定要清空失效商品？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vm.removeBrand(brandProducts);
                    }
                }).setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onUpdateCount(CartProduct product, int count) {
        vm.setCount(product,count);
    }

    /**
     * Static, with an explicit fragment reference, so it holds only the fragment and the validOnly
     * choice made when checkout was tapped.
     */
    static class FlushStateObserver implements Observer {

        final TrolleyNewFragment fragment;
        final boolean validOnly;

        FlushStateObserver(TrolleyNewFragment fragment, boolean validOnly) {
            this.fragment = fragment;
            this.validOnly = validOnly;
        }

        @Override
        public void onChanged(@Nullable Object o) {
            onOrderSubmitStatus((Boolean)o);
        }

        /**
         * A true value means the flush is still running and the observer keeps waiting. Any other
         * value unregisters it: null ends the flow without ordering, and false goes on to wait for
         * the summary.
         */
        public void onOrderSubmitStatus(@Nullable Boolean containsNewHandlingOrder){
            if(Boolean.TRUE.equals(containsNewHandlingOrder)){
                return;
            }

            fragment.vm.flushState.removeObserver(this);

            if(containsNewHandlingOrder == null){
                return;
            }

            Log.e(TrolleyNewFragment.class.getSimpleName(), "提交订单" + containsNewHandlingOrder);

            // The action is tied to the fragment's current root view and carries this observer, so
            // it can reach the fragment and the same validOnly choice.
            new OrderReadyAction(this, fragment.getView()).runWhenViewReady();
        }
    }

    // Ready once the summary has stayed the same for three consecutive checks
    static class OrderReadyAction extends ViewReadyAction {
        /**
         * Compared by reference, so a newly posted summary with the same contents still counts as
         * a change.
         */
        TrolleyNewViewModel.CartSummary lastValue;
        int clickCount;

        final FlushStateObserver observer;

        OrderReadyAction(FlushStateObserver observer, View v) {
            super(v);
            this.observer = observer;
        }

        @Override
        public boolean isReady() {
            LiveData<TrolleyNewViewModel.CartSummary> summaryLiveData = observer.validOnly ? observer.fragment.vm.getValidSummary() :
                    observer.fragment.vm.getSummary();
            TrolleyNewViewModel.CartSummary summary = summaryLiveData.getValue();
            // Starting from lastValue null, four reads that return the same summary give counts 0,
            // 1, 2 and 3, so the fourth read reports ready; any new summary resets the count to 0.
            if (lastValue == summary) {
                ++clickCount;
            } else {
                clickCount = 0;
            }
            lastValue = summary;
            return clickCount == 3;
        }

        @Override
        public void onReady() {
            // The summary used is the one that was stable, not a fresh read.
            TrolleyNewViewModel.CartSummary summary = lastValue;
            ArrayList<BrandProducts> brands = summary.getBrandsWithGifts();
            if (brands != null) {
                // Exactly one brand goes straight to ordering. Any other size, zero included,
                // opens the picker, whose choice comes back through onSelectedBussness.
                if (brands.size() == 1) {
                    observer.fragment.toConfirmOrder(brands);
                } else {
                    SelectBussnissDialog.newInstance(brands).show(observer.fragment.getChildFragmentManager(), SelectBussnissDialog.class.getName());
                }
            }
        }
    }
}
