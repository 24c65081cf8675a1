/*
 * Runs the goods detail screen. onCreate reads the goods, product id, groupon flag, vendor id and
 * quick-sale part from the launching Intent, builds a GoodDetailViewModel (exposed through
 * getViewModel) and shows GoodsDetailFragment. buy waits for the attached goods from the view
 * model, then packs the selected product, shop and address into a single-cart list and starts
 * quick-sale validation, stage buying or order confirmation. changeShop and toAddNewAddress open
 * other screens for a result. onActivityResult writes the returned address or shop data back into
 * the view model.
 */
package com.elvelin.framework.shopping_new.good_detail.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elvelin.framework.base.BaseMVVMActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.common.LoadStateListener;
import com.elvelin.framework.pay.StageBuyActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.AddressSaveActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.quick_sale.validation.QuickSaleValidationActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.local.QuickSalePart;
import com.elvelin.framework.shopping_new.good_detail.entity.GoodShowInfo;
import com.elvelin.framework.shopping_new.good_detail.entity.UserProductsInfo;
import com.elvelin.framework.shopping_new.good_detail.entity.GoodSpecData;
import com.elvelin.framework.shopping_new.good_detail.viewmodel.GoodDetailViewModel;
import com.elvelin.framework.shopping_new.order_comfirm.entity.StoreSimpleInfo;
import com.elvelin.framework.shopping_new.order_comfirm.ui.OrderConfirmActivity;
import com.elvelin.framework.store.v2.StoreV2MainActivity;
import com.elvelin.framework.store.v2.response.entity.StoreDetailEntity;
import com.elvelin.framework.store.v2.response.entity.StoreListEntity;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.UserManager;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseMVVMActivity implements LoadStateListener {
    /**
     * Assigned in onCreate; most methods below read it, so they must not run before onCreate.
     */
    GoodDetailViewModel viewModel;
    private static final int REQ_NEW_ADDRESS = 1;//新地址页面
    /**
     * These request codes let onActivityResult tell the new-address screen's result apart from the
     * store picker's.
     */
    private static final int REQ_CHANGE_SHOP = 2;

    public GoodDetailViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(true);
        setContentView(R.layout.framelayout_empty);
        // An absent "entity" or "quickSale" extra gives null, and an absent flag or product id
        // falls back to false or 0.
        GoodsEntity goodsEntity = (GoodsEntity) getIntent().getSerializableExtra("entity");
        boolean isGrouponGoods = getIntent().getBooleanExtra("isGrouponGoods", false);
        String vendor_id = getIntent().getStringExtra("vendorId");
        QuickSalePart quickSale = (QuickSalePart) getIntent().getSerializableExtra("quickSale");
        long pid = getIntent().getLongExtra("productId", 0);

        // The factory hands the launch data and a repository to the view model. ViewModelProviders
        // returns the existing instance for this activity across configuration changes, so these
        // extras only seed it when it is first created.
        viewModel = ViewModelProviders.of(this,
                new GoodDetailViewModel.ViewModelFactory(getApplication(),
                        new GoodShowInfo(goodsEntity, pid, isGrouponGoods, vendor_id, quickSale),
                        RepositoryProvider.createRepository(this)))
                .get(GoodDetailViewModel.class);

        showGoodDetail();
    }

    private void showGoodDetail() {
        replaceFragmentIfNotExist(new FragmentFactory(GoodsDetailFragment.class), R.id.contentFrame);
    }

    public void showSpecDialog(int type) {
        GoodSelectSpecDialog.newInstance(type).show(getSupportFragmentManager(), GoodSelectSpecDialog.class.getSimpleName());
    }

    public void showPromiseDialog() {
        new GoodPromiseDialog().show(getSupportFragmentManager(), GoodPromiseDialog.class.getSimpleName());
    }

    public void showAddressSelectionDialog() {
        new SelectReceptionAddressDialog().show(getSupportFragmentManager(), SelectReceptionAddressDialog.class.getSimpleName());
    }


    /**
     * 立即购买
     */
    public void buy(boolean isGroupon, boolean stageBuy) {
        // If getAttachedGoods returns null, buy does nothing at all.
        final LiveData<List<GoodsEntity>> listLiveData = viewModel.getAttachedGoods();
        if (listLiveData != null) {
            // The observer removes itself on the first value it receives, so each buy call starts
            // at most one purchase, even if the attached goods change later.
            listLiveData.observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object list) {
                    listLiveData.removeObserver(this);
                    startBuy((List<GoodsEntity>) list);
                }

                public void startBuy(@Nullable List<GoodsEntity> list) {
                    GoodsDetailEntity detail = viewModel.getGoodsDetail().getValue();
                    UserProductsInfo info = viewModel.getUserProductsInfo().getValue();
                    ShopsInSameCityResponse.Shop shop = viewModel.getSelectedShop().getValue();
                    BigDecimal cost = viewModel.getShopPrice().getValue();
                    Boolean bool = viewModel.getVendorDelivery().getValue();
                    // A null vendor-delivery flag counts as false, which is store delivery; in
                    // that case a selected shop is required.
                    boolean yngStore = bool == null ? false : bool;
                    // Nothing starts until both the goods detail and the selected product info are
                    // loaded, and, for store delivery, a shop is selected.
                    if (detail == null || info == null || (!yngStore && shop == null)) {
                        return;
                    }
                    GoodShowInfo goodShowInfo = viewModel.getGoodShowInfo();
                    // The target screen is quick-sale validation when both isqg and is_vcode are
                    // 1. Otherwise it is StageBuyActivity when stageBuy is true, else
                    // OrderConfirmActivity. For example, isqg 1, is_vcode 0 and stageBuy false
                    // leads to OrderConfirmActivity.
                    Intent intent = new Intent(
                            GoodsDetailActivity.this,
                            detail.isqg==1&&detail.is_vcode==1?QuickSaleValidationActivity.class:(stageBuy?StageBuyActivity.class:OrderConfirmActivity.class)
                    );
                    List<TrolleyV2Entity> payList = getPayList(viewModel.getGoodShowInfo().goodsEntity, detail, info.currentProductInfo, info.num, shop,cost);
                    // Each attached goods entity is appended to the first and only cart, after the
                    // main product, with the same quantity as the main product.
                    if (list != null && list.size() > 0) {
                        for (GoodsEntity entity : list) {
                            payList.get(0).ProductCartInfo.add(new ProductCartInfoEntity(entity, info.num));
                        }
                    }
                    intent.putExtra("list", (Serializable) payList);
                    intent.putExtra("istrolley", false);//是否从购物车进入
                    intent.putExtra("isGrouponGoods", goodShowInfo.isGrouponGoods); // 是否为团购商品
                    intent.putExtra("isGrouponBuy", isGroupon);
                    intent.putExtra("showStages", goodShowInfo.goodsEntity.show_stages);
                    // pay_price covers only the main product at index 0: its price times its
                    // number. For example, a price of 10.0 and a number of 3 gives 30.0.
                    intent.putExtra("pay_price", payList.get(0).ProductCartInfo.get(0).getProductPrice(0, isGroupon, yngStore) * payList.get(0).ProductCartInfo.get(0).number);
                    intent.putExtra("addressInfo", (Serializable) viewModel.getAddress().getValue());
                    // storeInfo is null only when no shop is selected, which the earlier check
                    // allows only for vendor delivery.
                    intent.putExtra("storeInfo", shop == null ? null : new StoreSimpleInfo(shop));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds a one-element list holding one cart whose ProductCartInfo starts with only the
     * selected product; buy may append attached goods to it. With vendor delivery, postage goes to
     * the product's vendor and shop_code is empty. Otherwise vendor_id is "0" and the shop code
     * and name come from shop, so shop must be non-null in that case.
     */
    private List<TrolleyV2Entity> getPayList(GoodsEntity entity, GoodsDetailEntity goodsDetail, ProductEntity product, int num, ShopsInSameCityResponse.Shop shop, BigDecimal cost) {
        Boolean bool = viewModel.getVendorDelivery().getValue();
        boolean yngStore = bool == null ? false : bool;
        List<TrolleyV2Entity> list = new ArrayList<>();
        TrolleyV2Entity entity2 = new TrolleyV2Entity();//一个购物车list等于传递数据为一个集合
        entity2.PostageInfo = new PostageInfoEntity();

        entity2.PostageInfo.vendor_id = yngStore ? product.vendor_id : "0";//运费属于该供应商
        entity2.PostageInfo.shop_code = yngStore ? "" : shop.shop_code;
        entity2.PostageInfo.free_postage = product.free_amount;//包邮说明
        entity2.PostageInfo.postage_desc = product.postage_desc;
        entity2.PostageInfo.vendor_name = yngStore ? product.vendor_name : shop.ShopkeeperName;//供应商名称
        entity2.PostageInfo.vendor_logo = product.vendor_logo;
        entity2.PostageInfo.vendor_postage = product.postage_amount;//供应商运费

        List<ProductCartInfoEntity> productsList = new ArrayList<>();//该购物车下所有的商品集合
        // Most fields are copied from the chosen product spec, and a few from the goods entity and
        // the loaded detail. The order and quantity fields are fixed here and not read from any
        // source.
        ProductCartInfoEntity p = new ProductCartInfoEntity();
        p.Id = product.id;
        p.userid = UserManager.getUser().seller_id;
        p.usertype = 0;
        p.goods_id = entity.good_id;
        p.products_id = product.id;
        p.number = num;
        p.vendor_id = product.vendor_id;//product 自带
        p.updatetime = "";
        p.products_no = product.products_no;//货号
        p.zpostage_type = 1;


        p.virtual_amount = product.virtual_amount;
        p.is_virtual = entity.is_virtual;
        p.market_price = product.market_price;
        p.sell_price = product.sell_price;
        p.store_nums = product.store_nums;
        p.cost_price = product.cost_price;
        p.spec_array = product.spec_array;

        //秒杀
        p.zis_special_price = entity.zis_special_price;
        p.zbegin_date = entity.zbegin_date;
        p.zend_date = entity.zend_date;

        p.xgnum = product.xgnum;//限购数量
        p.is_xg = entity.is_xg;
        p.xg_begindate = entity.xg_begindate;
        p.xg_enddate = entity.xg_enddate;

        p.name = entity.good_name;//商品名
        p.img = entity.img_url;//图片01
        p.logo = product.vendor_logo;//供应商图标
        p.nick_name = product.vendor_name;//供应商名称
        p.product_postage = product.postage_amount;
        p.rate = entity.rate;//佣金比例
        p.is_seaAmoy = entity.is_SeaAmoy;//是否为海淘商品
        // A null or empty groupon_price gives 0; otherwise DoubleParser.parseDoubleSafe parses the
        // string.
        p.groupon_price = !TextUtils.isEmpty(product.groupon_price) ? DoubleParser.parseDoubleSafe(product.groupon_price) : 0;//团购
        p.goods_type = entity.goods_type;
        p.isqg = goodsDetail.isqg;//是否为大牌闪购商品   1是 0否

        p.deposit = product.deposit;//订金
        p.pay_type = goodsDetail.pay_type;//支付方式

        p.vendorInfo = new ProductCartInfoEntity.VendorInfo();
        p.vendorInfo.vendor_id = product.vendor_id;
        p.vendorInfo.vendor_name = product.vendor_name;
        p.vendorInfo.vendor_logo = product.vendor_logo;


        // Store stock and store price are attached only for store delivery, and cost must be
        // non-null here because doubleValue is called on it.
        if (!yngStore) {
            p.yngstore_productinfo = new ProductCartInfoEntity.StoreProductInfo();
            p.yngstore_productinfo.yngstore_nums = shop.Stock;
            p.yngstore_productinfo.yngStoreSellerPrice = cost.doubleValue();
        }

        productsList.add(p);


        entity2.ProductCartInfo = productsList;

        list.add(entity2);

        return list;
    }

    public void toAddNewAddress() {
        Intent it = new Intent(this, AddressSaveActivity.class);
        // The saved address comes back through onActivityResult under REQ_NEW_ADDRESS.
        startActivityForResult(it, REQ_NEW_ADDRESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK, or one with no data, leaves the view model unchanged.
        if (requestCode == REQ_NEW_ADDRESS && resultCode == RESULT_OK) {
            if (data != null) {
                AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("AddressEntity");
                viewModel.setAddress(addressEntity);
            }
        } else if (requestCode == REQ_CHANGE_SHOP && resultCode == RESULT_OK) {
            if (data != null) {
                StoreListEntity storeListEntity = (StoreListEntity) data.getSerializableExtra("storeList");
                StoreDetailEntity storeDetailEntity = (StoreDetailEntity) data.getSerializableExtra("store");
                // If no store came back, the returned store list simply replaces the shops.
                if (storeDetailEntity == null) {
                    ShopsInSameCityResponse.Data shops = new ShopsInSameCityResponse.Data(storeListEntity);
                    viewModel.setShops(shops);
                } else if (storeListEntity != null && storeListEntity.SotreList != null && storeListEntity.SotreList.size() > 0 &&
                        StringUtil.isEqual(storeDetailEntity.city_Name, storeListEntity.SotreList.get(0).cityName)) {
                    ShopsInSameCityResponse.Data shops = new ShopsInSameCityResponse.Data(storeListEntity);
                    viewModel.setShops(shops);
                    viewModel.selectShop(shops, storeDetailEntity.shop_code);
                } else {
                    // In any other case, shops are reloaded for the store's city, with its
                    // shop_code passed to loadShops.
                    viewModel.loadShops(storeDetailEntity.city_Name, storeDetailEntity.shop_code);
                }

            }
        }
    }

    public void changeShop() {
        ShopsInSameCityResponse.Data shops = viewModel.getShops().getValue();
        ShopsInSameCityResponse.Shop store = viewModel.getSelectedShop().getValue();
        GoodSpecData specData = viewModel.getSpecData().getValue();
        Boolean b = viewModel.getStoreDisabled().getValue();
        // 仅当取到的值明确为 false 时才允许切换门店
        boolean stageProvince = b == null || b;
        AddressEntity addressEntity = viewModel.getAddress().getValue();
        // The store picker opens only when shops and spec data are loaded and stageProvince is
        // false; otherwise the tap does nothing.
        if (shops != null && specData != null && !stageProvince) {
            // The city comes from the selected shop first, then from the address. If neither
            // exists, it stays "0" with an empty name.
            String cityId = "0";
            String cityName = "";
            if (store != null) {
                cityId = store.cityid;
                cityName = store.cityName;
            } else if (addressEntity != null) {
                cityId = String.valueOf(addressEntity.city);
                cityName = addressEntity.getCityName();
            }

            // The current shop_code is passed, or an empty string when no shop is selected, and
            // the result returns under REQ_CHANGE_SHOP.
            startActivityForResult(new Intent(this, StoreV2MainActivity.class)
                            .putExtra("goodsid", String.valueOf(viewModel.getGoodShowInfo().goodsEntity.good_id))
                            .putExtra("products_id", specData.getProductsId())
                            .putExtra("city_id", cityId)
                            .putExtra("city_Name", cityName)
                            .putExtra("shop_code", store != null ? store.shop_code : "")
                    , REQ_CHANGE_SHOP);
        }
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading, String msg) {
        // Only the loading flag reaches the view model; msg is not used.
        viewModel.setLoading(isLoading);
    }
}
