/*
 * Holds the cart screen's state. Each emission of the global cart items becomes a brand-grouped
 * product list that keeps the previously checked cart ids, and a second list keeps only valid
 * products with a positive priceLess. Summaries for both lists are rebuilt whenever a list or the
 * edit mode changes. Count changes and removals edit the CartProduct objects and the list in
 * place, republish the same list, and hand the change to the shared CartSyncTask. flushState
 * merges the sync task's flush pair with the global cart state, and submitOrder requests an order
 * code and emits a view event.
 */
package com.elvelin.framework.trolley_new;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.util.Log;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.exp_mode.Params;
import com.elvelin.framework.exp_mode.SubmitOrderCodeRes;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.GoodsRepo;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.repository.bean.request.SubmitOrderCodeReq;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrolleyNewViewModel extends BaseViewModel {

    public TrolleyNewViewModel(@NonNull Application application) {
        super(application);
        // Shared singleton, so edits queued here and flushes opened elsewhere go through the same
        // pending map and mode counter.
        syncTask = CartSyncTask.getInstance(application);

        // Set before the combiners are attached; both skip recomputing while editMode is null.
        setEditMode(false);
        LD.createCombiner(summary)
                .combine(trolleyProducts, editMode, new LD.OnChanged2<List<BrandProducts>, Boolean>() {
                    @Override
                    public void onChanged(@Nullable List<BrandProducts> brands,
                                          @Nullable Boolean editMode) {
                        if (editMode != null) {
                            // Full list without priceLess totals; in edit mode invalid products
                            // are included and nothing is counted.
                            summary.setValue(buildSummary(brands, editMode, false));
                        }
                    }
                });

        //加载购物车商品
        trolleyProducts.addSource(globalData.getTrolleyItems(), new Observer<List<TrolleyV2Entity>>() {
            @Override
            public void onChanged(@Nullable List<TrolleyV2Entity> trolleyV2Entities) {
                // Every new global cart emission replaces the product list through onCartLoaded.
                onTrolleyLoaded(trolleyV2Entities);
            }

            public void onTrolleyLoaded(@Nullable List<TrolleyV2Entity> trolleyItems) {
                onCartLoaded(trolleyItems);
            }
        });
        //筛选出可用的商品
        validProducts.addSource(trolleyProducts, new Observer<List<BrandProducts>>() {
            @Override
            public void onChanged(@Nullable List<BrandProducts> brands) {
                // Each product list change rebuilds validProducts, which in turn triggers
                // validSummary.
                onValidProductsChanged(brands);
            }

            public void onValidProductsChanged(@Nullable List<BrandProducts> originBrands) {
                updateValidProducts(originBrands);
            }
        });
        LD.createCombiner(validSummary)
                .combine(validProducts, editMode, new LD.OnChanged2<List<BrandProducts>, Boolean>() {
                    @Override
                    public void onChanged(@Nullable List<BrandProducts> brands,
                                          @Nullable Boolean editMode) {
                        if (editMode != null) {
                            // Valid-only list with beforeInput true, so totalPriceLess is summed
                            // as well.
                            validSummary.setValue(buildSummary(brands, editMode, true));
                        }
                    }
                });


        //构建flush状态
        flushState.setValue(false);
        // Slot 0 holds the latest flush pair and slot 1 the latest global cart state; both
        // observers write into the same array, so each update sees the other's last value.
        final Object[] states = new Object[2];
        flushState.addSource(syncTask.getFlushModeLive(),
                new Observer<Pair<Integer, Boolean>>() {
                    @Override
                    public void onChanged(@Nullable Pair<Integer, Boolean> pair) {
                        onFlushPair(pair);
                    }

                    public void onFlushPair(@Nullable Pair<Integer, Boolean> pair) {
                        states[0] = pair;
                        updateFlushState(states);
                    }
                });
        flushState.addSource(MaisidiApplication.getGlobalData().cartState, new Observer<GlobalData.TrolleyState2>() {
            @Override
            public void onChanged(@Nullable GlobalData.TrolleyState2 trolleyState) {
                onTrolleyState(trolleyState);
            }

            public void onTrolleyState(@Nullable GlobalData.TrolleyState2 trolleyState) {
                states[1] = trolleyState;
                updateFlushState(states);
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor registers on getTrolleyItems.
     */
    public final GlobalData globalData = MaisidiApplication.getGlobalData();
    public final GoodsRepo repository = GoodsRepo.getInstance(LiveRequester.getInstance());

    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<Boolean> editMode = new MutableLiveData<>();

    /**
     * Its list and CartProduct objects are changed in place by the count and removal methods,
     * which then republish the same reference.
     */
    public MediatorLiveData<List<BrandProducts>> trolleyProducts = new MediatorLiveData<>();
    public MediatorLiveData<CartSummary> summary = new MediatorLiveData<>();

    //可使用的商品
    public MediatorLiveData<List<BrandProducts>> validProducts = new MediatorLiveData<>();
    public MediatorLiveData<CartSummary> validSummary = new MediatorLiveData<>();
    /**
     * 用于sync task的状态观测
     */
    final MediatorLiveData<Boolean> flushState = new MediatorLiveData<>();

    private CartSyncTask syncTask;

    public void setLoading(boolean v) {
        this.loading.setValue(v);
    }

    public MutableLiveData<Boolean> getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode.setValue(editMode);
    }

    public MutableLiveData<List<BrandProducts>> getTrolleyProducts() {
        return trolleyProducts;
    }

    public void setTrolleyProducts(List<BrandProducts> products) {
        this.trolleyProducts.setValue(products);
    }

    public MediatorLiveData<CartSummary> getSummary() {
        return summary;
    }

    public MediatorLiveData<List<BrandProducts>> getValidProducts() {
        return validProducts;
    }

    public void setValidProducts(List<BrandProducts> brands) {
        this.validProducts.setValue(brands);
    }

    public MediatorLiveData<CartSummary> getValidSummary() {
        return validSummary;
    }


    /**
     * Plain field, not observed; syncSelectedFromValid sets it to the current validProducts list
     * reference.
     */
    List<BrandProducts> selectedBrands;

    public List<BrandProducts> getSelectedBrands() {
        return selectedBrands;
    }

    public void setSelectedBrands(List<BrandProducts> selectedBrands) {
        this.selectedBrands = selectedBrands;
    }

    /**
     * 将可用的商品都选中
     */
    public void syncSelectedFromValid() {
        // Shares the list reference with validProducts; later emissions of that LiveData are not
        // followed.
        setSelectedBrands(getValidProducts().getValue());
    }

    /**
     * A null edit mode counts as off, so the first toggle switches it on.
     */
    public void toggleEditMode() {
        Boolean editMode = this.editMode.getValue();
        setEditMode(editMode == null || !editMode);
    }


    /**
     * 构建汇总信息
     *
     * @param brands      待汇总的商品
     * @param editMode    汇总操作对应的页面编辑模式
     * @param beforeInput 是否同时汇总划线价
     */
    private CartSummary buildSummary(List<BrandProducts> brands, boolean editMode, boolean beforeInput) {
        // Only checked products outside edit mode add to count and price: count 3 at price 2.50
        // adds 3 and 7.50. checkedAll starts true for a non-null list, so an empty list reports
        // true and a null list false, and it turns false on any considered product left unchecked.
        BigDecimal count = BigDecimal.ZERO;
        BigDecimal price = BigDecimal.ZERO;
        boolean checkedAll = brands != null;
        // Stays null when priceLess totals are not requested.
        BigDecimal priceLess = beforeInput ? BigDecimal.ZERO : null;

        ArrayList<BrandProducts> selectedBrands = null;
        if (brands != null) {
            for (BrandProducts brand : brands) {
                //editMode要包含无效商品
                if (editMode || brand.valid()) {
                    List<CartProduct> selectedProducts = null;
                    for (CartProduct product : brand.cartProducts) {
                        Product p = product.product;
                        //editMode要包含无效商品, 无效商品也需要更新商品选中状态
                        if (editMode || p.valid()) {
                            if (product.checked) {
                                //editMode下不计算数量和价格
                                if (!editMode) {
                                    BigDecimal priceUnit = NumberFormatUtils.parseBigDecimal(p.price);
                                    BigDecimal countUnit = new BigDecimal(product.count);
                                    count = count.add(countUnit);
                                    price = price.add(countUnit.multiply(priceUnit));
                                    if (priceLess != null) {
                                        BigDecimal priceLessUnit = NumberFormatUtils.parseBigDecimal(product.priceLess);
                                        priceLess = priceLess.add(countUnit.multiply(priceLessUnit));
                                    }
                                }
                                if (selectedProducts == null) {
                                    selectedProducts = new ArrayList<>();
                                }
                                selectedProducts.add(product);
                            } else {
                                checkedAll = false;
                            }
                        }
                    }
                    // Brands with no checked product are left out; selectedBrands stays null if
                    // nothing is checked.
                    if (selectedProducts != null && selectedProducts.size() > 0) {
                        if (selectedBrands == null) {
                            selectedBrands = new ArrayList<>();
                        }
                        // A new BrandProducts holds only the checked products, leaving the source
                        // brand's list intact.
                        selectedBrands.add(new BrandProducts(brand.id, brand.logoUrl, brand.brandName, selectedProducts));
                    }
                }
            }
        }
        // count is summed as BigDecimal and narrowed to int only here.
        return new CartSummary(checkedAll, count.intValue(), price, priceLess, selectedBrands);
    }


    /**
     * 汇总购物车信息
     */
    public static class CartSummary {
        public boolean checkedAll;
        public int count;
        public BigDecimal price;
        /**
         * Only the checked products grouped by brand, or null when none are checked.
         */
        public ArrayList<BrandProducts> brands;
        /**
         * 多产品，汇总的划线价
         */
        public BigDecimal totalPriceLess;

        public CartSummary(boolean checkedAll, int count, BigDecimal price,
                           BigDecimal totalPriceLess, ArrayList<BrandProducts> brands) {
            this.checkedAll = checkedAll;
            this.count = count;
            this.price = price;
            this.totalPriceLess = totalPriceLess;
            this.brands = brands;
        }

        /**
         * 商品订单中，展平赠品信息
         * 如果赠品无效，则自动忽略
         */
        public ArrayList<BrandProducts> getBrandsWithGifts() {
            // No selection gives null rather than an empty list.
            if(brands == null) return null;
            ArrayList<BrandProducts> resultBrands = new ArrayList<>(brands.size());
            for (BrandProducts brand: brands) {
                List<CartProduct> resultProducts = new ArrayList<>();
                for (CartProduct cartProduct: brand.cartProducts) {
                    resultProducts.add(cartProduct);
                    //赠品信息
                    if(cartProduct.product.gifts != null) {
                        // Each valid gift is appended right after its parent product as a new
                        // CartProduct built from the gift's product, id and count; invalid gifts
                        // are skipped.
                        for(GiftProduct giftProduct : cartProduct.product.gifts) {
                            Product gp = giftProduct.product;
                            if(gp.valid()) {
                                resultProducts.add(new CartProduct(giftProduct.product, giftProduct.giftId + "",
                                        null, giftProduct.count, true, true));
                            }
                        }
                    }
                }
                // The summary's brand lists are not modified here; each brand is paired with the
                // new expanded list through copyWith.
                resultBrands.add(brand.copyWith(resultProducts));
            }
            return resultBrands;
        }
    }


    /**
     * Nothing changes until the sync task has emitted a pair. An open flush shows true at once; a
     * closed one waits for a global cart state whose count equals the flush mode, so with mode 4 a
     * state carrying count 3 is ignored and the one carrying 4 is applied.
     */
    private void updateFlushState(Object[] params) {
        Pair<Integer, Boolean> pair = (Pair<Integer, Boolean>) params[0];
        GlobalData.TrolleyState2 trolleyState = (GlobalData.TrolleyState2) params[1];

        if (pair == null) return;

        if (pair.second) {
            //正在flush
            flushState.setValue(true);
            Log.e(TrolleyNewViewModel.class.getSimpleName(), "Flushing:" + pair.first);
        } else {
            // Without a global cart state there is nothing to compare the mode with, so the last
            // value stays.
            if (trolleyState == null) return;
            //没有在flush的情况下,检测flush的mode与全局的trolley state是否一致：
            //1. 如果一致，展示TrolleyState所对应的状态
            //2. 如果不一致，等待全局的trolley刷新完毕
            if (pair.first != trolleyState.count) return;

            // allChecked is reset on every matched state and cleared when the state came from the
            // network.
            allChecked = true;
            if (trolleyState.fromNetwork) allChecked = false;

            // Three-state result: null when there is neither a badge nor a network load, otherwise
            // showBadge.
            flushState.setValue(!trolleyState.showBadge && !trolleyState.fromNetwork ? null : Boolean.valueOf(trolleyState.showBadge));
        }

    }

    private void onCartLoaded(@Nullable List<TrolleyV2Entity> trolleys) {
        List<BrandProducts> trolleyProductsOld = getTrolleyProducts().getValue();
        // Checked ids are read from the previous list before it is replaced, so selections survive
        // a reload.
        List<String> oldCartIds = CartUtils.getCheckedCartIds(trolleyProductsOld);

        List<BrandProducts> brandsNew = CartUtils.toBrandProducts(trolleys);
        brandsNew = CartUtils.filterValidProducts(brandsNew);
        brandsNew = CartUtils.applyCheckedIds(brandsNew, oldCartIds);

        getTrolleyProducts().setValue(brandsNew);
    }

    boolean allChecked;

    /**
     * A null list gives null and a non-null one at least an empty list. Invalid brands are
     * skipped, a product is kept only if it is valid and its priceLess parses above zero, and
     * brands left with no product are dropped.
     */
    private void updateValidProducts(@Nullable List<BrandProducts> brands) {
        ArrayList<BrandProducts> result = null;
        if (brands != null) {
            result = new ArrayList<>();
            for (BrandProducts brand : brands) {
                if (!brand.valid()) continue;
                List<CartProduct> resultList = null;
                for (CartProduct cp : brand.cartProducts) {
                    if (cp.product.valid()
                            && NumberFormatUtils.parseBigDecimal(cp.priceLess).compareTo(BigDecimal.ZERO) > 0) {
                        if (resultList == null) {
                            resultList = new ArrayList<>();
                        }
                        resultList.add(cp);
                    }
                }
                if (resultList != null && resultList.size() > 0) {
                    result.add(brand.copyWith(resultList));
                }
            }
        }
        validProducts.setValue(result);
    }

    /**
     * Does nothing until a summary has been built. The shown list is edited first so the screen
     * updates at once, then the ids are queued for the debounced server removal.
     */
    private void removeCartIds(ArrayList<Long> cartIds) {
        List<BrandProducts> brands = getTrolleyProducts().getValue();
        CartSummary sm = summary.getValue();
        if (brands == null || sm == null) {
            return;
        }
        Iterator<BrandProducts> bit = brands.iterator();
        while (bit.hasNext()) {
            BrandProducts bp = bit.next();
            Iterator<CartProduct> pit = bp.cartProducts.iterator();
            while (pit.hasNext()) {
                CartProduct cp = pit.next();
                // cartId is parsed to Long because the list holds Long values, and contains
                // compares them by value.
                if (cartIds.contains(Long.valueOf(cp.cartId))) {
                    pit.remove();
                }
            }
            if (bp.cartProducts.size() == 0) {
                bit.remove();
            }
        }
        //更新购物车状态
        setTrolleyProducts(brands);
        //交给同步任务提交删除
        syncTask.markRemoved(cartIds);
    }

    public void increaseCount(CartProduct cartProduct) {
        // Increments in place with no upper bound; postValue republishes the same list so the
        // summaries are recomputed.
        int count = ++cartProduct.count;
        syncTask.updateNum(Long.valueOf(cartProduct.cartId), count);
        trolleyProducts.postValue(trolleyProducts.getValue());
    }

    public void decreaseCount(CartProduct cartProduct) {
        int count = cartProduct.count - 1;
        // Decreasing from 1 does nothing, so a product cannot be removed here.
        if (count > 0) {
            syncTask.updateNum(Long.valueOf(cartProduct.cartId), count);
            // The sync task is told before the local count changes; both carry the same new value.
            cartProduct.count = count;
            trolleyProducts.postValue(trolleyProducts.getValue());
        }
    }

    public void setCount(CartProduct cartProduct, int count) {
        // Non-positive counts are ignored, matching updateNum, which would drop them anyway.
        if (count > 0) {
            syncTask.updateNum(Long.valueOf(cartProduct.cartId), count);
            cartProduct.count = count;
            trolleyProducts.postValue(trolleyProducts.getValue());
        }
    }

    public void removeSummaryItems() {
        List<BrandProducts> brands = getTrolleyProducts().getValue();
        CartSummary sm = summary.getValue();
        // Removes what the current summary selected: checked valid products normally, and checked
        // invalid ones too in edit mode.
        if (brands == null || sm == null || sm.brands == null || sm.brands.size() == 0) {
            return;
        }
        ArrayList<Long> cartIds = new ArrayList<>();
        for (BrandProducts bp : sm.brands) {
            for (CartProduct cp : bp.cartProducts) {
                cartIds.add(Long.valueOf(cp.cartId));
            }
        }
        removeCartIds(cartIds);
    }

    public void removeProduct(CartProduct cartProduct) {
        ArrayList<Long> cartIds = new ArrayList<>(1);
        cartIds.add(Long.valueOf(cartProduct.cartId));
        removeCartIds(cartIds);
    }

    public void removeBrand(BrandProducts brandProducts) {
        // Queues every product of the brand, checked or not.
        ArrayList<Long> cartIds = new ArrayList<>(brandProducts.cartProducts.size());
        for (CartProduct cp : brandProducts.cartProducts) {
            cartIds.add(Long.valueOf(cp.cartId));
        }
        removeCartIds(cartIds);
    }

    /**
     * 重新加载全局的购物车和推荐
     */
    public void clearGlobalCart() {
        globalData.loadShopCart(-1);
        globalData.refreshRecommendation();
    }

    /**
     * 直接在购物车购买的时候，提交订单
     */
    public void submitOrder(OrderConfirmV5ViewModel.OrderConfirmParam result) {
        // Ignores repeat submissions while a request is in flight; loading is cleared on any
        // response.
        Boolean loading = this.loading.getValue();
        if (loading != null && loading)
            return;
        setLoading(true);
        // The user id is read from the global data's current value at call time.
        final LiveData<SubmitOrderCodeRes> request = repository.getSubmitOrderCode
                (new SubmitOrderCodeReq(MaisidiApplication.getGlobalData().getUserId().getValue(), result));
        getResults().addSource(request, new Observer<SubmitOrderCodeRes>() {
            @Override
            public void onChanged(@Nullable SubmitOrderCodeRes res) {
                onSubmitResult(res);
            }

            public void onSubmitResult(@Nullable SubmitOrderCodeRes res) {
                setLoading(false);
                // A null result shows the generic request-error message.
                if (res == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                } else if (!res.isSuccess()) {
                    ToastUtil.showToast(res.Message);
                } else {
                    SubmitOrderCodeRes.Data updateInfo2 = res.Data;
                    if (updateInfo2 != null) {
                        boolean isDirect = res.buyDirectly();
                        // Only a direct purchase prefixes the image path with the server URL.
                        String url = (isDirect ? ApiConstants.getServerUrl() : "") + updateInfo2.imgurl;
                        setEvent(new ViewState(10, new Params(updateInfo2.shop_name, url, isDirect)));
                    }
                }
            }
        });
    }
}
