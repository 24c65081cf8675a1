/*
 * Covers the red-bag screens reached from the wallet against the test server. The first test
 * checks the opened tab and its sum, opens the unopened bag in its dialog, and checks the record
 * screen listing both opened bags. The other two tests change the list directly. One appends a bag
 * through RedBagViewModel's live data, and the other empties RedBagAdapter and then adds to it.
 * Both check the new row's texts, and the second also checks that no placeholder or stale view
 * type is left. bag builds the injected entry from the first shown one, and redBags is the shared
 * route from the wallet to RedBagActivity.
 */
package com.elvelin.framework.red_bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.myself.MyTools;
import com.elvelin.framework.myred.entiy.MyRedEntity;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Red bags, from the wallet's red-bag row. The opened tab sums the opened bags; the unopened
 * tab lists the bag to open, which opens in its dialog and goes to the wallet; the record lists the
 * opened bags with their amounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedBagsTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void opensARedBagAndListsItInTheRecord() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MyWalletActivity wallet = AppTestSupport.open(MyWalletActivity.class, MyTools.open(MyTools.WALLET)).get();
        // The red-bag screen is reached by tapping the wallet's red-bag row, not by opening it
        // directly.
        final RedBagActivity activity = MyTab.follow(wallet, wallet.findViewById(R.id.red_bag_usage), RedBagActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        AppTestSupport.idleUntil("the opened bags and their sum show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the sum and the bag name must be present, since the header and the row may
                // arrive at different times.
                return AppTestSupport.texts(list).contains("2.50元") && AppTestSupport.texts(list).contains("购物返红包");
            }
        });
        String texts = MyTab.look(activity, "red_bags_opened");
        // One bag of 2.50 is opened, so the header gives a count of one and the total 2.50元.
        assertTrue(texts, texts.contains("已拆红包|未拆红包|已过期|已拆1个红包，共|2.50元|购物返红包|红包编码：2"));

        AppTestSupport.tap(activity.findViewById(R.id.tv2));
        // A one-element array, because the anonymous Callable cannot assign a captured local; the
        // found row is handed out through it.
        final View[] row = new View[1];
        AppTestSupport.idleUntil("the unopened bag is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView name = AppTestSupport.viewWithText(list, "新人红包");
                // The tappable row is two levels above the name text; while the name is missing,
                // row[0] stays null.
                row[0] = name == null ? null : (View) name.getParent().getParent();
                // The 猜一拆 label must be shown as well before the row is tapped.
                return row[0] != null && AppTestSupport.texts(list).contains("猜一拆");
            }
        });
        AppTestSupport.tap(row[0]);
        final ToOpenRedBagFragment dialog = AppTestSupport.shownFragment(activity, ToOpenRedBagFragment.class);
        final TextView text = (TextView) dialog.getView().findViewById(R.id.tv);
        // Before opening, the dialog's text shows only the bag's name.
        assertEquals("新人红包", text.getText().toString());
        AppTestSupport.tap(dialog.getView().findViewById(R.id.open));
        AppTestSupport.idleUntil("the red bag opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After opening, the same TextView starts with the amount, 5.00元.
                return text.getText().toString().startsWith("5.00元");
            }
        });
        assertTrue(AppTestSupport.texts(dialog.getView()).contains("5.00元\n新人红包|红包已存入钱包"));
        // (?s) lets . cross line breaks, and [^}]* keeps the match inside one object, so Id "1"
        // and is_open "1" must belong to the same bag.
        assertTrue(AppTestSupport.get("/admin/state?list=red_bags").matches("(?s).*\"Id\"\\s*:\\s*\"1\"[^}]*\"is_open\"\\s*:\\s*\"1\".*"));
        AppTestSupport.tap(dialog.getView().findViewById(R.id.close));
        MyTab.nextTap();

        final RedBagsContentActivity record = MyTab.follow(activity, activity.findViewById(R.id.record), RedBagsContentActivity.class);
        final View rows = record.findViewById(R.id.rv);
        AppTestSupport.idleUntil("the record lists both opened bags", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 2.50 appearing is taken as the record having loaded.
                return AppTestSupport.texts(rows).contains("2.50");
            }
        });
        texts = MyTab.look(record, "red_bags_record");
        assertTrue(texts, texts.contains("红包明细|"));
        // The rows run from the earlier bag to the one opened here. The earlier bag's time is
        // fixed text; the new bag's time is matched only by its digit pattern.
        assertTrue(texts, texts.matches(".*已拆红包\\|2.50\\|2026-12-03 10:00:00\\|购物返红包\\|已拆红包\\|5.00\\|20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|新人红包"));
    }

    @Test
    public void aBagThatComesAfterTheShownOnesShowsInItsOwnRow() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final RedBagActivity activity = redBags();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        AppTestSupport.idleUntil("the opened bag shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(list).contains("购物返红包");
            }
        });
        // The next page brings one more opened bag.
        RedBagViewModel vm = ViewModelProviders.of(activity).get(RedBagViewModel.class);
        // The current value is copied into a new list, and the new list is set back with one more
        // bag.
        List<MyRedEntity> more = new ArrayList<MyRedEntity>(vm.getRedBags().getValue());
        more.add(bag(more.get(0)));
        vm.getRedBags().setValue(more);
        AppTestSupport.idleUntil("the next bag shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(list).contains("签到红包");
            }
        });
        String texts = AppTestSupport.texts(list);
        // Both rows keep their own codes, 2 and 9, each in a row of its own.
        assertTrue(texts, texts.contains("购物返红包|红包编码：2|") && texts.contains("签到红包|红包编码：9|"));
    }

    @Test
    public void aBagAddedToAnEmptyListTakesThePlaceholdersPlace() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final RedBagActivity activity = redBags();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        AppTestSupport.idleUntil("the opened bag shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(list).contains("购物返红包");
            }
        });
        RedBagViewModel vm = ViewModelProviders.of(activity).get(RedBagViewModel.class);
        MyRedEntity shown = vm.getRedBags().getValue().get(0);
        // Three getActualAdapter calls unwrap the activity's adapter down to the RedBagAdapter
        // that holds the bags.
        RedBagAdapter bags = activity.adapter.getActualAdapter().getActualAdapter().getActualAdapter();
        // The list empties (the placeholder shows), then a bag is added to it.
        bags.setData(null);
        // The placeholder text is the sign that the list is empty.
        AppTestSupport.idleUntil("the placeholder shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(list).contains("当前没有红包");
            }
        });
        // The bag is added to the emptied adapter, not set through the view model.
        bags.addData(Collections.singletonList(bag(shown)));
        AppTestSupport.idleUntil("the bag shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(list).contains("签到红包");
            }
        });
        // A further idle lets any pending layout or item animation settle before the rows are
        // checked.
        AppTestSupport.idleFor(500);
        String texts = AppTestSupport.texts(list);
        assertFalse(texts, texts.contains("当前没有红包"));
        // Each shown row's holder must have the view type that the adapter now gives for its
        // position, so no placeholder holder is left bound to a bag.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            assertEquals("row " + i, list.getAdapter().getItemViewType(row.getAdapterPosition()), row.getItemViewType());
        }
    }

    /**
     * The shared route from the wallet's red-bag row to RedBagActivity.
     */
    private static RedBagActivity redBags() throws Exception {
        MyWalletActivity wallet = AppTestSupport.open(MyWalletActivity.class, MyTools.open(MyTools.WALLET)).get();
        return MyTab.follow(wallet, wallet.findViewById(R.id.red_bag_usage), RedBagActivity.class);
    }

    /** An opened bag like the one given, named 签到红包 with code 9. */
    private static MyRedEntity bag(MyRedEntity like) {
        // Only type and create_date are copied; the id, name and amount are fixed, and is_open "1"
        // makes it an opened bag.
        MyRedEntity bag = new MyRedEntity();
        bag.Id = "9";
        bag.name = "签到红包";
        bag.amount = "1.00";
        bag.type = like.type;
        bag.create_date = like.create_date;
        bag.is_open = "1";
        return bag;
    }
}
