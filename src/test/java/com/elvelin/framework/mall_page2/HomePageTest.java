/*
 * Starts the program through ProgramStart and works on the home tab's RecyclerView. The first test
 * scrolls to the choice tabs and checks their labels and goods. It taps another tab and waits for
 * its goods to replace the first tab's, then taps a goods and reads the entity in the intent that
 * is started. The other two tests get the home fragment's MallNewViewModel and push new module
 * lists into displayListResult. One swaps two modules and checks that each bound row's view type
 * matches its adapter position. The other inserts a flash sale and checks that exactly one timer
 * thread starts with its row and ends once the row is gone.
 */
package com.elvelin.framework.mall_page2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.util.AppPreferences;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The home tab from the program's start: its modules from the stand-in, the choice tabs
 * under them and the goods of the chosen tab; tapping another tab loads that tab's goods, and a
 * goods opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        // The server is started before the program starts, so the home's first requests have
        // something to answer them.
        AppTestSupport.startServer();
        // The protocol agreement and the guide flag are set before each test's ProgramStart.start,
        // so the program starts with both already set.
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void choiceTabsShowTheirGoodsAndAGoodsOpensItsDetail() throws Exception {
        final IndexActivity index = ProgramStart.start();
        ProgramStart.closePopups(index);
        final RecyclerView list = (RecyclerView) index.findViewById(R.id.main_recycle_view);
        // The user scrolls down past the modules to the goods of the first tab.
        AppTestSupport.idleUntil("the first tab's goods show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (AppTestSupport.viewWithText(list, "暖居不粘炒锅") != null) {
                    return true;
                }
                // A RecyclerView binds only rows near the screen, so the goods' text can be found
                // only after scrolling. Each poll scrolls 100 pixels further until the first tab's
                // goods are bound.
                list.scrollBy(0, 100);
                return false;
            }
        });
        String texts = AppTestSupport.texts(list);
        // texts joins the list's texts with '|', so this checks the six tab labels and their
        // subtitles in order.
        assertTrue(texts, texts.contains("精选|猜你喜欢|数码|手机耳机|家居|居家好物"));
        // A price built from a missing value would print as the text null.
        assertTrue("the new goods cards show prices: " + texts, !texts.contains("null"));

        // The user taps the tab 数码: only its goods (phones, earphones) show.
        AppTestSupport.tap((View) AppTestSupport.viewWithText(list, "数码").getParent());
        AppTestSupport.idleUntil("the 数码 goods show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: while the tab reloads, the list can briefly hold the
                // old goods or no goods at all.
                return AppTestSupport.viewWithText(list, "暖居不粘炒锅") == null
                        && AppTestSupport.viewWithText(list, "声悦蓝牙耳机") != null;
            }
        });
        // Pictures fade in from the first frame that draws them: one frame, then the picture.
        AppTestSupport.picture(index, "home-choice");
        AppTestSupport.idleFor(500);
        AppTestSupport.picture(index, "home-choice");
        texts = AppTestSupport.texts(list);
        // The phone's name is followed directly by its price, with a currency sign and two
        // decimals.
        assertTrue(texts, texts.contains("星辰X1智能手机|¥1999.00"));

        // A goods of the list opens its detail.
        AppTestSupport.tap((View) AppTestSupport.viewWithText(list, "星辰X1智能手机").getParent());
        // idleForStarted idles until the index has started a screen and returns that screen's
        // intent.
        Intent detail = AppTestSupport.idleForStarted(index);
        GoodsEntity goods = (GoodsEntity) detail.getSerializableExtra("entity");
        // 1001 is the good_id the server gives this phone.
        assertEquals("1001", goods.good_id);
    }

    @Test
    public void modulesThatSwapPlacesShowInTheirNewPlaces() throws Exception {
        final IndexActivity index = ProgramStart.start();
        ProgramStart.closePopups(index);
        final RecyclerView list = (RecyclerView) index.findViewById(R.id.main_recycle_view);
        AppTestSupport.idleUntil("the modules show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least two rows must be shown before the first two modules can be swapped in
                // place.
                return list.getChildCount() >= 2;
            }
        });
        MallNewFragment2 home = AppTestSupport.shownFragment(index, MallNewFragment2.class);
        // With the fragment's own ViewModelStore, the provider returns the instance the fragment
        // already uses, so values set here reach the fragment's observer.
        MallNewViewModel vm = new ViewModelProvider(home.getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(index.getApplication())).get(MallNewViewModel.class);
        // The next module list has its first two modules the other way round.
        List<MallDisplayModel> swapped = new ArrayList<>(vm.displayListResult.getValue());
        Collections.swap(swapped, 0, 1);
        vm.displayListResult.setValue(swapped);
        AppTestSupport.idleFor(1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            // Rows being removed or not yet placed report NO_POSITION and have no adapter type to
            // compare, so they are skipped.
            if (row.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // A holder that kept the other module's view type after the swap would show the
                // wrong layout in that place.
                assertEquals("row " + row.getAdapterPosition(), list.getAdapter().getItemViewType(row.getAdapterPosition()), row.getItemViewType());
            }
        }
    }

    @Test
    public void aFlashSaleStopsTickingOnceItsRowIsGone() throws Exception {
        final IndexActivity index = ProgramStart.start();
        ProgramStart.closePopups(index);
        final RecyclerView list = (RecyclerView) index.findViewById(R.id.main_recycle_view);
        AppTestSupport.idleUntil("the modules show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() >= 2;
            }
        });
        MallNewFragment2 home = AppTestSupport.shownFragment(index, MallNewFragment2.class);
        MallNewViewModel vm = new ViewModelProvider(home.getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(index.getApplication())).get(MallNewViewModel.class);
        List<MallDisplayModel> modules = vm.displayListResult.getValue();
        // A flash sale whose round starts in an hour comes after the banner, counting down to it.
        MallMuduleDataModel sale = new MallMuduleDataModel();
        sale.type_attr_id = "attr_promo_t1";
        sale.maintitle = "限时抢购";
        MallGoodsModel goods = new MallGoodsModel();
        // The round starts one hour from now and ends one hour after that, so the row is counting
        // down to its start.
        long start = System.currentTimeMillis() + 3600000L;
        // Times are given in the form /Date(milliseconds)/, as the module's goods carry them.
        goods.begin_time = "/Date(" + start + ")/";
        goods.end_time = "/Date(" + (start + 3600000L) + ")/";
        goods.goods_price = "9.90";
        goods.market_price = "19.90";
        MallGoodsModel round = new MallGoodsModel();
        round.hour = "10:00";
        round.goods_list = Collections.singletonList(goods);
        MallMuduleContentModel rounds = new MallMuduleContentModel();
        rounds.type_attr_id = "attr_promo_t1";
        rounds.detail = Collections.singletonList(round);
        List<MallDisplayModel> withSale = new ArrayList<>(modules);
        // Inserting at index 1 puts the sale right after the first module.
        withSale.add(1, new MallDisplayModel("m_promo", 114, Collections.singletonList(sale), Collections.singletonList(rounds)));
        // Timer threads that are already alive are recorded here, so only threads started by the
        // sale's row are counted afterwards.
        Set<Thread> before = timerThreads();
        vm.displayListResult.setValue(withSale);
        AppTestSupport.idleUntil("the flash sale counts down", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(list).contains("限时抢购") && AppTestSupport.texts(list).contains("10:00");
            }
        });
        final Set<Thread> ticking = timerThreads();
        ticking.removeAll(before);
        // Exactly one new Timer thread ticks for the one sale row.
        assertEquals(1, ticking.size());

        // The next module list has no flash sale: its row goes, and so does its ticker.
        vm.displayListResult.setValue(modules);
        AppTestSupport.idleUntil("the flash sale's ticker ends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ticking holds exactly one thread, as asserted above, so iterator().next() is the
                // sale's ticker; the wait ends once that thread has ended.
                return !ticking.iterator().next().isAlive();
            }
        });
        assertTrue(AppTestSupport.viewWithText(list, "限时抢购") == null);
    }

    /**
     * Thread.getAllStackTraces lists the threads that are alive. java.util.Timer names its threads
     * Timer- followed by a number, which is the prefix matched here.
     */
    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && t.isAlive()) {
                timers.add(t);
            }
        }
        return timers;
    }
}
