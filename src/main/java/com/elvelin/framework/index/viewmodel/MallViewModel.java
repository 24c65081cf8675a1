/*
 * Loads the two halves of the mall home page for the current user and prepares the second half for
 * display. Every non-null user emitted by the global user LiveData, and each refresh call, starts
 * two independent requests. The first result goes unchanged into mainPage. The second goes into
 * otherData after flash-sale and worth-buying items are stamped with the local receive time and
 * empty special sections are pruned and marked for layout. A failure on either request shows a
 * toast and leaves the matching LiveData unchanged.
 */
package com.elvelin.framework.index.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.index.repo.MainPageRepo;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.Main2PagePart;
import com.elvelin.framework.repository.bean.response.Main2PagePart2;
import com.elvelin.framework.repository.bean.response.Main2PagePart4;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MallOtherV7Res;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.Iterator;

/**
 * 首页商城fragment
 */
public class MallViewModel extends BaseViewModel {

    public MediatorLiveData<MainPageResponse> mainPage = new MediatorLiveData<>();
    public MutableLiveData<MallOtherV7Res> otherData = new MutableLiveData<>();

    @NonNull MainPageRepo repository;

    public MallViewModel(@NonNull Application application, @NonNull MainPageRepo repository) {
        super(application);
        this.repository = repository;

        //监听用户信息
        mainPage.addSource(MaisidiApplication.getGlobalData().getUser(), new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity userEntity) {
                handleUser(userEntity);
            }

            public void handleUser(@Nullable UserEntity user) {
                if(user != null) {
                    //用户信息不为空时，使用该用户的身份加载数据
                    loadData(user.getSeller_id());
                }
            }
        });
    }

    private void loadData(String memberId) {
        // The two requests are not coordinated, so either result may arrive first, and each one
        // updates only its own LiveData.
        repository.getMallTopData(memberId)
                .observeForever(new Observer<MainPageResponse>() {
                    @Override
                    public void onChanged(@Nullable MainPageResponse mainPageResponse) {
                        handleMainPage(mainPageResponse);
                    }

                    public void handleMainPage(@Nullable MainPageResponse mainPage) {
                        if(mainPage == null) {
                            ToastUtil.showToastRes(R.string.requesterror);
                            return;
                        }

                        if(!mainPage.isSuccess()) {
                            ToastUtil.showToast(mainPage.Message);
                            return;
                        }

                        // MallViewModel.this is needed because the parameter named mainPage hides
                        // the field.
                        MallViewModel.this.mainPage.setValue(mainPage);
                    }
                });

        repository.getMallOtherData(memberId).observeForever(new Observer<MallOtherV7Res>() {
            @Override
            public void onChanged(@Nullable MallOtherV7Res mallOtherV7Res) {
                handleOther(mallOtherV7Res);
            }

            public void handleOther(@Nullable MallOtherV7Res mallOtherData) {
                if(mallOtherData == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }

                if(!mallOtherData.isSuccess()) {
                    ToastUtil.showToast(mallOtherData.Message);
                    return;
                }

                //秒杀商品记录本地时间
                if(mallOtherData.Data != null && mallOtherData.Data.seckill != null && mallOtherData.Data.seckill.detail != null) {
                    //当前时间
                    long now = System.currentTimeMillis();
                    // Parts with no goods are removed through the iterator, which avoids a
                    // concurrent modification while looping. Every remaining item of one response
                    // gets the same now timestamp.
                    Iterator<Main2PagePart> it = mallOtherData.Data.seckill.detail.iterator();
                    while(it.hasNext()) {
                        Main2PagePart part = it.next();
                        //去除空的商品列表
                        if(part.goods_list == null || part.goods_list.size() == 0) {
                            it.remove();
                        } else {
                            //遍历添加本地时间标志
                            for(MainPageItem p : part.goods_list) {
                                p.local_time = now;
                            }
                        }
                    }
                }

                //值得买商品的本地时间设置
                if(mallOtherData.Data != null && mallOtherData.Data.Worthbuying != null) {
                    // This is stamped separately, so it can differ by a few milliseconds from the
                    // flash-sale stamp.
                    long now = System.currentTimeMillis();
                    for(MainPageItem p : mallOtherData.Data.Worthbuying) {
                        p.local_time = now;
                    }
                }

                //去除没有内容的专题项，标记最后一项，去除空的专题
                if(mallOtherData.Data != null && mallOtherData.Data.special != null) {
                    // The order matters here. Empty parts are removed first, so isLast and
                    // noDividor are computed only over the parts that remain, and a page is
                    // dropped only after its parts are pruned.
                    Iterator<Main2PagePart4> it = mallOtherData.Data.special.iterator();
                    while(it.hasNext()) {
                        Main2PagePart4 page = it.next();
                        Iterator<Main2PagePart2> it2 = page.special != null ? page.special.iterator() : null;
                        if(it2 != null) {
                            while(it2.hasNext()) {
                                Main2PagePart2 part = it2.next();
                                if(part.detail == null || part.detail.size() == 0) it2.remove();
                            }
                        }
                        //连续 style_type > 0 的项不显示分割线
                        if(page.special != null && page.special.size() > 0) {
                            Main2PagePart2 pre = null;
                            // Worked example: style types 1, 2, 0, 3, 4 give noDividor on the
                            // second and fifth parts, because each follows a part with a style
                            // type above 0. The fifth part also gets isLast, and the 0 breaks the
                            // run.
                            for(int i = 0; i < page.special.size(); i++) {
                                Main2PagePart2 part = page.special.get(i);
                                if(i == page.special.size() - 1) part.isLast = true;
                                if(part.style_type > 0 && pre != null && pre.style_type > 0) {
                                    part.noDividor = true;
                                }
                                pre = part;
                            }
                        }
                        // A page whose special list was null, or was emptied by the pruning above,
                        // is removed from Data.special.
                        if(page.special == null || page.special.size() == 0) it.remove();
                    }
                }

                // otherData is set only after a successful response, so a failed refresh keeps the
                // previous value.
                otherData.setValue(mallOtherData);
            }
        });
    }

    /**
     * Returns the public field typed as MutableLiveData.
     */
    public MutableLiveData<MainPageResponse> getMainPage() {
        return mainPage;
    }

    public MutableLiveData<MallOtherV7Res> getOtherData() {
        return otherData;
    }

    /**
     * 刷新页面数据
     */
    public void refresh() {
        // Reads the seller id from UserSessionHelper rather than from the global user LiveData
        // used in the constructor.
        loadData(UserSessionHelper.getUser().getSeller_id());
    }


    public static class MallViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

        @NonNull
        Application application;

        @NonNull
        MainPageRepo repository;

        public MallViewModelFactory(@NonNull Application application, @NonNull MainPageRepo repository) {
            super(application);
            this.application = application;
            this.repository = repository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored, and the factory always builds a MallViewModel.
            return (T) new MallViewModel(application, repository);
        }
    }
}
