/*
 * Builds the mall home list from three server calls and publishes it through a chain of LiveData.
 * A non-empty seller id triggers refresh, which fetches module data and module content; the data
 * yields the category id, and every change of that id reloads the category goods from page 1. Data
 * and content are combined into ordered display groups, the category group is split out as the
 * selection, and displayListResult joins groups, selection and goods into the list the fragment
 * shows. pageIndex, the loading and no-more flags and a request number are shared by all paging
 * calls.
 */
package com.elvelin.framework.mall_page2;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;
import com.elvelin.framework.mall_page.response.MallChoiceDataResponse;
import com.elvelin.framework.mall_page.response.MallMuduleContentModelResponse;
import com.elvelin.framework.mall_page.response.MallMuduleDataEntityResponse;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页商城新版的ViewModel
 */
public class MallNewViewModel extends BaseViewModel {

    /**
     * Number of the last goods page that returned items; 0 means none loaded, and the next request
     * asks for pageIndex + 1.
     */
    public int pageIndex = 0;
    static final int PAGE_SIZE = 20;
    /**
     * Raised on every goods request; a response whose captured number differs is ignored, so only
     * the newest request takes effect.
     */
    private int choiceRequestSeq = 0;
    MediatorLiveData<List<MallMuduleDataModel>> moduleDataLive = new MediatorLiveData<>();
    MediatorLiveData<List<MallMuduleContentModel>> moduleContentLive = new MediatorLiveData<>();
    MediatorLiveData<List<MallDisplayModel>> displayListLive = new MediatorLiveData<>();
    MediatorLiveData<MallDisplayModel> selectedChoiceLive = new MediatorLiveData<>();
    /**
     * type_attr_id of the current category, sent as the type of goods requests; null until module
     * data supplies it.
     */
    MediatorLiveData<String> choiceTypeLive = new MediatorLiveData<>();
    MediatorLiveData<Boolean> loadingLive = new MediatorLiveData<>();
    MediatorLiveData<Boolean> noMoreLive = new MediatorLiveData<>();
    public MediatorLiveData<List<MallGoodsModel>> goodsLive = new MediatorLiveData<>();
    /**
     * The goods list wrapped as a single display row.
     */
    MediatorLiveData<MallDisplayModel> choiceDisplayLive = new MediatorLiveData<>();
    public MediatorLiveData<List<MallDisplayModel>> displayListResult = new MediatorLiveData<>();

