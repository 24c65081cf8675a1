/*
 * Shows a flash-sale screen: a horizontal strip of time-slot tabs, a countdown banner and a list
 * of goods, all driven by a QuickSaleViewModel obtained in onCreate. The activity observes the
 * view model's LiveData and pushes each emission into the two adapters or the banner views. User
 * actions go back the other way: a tab click goes to vm.sendEvent, a reminder toggle goes to
 * vm.openDetail, and an item click opens goods detail through CommonTask. A result state of 1
 * redraws the goods list, and a state of 2 shows a toast.
 */
package com.elvelin.framework.quick_sale_new;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.repository.bean.response.QuickSaleItem;
import com.elvelin.framework.repository.bean.response.QuickSaleRes;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuickSale2Activity extends SuperActivity implements QuickSaleTabsAdapter.OnTabClickListener {
    @BindView(R.id.share)
    View share;
    @BindView(R.id.tabs)
    RecyclerView tabs;

    @BindView(R.id.infoLayout)
    View infoLayout;
    @BindView(android.support.v4.R.id.info)
    TextView info;
    @BindView(android.support.v4.R.id.text)
    TextView text;
    @BindView(R.id.hour)
    TextView hour;
    @BindView(R.id.minute)
    TextView minute;
    @BindView(R.id.second)
    TextView second;
    @BindView(R.id.rv)
    RecyclerView rv;
    QuickSaleTabsAdapter tabsAdapter;
    QuickSaleGoodsAdapter goodsAdapter;
    /**
     * Only ASCII letters are pattern letters, so the two Chinese characters are copied literally
     * after the two-digit hour; a time at 14:30 formats as "14" followed by them, in the device's
     * default time zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH点档", Locale.CHINA);
    QuickSaleViewModel vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_sale);
        // Binding must follow setContentView because the lookups search the inflated layout.
        // initView must follow binding because it configures the bound RecyclerViews. The adapters
        // must exist before any observer below is added, since every observer writes into them.
        ButterKnife.bind(this);
        initView();
        // ViewModelProviders scopes the view model to this activity, so the same instance survives
        // a configuration change instead of being recreated.
        vm = ViewModelProviders.of(this).get(QuickSaleViewModel.class);
        vm.getTabs().observe(this, new Observer<List<QuickSaleTab>>() {
            @Override
            public void onChanged(@Nullable List<QuickSaleTab> quickSaleTabs) {
                setTabs(quickSaleTabs);
            }

            public void setTabs(@Nullable List<QuickSaleTab> tabs) {
                tabsAdapter.setData(tabs);
            }
        });

        // The tab adapter never moves its highlight on a click; it moves only when this LiveData
        // emits a tab.
        vm.getSelectedTab().observe(this, new Observer<QuickSaleTab>() {
            @Override
            public void onChanged(@Nullable QuickSaleTab quickSaleTab) {
                selectTab(quickSaleTab);
            }

            public void selectTab(@Nullable QuickSaleTab tab) {
                tabsAdapter.setSelectedTab(tab);
            }
        });

        vm.getDetail().observe(this, new Observer<QuickSaleViewModel.QuickSaleDetail>() {
            @Override
            public void onChanged(@Nullable QuickSaleViewModel.QuickSaleDetail detail) {
                showCountdown(detail);
            }

            // A null detail hides the whole banner; otherwise the slot hour, the title and the
            // three timer cells are filled in and the banner is shown.
            public void showCountdown(@Nullable QuickSaleViewModel.QuickSaleDetail detail) {
                if (detail != null) {
                    info.setText(sdf.format(new Date(detail.time)));
                    text.setText(detail.title);
                    hour.setText(detail.subtitle);
                    minute.setText(detail.buttonText);
                    second.setText(detail.imageUrl);
                    // Each timer cell background is tinted with the colour carried in
                    // detail.state.
                    hour.getBackground().setColorFilter(detail.state, PorterDuff.Mode.SRC);
                    minute.getBackground().setColorFilter(detail.state, PorterDuff.Mode.SRC);
                    second.getBackground().setColorFilter(detail.state, PorterDuff.Mode.SRC);
                    infoLayout.setVisibility(View.VISIBLE);
                } else {
                    infoLayout.setVisibility(View.GONE);
                }
            }
        });

        vm.getSelectedItems().observe(this, new Observer<List<QuickSaleItem>>() {
            @Override
            public void onChanged(@Nullable List<QuickSaleItem> quickSaleItems) {
                setGoods(quickSaleItems);
            }

            public void setGoods(@Nullable List<QuickSaleItem> goods) {
                goodsAdapter.setData(goods);
            }
        });

        vm.share.observe(this, new Observer<QuickSaleRes.Share>() {
            @Override
            public void onChanged(@Nullable final QuickSaleRes.Share s) {
                // Each non-null emission replaces the click listener, so the dialog always uses
                // the latest share data; a null emission hides the button.
                if (s != null) {
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.showShareDialog(new ShareItem(s.share_content, s.share_title, s.share_url,
                                    s.user_name, s.password_path, s.share_img, 0), getSupportFragmentManager());
                        }
                    });
                    share.setVisibility(View.VISIBLE);
                } else {
                    share.setVisibility(View.GONE);
                }
            }
        });

        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState s) {
                handleState(s);
            }

            // Status 2 carries a message: an Integer is treated as a string resource id and a
            // String is shown as is, while any other payload is ignored. Status 1 redraws every
            // goods row without replacing the list. Any other status does nothing.
            public void handleState(@Nullable ViewState s) {
                if (s != null) {
                    if (s.status == 2) {
                        if (s.data instanceof Integer) {
                            ToastUtil.showToastRes((int) s.data);
                        } else if (s.data instanceof String) {
                            ToastUtil.showToast((String) s.data);
                        }
                    } else if (s.status == 1) {
                        goodsAdapter.notifyDataSetChanged();
                        vm.clearEvent();
                    }
                }
            }
        });
    }

    void initView() {
        tabsAdapter = new QuickSaleTabsAdapter(this);
        tabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabs.setAdapter(tabsAdapter);

        goodsAdapter = new QuickSaleGoodsAdapter(new QuickSaleGoodsAdapter.Listener() {
            @Override
            public void onItem(QuickSaleItem item) {
                // Opens the goods detail screen for the tapped item with its goods id and
                // getPart(); the remaining arguments are passed as null or zero.
                CommonTask task = new CommonTask(QuickSale2Activity.this);
                task.openGoodsDetail(item.goods_id, null, 0, 0, item.getPart(), null);
            }

            @Override
            public void setQuickSaleNotice(QuickSaleItem item, boolean isAdd) {
                // Runs after the adapter has already flipped item.hasSetNotice and redrawn the
                // row, so isAdd is the new value.
                vm.openDetail(item, isAdd);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(goodsAdapter);
    }

    /**
     * Only forwards the click; the selection appears once the view model publishes it through
     * getSelectedTab.
     */
    @Override
    public void onTabClick(QuickSaleTab tab) {
        vm.sendEvent(tab);
    }

    /**
     * Wired to the close button by QuickSale2Activity_ViewBinding, which debounces the click.
     */
    @OnClick(R.id.close)
    public void close() {
        finish();
    }
}
