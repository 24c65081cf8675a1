/*
 * Shows the pick-shopping screen: a row of category tabs over a pager, plus a drop-down panel for
 * choosing a sort order. Nothing loads until a get-pick-data broadcast reaches the receiver
 * registered in onCreateView. That receiver runs LoadCategoriesTask, which posts a get_category
 * request on a worker thread and hands the reply to getData. getData fills the static category
 * list and calls initView, which builds one tab per category, registers a second receiver for
 * per-category actions and wires the sort controls. Each sort choice is saved under the "sort"
 * preference and broadcast to the pages, while the static list and pager let currentId report the
 * selected category to code that holds no instance.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialog;
import com.elvelin.framework.pickshopping.entity.ShoppingClassifyEntity;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.HttpUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserManager;
import com.example.android.common.view.SlidingTabLayout;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two receivers are registered during setup, one in onCreateView and one at the end of a complete
 * initView, and onDestroyView unregisters both together.
 */
public class NewPickshoppingFragment extends SuperFragment
{
    /**
     * Static, so it is shared by all instances. currentId() uses it only while list is null or
     * empty, or the pager is not set.
     */
    static String currentID;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * A new adapter is created on each initView call, and its constructor makes it the pager's
     * adapter.
     */
    public TabsAdapter mTabsAdapter;
    /**
     * Categories in server order, where index 0 becomes the main-business tab. The field is
     * static, so every instance and currentId see whatever the latest getData built.
     */
    static List<ShoppingClassifyEntity> list;
    /**
     * 0 means the next price click picks sort 4 and 1 means it picks sort 3. The price handler
     * flips it after each click, and opening the panel resets it to 0 when sort is 0, 1 or 5.
     */
    int priceSortStep = 0;//初始化——按价格排序的步骤
    /**
     * 排序
     */
    int sort;
    /**
     * Static, so currentId can read the selected page. Each initView overwrites it with the newest
     * view's pager.
     */
    private static ViewPager mViewPager;
    /**
     * Read in onCreate and re-read on the user-refresh broadcast; fetchCategories sends its seller
     * id.
     */
    UserEntity userEntity;

    LinearLayout comprehensive_main_ll;//综合排行主体

    LinearLayout comprehensive_name_ll;
    TextView comprehensive_name_tv;
    LinearLayout price_name_ll;
    TextView price_nameTv;
    LinearLayout price_profit_ll;
    TextView price_profitTv;
    LinearLayout price_sales_ll;
    TextView price_salesTv;

    ImageView sliding_tabs_imgBtn;//下拉箭头按钮

    int sortPanelOpen = 0;//0:关闭   1：打开

