/*
 * Runs the account-info editing flow over five pages (name, gender, birthday, job, feature), each
 * a fragment in R.id.contentFrame chosen by accountInfoData.currentPage. In single mode one page
 * is edited and saved. In multi mode the user steps through pages with previous and next, while
 * UpdateAccountHeadFragment above summarizes the answered fields. pagesPath records visited pages
 * so onBackPressed can keep currentPage in step with the fragment back stack. Saving asks every
 * contract view fragment to store its input, then hands off to UpdateAccountFragment, or finishes
 * when nothing changed.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新个人信息
 */
public class UpdateAccountInfoActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_account_info);
        ButterKnife.bind(this);
        // Data must be loaded before updateView, which indexes fragmentClasses by currentPage.
        initData(savedInstanceState);
        addBackgroundFragmentIfNotExist(new FragmentFactory<>(UpdateAccountFragment.class));
        updateView(false);
    }

    /**
     * Priority is saved state, then the intent extra, then a default single-mode record for the
     * current seller starting on the name page. A record that is found is passed through the
     * AccountInfoData(AccountInfoData) constructor before use.
     */
    private void initData(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            accountInfoData = savedInstanceState.getParcelable(DATA);
        }
        if (accountInfoData == null)
            accountInfoData = getIntent().getParcelableExtra(DATA);
        if (accountInfoData == null) {
            accountInfoData = new AccountInfoData(UserSessionHelper.getUser().getSeller_id(), MODE_SINGLE, UpdateAccountInfoActivity.PAGE_NAME);
        } else {
            accountInfoData = new AccountInfoData(accountInfoData);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets initData restore in-progress edits after recreation instead of the intent's
        // starting values.
        outState.putParcelable(DATA, accountInfoData);
    }


    /**
     * Indexed by the PAGE_ constants; fragmentNames below gives the single-mode title for the same
     * index.
     */
    public static final Class<? extends Fragment>[] fragmentClasses = new Class[]{UpdateAccountNameFragment.class,
            UpdateAccountGenderFragment.class,
            UpdateAccountBirthdayFragment.class,
            UpdateAccountJobFragment.class,
            UpdateAccountFeatureFragment.class};

    public static final String[] fragmentNames = new String[]{"昵称", "性别", "生日", "位置和职位", "特质"};

    @OnClick(R.id.toMultiMode)
    public void toMultiMode() {
        if (!clickableAfterEnoughTime())
            return;
        // Stays in single mode if the current input fails validation with errors shown; otherwise
        // restarts navigation from the name page with a new pagesPath.
        if (save(true)) {
            accountInfoData.mode = MODE_MULTI;
            next(false);
        }
    }

    private void showHead() {
        final FragmentFactory<UpdateAccountHeadFragment> fragmentFactory = new FragmentFactory<>(UpdateAccountHeadFragment.class);
        addFragmentIfNotExist(fragmentFactory, R.id.headFrame, false);
    }

    /**
     * Looks the head up by its class-name tag, the same tag updateView uses to refresh it.
     */
    private void removeHead() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(UpdateAccountHeadFragment.class.getName());
        if (fragment != null) {
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.appear_out_to_up, 0, R.anim.appear_in_from_down, R.anim.disappear_in_from_down);
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Syncs the bottom bar and title to the mode, swaps in the current page's fragment if it is
     * not already shown, then shows or removes the head. The page joins the back stack only when
     * isNext is true, so back presses pop exactly the pages reached through next(true).
     */
    public void updateView(boolean isNext) {
        if (accountInfoData.mode == MODE_MULTI) {
            saveAndClose.setText("关闭");
            close.setVisibility(View.VISIBLE);
            modeSingleBottom.setVisibility(View.GONE);
            modeMultiBottom.setVisibility(View.VISIBLE);
            Log.e(getClass().getSimpleName(), "getBackStackEntryCount:" + getSupportFragmentManager().getBackStackEntryCount());
            previous.setVisibility(isFirstPage() ? View.GONE : View.VISIBLE);
            next.setText(isLastPage() ? "选好了" : "下一步");
            tvTitle.setText("由你购");
        } else if (accountInfoData.mode == MODE_SINGLE) {
            saveAndClose.setText("确定");
            close.setVisibility(View.VISIBLE);
            modeSingleBottom.setVisibility(View.VISIBLE);
            modeMultiBottom.setVisibility(View.GONE);
            toMultiMode.setVisibility(isLastPage() ? View.GONE : View.VISIBLE);
            tvTitle.setText(fragmentNames[accountInfoData.currentPage]);
        }
        final FragmentFactory fragmentFactory = new FragmentFactory(fragmentClasses[accountInfoData.currentPage]);
        // An existing tag is left alone, so a page restored by a back press is not replaced again.
        if (getSupportFragmentManager().findFragmentByTag(fragmentFactory.getFragmentTag()) == null) {
            final Fragment newFragment = fragmentFactory.onCreateFragment();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (accountInfoData.mode == MODE_MULTI) {
                if (accountInfoData.currentPage == PAGE_FEATURE) {
                    transaction.setCustomAnimations(R.anim.appear_out_to_up_1, 0, R.anim.appear_in_from_down, R.anim.disappear_in_from_down);
                } else {
                    transaction.setCustomAnimations(R.anim.appear_out_to_up_1, R.anim.disappear_500, R.anim.appear_in_from_down, R.anim.disappear_in_from_down);
                }
            }
            transaction.replace(R.id.contentFrame, newFragment, fragmentFactory.getFragmentTag());
            if (isNext)
                transaction.addToBackStack(null);
            transaction.commit();
        }

        // In multi mode the head is removed 750 ms after reaching the feature page, and requested
        // on every other page.
        if (accountInfoData.mode == MODE_MULTI) {
            if (accountInfoData.currentPage == PAGE_FEATURE) {
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeHead();
                    }
                }, 750);
            } else {
                showHead();
            }
        }
        // A head requested by showHead is found only once its transaction has run, which the 500
        // ms delay allows for; on the multi-mode feature page the refresh runs at once.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                final UpdateAccountHeadFragment fragment = (UpdateAccountHeadFragment) getSupportFragmentManager().findFragmentByTag(UpdateAccountHeadFragment.class.getName());
                if (fragment != null) {
                    fragment.updateView();
                }
            }
        }, accountInfoData.mode == MODE_MULTI && accountInfoData.currentPage == PAGE_FEATURE ? 0 : 500);
    }

    /**
     * Shared by all button handlers; it starts at 0, so the first click always passes.
     */
    long lastClickTime;
    /**
     * Example: a click at 5000 ms passes and stores 5000. One at 5600 is rejected without touching
     * the stamp, so a click at 6000 passes.
     */
    public boolean clickableAfterEnoughTime() {
        long time = System.currentTimeMillis();

        if (time - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = time;
        return true;
    }


    @OnClick(R.id.previous)
    public void previous() {
        if (!clickableAfterEnoughTime())
            return;
        // Goes through onBackPressed like the system back key, so pagesPath is trimmed there.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the fragment back stack first, then pagesPath is trimmed to
        // match. With path [0, 2, 3], the 3 is dropped and currentPage becomes 2. A path of one
        // entry or none leaves currentPage unchanged.
        super.onBackPressed();
        if (accountInfoData.pagesPath != null && accountInfoData.pagesPath.size() > 1) {
            accountInfoData.pagesPath.remove(accountInfoData.pagesPath.size() - 1);
            accountInfoData.currentPage = accountInfoData.pagesPath.get(accountInfoData.pagesPath.size() - 1);
            updateView(false);
        }

    }


    /**
     * Enables or disables next and switches its text between a fixed accent color and gray_custom.
     */
    public void setNextable(boolean nextable) {
        next.setEnabled(nextable);
        if (nextable)
            next.setTextColor(0xFFFF3C00);
        else
            next.setTextColor(ContextCompat.getColor(next.getContext(), R.color.gray_custom));
    }

    @OnClick(R.id.next)
    public void next() {
        if (!clickableAfterEnoughTime())
            return;
        if (!isLastPage()) {
            if (save(true)) {
                next(true);
            }
        } else {
            // Clears the stamp set a moment ago; otherwise saveAndUpdate's own check would reject
            // this nested call.
            lastClickTime = 0;
            saveAndUpdate();
        }
    }

    /**
     * Picks the first page from startIndex up to 4 that is not excludePage and has no value in the
     * original intent data, appends it to pagesPath and shows it; if none qualifies, nothing
     * changes. isNext false restarts at the name page with a fresh path. Example: intent data with
     * gender set, currentPage 0 and isNext true skips page 1 and chooses page 2 if it has no
     * value.
     */
    public void next(boolean isNext) {
        // Re-read from the intent so the check uses the values the screen opened with, not the
        // edited ones.
        final AccountInfoData accountInfoData1 = getIntent().getParcelableExtra(DATA);
        int startIndex = isNext ? accountInfoData.currentPage + 1 : PAGE_NAME;
        int pageIndex = startIndex;
        for (int i = startIndex; i < 5; i++) {
            if (i != accountInfoData.excludePage && (accountInfoData1 == null || !accountInfoData1.hasValue(i))) {
                if (!isNext || accountInfoData.pagesPath == null) {
                    accountInfoData.pagesPath = new ArrayList<>();
                }
                accountInfoData.pagesPath.add(pageIndex);
                toPage(isNext, pageIndex);
                break;
            }
            pageIndex++;
        }
    }

    private void toPage(boolean isNext, int page) {
        // Set before updateView, which reads currentPage for the title and the fragment.
        accountInfoData.currentPage = page;
        updateView(isNext);
    }

    @OnClick(R.id.close)
    public void close() {
        if (!clickableAfterEnoughTime())
            return;
        onBackPressed();
    }

    @OnClick(R.id.saveAndClose)
    public void saveAndUpdate() {
        if (!clickableAfterEnoughTime())
            return;
        // Errors are shown only in single mode; in multi mode the current page is saved without
        // blocking.
        if (save(accountInfoData.mode == MODE_SINGLE)) {
            final AccountInfoData accountInfoData1 = getIntent().getParcelableExtra(DATA);
            // If there is no starting data or any field differs from it, the update goes through
            // the UpdateAccountFragment added in onCreate; an unchanged record just closes the
            // screen.
            if (accountInfoData1 == null || !accountInfoData.isSameAs(accountInfoData1)) {
                final Fragment fragment = getSupportFragmentManager().findFragmentByTag(UpdateAccountFragment.class.getName());
                if (fragment != null) {
                    ((UpdateAccountFragment) fragment).updateAccountInfo();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Returns false at the first fragment that fails while validating. A failure from the
     * leniently saved current page is ignored, and every other contract view, including the head
     * fragment, is validated.
     */
    public boolean save(boolean showError) {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // getFragments() can return null in the support library when no fragment has been added.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof UpdateAccountInfoContract.View) {
                    // only the current page is saved leniently when errors are not shown
                    boolean validate = !showError && fragment.getClass().equals(fragmentClasses[accountInfoData.currentPage]) ? false : true;
                    if (((UpdateAccountInfoContract.View) fragment).onSaveInfo(validate) == false) {
                        if (validate)
                            return false;
                    }
                }
            }
        }
        return true;
    }


    public boolean isFirstPage() {
        // pagesPath.get(0) is an Integer that is unboxed for ==, so the values compare
        // numerically.
        return accountInfoData.pagesPath != null && accountInfoData.pagesPath.size() > 0 && accountInfoData.pagesPath.get(0) == accountInfoData.currentPage;
    }

    /**
     * True when every page except the current one has a value. For example, currentPage 3 with
     * pages 0, 1, 2 and 4 filled gives true, and a missing page 1 gives false.
     */
    public boolean isLastPage() {
        for (int i = 0; i < 5; i++) {
            if (i == accountInfoData.currentPage)
                continue;
            if (!accountInfoData.hasValue(i))
                return false;
        }
        return true;
    }


    /**
     * Key for both the intent extra and the saved instance state.
     */
    public static final String DATA = "data";
    public static final String MODE = "mode";

    /**
     * Shared with UpdateAccountHeadFragment, which reads currentPage and the field values from it.
     */
    public AccountInfoData accountInfoData;

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    /**
     * Page indexes for fragmentClasses, fragmentNames and the head fragment's NAMES; there are
     * five, matching the i < 5 loops.
     */
    public static final int PAGE_NAME = 0;
    public static final int PAGE_GENDER = 1;
    public static final int PAGE_BIRTHDAY = 2;
    public static final int PAGE_JOB = 3;
    public static final int PAGE_FEATURE = 4;

    /**
     * Bound to the support library's title id, not an app id.
     */
    @BindView(android.support.v4.R.id.title)
    TextView tvTitle;

    @BindView(R.id.headSpace)
    View headSpace;

    @BindView(R.id.modeSingleBottom)
    View modeSingleBottom;
    @BindView(R.id.toMultiMode)
    View toMultiMode;

    @BindView(R.id.modeMultiBottom)
    View modeMultiBottom;
    @BindView(R.id.previous)
    View previous;
    @BindView(R.id.next)
    TextView next;

    @BindView(R.id.close)
    View close;
    @BindView(R.id.saveAndClose)
    TextView saveAndClose;

}
