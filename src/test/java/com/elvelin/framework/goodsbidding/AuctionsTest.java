package com.elvelin.framework.goodsbidding;

import static org.junit.Assert.assertTrue;

import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.index.ui.IndexActivity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J36: the 有好货 tab lists the day's auctions and the fixed-price goods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuctionsTest {

    @BeforeClass
    public static void prepareApp() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        GoodsScreens.prepare();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void tabListsTheAuctions() throws Exception {
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.picture(index, "home");
        GoodsScreens.tab(index, 1);
        GoodsScreens.shows(index, "头戴耳机1元起拍");
        AppTestSupport.idleFor(500);
        GoodsScreens.picture(index, "auction_tab");
        String texts = GoodsScreens.texts(index);
        System.out.println("[auction tab] " + texts);
        assertTrue(texts, texts.contains("星辰Lite手机 定价购"));
    }
}
