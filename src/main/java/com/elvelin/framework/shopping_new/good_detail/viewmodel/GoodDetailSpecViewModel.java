/*
 * Holds the state of the spec picker: which source opened it and the chosen spec values, keyed by
 * spec name. The choice follows the current product from the passed userProducts stream, so a new
 * product resets it to that product's specs. Between product changes, selectSpec edits single
 * entries. Instances come from Factory, which hands the source and stream to the private
 * constructor.
 */
package com.elvelin.framework.shopping_new.good_detail.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.shopping_new.good_detail.entity.UserProductsInfo;

/**
 * 商详页
 */
public class GoodDetailSpecViewModel extends AndroidViewModel {
    /**
     * 打开规格弹窗的来源：0 规格栏，1 分期购买，2 加入购物车，3 立即购买，4 拼团购买
     */
    private int src;

    /**
     * 用户选择的规格（规格名 -> 规格值）。选择时修改的是同一个实例。
     */
    private final MediatorLiveData<ArrayMap<String, String>> selectedSpec = new MediatorLiveData<>();

    /**
     * Passes a null application and wires no spec source; only the private constructor follows the
     * product stream.
     */
    protected GoodDetailSpecViewModel() {
        super(null);
    }

    private GoodDetailSpecViewModel(@NonNull Application application, int src, @NonNull LiveData<UserProductsInfo> userProducts) {
        super(application);
        this.src = src;
        // 当前产品变化时，选择与其规格一致；产品不变时保留用户的选择
        selectedSpec.addSource(userProducts, new Observer<UserProductsInfo>() {
            // Compared by identity, so a new emission carrying the same product object keeps the
            // user's edits. A null info or null product is ignored and keeps the last choice.
            ProductEntity lastProduct;

            @Override
            public void onChanged(@Nullable UserProductsInfo info) {
                ProductEntity product = info == null ? null : info.currentProductInfo;
                if (product != null && product != lastProduct) {
                    lastProduct = product;
                    selectedSpec.setValue(product.getSpecMap());
                }
            }
        });
    }

    public int getSrc() {
        return src;
    }

    public LiveData<ArrayMap<String, String>> getSelectedSpec() {
        return selectedSpec;
    }

    /**
     * Writes into the current map in place, creating one when none is set yet, then calls setValue
     * so observers are told even when the instance is unchanged. Example: with {color=red},
     * selectSpec("size", "L") yields {color=red, size=L}; a repeated name overwrites its value.
     */
    public void selectSpec(String name, String value) {
        ArrayMap<String, String> map = selectedSpec.getValue();
        if (map == null) {
            map = new ArrayMap<>();
        }
        map.put(name, value);
        selectedSpec.setValue(map);
    }

    public static class Factory extends ViewModelProvider.AndroidViewModelFactory {
        @NonNull
        Application application;
        int src;
        @NonNull
        LiveData<UserProductsInfo> userProducts;

        public Factory(@NonNull Application application, int src, @NonNull LiveData<UserProductsInfo> userProducts) {
            super(application);
            this.application = application;
            this.src = src;
            this.userProducts = userProducts;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked; the cast assumes the caller asked for this view model.
            return (T) new GoodDetailSpecViewModel(application, src, userProducts);
        }
    }
}
