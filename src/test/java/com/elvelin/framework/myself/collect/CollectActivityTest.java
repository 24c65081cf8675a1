package com.elvelin.framework.myself.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** J25: a goods collected on its detail screen is listed in my favourites and removed from there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CollectActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @Test
    public void collectsAGoodsAndRemovesItFromFavourites() throws Exception {
        CollectActivity from = Robolectric.buildActivity(CollectActivity.class).setup().get();
        AppTestSupport.shownFragment(from, CollectFragment.class);

        // The goods' detail: 收藏 there.
        Intent detailIntent = AppTestSupport.goodsDetailIntent(from, "2001");
        final GoodDetailV3Activity detail = Robolectric.buildActivity(GoodDetailV3Activity.class, detailIntent).setup().get();
        final TextView collect = detail.findViewById(R.id.collect);
        AppTestSupport.idleUntil("the collect entry", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "收藏".equals(collect.getText().toString()) && collect.hasOnClickListeners();
            }
        });
        collect.performClick();
        AppTestSupport.idleUntil("the goods is collected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已收藏".equals(collect.getText().toString());
            }
        });

        // My favourites list it; edit, select all and remove.
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        final CollectFragment page = AppTestSupport.shownFragment(activity, CollectFragment.class);
        final ListView list = page.listView;
        AppTestSupport.idleUntil("the favourites", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(list) > 0;
            }
        });
        assertTrue(names(list), names(list).contains("暖居不粘炒锅"));

        page.getView().findViewById(R.id.edit).performClick();
        AppTestSupport.idleFor(100);
        page.cbCheckAll.performClick();
        AppTestSupport.idleFor(100);
        assertEquals("删除(" + items(list) + ")", page.removeChecked.getText().toString());
        page.removeChecked.performClick();
        final DialogFragment[] confirm = new DialogFragment[1];
        AppTestSupport.idleUntil("the remove confirmation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : page.getChildFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                        confirm[0] = (DialogFragment) f;
                    }
                }
                return confirm[0] != null;
            }
        });
        ((AlertDialog) confirm[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil("the favourites are empty", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.emptyView.getVisibility() == View.VISIBLE
                        && items(list) == 0;
            }
        });
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items(list); i++) {
            sb.append(AppTestSupport.texts(AppTestSupport.row(list, i))).append('\n');
        }
        return sb.toString();
    }

    /** Goods rows in the list (without its load-more footer). */
    private static int items(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
