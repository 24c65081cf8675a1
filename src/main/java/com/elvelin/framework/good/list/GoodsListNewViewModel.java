/*
 * Holds the state of a goods list screen and loads its pages and filter options through GoodsRepo.
 * Inputs exist twice: goodsId, keyword and filterChecks are the values being edited in the filter
 * panel, while defaultGoodsId, defaultKeyword, sortType and each FilterEntity.checked are the
 * values of the last successful request. refresh, changeSort and search each build a SearchState
 * and pass it to requestGoods, which runs one request at a time. A successful response copies that
 * state into the applied values, and a failed one rolls the edits back through resetFilters.
 */
package com.elvelin.framework.good.list;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.GoodsRepo;
import com.elvelin.framework.pickshopping.ui.v2.entity.FilterEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ImgEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.FilterResponse;
import com.elvelin.framework.repository.bean.response.GoodsResponse;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoodsListNewViewModel extends BaseViewModel {

    /**
     * Fixed inputs from the caller, sent with every request alongside the search state.
     */
    public ListParams params;
    /**
     * Filter options from the last filter load; each entity's checked field holds the applied
     * check. Null until a load succeeds.
     */
    public List<FilterEntity> filters;

    /**
     * Set once from params.keyword and not changed again in this class.
     */
    public MutableLiveData<String> initialKeyword = new MediatorLiveData<>();
    public MutableLiveData<Boolean> filterVisible = new MediatorLiveData<>();
    /**
     * True while a goods request is in flight; requestGoods refuses new requests until the
     * response clears it.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<Boolean> filterLoading = new MutableLiveData<>();
    public MutableLiveData<Integer> sortType = new MediatorLiveData<>();

    public MutableLiveData<String> defaultGoodsId = new MediatorLiveData<>();
    public MutableLiveData<String> defaultKeyword = new MediatorLiveData<>();
    public MutableLiveData<String> goodsId = new MediatorLiveData<>();
    public MutableLiveData<String> keyword = new MediatorLiveData<>();
    /**
     * Check state being edited in the panel, keyed by filter Id. It is also the mediator for the
     * user id and filter responses, so those sources are observed only while filterChecks itself
     * has an active observer.
     */
    public MediatorLiveData<SimpleArrayMap<String, Boolean>> filterChecks = new MediatorLiveData<>();

    /**
     * Rows of all loaded pages: replaced on page 1 and appended to on later pages.
     */
    public MutableLiveData<List<GoodsEntity>> goodsList = new MediatorLiveData<>();

    private final GoodsRepo repository = GoodsRepo.getInstance(LiveRequester.getInstance());
    /**
     * The last page that returned at least one item; 0 before any.
     */
    public int page = 0;

    public GoodsListNewViewModel(@NonNull @NotNull Application application, ListParams params) {
        super(application);
        this.params = params;
        initialKeyword.setValue(params.keyword);
        filterVisible.setValue(true);
        sortType.setValue(0);
        // The first load runs before any filters exist, so appliedChecks is null and the request
        // carries no filter checks.
        refresh(true);
        // Each value of the global user id reloads the filters and replaces every check with
        // false.
        filterChecks.addSource(MaisidiApplication.getGlobalData().getUserId(), new Observer() {
            @Override
            public void onChanged(@Nullable Object s) {
                loadFilters((String) s);
            }

            private void loadFilters(@Nullable String s) {
                filterLoading.setValue(true);
                final LiveData<FilterResponse> filterListLiveData = repository.getFilterList(s);
                filterChecks.addSource(filterListLiveData, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleFilters((FilterResponse) o);
                    }

                    private void handleFilters(@Nullable FilterResponse filterResponse) {
                        filterLoading.setValue(false);
                        // Each filter response is handled once; removing the source stops later
                        // emissions of that LiveData from reaching this observer.
                        filterChecks.removeSource(filterListLiveData);
                        if (filterResponse == null) {
                            ToastUtil.showToastRes(R.string.requesterror);
                        } else if (!filterResponse.isSuccess()) {
                            ToastUtil.showToast(filterResponse.Message);
                        } else {
                            filters = filterResponse.Data;
                            // A success with no data leaves filters null and keeps the previous
                            // checks.
                            if (filters == null) return;
                            SimpleArrayMap<String, Boolean> checks = new SimpleArrayMap<>(filters.size());
                            for (FilterEntity filter : filters) {
                                checks.put(filter.Id, false);
                            }
                            filterChecks.setValue(checks);
                        }
                    }
                });
            }
        });
    }

    /**
     * The factory ignores modelClass and always builds this view model with the given params, so
     * it must be asked only for GoodsListNewViewModel.
     */
    public static ViewModelProvider.Factory createFactory(final Application application, final ListParams params) {
        return new ViewModelProvider.Factory() {
            @NonNull
            @NotNull
            @Override
            public <T extends ViewModel> T create(@NonNull @NotNull Class<T> modelClass) {
                return (T) new GoodsListNewViewModel(application, params);
            }
        };
    }

    public void toggleFilterPanel() {
        // Starts from true, which the constructor sets.
        filterVisible.setValue(!filterVisible.getValue());
    }

    /**
     * reset true reloads page 1 with the applied inputs; false asks for the page after page.
     * Returns false without sending anything when a request is already running.
     */
    public boolean refresh(boolean reset) {
        SearchState state = buildState();
        state.reset = reset;
        return requestGoods(state);
    }

    /**
     * Only the sort differs from the applied state, and sortType changes only when the response
     * succeeds. The result is ignored, so a sort change made while a request runs is dropped.
     */
    public void changeSort(int sort) {
        SearchState state = buildState();
        state.sortType = sort;
        requestGoods(state);
    }

    /**
     * Sends the panel's edited values; they become the applied values only if the response
     * succeeds.
     */
    public boolean search() {
        SearchState state = buildState();
        state.goodsId = goodsId.getValue();
        state.keyword = keyword.getValue();
        state.filterChecks = filterChecks.getValue();
        return requestGoods(state);
    }

    @NotNull
    private SearchState buildState() {
        SearchState state = new SearchState();
        // Defaults to a first-page request with the last applied inputs.
        state.reset = true;
        state.sortType = sortType.getValue();
        state.filterChecks = appliedChecks();
        state.goodsId = defaultGoodsId.getValue();
        state.keyword = defaultKeyword.getValue();
        return state;
    }

    @Nullable
    private SimpleArrayMap<String, Boolean> appliedChecks() {
        if (filters == null) return null;
        SimpleArrayMap<String, Boolean> checks = new SimpleArrayMap<>(filters.size());
        for (FilterEntity entity : filters) {
            checks.put(entity.Id, entity.checked);
        }
        return checks;
    }

    public boolean requestGoods(SearchState state) {
        // One request at a time; a null loading value counts as idle.
        if (loading.getValue() != null && loading.getValue()) return false;
        // Example: a reset gives page 1; with page 3 and no reset it asks for page 4.
        int nextPage = (state.reset ? 0 : page) + 1;
        loading.setValue(true);
        final LiveData<GoodsResponse> liveData = repository.getGoodsList(buildRequest(nextPage, state.sortType, state.filterChecks, state.goodsId, state.keyword));
        // observeForever needs no lifecycle owner; the observer removes itself on the first value,
        // so each request is handled at most once.
        liveData.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResponse((GoodsResponse) o);
            }

            private void handleResponse(@Nullable GoodsResponse response) {
                loading.setValue(false);
                liveData.removeObserver(this);
                if (response == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    // On failure the panel's edits are rolled back to the applied values, and page
                    // and the list stay as they were.
                    resetFilters();
                    return;
                } else if (!response.isSuccess()) {
                    ToastUtil.showToast(response.Message);
                    resetFilters();
                    return;
                }
                // Only a successful response makes this state the applied one.
                applySearchState();
                ArrayList<GoodsEntity> goodsEntityList = response.Data;
                if (goodsEntityList != null) {
                    for (GoodsEntity entity : goodsEntityList) {
                        // Pictures arrive as a JSON string and are parsed into imgs for the
                        // adapter; entities without img_str keep imgs as it was.
                        if (!TextUtils.isEmpty(entity.img_str)) {
                            entity.imgs = (List<ImgEntity>) GsonUtils.fromJson2(entity.img_str, new TypeToken<List<ImgEntity>>() {
                            }.getType());
                        }
                    }
                }
                List<GoodsEntity> list = null;
                if (response.Data != null) {
                    // An empty page leaves page unchanged, so the next load-more asks for the same
                    // page number again.
                    if (response.Data.size() > 0) {
                        page = nextPage;
                    }
                    list = new ArrayList<>(response.Data.size());
                    for (GoodsEntity entity : response.Data) {
                        list.add(entity);
                    }
                }
                if (list != null) {
                    // Page 1 replaces the list and sends ViewState(6). Later pages append to the
                    // current list object and post it again so observers see the change.
                    if (nextPage == 1) {
                        goodsList.setValue(list);
                        sendEvent(new ViewState(6));
                    } else {
                        List<GoodsEntity> oldList = goodsList.getValue();
                        oldList.addAll(list);
                        goodsList.setValue(oldList);
                    }
                } else if (nextPage == 1) {
                    goodsList.setValue(list);
                } else {
                    goodsList.setValue(goodsList.getValue());
                }
            }

            // Copies the request's inputs into the applied values, looking up each filter's check
            // by Id in the state's map.
            private void applySearchState() {
                sortType.setValue(state.sortType);
                defaultGoodsId.setValue(state.goodsId);
                defaultKeyword.setValue(state.keyword);
                if (filters != null && state.filterChecks != null)
                    for (FilterEntity entity : filters) {
                        entity.checked = state.filterChecks.get(entity.Id);
                    }
            }
        });
        return true;
    }

    /**
     * Rolls the panel back to the applied values, writing each FilterEntity.checked into the
     * existing map and posting it again. The checks are skipped when filters or the map are
     * missing.
     */
    public void resetFilters() {
        goodsId.setValue(defaultGoodsId.getValue());
        keyword.setValue(defaultKeyword.getValue());
        SimpleArrayMap<String, Boolean> checks = filterChecks.getValue();
        if (filters != null && checks != null) {
            for (FilterEntity entity : filters) {
                checks.put(entity.Id, entity.checked);
            }
            filterChecks.setValue(checks);
        }
    }

    private GoodsListReq buildRequest(int nextPage, int sortType, SimpleArrayMap<String, Boolean> map, String goodsId, String keyword) {
        // Example: checks {a: true, b: false, c: true} build "a,c," and the trailing comma is
        // dropped, giving "a,c". With no true check, screen_id stays null.
        String screen_id = null;
        if (map != null && map.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < map.size(); i++) {
                Boolean check = map.valueAt(i);
                if (check) {
                    String key = map.keyAt(i);
                    builder.append(key).append(",");
                }
            }
            if (builder.length() > 0) {
                screen_id = builder.deleteCharAt(builder.length() - 1).toString();
            }
        }
        // Asks for 20 rows with the page number as offset. params supply the fixed goods id and
        // keyword, and the state's goodsId and keyword fill the last two arguments, with empty
        // strings sent as null.
        GoodsListReq req = new GoodsListReq(MaisidiApplication.getGlobalData().getUserId().getValue(), toSortCode(sortType), 20, nextPage, params.brandId, params.brandTypeId,
                params.vendorId, params.goodsId, params.keyword, params.searchType, screen_id, "".equals(goodsId) ? null : goodsId, "".equals(keyword) ? null : keyword);

        return req;
    }

    /**
     * Clears only the panel's edits: every filter goes unchecked, but nothing is applied until
     * search() succeeds.
     */
    public void clearFilters() {
        goodsId.setValue(null);
        keyword.setValue(null);
        SimpleArrayMap<String, Boolean> checks = filterChecks.getValue();
        if (checks != null) {
            for (int i = 0, count = checks.size(); i < count; i++) {
                checks.setValueAt(i, false);
            }
        }
        filterChecks.setValue(checks);

    }

    /**
     * Flips one check in place and posts the same map again so observers update; the key must
     * already be in the map.
     */
    public void toggleFilter(String key) {
        SimpleArrayMap<String, Boolean> checks = filterChecks.getValue();
        boolean check = checks.get(key);
        checks.put(key, !check);
        filterChecks.setValue(checks);
    }

    /**
     * Maps a sort position to the code the request sends: 0→0, 1→7, 2→8, 3→1, 4→4, 5→3, and any
     * other value →0.
     */
    private int toSortCode(final int position) {
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 7;
        }
        if (position == 2) {
            return 8;
        }
        if (position == 3) {
            return 1;
        }
        if (position == 4) {
            return 4;
        }
        if (position == 5) {
            return 3;
        }
        return 0;
    }

    /**
     * Fixed inputs for one screen, passed in through the factory and sent unchanged in every
     * request.
     */
    public static class ListParams {
        public String brandId;
        public String brandTypeId;
        public String vendorId;
        public String goodsId;
        public String keyword;
        public int searchType;

        public ListParams(String brandId, String brandTypeId, String vendorId, String goodsId, String keyword, int searchType) {
            this.brandId = brandId;
            this.brandTypeId = brandTypeId;
            this.vendorId = vendorId;
            this.goodsId = goodsId;
            this.keyword = keyword;
            this.searchType = searchType;
        }
    }

    /**
     * The inputs of a single request; reset chooses page 1 over the next page.
     */
    public static class SearchState {
        public int sortType;
        public String goodsId;
        public String keyword;
        public SimpleArrayMap<String, Boolean> filterChecks;
        public boolean reset;
    }

}