    /**
     * The get-pick-data broadcast is the only path in this class that loads the categories and
     * builds the tabs.
     */
    private BroadcastReceiver loadReceiver=new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent==null)
            {
                return;
            }
            if (intent.getAction().equals(ActionConstants.ACTION_USER_REFRESH))
            {
                userEntity= UserManager.getUser();
            }
            // Each such broadcast shows the progress dialog and starts a new request; getData
            // hides the dialog when the reply arrives.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GET_PICK_DATA"))
            {

                showProgressDialog(R.string.loading);
                new LoadCategoriesTask().execute();//加载分类
            }
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity= UserManager.getUser();
        // Sort codes used below: 0 comprehensive, 1 sales, 3 and 4 price, 5 profit. Without a
        // saved value this is 0.
        sort= AppConfig.getInstance().getPreferences().getInt("sort",0);//初始化辅助排序参数
    }

    /**
     * Root view, inflated once and reused whenever the fragment's view is created again.
     */
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null)
        {
            view=inflater.inflate(R.layout.new_pickshopping,null);
        }
        // A reused view may still be attached to its previous container. Android refuses to add a
        // view that already has a parent, so it is detached before being returned.
        ViewGroup vg=(ViewGroup) view.getParent();
        if (vg!=null)
        {
            vg.removeView(view);
        }
        IntentFilter filter=new IntentFilter();
        filter.addAction(ActionConstants.ACTION_USER_REFRESH);
        filter.addAction("com.selberix.b2bapp.ACTION_GET_PICK_DATA");
        // Registered on every onCreateView; onDestroyView unregisters it, which keeps the calls
        // paired.
        getActivity().registerReceiver(loadReceiver, filter);
        return view;
    }


    /**
     * 加载分类
     */
    public class LoadCategoriesTask extends AsyncTask<String, Object, String> {
        /**
         * Runs on a worker thread. The string it returns, null when offline or on error, reaches
         * onPostExecute on the main thread.
         */
        @Override
        protected String doInBackground(String... params) {
            String data=fetchCategories(params);//分类数据
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so getData and initView can touch views.
            onCategoriesReceived(result);
        }

        /**
         * Returns the raw response body. It returns null when neither Wi-Fi nor mobile data is
         * connected, or when building or sending the request throws.
         */
        protected String fetchCategories(String... params) {
            String data=null;
            try{
                boolean isWifi=CheckUtil.isWifiConnected();
                boolean isMobile=CheckUtil.isMobileConnected();
                if(isWifi || isMobile){
                    // The request body carries the get_category action, the user's seller id and a
                    // fixed is_choose value of 43.
                    JSONObject json=new JSONObject();
                    json.put("goodAction","get_category");
                    // If userEntity is null this throws, the catch below logs it, and null is
                    // returned.
                    json.put("seller_id",userEntity.getSeller_id());
                    json.put("is_choose",43);
                    data=HttpUtil.post(json.toString(), ApiConfig.GOODS_API_PATH, ApiConfig.BASE_URL);
                }else{
                    showToast("亲，没网络哦");
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return data;
        }

        /**
         * Logs anything escaping getData, which already catches its own parse errors.
         */
        protected void onCategoriesReceived(String result) {

            try {
                getData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 初始化视图
     */
    private void initView(final View rootView)
    {




        sliding_tabs_imgBtn=(ImageView)rootView.findViewById(R.id.sliding_tabs_imgBtn);
        sliding_tabs_imgBtn.setVisibility(View.VISIBLE);

        // Sort panel container, shown and hidden by the arrow button.
        comprehensive_main_ll=(LinearLayout)rootView.findViewById(R.id.new_pickshopping_comprehensive_name_ll);

        comprehensive_name_ll=(LinearLayout)rootView.findViewById(R.id.pickshopping_rank_item_comprehensive_name_ll);
        price_name_ll=(LinearLayout)rootView.findViewById(R.id.pickshopping_rank_item_price_name_ll);
        price_profit_ll=(LinearLayout)rootView.findViewById(R.id.pickshopping_rank_item_profit_name_ll);
        price_sales_ll=(LinearLayout)rootView.findViewById(R.id.pickshopping_rank_item_sales_name_ll);


        comprehensive_name_tv=(TextView)rootView.findViewById(R.id.pickshopping_rank_item_comprehensive_name);
        price_nameTv=(TextView)rootView.findViewById(R.id.pickshopping_rank_item_price_name);
        price_profitTv=(TextView)rootView.findViewById(R.id.pickshopping_rank_item_profit_name);
        price_salesTv=(TextView)rootView.findViewById(R.id.pickshopping_rank_item_sales_name);

        mSlidingTabLayout=(SlidingTabLayout)rootView.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setClipChildren(false);
        mSlidingTabLayout.setClipToPadding(false);
        // Reserves 48dp of right padding inside the tab strip, scaled by screen density. For
        // example, at density 2.0 that is 96 pixels.
        mSlidingTabLayout.setPadding(0,0,(int)(CheckUtil.getDensity() * 48.0F),0);

        mViewPager=(ViewPager)rootView.findViewById(R.id.pager);




        // Keeps that many pages alive on each side of the current one, so with all categories
        // retained, switching tabs does not recreate the pages.
        mViewPager.setOffscreenPageLimit(list.size());
        mTabsAdapter=new TabsAdapter((AppCompatActivity)getActivity(),mViewPager);

        // Precondition: list holds at least one entry, since index 0 is read unconditionally.
        String name=list.get(0).getName();

        // An empty name aborts the whole build: no tabs, no category receiver and no tab-strip
        // binding.
        if (TextUtils.isEmpty(name)){
            showToast("数据错误");
            return;
        }
        Bundle bundle=new Bundle();
        // parentid is the tab's position in list, not the category id; the main tab gets 0.
        bundle.putInt("parentid",0);
        mTabsAdapter.addTab(name, MajorBusinessPickShoppingFragment.class, bundle);//主营
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Index 0 was added above, so the loop adds only the remaining categories.
            if (i == 0){//0为主营

            }else{
                name = list.get(i).getName();
                // A blank name partway through keeps the tabs added so far but skips the receiver
                // registration and tab-strip setup below.
                if (TextUtils.isEmpty(name)){
                    showToast("数据错误");
                    return;
                }
                bundle=new Bundle();
                // For example, the third category gets parentid 2.
                bundle.putInt("parentid",i);
                mTabsAdapter.addTab(name, SubPickshoppingFragment.class, bundle);//分类
            }

        }

        IntentFilter intentFilter = new IntentFilter();
        // Each action is a fixed prefix followed by a category id. For id "7", the first one is
        // the selectable-main prefix with "7" appended, and receiver matches actions the same way.
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i).getId();
            intentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE_MAIN" +s);
            intentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" +s);//禁用多选按钮
            intentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_TRUE" +s);//启用多选按钮
            intentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE" +s);
        }

        // If initView returned early this is never registered; its unregister in onDestroyView
        // then throws, and the catch there absorbs it.
        getActivity().registerReceiver(receiver, intentFilter);

        // Bound only after all tabs are added, so the strip builds one title per tab from
        // getPageTitle.
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sends the selected category's id, not its position. The position indexes list
                // directly because tabs were added in list order.
                MaisidiApplication.getInstance().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_TAB").putExtra("parentid",list.get(position).getId()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // Opaque red in ARGB, the same for every tab.
                return 0xFFFF0000;
            }

            @Override
            public int getDividerColor(int position) {
                // Alpha 0, so no dividers are visible.
                return 0x00000000;
            }
        });

        //监听弹出：综合，销量等 面板
        sliding_tabs_imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening highlights the option that matches the current sort; closing only hides
                // the panel and flips the arrow.
                switch (sortPanelOpen){
                    case 0://操作：打开
                        sortPanelOpen=1;//已打开
                        comprehensive_main_ll.setVisibility(View.VISIBLE);
                        sliding_tabs_imgBtn.setImageResource(R.drawable.p_up);
                        // Sorts 3 and 4 leave priceSortStep unchanged, while 0, 1 and 5 reset it
                        // so the next price click starts at 4. Any other value leaves the
                        // highlights as they were.
                        switch (sort){//辅助排序
                            case 0:
                                priceSortStep=0;
                                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                ImageView pickshopping_rank_item_price_name_img=(ImageView)rootView.findViewById(R.id.pickshopping_rank_item_price_name_img);
                                // price1 is the neutral price icon, shown whenever price is not
                                // the active sort.
                                pickshopping_rank_item_price_name_img.setImageResource(R.drawable.price1);
                                break;
                            case 1:
                                priceSortStep=0;
                                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                                ImageView pickshopping_rank_item_price_name_img1=(ImageView)rootView.findViewById(R.id.pickshopping_rank_item_price_name_img);
                                pickshopping_rank_item_price_name_img1.setImageResource(R.drawable.price1);
                                break;
                            case 3:
                                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                ImageView pickshopping_rank_item_price_name_img2=(ImageView)rootView.findViewById(R.id.pickshopping_rank_item_price_name_img);
                                // sort 3 shows price3, the same icon the price handler sets when
                                // it picks 3.
                                pickshopping_rank_item_price_name_img2.setImageResource(R.drawable.price3);
                                break;
                            case 4:
                                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                ImageView pickshopping_rank_item_price_name_img3=(ImageView)rootView.findViewById(R.id.pickshopping_rank_item_price_name_img);
                                // sort 4 shows price2, matching the icon set when the price
                                // handler picks 4.
                                pickshopping_rank_item_price_name_img3.setImageResource(R.drawable.price2);
                                break;
                            case 5:
                                priceSortStep=0;
                                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                ImageView pickshopping_rank_item_price_name_img4=(ImageView)rootView.findViewById(R.id.pickshopping_rank_item_price_name_img);
                                pickshopping_rank_item_price_name_img4.setImageResource(R.drawable.price1);
                                break;
                        }
                        break;
                    case 1://操作：关闭
                        sortPanelOpen=0;
                        comprehensive_main_ll.setVisibility(View.GONE);
                        sliding_tabs_imgBtn.setImageResource(R.drawable.p_down);
                        break;

                }

            }
        });

        comprehensive_name_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option handler highlights itself, greys the other three and resets the
                // price icon unless price is chosen.
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                ImageView pickshopping_rank_item_price_name_img=(ImageView)rootView.findViewById(R.id.pickshopping_rank_item_price_name_img);
                pickshopping_rank_item_price_name_img.setImageResource(R.drawable.price1);

                sort=0;
                // Saved before broadcasting, so a new instance's onCreate restores the same sort.
                AppConfig.getInstance().putInt("sort",sort);
                // Pages listening for the current-sort action read the new code from the "sort"
                // extra.
                getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort",sort));
            }
        });

        price_name_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                // Alternates on each click: step 0 picks 4 and shows price2, and step 1 picks 3
                // and shows price3. For example, three clicks starting from step 0 send 4, 3, 4.
                switch (priceSortStep){
                    case 0://第一次，价格升序
                        priceSortStep=1;
                        ImageView pickshopping_rank_item_price_name_img=(ImageView)rootView.findViewById(R.id.pickshopping_rank_item_price_name_img);
                        pickshopping_rank_item_price_name_img.setImageResource(R.drawable.price2);
                        //价格升序：
                        sort=4;
                        AppConfig.getInstance().putInt("sort",sort);
                        getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort",sort));

                        break;
                    case 1://第二次，价格降序
                        priceSortStep=0;
                        ImageView pickshopping_rank_item_price_name_img1=(ImageView)rootView.findViewById(R.id.pickshopping_rank_item_price_name_img);
                        pickshopping_rank_item_price_name_img1.setImageResource(R.drawable.price3);

                        sort=3;
                        AppConfig.getInstance().putInt("sort",sort);
                        getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort",sort));

                        break;

                }
            }
        });

        price_profit_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));

                ImageView pickshopping_rank_item_price_name_img1=(ImageView)rootView.findViewById(R.id.pickshopping_rank_item_price_name_img);
                // Profit is not a price sort, so the price icon returns to neutral.
                pickshopping_rank_item_price_name_img1.setImageResource(R.drawable.price1);
                //利润排序
                sort=5;
                AppConfig.getInstance().putInt("sort",sort);
                getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort",sort));

            }
        });

        price_sales_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                ImageView pickshopping_rank_item_price_name_img2=(ImageView)rootView.findViewById(R.id.pickshopping_rank_item_price_name_img);
                // Sales, like profit, resets the price icon to neutral.
                pickshopping_rank_item_price_name_img2.setImageResource(R.drawable.price1);

                //销量排序
                sort=1;
                AppConfig.getInstance().putInt("sort",sort);
                getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort",sort));

            }
        });
    }

    /**
     * Returns "0" when no id is available. While list is null or empty, or mViewPager is not set,
     * it falls back to currentID. Otherwise it reads the current page.
     */
    public static String currentId(){
        String id ="";
        if (list == null || list.isEmpty() || mViewPager == null) {
           id = currentID;
        }else{
            // The current page index maps into list because tabs follow list order.
            id =list.get(mViewPager.getCurrentItem()).getId();
        }

        // A null or empty id becomes "0", for example when currentID was never set.
        return  (TextUtils.isEmpty(id))?"0":id;
    }

    @Override
    public void onDestroyView() {
        try {
            // loadReceiver is unregistered first, so it is released even when receiver was never
            // registered and the second call throws.
            getActivity().unregisterReceiver(loadReceiver);
            getActivity().unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    /**
     * Titles and TabInfo entries are kept in two parallel lists, index for index; only addTab
     * changes them.
     */
    class TabsAdapter extends FragmentStatePagerAdapter
    {


        private Context mContext;

        private List<String> mTitles = new ArrayList<String>();

        private ViewPager mViewPager;

        private List<TabInfo> mTabs = new ArrayList<TabInfo>();

        public TabsAdapter(AppCompatActivity activity, ViewPager pager)
        {
            // Uses the child fragment manager, so the pages belong to this fragment rather than to
            // the activity.
            super(getChildFragmentManager());

            mContext = activity;
            mViewPager = pager;
            // Attaching here means every later addTab only needs to notify the pager.
            mViewPager.setAdapter(this);
        }

        public void addTab(String title, Class<?> clss, Bundle args)
        {
            mTitles.add(title);

            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);

            // Tells the pager the count changed so it can create the new page.
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position)
        {
            TabInfo info = mTabs.get(position);
            // Creates each page once and caches it in its TabInfo. Later calls return the same
            // instance, built with the arguments given to addTab.
            if (info.fragment == null)
            {
                info.fragment = Fragment.instantiate(mContext, info.pageClass.getName(),
                        info.arguments);
            }
            return info.fragment;
        }


        /**
         * Holds one page's class and arguments, plus its fragment once getItem has created it.
         */
        class TabInfo
        {
            private Class<?> pageClass;

            private Bundle arguments;

            private Fragment fragment;

            TabInfo(Class<?> _class, Bundle _args)
            {
                pageClass = _class;
                arguments = _args;
            }
        }
    }

    /**
     * 解析
     * @param data
     */
    private void getData(String data){
        // Both dialogs are dismissed before the reply is checked, so every outcome ends the
        // loading state.
        hideProgressDialog();
        try {
            LoadingDialog.dismiss();
            // null comes from fetchCategories when offline or when the request failed.
            if(data==null) {
                showToast("数据为空");
                return;
            }
            // Replaced before the message is checked, so a failed or empty reply leaves currentId
            // and the category receiver with an empty list.
            list = new ArrayList<ShoppingClassifyEntity>();
            JSONObject json=new JSONObject(data);
            // Success is decided by the Message text alone. A reply without Message reaches the
            // final toast, where getString throws and the catch below logs it.
            if(json.has("Message")&& json.getString("Message").equals("成功")){
                String dataString=json.getString("Data");
                // Data is read as a string; an empty value or the literal text null means there
                // are no categories.
                if(dataString.isEmpty() || "".equals(dataString) || "null".equals(dataString))
                {
                    ToastUtil.show("没有数据");
                    return ;
                }
                JSONArray jsonArray=new JSONArray(dataString);
                for(int i=0;i<jsonArray.length();i++){
                    // Each element needs string id and name fields. A missing key throws, stopping
                    // the parse with list partly filled and no tabs built.
                    JSONObject tempJson=jsonArray.getJSONObject(i);
                    ShoppingClassifyEntity tempEntity=new ShoppingClassifyEntity();
                    tempEntity.setId(tempJson.getString("id"));
                    tempEntity.setName(tempJson.getString("name"));
                    list.add(tempEntity);
                }
                String json_str = GsonUtils.toJson(list);
                // The parsed list is also saved as JSON under the "list" preference.
                AppConfig.getInstance().putString("list", json_str);
                // view is the root inflated in onCreateView.
                initView(view);

                return;

            }
            // Both remaining branches show the server's Message text.
            if(json.has("Message")&& json.getString("Message").equals("数据错误")){
                showToast(json.getString("Message"));
                return;
            }
            showToast(json.getString("Message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true switches the action bar into selection mode: back and option icons are hidden, and the
     * check box and three text buttons show select-all, add-shop and cancel. false reverses this
     * and clears the texts.
     */
    private void showAdd(boolean show) {
        getView().findViewById(R.id.actionbar_back).setVisibility(show ? View.GONE:View.VISIBLE);
        getView().findViewById(R.id.option_icon).setVisibility(show ? View.GONE:View.VISIBLE);
        getView().findViewById(R.id.actionbar_check).setVisibility(show ? View.VISIBLE:View.GONE);
        getView().findViewById(R.id.actionbar_check_text).setVisibility(show ? View.VISIBLE:View.GONE);
        getView().findViewById(R.id.option_text).setVisibility(show ? View.VISIBLE:View.GONE);
        getView().findViewById(R.id.option_text_left).setVisibility(show ? View.VISIBLE:View.GONE);
        ((TextView)getView().findViewById(R.id.actionbar_check_text)).setText(show?getString(R.string.selectall):"");
        ((TextView)getView().findViewById(R.id.option_text)).setText(show?getString(R.string.pickshopping_addshop):"");
        ((TextView)getView().findViewById(R.id.option_text_left)).setText(show?getString(R.string.cancel):"");
    }

    /**
     * Matches each incoming action against every category id in turn, comparing exact strings.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                String s = list.get(i).getId();
                if(intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE_MAIN" +s)){
                    // Both selectable actions switch selection mode from the "selectable" extra,
                    // which defaults to off.
                    showAdd(intent.getBooleanExtra("selectable", false));


                }
                // The option-text actions only enable or disable the option text; its label is set
                // by showAdd.
                if(intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" +s)){
                    //禁用多选
                    view.findViewById(R.id.option_text).setEnabled(false);
                }
                if(intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_TRUE" +s)){
                    //启用多选
                    view.findViewById(R.id.option_text).setEnabled(true);
                }

                if(intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE" +s)){
                    showAdd(intent.getBooleanExtra("selectable", false));
                }
                if(intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_TAB" +s)){
                    // Stores the id in the static currentID, which currentId falls back to while
                    // list or the pager is unavailable.
                    currentID = intent.getStringExtra("parentid");
                }
            }
        }
    };
}
