/*
 * Runs the main screen: a bar of tab views at the bottom and a content area that shows one
 * fragment per tab. IndexActivityViewModel supplies the tab list and the current tab. Each change
 * to either rebuilds the bar, reusing existing tab views, then hides every tab fragment and shows
 * or adds the selected one. The global cart count drives a badge on the trolley tab. View model
 * results bring toasts and a chain of popups, where each popup that closes or is skipped calls
 * refreshPopups for the next. On start the device is located if location permission was already
 * granted.
 */
package com.elvelin.framework.index.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.activity.popup.ImgPopupWindow;
import com.elvelin.framework.activity.popup.ListPopupWindow;
import com.elvelin.framework.activity.popup.MsgPopupWindow;
import com.elvelin.framework.activity.popup.NewUserPopupWindow;
import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.dialog.UpdateTipDialogFragment;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.icon.TabIconMap;
import com.elvelin.framework.index.model.FragmentItem;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.index.viewmodel.IndexActivityViewModel;
import com.elvelin.framework.pay.offline.CodeActivity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class IndexActivity extends SuperActivity {

    /**
     * Assigned in onCreate; onNewIntent and the tab click listeners use it.
     */
    IndexActivityViewModel vm;

    @BindView(R.id.content)
    ViewGroup content;

    @BindView(R.id.tabLayout)
    ViewGroup tabLayout;

    /**
     * The requested tab travels as the "position" extra, which only onNewIntent reads; onCreate
     * ignores it.
     */
    public static void startAndnNavToPostion(Context context, int position){
        context.startActivity(new Intent(context, IndexActivity.class).putExtra("position", position).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 means no tab was asked for; a value such as 2 becomes vm.selectTab(2).
        int position = intent.getIntExtra("position", -1);
        if(position >= 0){
            vm.selectTab(position);
        }
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        ButterKnife.bind(this);
        // Only checks the permission; nothing here asks for it.
        checkPerm();

        // The factory hands the view model the application and the shared repository;
        // ViewModelProviders returns the same view model across configuration changes.
        vm = ViewModelProviders.of(this, new IndexActivityViewModel.IndexViewModelFactory(getApplication(),
                UserRepoImpl.getInstance(getApplication(), LiveRequester.getInstance())
        )).get(IndexActivityViewModel.class);

        LD.observeDouble(vm.tabs, vm.currentTab, this, new LD.OnChanged2<List<FragmentItem>, FragmentItem>() {
            @Override
            public void onChanged(@Nullable List<FragmentItem> tabs, @Nullable FragmentItem selected) {
                // Tabs not loaded yet but a selection present: the bar is left alone instead of
                // being cleared. When both are null, updateView clears the bar.
                if(tabs == null && selected != null){
                    return;
                }
                updateView(tabs, selected);
            }


        });


        MaisidiApplication.getGlobalData().getCartCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged( @NonNull final Integer count) {
                // Posting to the decor view queues the badge update on the UI thread rather than
                // running it inside the observer call.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        setTrolleyLabel(count);
                    }
                });

            }
        });



        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged( @Nullable ViewState viewState) {
                if(viewState != null){
                    // status 2 carries a message resource, status 10 a popup to show
                    if(viewState.status == 2){
                        if(viewState.data instanceof Integer){
                            ToastUtil.showToastRes((Integer) viewState.data);
                        }
                    }else if(viewState.status == 10){
                        if(viewState.data instanceof PopupTypeEntity){
                            onPopUp((PopupTypeEntity)viewState.data);
                        }
                    }
                }

            }
        });
    }

    /**
     * window_type is trimmed, and a missing entity or type becomes "", which matches no case and
     * skips to the next popup.
     */
    private void onPopUp(PopupTypeEntity data){
        PopupTypeEntity typeData = data;
        String type = (typeData!=null && typeData.window_type!=null) ? typeData.window_type.trim() : "";
        if (type.equals("PW1")) {
            ListPopupWindow popupWindow = new ListPopupWindow(IndexActivity.this, data);
            showPopupWindow(popupWindow);
        } else if (type.equals("PW2_1")) {
            // This type is shown as a dialog fragment, not through showPopupWindow.
            UpdateTipDialogFragment.newInstance(data).show(getSupportFragmentManager(), UpdateTipDialogFragment.class.getName());

        } else if (type.equals("PW2_2")) {
            MsgPopupWindow popupWindow = new MsgPopupWindow(IndexActivity.this, data);
            showPopupWindow(popupWindow);
        } else if (type.equals("PW3_1") || type.equals("PW3_2") || type.equals("PW3_3") || type.equals("PW3_4") || type.equals("PW3_5") || type.equals("PW3_6") || type.equals("PW6")
                || type.equals("PW8")
                || type.equals("PW9")
                || type.equals("PW10")
        ) {

            // The image types need at least one entry; with none, the chain moves on without
            // showing anything.
            if (data.Data == null || data.Data.size() == 0) {
                onNextPopUp();
            } else {
                // Only the first entry's image is fetched before showing, so the popup opens once
                // that bitmap is in the cache.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(data.Data.get(0).img))
                        .build();

                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                DataSource<Void> dataSource = imagePipeline.prefetchToBitmapCache(request, this);
                // Callbacks run on the UI thread through UiThreadImmediateExecutorService, which
                // the popup window needs. A failed fetch skips this popup.
                dataSource.subscribe(new com.facebook.datasource.BaseDataSubscriber<Void>() {
                            @Override
                            protected void onNewResultImpl(DataSource<Void> dataSource) {
                                ImgPopupWindow popupWindow = new ImgPopupWindow(IndexActivity.this, data);
                                showPopupWindow(popupWindow);
                            }

                            @Override
                            protected void onFailureImpl(DataSource<Void> dataSource) {
                                onNextPopUp();
                            }
                        },
                        UiThreadImmediateExecutorService.getInstance());


            }

        } else if (type.equals("PW5")) {
            NewUserPopupWindow popupWindow = new NewUserPopupWindow(IndexActivity.this, data);
            showPopupWindow(popupWindow);
        } else {
            onNextPopUp();
        }
    }

    /**
     * Asks the view model for the next popup; reached after each dismiss or skip, which keeps the
     * chain moving.
     */
    public void onNextPopUp(){
        vm.refreshPopups();
    }

    private void showPopupWindow(PopupWindow popupWindow){
        // The listener is set before the window is shown, so closing it always advances the chain.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onNextPopUp();
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,0);
    }

    /**
     * Casts every child's tag to FragmentItem, which updateView sets on each tab view. Stops at
     * the first trolley tab. For example 5 shows "5", 120 shows "99+", and 0 or null hides the
     * label.
     */
    private void setTrolleyLabel(Integer count){
        for(int i = 0; i< tabLayout.getChildCount(); i++){
            View view = tabLayout.getChildAt(i);
            if(((FragmentItem)view.getTag()).tabId != R.string.shopping_trolley){
                continue;
            }
            TextView label = view.findViewById(R.id.unread_msg_label);
            if(count != null && count> 0){
                label.setVisibility(View.VISIBLE);
                if(count > 99){
                    label.setText("99+");
                }else{
                    label.setText(String.valueOf(count));
                }
            }else{
                label.setVisibility(View.GONE);
            }
            break;
        }
    }

    private void updateView(@Nullable List<FragmentItem> list, @Nullable FragmentItem selected){
        if(list == null || selected == null) {
            tabLayout.removeAllViews();
        }else {
            // Old views are keyed by their FragmentItem, so a tab still in the new list keeps its
            // view and click listener. Lookup depends on FragmentItem's equals and hashCode, and
            // views for tabs no longer listed are dropped.
            ArrayMap<FragmentItem, View> viewMap = new ArrayMap<>();
            for(int i = 0; i< tabLayout.getChildCount(); i++){
                View view = tabLayout.getChildAt(i);
                 viewMap.put((FragmentItem)view.getTag(), view);
            }
            tabLayout.removeAllViews();
            for(final FragmentItem item:list){
                View view = viewMap.get(item);
                if(view == null){
                    view = onCreateIndicatorView(item);
                    view.setTag(item);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pinned tabs need a logged-in user; otherwise the login screen opens
                            // and the tab does not change.
                            if(item.pinned){
                                if(!MaisidiApplication.getGlobalData().hasValidUserId()){
                                    AppUtils2.jumpToLoginForced(IndexActivity.this);
                                    return;
                                }
                            }
                            // The view model decides the change; the bar and fragments update
                            // later through the tabs observer, not here.
                            vm.requestTab(item);

                            if(ApiConstants.FeatureFlags.analyticsEnabled && item.tabId == R.string.youhaohuo){
                                MobclickAgent.onEvent(IndexActivity.this, "liebiaoyedb", RequestParams.buildParams());
                            }

                        }
                    });
                }
                ImageView icon = view.findViewById(R.id.iv_tab);
                TextView label = view.findViewById(R.id.tv_tab);
                // Selection state is refreshed on every rebuild, including reused views.
                boolean isSelected = item.equals(selected);
                icon.setSelected(isSelected);
                label.setSelected(isSelected);
                tabLayout.addView(view);
            }
            // A cart count that came while the bar had no tabs is shown on the new trolley tab.
            setTrolleyLabel(MaisidiApplication.getGlobalData().getCartCount().getValue());
        }




        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(list!= null){
            for(FragmentItem tab:list){
                // Every fragment of a listed tab is hidden first, so at most the selected one is
                // left visible. With a null list nothing is hidden.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.creator.getFragmentTag());
                if(fragment != null){
                    transaction.hide(fragment);
                }
            }
        }

        if(selected == null){
            // Returning here drops the transaction without committing, so the hides above are not
            // applied either.
            return;
        }

        FragmentCreator selectedFragmentCreator = selected.creator;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(selectedFragmentCreator.getFragmentTag());
        // A tab's fragment is created the first time it is selected and tagged with its creator's
        // tag, so later passes find it and only show it.
        if(fragment == null){
            fragment = selectedFragmentCreator.onCreateFragment();
            transaction.add(R.id.content, fragment, selectedFragmentCreator.getFragmentTag());
        }else{
            transaction.show(fragment);
        }


        // commit runs the hides and the show or add as one transaction, applied asynchronously.
        transaction.commit();
    }

    private View onCreateIndicatorView(FragmentItem item){
        // Inflated against tabLayout for its LinearLayout params but not attached; the cast
        // assumes tabLayout is a LinearLayout.
        View view = LayoutInflater.from(this).inflate(R.layout.tabwidget, tabLayout, false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Zero width with weight 1 makes all tabs share the bar's width equally.
        params.width = 0;
        params.weight = 1;
        ImageView icon = view.findViewById(R.id.iv_tab);
        icon.setImageResource(TabIconMap.getTabIcon(item.tabId));
        TextView label = view.findViewById(R.id.tv_tab);
        // tabId is a string resource id, so setText(int) loads the text from resources.
        label.setText(item.tabId);
        return view;
    }


    private void checkPerm(){
        // Locates at the start once the user has let the app use the position (the stores screen asks for it).
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            onPermissionsGrant(1);
        }
    }

    @Override
    public void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        // Request code 1 locates only if no location is known yet, so a location already found is
        // not fetched again.
        if(requestCode == 1){
            GlobalData globalData = MaisidiApplication.getGlobalData();
            if(globalData.getLocation().getValue() == null){
                globalData.locate();
            }
        }
    }

    public void startCapture() {

        // Opens CodeActivity on top of this screen.
        startActivity(new Intent(this, CodeActivity.class));
    }
}
