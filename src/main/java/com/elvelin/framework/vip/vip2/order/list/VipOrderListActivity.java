/*
 * Runs a screen of five paged order lists with a row of tabs and a sliding indicator underneath. A
 * ViewPager holds one VipOrderListFragment per tab, each built from the tab index and the session
 * user's seller id. Swiping and tapping a tab both end in onPageSelected, which selects the
 * matching tab and animates the indicator. The activity tracks the fragments the adapter currently
 * holds. It also acts as the fragments' source of the user entity. When a result with request code
 * 4 or 5 comes back as RESULT_OK, every tracked fragment is refreshed.
 */
package com.elvelin.framework.vip.vip2.order.list;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class VipOrderListActivity extends SuperOldActivity implements View.OnClickListener, VipOrderListFragment.UserEntityOwner
{
    /**
     * Used as both the pager's page count and the divisor for each indicator slot's width. The
     * tab-to-index mappings in setIndicatorPosition and onClick are fixed at five and must change
     * with it.
     */
    public static final int TAB_COUNT = 5;
    /**
     * Intent extra holding the starting tab index, 0 to 4. When it is absent, initView falls back
     * to 0.
     */
    public static final String ORDER_TYPE_POSITION = "ORDER_TYPE_POSITION";

    @BindView(R.id.allTab) View allTab;
    @BindView(R.id.applyingTab) View applyingTab;
    @BindView(R.id.expingTab) View expingTab;
    @BindView(R.id.expedTab) View expedTab;
    @BindView(R.id.cancledTab) View cancledTab;
    @BindView(R.id.flag) View flag;
    @BindView(R.id.vp) ViewPager vp;

    /**
     * Read once in onCreate. Each fragment built in getItem uses its seller id, and getUserEntity
     * returns it to the fragments.
     */
    UserEntity userEntity;

    /**
     * Holds the fragments handed out by the adapter's instantiateItem, which destroyItem drops again.
     * refresh() reaches only the fragments in this list.
     */
    List<VipOrderListFragment> currentListFragments = new ArrayList<>(TAB_COUNT);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.vip_order_list);
        ButterKnife.bind(this);
        // Must be assigned before initView, because the adapter's getItem reads the seller id from
        // it.
        userEntity = UserSessionHelper.getUser();
        initView();
    }

    void initView()
    {
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                setIndicatorPosition(position);
            }
        });
        vp.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                // FragmentPagerAdapter calls getItem from inside instantiateItem only when the
                // FragmentManager has no fragment for this position. Adding the fragment here lets
                // the contains check below skip a duplicate.
                VipOrderListFragment fragment = VipOrderListFragment.newInstance(position, userEntity.getSeller_id());
                currentListFragments.add(fragment);
                return fragment;
            }

            @Override
            public int getCount()
            {
                return TAB_COUNT;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                // A fragment restored by the FragmentManager does not pass through getItem, so
                // this is where it first gets tracked.
                Object object = super.instantiateItem(container, position);
                if(!currentListFragments.contains(object))
                {
                    currentListFragments.add((VipOrderListFragment) object);
                }
                return object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                super.destroyItem(container, position, object);
                // Once dropped from the list, a fragment is skipped by refresh until
                // instantiateItem adds it back.
                currentListFragments.remove(object);
            }
        });
        final int initialPosition = getIntent().getIntExtra(ORDER_TYPE_POSITION, 0);
        vp.setCurrentItem(initialPosition);
        // setIndicatorPosition reads view widths, so this call is posted to run once the window
        // has been laid out. This places the indicator for the starting tab even if no page-change
        // event supplies usable widths.
        getWindow().getDecorView().post(new Runnable()
        {
            @Override
            public void run()
            {
                setIndicatorPosition(initialPosition);
            }
        });
        allTab.setOnClickListener(this);
        applyingTab.setOnClickListener(this);
        expingTab.setOnClickListener(this);
        expedTab.setOnClickListener(this);
        cancledTab.setOnClickListener(this);
    }

    private void setIndicatorPosition(int position)
    {
        // 设置tab是否被选中
        allTab.setSelected(position == 0);
        applyingTab.setSelected(position == 1);
        expingTab.setSelected(position == 2);
        expedTab.setSelected(position == 3);
        cancledTab.setSelected(position == 4);

        // The tag holds the previous animator. Cancelling it stops two animations from writing the
        // margin at once, and the new one starts from wherever the margin stopped.
        if(flag.getTag() instanceof ValueAnimator)
        {
            ((ValueAnimator) flag.getTag()).cancel();
        }
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) flag.getLayoutParams();
        int startX = params.getMarginStart();
        int width = ((ViewGroup) flag.getParent()).getWidth();
        int tabWidth = width / TAB_COUNT;
        // The flag is centred in its slot. For example, a 1000 px parent gives 200 px slots; with
        // a 40 px flag, position 2 gives 2*200 + (200-40)/2 = 480.
        final int targetX = position * tabWidth + (tabWidth - flag.getWidth())/2;

        // 开始动画
        ValueAnimator animator = ValueAnimator.ofInt(startX, targetX);
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int value = (Integer) animation.getAnimatedValue();
                // The start margin is written too, because a start margin takes precedence over
                // the left margin when layout resolves it.
                params.setMargins(value, 0, 0, 0);
                params.setMarginStart(value);
                flag.setLayoutParams(params);
            }
        });
        animator.start();
        flag.setTag(animator);
    }

    @Override
    public void onClick(View v)
    {
        // Tapping the tab that is already selected does nothing.
        if(v.isSelected())
        {
            // 当前选项卡重复点击没用
            return;
        }
        int position = -1;
        if(v == allTab)
        {
            position = 0;
        }
        else if(v == applyingTab)
        {
            position = 1;
        }
        else if(v == expingTab)
        {
            position = 2;
        }
        else if(v == expedTab)
        {
            position = 3;
        }
        else if(v == cancledTab)
        {
            position = 4;
        }
        // Moving the pager fires onPageSelected, which updates the tab selection and the
        // indicator.
        vp.setCurrentItem(position, true);
    }

    @OnClick(R.id.close) public void onFinish()
    {
        finish();
    }

    /**
     * Fragments obtain the user entity through this method, as set out by
     * VipOrderListFragment.UserEntityOwner.
     */
    @Override
    public UserEntity getUserEntity()
    {
        return userEntity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes other than 4 or 5, and any result that is not RESULT_OK, are ignored.
        if(resultCode == RESULT_OK && (requestCode == 4 || requestCode == 5))
        {
            refresh();
        }
    }

    // 刷新所有
    private void refresh()
    {
        // Only the fragments the pager currently holds are refreshed.
        for(VipOrderListFragment fragment : currentListFragments)
        {
            fragment.refresh();
        }
    }

}