    public MallNewViewModel(@NonNull Application application) {
        super(application);
        // Refreshes whenever the seller id becomes non-empty; an empty or null id is ignored.
        moduleDataLive.addSource(MaisidiApplication.getGlobalData().getSellerId(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (StringUtils.isNotEmpty(s)) {
                    refresh();
                }
            }
        });
        choiceTypeLive.addSource(moduleDataLive, new Observer<List<MallMuduleDataModel>>() {
            @Override
            public void onChanged(@Nullable List<MallMuduleDataModel> models) {
                if (models == null) {
                    choiceTypeLive.setValue(null);// 数据源为空，分类ID也需要清空
                } else {
                    // 不考虑多个分类的情况
                    for (MallMuduleDataModel i : models) {
                        // Only the first m_mall_choice module counts; if the list has none, the
                        // previous category id is kept because nothing is set.
                        if ("m_mall_choice".equals(i.type_id)) {
                            choiceTypeLive.setValue(i.type_attr_id);
                            break;
                        }
                    }
                }
            }
        });
        // Any change of the category id, including to null, forces a page-1 reload and clears
        // no-more; for null, loadChoiceData returns at once.
        goodsLive.addSource(choiceTypeLive, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                loadChoiceData(true, true);
                noMoreLive.setValue(false);
            }
        });
        choiceDisplayLive.addSource(goodsLive, new Observer<List<MallGoodsModel>>() {
            @Override
            public void onChanged(@Nullable List<MallGoodsModel> goodsModels) {
                // Wraps even a null goods list, so once goods have been reported the combined list
                // always gets this row.
                choiceDisplayLive.setValue(new MallDisplayModel(null, null, MallTypes.getTypeId("m_mall_choice_list", null),
                        null, null, goodsModels));
            }
        });
        LD.createCombiner(displayListLive).combine(moduleDataLive, moduleContentLive, new LD.OnChanged2<List<MallMuduleDataModel>, List<MallMuduleContentModel>>() {
            @Override
            public void onChanged(@Nullable List<MallMuduleDataModel> dataModels, @Nullable List<MallMuduleContentModel> contentModels) {
                // Until both responses have arrived the display list is null.
                if (dataModels == null || contentModels == null) {
                    displayListLive.setValue(null);
                    return;
                }
                // Module data by id, used both to drop content whose module is unknown and to
                // attach each group's module data.
                ArrayMap<String, MallMuduleDataModel> groupHead = new ArrayMap<>(dataModels.size());
                for (MallMuduleDataModel i : dataModels) {
                    groupHead.put(i.id, i);
                }
                // LinkedHashMap keeps groups in the order their first content item appears.
                Map<String, List<MallMuduleContentModel>> lists = new LinkedHashMap<>(dataModels.size());
                for (MallMuduleContentModel i : contentModels) {
                    if (groupHead.get(i.moduleId) != null && MallTypes.containsTypeAttr(i.type_id, i.type_attr_id)) {
                        // All promotions share one group and all category content shares another;
                        // every other item groups by its module. For content A(module 1),
                        // P1(promotion, module 2), B(module 1), P2(promotion, module 3) this gives
                        // module 1: [A, B], then m_promotions: [P1, P2].
                        String k = "m_promotions".equals(i.type_id) ? "m_promotions" : "m_mall_choice".equals(i.type_id) ? "m_mall_choice" : i.moduleId;
                        List<MallMuduleContentModel> list = lists.get(k);
                        if (list == null) {
                            list = new ArrayList<>();
                            lists.put(k, list);
                        }
                        list.add(i);
                    }
                }
                Collection<List<MallMuduleContentModel>> groups = lists.values();
                int size = groups.size();
                Iterator<List<MallMuduleContentModel>> iterator = groups.iterator();
                List<MallDisplayModel> newDisplayList = new ArrayList<>(size);
                while (iterator.hasNext()) {
                    List<MallMuduleContentModel> group = iterator.next();
                    // get(0) always exists, because a list is only created when an item is added
                    // to it.
                    String groupType = group.get(0).type_id;
                    boolean selectedTypeId = "m_mall_choice".equals(groupType);
                    MallDisplayModel cg;
                    if ("m_promotions".equals(groupType)) {

                        // For promotions, details holds the module data of each item, in the same
                        // order as the group.
                        ArrayList<MallMuduleDataModel> details = new ArrayList<>(group.size());
                        for (MallMuduleContentModel j : group) {
                            details.add(groupHead.get(j.moduleId));
                        }
                        cg = new MallDisplayModel(groupType, MallTypes.getTypeId(groupType, group.get(0).type_attr_id), details, group);
                    } else {
                        // Category groups get no module data header; other groups take the header
                        // of their first item's module.
                        cg = new MallDisplayModel(groupType, group.get(0).type_attr_id, MallTypes.getTypeId(groupType, group.get(0).type_attr_id),
                                selectedTypeId ? null : groupHead.get(group.get(0).moduleId), group, null);
                    }
                    // The category group is published as the selection rather than as a row;
                    // without a category group the previous selection stays.
                    if (selectedTypeId) {
                        selectedChoiceLive.setValue(cg);
                    } else {
                        newDisplayList.add(cg);
                    }
                }
                displayListLive.setValue(newDisplayList);
            }
        });
        LD.createCombiner(displayListResult).combine(displayListLive, selectedChoiceLive, choiceDisplayLive,
                new LD.OnChanged3<List<MallDisplayModel>, MallDisplayModel, MallDisplayModel>() {
                    @Override
                    public void onChanged(@Nullable List<MallDisplayModel> models, @Nullable MallDisplayModel mallDisplayModel, @Nullable MallDisplayModel mallDisplayModel2) {
                        // A null display list gives a null result even when a selection or goods
                        // exist.
                        if (models == null) {
                            displayListResult.setValue(null);
                        } else {
                            // Order is fixed: module rows, then the selected category, then the
                            // goods row.
                            List<MallDisplayModel> nlist = new ArrayList<>(models);
                            if (mallDisplayModel != null) {
                                nlist.add(mallDisplayModel);
                            }
                            if (mallDisplayModel2 != null) {
                                nlist.add(mallDisplayModel2);
                            }
                            displayListResult.setValue(nlist);
                        }
                    }
                });
    }

    /**
     * Both requests run independently; the display list is rebuilt as soon as both lists are
     * non-null.
     */
    public void refresh() {
        requestModuleData();
        requestModuleContent();
    }
    /**
     * 模块数据接口信息
     */
    private void requestModuleData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_new_home_page_module_data_v8");
            // The seller id is read at send time.
            jsonObject.put("seller_id", MaisidiApplication.getGlobalData().getSellerId().getValue());
            jsonObject.put("city", "");
            jsonObject.put("latlng", "");
            //异步请求
            AsyncHttpUtils.sendRequest(jsonObject.toString(), ApiConstants.mainActionMethod, ApiConstants.playEarnServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        // The outcome is judged only from the parsed body: an unparsable body
                        // shows the generic error toast, an unsuccessful one shows the server
                        // message, and data is stored only on success.
                        MallMuduleDataEntityResponse res = GsonUtils.fromJson(content, MallMuduleDataEntityResponse.class);
                        if (res == null) {
                            ToastUtil.showRes(R.string.requesterror);
                            return;
                        }
                        if (!res.isSuccess()) {
                            ToastUtil.show(res.Message);
                            return;
                        }
                        moduleDataLive.setValue(res.Data);
                    } catch (Exception ne) {
                        // Any exception is only logged, leaving moduleDataLive unchanged.
                        ne.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求模块相关内容信息
     */
    private void requestModuleContent() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_new_home_page_module_content_v8");
            jsonObject.put("seller_id", MaisidiApplication.getGlobalData().getSellerId().getValue());
            jsonObject.put("city", "");
            jsonObject.put("latlng", "");
            //异步请求
            AsyncHttpUtils.sendRequest(jsonObject.toString(), ApiConstants.mainActionMethod, ApiConstants.playEarnServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        // Same handling as the module data response, feeding moduleContentLive.
                        MallMuduleContentModelResponse res = GsonUtils.fromJson(content, MallMuduleContentModelResponse.class);
                        if (res == null) {
                            ToastUtil.showRes(R.string.requesterror);
                            return;
                        }
                        if (!res.isSuccess()) {
                            ToastUtil.show(res.Message);
                            return;
                        }
                        moduleContentLive.setValue(res.Data);
                    } catch (Exception ne) {
                        ne.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据查询接口动态展示时,选择的分类标题id
     */
    public void loadChoiceData(boolean force, boolean reset) {
        String loginId = choiceTypeLive.getValue();
        if (loginId == null) return; // 数据还没来，分类id还没得到
        Boolean isLoading = loadingLive.getValue();
        if (!force && isLoading != null && isLoading) return; // 不需要触发刷新，并且正在加载了
        // A forced or reset call restarts from page 1.
        if (force || reset) pageIndex = 0;

        // Set before sending, so a non-forced call made meanwhile returns early.
        loadingLive.setValue(true);
        final int nextpage = pageIndex + 1;
        // This request's number; any later call supersedes it.
        final int seq = ++choiceRequestSeq;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_new_home_choice_data");
            jsonObject.put("seller_id", MaisidiApplication.getGlobalData().getSellerId().getValue());
            jsonObject.put("type", loginId);
            jsonObject.put("currPage", nextpage);
            jsonObject.put("pageSize", PAGE_SIZE);
            AsyncHttpUtils.sendRequest(jsonObject.toString(), ApiConstants.mainActionMethod, ApiConstants.playEarnServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    if (seq != choiceRequestSeq) return; // 已有更新的请求
                    // Only the newest response clears loading, so the flag stays true while a
                    // newer request is pending.
                    loadingLive.setValue(false);
                    MallChoiceDataResponse res = GsonUtils.fromJson(content, MallChoiceDataResponse.class);
                    if (res == null) {
                        ToastUtil.showRes(R.string.requesterror);
                        return;
                    }
                    if (!res.isSuccess()) {
                        ToastUtil.show(res.Message);
                        return;
                    }
                    List<MallGoodsModel> goodsModels = null;
                    // Goods come from the first Data entry; pageIndex advances only when that page
                    // had items, so an empty page is asked for again next time.
                    if (res.Data != null && !res.Data.isEmpty() && res.Data.get(0).datalist != null) {
                        if (res.Data.get(0).datalist.size() > 0) {
                            pageIndex = nextpage;
                        }
                        goodsModels = res.Data.get(0).datalist;
                    }
                    if (goodsModels != null) {
                        // Page 1 replaces the list and sends a ViewState event; later pages append
                        // to the current list and publish that same list again.
                        if (nextpage == 1) {
                            goodsLive.setValue(goodsModels);
                            sendEvent(new ViewState(6));
                        } else {
                            List<MallGoodsModel> oldList = goodsLive.getValue();
                            oldList.addAll(goodsModels);
                            goodsLive.setValue(oldList);
                        }
                    } else {
                        // With no goods, page 1 clears the list and later pages republish the
                        // current one unchanged.
                        if (nextpage == 1) {
                            goodsLive.setValue(goodsModels);
                        } else {
                            List<MallGoodsModel> oldList = goodsLive.getValue();
                            goodsLive.setValue(oldList);
                        }
                    }
                    // No-more when the page was missing or shorter than PAGE_SIZE: 20 items allow
                    // another request, 13 do not.
                    noMoreLive.setValue(goodsModels == null || goodsModels.size() < PAGE_SIZE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择哪一个分类
     */
    public void selectChoice(MallDisplayModel selected, int position) {
        try {
            // Works on a clone so the row already in the display list keeps its own category id.
            MallDisplayModel selectedChoice = selected.clone()
                    ;
            // position must index selected.details; the chosen entry's type_attr_id becomes the
            // new category.
            selectedChoice.type_attr_id = selected.details.get(position).type_attr_id;
            // The selection updates the pinned bar and combined list; the new category id then
            // forces a page-1 goods reload through goodsLive.
            selectedChoiceLive.setValue(selectedChoice);
            choiceTypeLive.setValue(selectedChoice.type_attr_id);
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is only logged and the selection stays unchanged.
            e.printStackTrace();
        }
    }
}
