/*
 * Drives a signed-in user through favourites from end to end under Robolectric. The 我的 tool first
 * shows the empty state. The goods is then collected from its detail page, and the server's admin
 * state is checked for it. The favourites screen is reopened and its first row is checked for
 * name, spec and price. Edit, select all and remove then empty the list again, which is confirmed
 * both on screen and on the server. Each step waits on a view condition through idleUntil before
 * the next tap, because the screens fill asynchronously.
 */
package com.elvelin.framework.myself.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The 我的 tab's 我的收藏 tool shows no favourites yet; a goods collected on its detail (found by
 * the search) is listed there with its spec, and removed again (edit, select all, remove).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectActivityTest {

    @BeforeClass
    public static void prepare() {
        // Runs once for the class; the per-test setup and the test body depend on it having run.
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        // Both calls run before each test, so the test opens the index with the stored user
        // already signed in.
        GoodsScreens.prepare();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void collectsAGoodsAndRemovesItFromFavourites() throws Exception {
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.myTool(index, "我的收藏");
        CollectActivity empty = GoodsScreens.next(index, CollectActivity.class);
        GoodsScreens.shows(empty, "您还没有收藏喔");
        GoodsScreens.picture(empty, "favourites_empty");
        // Closing the empty favourites screen returns to the index, from which the goods tab is
        // reached next.
        AppTestSupport.tap(empty.findViewById(R.id.close));

        // The goods' detail: 收藏 there.
        GoodsScreens.tab(index, 0);
        // The list comes from searching the keyword, and the goods is then opened by its name
        // among the results.
        GoodsListNewActivity list = GoodsScreens.goodsList(index, "手机");
        GoodsScreens.tapText(list, "星辰X1智能手机");
        final GoodDetailV3Activity detail = GoodsScreens.next(list, GoodDetailV3Activity.class);
        final TextView collect = detail.findViewById(R.id.collect);
        // The detail has loaded its specs once its buy buttons show (收藏 shows before them and
        // takes no tap until then).
        final ViewGroup buttons = detail.findViewById(R.id.bottom_layout).findViewById(R.id.right_layout);
        AppTestSupport.idleUntil("the buy buttons show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test needs both a child and that child being shown, because the container
                // can exist empty while the specs are still loading.
                return buttons.getChildCount() > 0 && buttons.getChildAt(0).isShown();
            }
        });
        GoodsScreens.shows(detail, "收藏");
        AppTestSupport.tap(collect);
        AppTestSupport.idleUntil("the goods is collected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The label turning to 已收藏 marks that the collect request was answered; an
                // assertion made straight after the tap would race that request.
                return "已收藏".equals(collect.getText().toString());
            }
        });
        // The server's own record is checked as well, so the label cannot pass on local state
        // alone.
        assertTrue(AppTestSupport.get("/admin/state?list=favourites").contains("\"goods_id\":\"1001\""));

        // My favourites list it, with its spec as text; edit, select all and remove.
        GoodsScreens.myTool(index, "我的收藏");
        final CollectActivity favourites = GoodsScreens.next(index, CollectActivity.class);
        final ListView rows = favourites.findViewById(R.id.listView);
        GoodsScreens.shows(favourites, "星辰X1智能手机");
        GoodsScreens.picture(favourites, "favourites");
        // Takes the texts of the first row, joined by the helper with "|"; they must hold name,
        // spec and price in the list's format.
        String row = AppTestSupport.texts(rows.getChildAt(0));
        assertTrue(row, row.contains("星辰X1智能手机|黑色 8+128G|") && row.contains("¥1999"));

        AppTestSupport.tap(favourites.findViewById(R.id.edit));
        // The short idles let edit mode, and then select all, take effect before the next tap.
        AppTestSupport.idleFor(200);
        AppTestSupport.tap(favourites.findViewById(R.id.cbCheckAll));
        AppTestSupport.idleFor(100);
        TextView remove = favourites.findViewById(R.id.removeChecked);
        // With a single favourite, select all gives a count of one on the remove button.
        assertEquals("删除(1)", remove.getText().toString());
        AppTestSupport.tap(remove);
        final CollectFragment page = AppTestSupport.shownFragment(favourites, CollectFragment.class);
        final DialogFragment[] confirm = new DialogFragment[1];
        AppTestSupport.idleUntil("the remove confirmation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The confirmation is a DialogFragment among the page fragment's child fragments,
                // and one whose dialog exists is taken. A one-element array carries it out of the
                // callback, which can only capture final locals.
                for (Fragment f : page.getChildFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                        confirm[0] = (DialogFragment) f;
                    }
                }
                return confirm[0] != null;
            }
        });
        // Tapping the AlertDialog's positive button confirms the removal.
        AppTestSupport.tap(((AlertDialog) confirm[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        GoodsScreens.shows(favourites, "您还没有收藏喔");
        // The empty view itself must be visible, in addition to the empty text.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.emptyView).getVisibility());
        // The goods id must be gone from the server's favourites too.
        assertTrue(!AppTestSupport.get("/admin/state?list=favourites").contains("\"goods_id\":\"1001\""));
    }
}
