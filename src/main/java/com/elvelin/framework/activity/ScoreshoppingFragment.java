/*
 * Shows the points-mall screen: category tabs loaded from a web service, each backed by a child
 * fragment, with an action bar and sort bar whose clicks are passed to those children as
 * broadcasts. Loading starts only when an ACTION_GET_SCORE_DATA broadcast reaches the receiver
 * registered in onCreate. CategoryLoadTask then fetches the categories off the main thread,
 * getData parses them into the static list and saves them, and initView builds the tabs and
 * registers a second receiver keyed by each category id. The static list, currentID and mViewPager
 * back the public static currentId(), which tags every per-category broadcast with the visible
 * tab's id, so sender and receiver meet only when their ids match.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.ShoppingClassifyEntity;
import com.elvelin.framework.pickshopping.util.ListEncoder;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.SoapClient;
import com.example.android.common.view.SlidingTabLayout;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分商城 Fragment
 */
public class ScoreshoppingFragment extends SuperFragment
{
    /**
     * Root view inflated once and reused across onCreateView calls; initView, the receiver and
     * getData all reach the action bar widgets through it.
     */
    View view;
    /**
     * Direction of the next price click: 0 sends sort 3 and moves to 1, 1 sends sort 4 and moves
     * back to 0. The other sort buttons leave it alone, so the price cycle resumes where it
     * stopped.
     */
    int priceSortStep = 0;
    int pageCount = 0;

    public TabsAdapter mTabsAdapter;
    ImageView sliding_tabs_imgBtn;
    LinearLayout comprehensive_main_ll, comprehensive_name_ll, price_name_ll, price_profit_ll, price_sales_ll;
    /**
     * Current user; its seller_id goes into the category request, and loadReceiver re-reads it
     * from the session on the tourist login broadcast.
     */
    UserEntity userEntity;
    /**
     * Id of the selected category tab; static so currentId() can fall back to it when list is
     * null. The page listener moves it after each page change.
     */
    static String currentID;
    /**
     * Categories from the last successful load, in tab order, so index i matches pager page i.
     * getData replaces it as a whole.
     */
    static List<ShoppingClassifyEntity> list;

    TextView comprehensive_name_tv;
    TextView price_nameTv, price_profitTv, price_salesTv;

    /**
     * Static so the static currentId() can read the visible page index.
     */
    private static ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Last sort code broadcast: 0 from the comprehensive button, 3 or 4 from the price toggle, 5
     * from profit and 1 from sales.
     */
    int sort = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read here so the background request has a seller id; loadReceiver refreshes it later.
        userEntity = UserSessionHelper.getUser();

        // This receiver is registered once here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.touristLoginAction);
        filter.addAction("com.selberix.b2bapp.ACTION_GET_SCORE_DATA");
        // Nothing is loaded until an ACTION_GET_SCORE_DATA broadcast arrives; the tourist login
        // action only refreshes userEntity.
        getActivity().registerReceiver(loadReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate only on the first call; later calls return the same view, so its tabs and
        // listeners survive.
        if (view == null)
            view = inflater.inflate(R.layout.new_pickshopping, null);
        // A reused view may still be attached to the previous container, and Android throws
        // IllegalStateException when a view that has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);

        return view;
    }

    /**
     * Builds the whole screen from list, so it must run only after getData has filled list. An
     * empty list makes list.get(0) throw, and getData's catch then only prints it.
     */
    private void initView(final View rootView)
    {
        // Puts the action bar in its browse state: back and search icons shown, selection controls
        // hidden and blank. showAdd flips these later.
        rootView.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        rootView.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
        ((ImageView) rootView.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.multi_select20150714);
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText(R.string.main_info);
        rootView.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.option_text).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.option_text)).setText("");
        ((ImageView) rootView.findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_search);

        rootView.findViewById(R.id.actionbar_check).setVisibility(View.GONE);
        rootView.findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.option_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.option_text_left).setVisibility(View.GONE);

        rootView.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.option_text)).setText("");
        ((TextView) rootView.findViewById(R.id.option_text_left)).setText("");

        sliding_tabs_imgBtn = (ImageView) rootView.findViewById(R.id.sliding_tabs_imgBtn);
        sliding_tabs_imgBtn.setVisibility(View.VISIBLE);
        sliding_tabs_imgBtn.setImageResource(R.drawable.iconfont_liebiao);
        comprehensive_main_ll = (LinearLayout) rootView.findViewById(R.id.new_pickshopping_comprehensive_name_ll);
        comprehensive_name_ll = (LinearLayout) rootView.findViewById(R.id.pickshopping_rank_item_comprehensive_name_ll);
        price_name_ll = (LinearLayout) rootView.findViewById(R.id.pickshopping_rank_item_price_name_ll);
        price_profit_ll = (LinearLayout) rootView.findViewById(R.id.pickshopping_rank_item_profit_name_ll);
        price_sales_ll = (LinearLayout) rootView.findViewById(R.id.pickshopping_rank_item_sales_name_ll);
        comprehensive_name_tv = (TextView) rootView.findViewById(R.id.pickshopping_rank_item_comprehensive_name);
        price_nameTv = (TextView) rootView.findViewById(R.id.pickshopping_rank_item_price_name);
        price_profitTv = (TextView) rootView.findViewById(R.id.pickshopping_rank_item_profit_name);
        price_salesTv = (TextView) rootView.findViewById(R.id.pickshopping_rank_item_sales_name);
        mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setClipChildren(false);
        mSlidingTabLayout.setClipToPadding(false);
        // Leaves 48dp of right padding on the tab strip, converted to pixels by density, e.g. 48 *
        // 2.0 = 96 px; with clipping turned off, tabs still draw into that padding.
        mSlidingTabLayout.setPadding(0, 0, (int) (48 * AppUtils.getScreenDensity()), 0);
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // Keeps every category page alive instead of the default single neighbour, so each child
        // fragment stays created while other tabs are shown.
        mViewPager.setOffscreenPageLimit(list.size());
        // The adapter attaches itself to the pager in its constructor, so the tabs added below
        // appear without further wiring.
        mTabsAdapter = new TabsAdapter((AppCompatActivity) getActivity(), mViewPager);       //填充滑动的顶层View
        // The first category gets ScoreShopAllFragment and every later one gets
        // ScoreShopSingleFragment; each child receives its category id under parentid.
        String str = list.get(0).getName();

        if (!TextUtils.isEmpty(str))
        {
            Bundle bundle = new Bundle();
            // currentID starts at the first category, matching setCurrentItem(0) below.
            currentID = list.get(0).getId();
            bundle.putCharSequence("parentid", currentID);
            mTabsAdapter.addTab(str, ScoreShopAllFragment.class, bundle, 0);
        }
        else
        {
            // An empty first name aborts before any tab, receiver or listener is set up.
            showToast("数据错误");
            return;
        }

        // Tabs are added in list order with position i, which equals the adapter's count at that
        // moment, so titles and pages stay aligned.
        for (int i = 0; i < list.size(); i++)
        {
            if (i != 0)
            {
                String tabString0 = list.get(i).getName();

                if (!TextUtils.isEmpty(tabString0))
                {
                    Bundle bundle0 = new Bundle();
                    bundle0.putCharSequence("parentid", list.get(i).getId());
                    mTabsAdapter.addTab(tabString0, ScoreShopSingleFragment.class, bundle0, i);
                }
                else
                {
                    // An empty name stops here: the tabs already added remain, but the
                    // per-category receiver and every click listener below are never set up.
                    showToast("数据错误");
                    return;
                }

            }
        }

        // One filter covers four actions per category id, e.g. ids 5 and 7 give eight actions;
        // receiver matches them by the same concatenation.
        IntentFilter filter = new IntentFilter();
        for (int i = 0; i < list.size(); i++)
        {
            String s = list.get(i).getId();
            filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE_MAIN" + s);
            filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + s);
            filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_TRUE" + s);
            filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE" + s);
        }
        getActivity().registerReceiver(receiver, filter);

        // Binding the strip after all tabs exist lets it draw one title per page from
        // getPageTitle.
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Runs before currentID changes, so the switch back to list mode goes to the tab
                // being left; the shared icon and its tag reset to list mode as well.
                setGrid(false, currentID);
                currentID = list.get(position).getId();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {


            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });

        // Red indicator under every tab and no dividers, whatever the position.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer()
        {

            @Override
            public int getIndicatorColor(int position)
            {
                return Color.RED;
            }

            @Override
            public int getDividerColor(int position)
            {
                return Color.TRANSPARENT;
            }
        });

        rootView.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The back icon enters multi-select: this fragment's own receiver gets
                // SELECTABLE_MAIN for the current id and calls showAdd(true).
                getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE_MAIN" + currentId()).putExtra("selectable", true));
            }
        });
        rootView.findViewById(R.id.actionbar_check).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // CheckBox toggles itself before the click listener runs, so this is the new
                // state; it tells the current category to select or clear all.
                boolean isChecked = ((CheckBox) rootView.findViewById(R.id.actionbar_check)).isChecked();
                getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" + currentId()).putExtra("selectAll", isChecked));
            }
        });
        rootView.findViewById(R.id.option_icon).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Search is passed to the current category by broadcast; nothing is handled here.
                getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SEARCH_MAIN" + currentId()));
            }
        });
        rootView.findViewById(R.id.option_text).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean isChecked = ((CheckBox) rootView.findViewById(R.id.actionbar_check)).isChecked();
                // The add button passes along the select-all box state as isChecked.
                getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT" + currentId()).putExtra("isChecked", isChecked));
            }
        });
        rootView.findViewById(R.id.option_text_left).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel sends selectable false under OPTION_TEXT_LEFT; this action is not among
                // those this fragment registers.
                getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT" + currentId()).putExtra("selectable", false));
            }
        });
        sliding_tabs_imgBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String currentId = currentId();
                // Toggles grid mode: a null tag (never set) or false gives true, and true gives
                // false.
                setGrid(sliding_tabs_imgBtn.getTag() == null || !(Boolean) sliding_tabs_imgBtn.getTag(), currentId);
            }
        });
        // Each sort button highlights its own label, greys the other three and, except for price,
        // resets the price arrow to price1.
        comprehensive_name_ll.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                ((ImageView) rootView.findViewById(R.id.pickshopping_rank_item_price_name_img)).setImageResource(R.drawable.price1);
                sort = 0;
                // The sort action carries no category suffix, so every receiver of it gets the
                // code, not only the current tab.
                getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
            }
        });
        price_name_ll.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));

                // Alternates on each price click, e.g. first click sends 3 with price3, second
                // sends 4 with price2, third sends 3 again.
                switch (priceSortStep)
                {
                    case 0:
                        priceSortStep = 1;
                        ((ImageView) rootView.findViewById(R.id.pickshopping_rank_item_price_name_img)).setImageResource(R.drawable.price3);
                        sort = 3;
                        getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
                        break;
                    case 1:
                        priceSortStep = 0;
                        ((ImageView) rootView.findViewById(R.id.pickshopping_rank_item_price_name_img)).setImageResource(R.drawable.price2);
                        sort = 4;
                        getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
                        break;

                }
            }
        });

        // Profit sort always sends code 5, with no toggling.
        price_profit_ll.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                ((ImageView) rootView.findViewById(R.id.pickshopping_rank_item_price_name_img)).setImageResource(R.drawable.price1);
                sort = 5;
                getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
            }
        });

        // Sales sort always sends code 1, with no toggling.
        price_sales_ll.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                ((ImageView) rootView.findViewById(R.id.pickshopping_rank_item_price_name_img)).setImageResource(R.drawable.price1);
                sort = 1;
                getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
            }
        });
    }

    /**
     * Stores the mode in the button's tag, which the click handler reads to toggle, swaps the
     * icon, and tells the given category to change layout through ACTION_SCORE_SWITCH plus its id.
     */
    private void setGrid(boolean grid, String currentId)
    {
        sliding_tabs_imgBtn.setTag(grid);
        sliding_tabs_imgBtn.setImageResource(grid ? R.drawable.iconfont_qiehuan : R.drawable.iconfont_liebiao);
        getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SCORE_SWITCH" + currentId).putExtra("isGrid", grid));
    }


    /**
     * Switches the action bar between browse (false) and multi-select (true): select mode hides
     * back and search and shows the check box with select-all text, the add button and cancel;
     * browse reverses this and blanks the texts. It reads through getView(), so the view must
     * exist.
     */
    private void showAdd(boolean selectable)
    {
        getView().findViewById(R.id.actionbar_back).setVisibility(selectable ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.option_icon).setVisibility(selectable ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.actionbar_check).setVisibility(selectable ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.actionbar_check_text).setVisibility(selectable ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text).setVisibility(selectable ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text_left).setVisibility(!selectable ? View.GONE : View.VISIBLE);

        ((TextView) getView().findViewById(R.id.actionbar_check_text)).setText(selectable ? getString(R.string.selectall) : "");
        ((TextView) getView().findViewById(R.id.option_text)).setText(selectable ? getString(R.string.pickshopping_addshop) : "");
        ((TextView) getView().findViewById(R.id.option_text_left)).setText(selectable ? getString(R.string.cancel) : "");
    }

    /**
     * 获取当前栏目ID
     * @return 默认为0
     */
    public static String currentId()
    {
        // With list set, the id comes from the pager's visible page; otherwise it falls back to
        // currentID. A null or empty id becomes "0", e.g. list null and currentID null gives "0".
        String currentId = list == null ? currentID : list.get(mViewPager.getCurrentItem()).getId();
        return TextUtils.isEmpty(currentId) ? "0" : currentId;
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // loadReceiver goes first because receiver is registered only once initView has run;
            // if it never ran, the second call throws and the catch still lets super.onDestroy()
            // run.
            getActivity().unregisterReceiver(loadReceiver);
            getActivity().unregisterReceiver(receiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private BroadcastReceiver loadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null) return;
            // A tourist login changes the session user, so the seller id used by the next load is
            // refreshed.
            if (intent.getAction().equals(BroadcastActions.touristLoginAction))
            {
                userEntity = UserSessionHelper.getUser();
            }

            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GET_SCORE_DATA"))
            {
                // Each such broadcast starts a new load; its result rebuilds the tabs through
                // getData and initView.
                new CategoryLoadTask().execute();
            }
        }


    };

    /**
     * 按当前栏目ID控制标题栏的多选、添加和取消按钮
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null) return;
            // Checks the action against every category id, since action names carry the id as a
            // suffix; a match on any category acts on the one shared action bar.
            for (int i = 0; i < list.size(); i++)
            {
                String s = list.get(i).getId();
                if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE_MAIN" + s))
                {
                    showAdd(intent.getBooleanExtra("selectable", false));
                }
                if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + s))
                {
                    // Disables or enables the add button for the category named in the action.
                    view.findViewById(R.id.option_text).setEnabled(false);
                }
                if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_TRUE" + s))
                {
                    view.findViewById(R.id.option_text).setEnabled(true);
                }

                if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE" + s))
                {
                    showAdd(intent.getBooleanExtra("selectable", false));
                }
                if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_TAB" + s))
                {
                    currentID = intent.getStringExtra("parentid");
                }
            }
        }
    };

    /**
     * Parses the web-service reply: a Message of 成功 with a Data array of id and name objects
     * becomes the new category list, and any other Message is shown as a toast.
     */
    private void getData(String string)
    {
        try
        {
            // A null reply is what requestCategories returns when offline or after a failed
            // request.
            if (string == null)
            {
                showToast("数据为空");
                return;
            }
            // Categories are parsed into a local list; the static list is replaced only once
            // parsing succeeds.
            List<ShoppingClassifyEntity> parsed = new ArrayList<>();
            JSONObject json = new JSONObject(string);
            // A reply without Message makes getString throw in the else branch; the catch below
            // only prints it.
            if (json.has("Message") && json.getString("Message").equals("成功"))
            {
                String msg = json.getString("Data");
                // A JSON null Data field reads back from getString as the text null, hence that
                // check alongside the empty one.
                if (msg.isEmpty() || "".equals(msg) || "null".equals(msg))
                {
                    ToastUtil.showToast("没有数据");
                    return;
                }
                // Each element needs id and name keys; a missing one throws, and the previous list
                // stays because list is assigned only after the loop.
                JSONArray data = new JSONArray(json.getString("Data"));
                for (int i = 0; i < data.length(); i++)
                {
                    JSONObject jsonObject0 = data.getJSONObject(i);
                    ShoppingClassifyEntity entity = new ShoppingClassifyEntity();
                    entity.setId(jsonObject0.getString("id"));
                    entity.setName(jsonObject0.getString("name"));
                    parsed.add(entity);
                }
                // Swapping in the fully parsed list keeps a half-read reply from reaching list.
                list = parsed;
                // The list is encoded and persisted under the preference key list before the tabs
                // are built.
                String s = ListEncoder.encodeList(list);
                AppPreferences.getInstance().putString("list", s);
                // Tabs and per-category receivers are built from the new list on the stored root
                // view.
                initView(view);
            }
            else if (json.has("Message") && json.getString("Message").equals("数据错误"))
            {
                showToast(json.getString("Message"));
            }
            else
                showToast(json.getString("Message"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs the category request on a background thread and hands the reply string to getData on
     * the main thread.
     */
    public class CategoryLoadTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            return requestCategories(params);
        }

        @Override
        protected void onPostExecute(String s)
        {
            applyResult(s);

        }

        protected String requestCategories(String... arg)
        {
            String back = null;
            try
            {
                // Either Wi-Fi or another connection is enough; with neither, no request is sent
                // and null is returned.
                boolean wifiConnected = AppUtils.isWifiConnected();
                boolean networkConnected = AppUtils.isNetworkConnected();
                if (!wifiConnected && !networkConnected)
                {
                    showToast("亲，没网络哦");
                }
                else
                {

                    // Request body: the fixed action get_category, the user's seller id and
                    // is_choose 47, sent as a JSON string through SoapClient to the goods service.
                    JSONObject sf = new JSONObject();
                    sf.put("goodAction", "get_category");
                    sf.put("seller_id", userEntity.getSeller_id());
                    sf.put("is_choose", 47);

                    back = SoapClient.requestSoap(sf.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceAlt2Url);
                }

            }
            catch (Exception ex)
            {
                // Any failure, including a null userEntity, leaves back null, which getData
                // reports as empty data.
                ex.printStackTrace();
            }
            return back;
        }

        /**
         * Runs on the main thread from onPostExecute, so getData may touch views here.
         */
        protected void applyResult(String result)
        {
            try
            {
                getData(result);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Pager adapter built on this fragment's child fragment manager, so the category pages are
     * tied to this fragment's lifecycle.
     */
    class TabsAdapter extends FragmentPagerAdapter //填充滑动的顶层View
    {
        private Context mContext;
        private List<String> mTitles = new ArrayList<String>();
        private ViewPager mViewPager;
        private List<TabInfo> mTabs = new ArrayList<>();

        /**
         * Holds a page's class and arguments and caches its fragment once created.
         */
        class TabInfo
        {
            private Class<?> fragmentClass;
            private Fragment fragment;
            private Bundle arguments;

            TabInfo(Class<?> _class, Bundle _args)
            {
                fragmentClass = _class;
                arguments = _args;
            }
        }

        /**
         * Attaches itself to the pager at once, so the pager asks it for pages as soon as tabs are
         * added.
         */
        public TabsAdapter(AppCompatActivity activity, ViewPager pager)
        {
            super(getChildFragmentManager());
            mContext = activity;
            mViewPager = pager;
            mViewPager.setAdapter(this);
        }

        /**
         * Appends the title but inserts the page at position; the two line up only when position
         * equals the current count, as initView passes.
         */
        public void addTab(String title, Class<?> fragmentClass, Bundle args, int position)
        {
            mTitles.add(title);
            TabInfo tab = new TabInfo(fragmentClass, args);
            // notifyDataSetChanged makes the pager pick up the new count immediately.
            mTabs.add(position, tab);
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
            if (info.fragment == null)
                info.fragment = Fragment.instantiate(mContext, info.fragmentClass.getName(), info.arguments);
            return info.fragment;
        }
    }

}
