package com.elvelin.framework.shareearn.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.activity.popup.ImgPopupWindow;
import com.elvelin.framework.activity.popup.ListPopupWindow;
import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.social.IndexEntrances;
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
 * Share to earn, from the program's start: the index's server popups come one at a time and
 * the share-to-earn one (PW3_6) opens the screen when its picture is tapped. The screen lists the
 * goods of the chosen type with their gain; a goods' share button (real name verified) opens its
 * share card (get_wwq_info): prices, coupon, QR code and the text to copy. The gains screen shows
 * the user's share profit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareToEarnTest {

    @BeforeClass
    public static void prepareApp() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void prepare() throws Exception {
        IndexEntrances.prepare();
    }

    @After
    public void close() {
        // Closes what the test opened, so the next test's prepare starts with no screen left.
        AppTestSupport.closeAll();
    }

    @Test
    public void sharesAGoodsCardAndShowsTheGains() throws Exception {
        // Signs in before the start, so the flow below runs as that user.
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.start();
        // The user closes the popups before it: the new-user list, then the sale picture.
        PopupWindow newUser = ProgramStart.nextPopup(index, null);
        assertTrue(newUser instanceof ListPopupWindow);
        AppTestSupport.tap(newUser.getContentView().findViewById(R.id.close));
        // nextPopup takes the popup just closed and gives the one after it; the null above asks
        // for the first.
        PopupWindow sale = ProgramStart.nextPopup(index, newUser);
        assertTrue(sale instanceof ImgPopupWindow);
        AppTestSupport.tap(sale.getContentView().findViewById(R.id.close));
        final PopupWindow shareEarn = ProgramStart.nextPopup(index, sale);
        assertTrue(shareEarn instanceof ImgPopupWindow);
        // idleUntil idles until the callable returns true; the shown close button marks the popup
        // as laid out before it is pictured and its picture tapped.
        AppTestSupport.idleUntil("the popup's picture shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shareEarn.getContentView().findViewById(R.id.close).isShown();
            }
        });
        ProgramStart.picture(shareEarn.getContentView(), "share_earn_popup");
        AppTestSupport.tap(shareEarn.getContentView().findViewById(R.id.img));
        // follow gives the MainActivity the index started after the tap.
        final MainActivity main = ProgramStart.follow(index, MainActivity.class);
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        final ListView list = (ListView) main.findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the first type's goods are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three tabs and more than one row mean the first type's goods are bound, so row 0
                // below holds a goods.
                return tabs.getTabCount() == 3 && list.getChildCount() > 1;
            }
        });
        assertEquals("手机数码", tabs.getTabAt(0).getText().toString());
        View row = list.getChildAt(0);
        assertEquals("星辰X1智能手机", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("¥1999.00", ((TextView) row.findViewById(R.id.sell_price)).getText().toString());
        // Saves two frames 600 ms apart, so Fresco's fading pictures are drawn in the second.
        IndexEntrances.picture(main, "share_earn_goods");

        AppTestSupport.tap(row.findViewById(R.id.share));
        // next waits for the screen main starts, asserts its class and opens it.
        final CreateShareActivity share = IndexEntrances.next(main, CreateShareActivity.class);
        final TextView title = (TextView) share.findViewById(R.id.title);
        AppTestSupport.idleUntil("the share card loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title stays empty until the card's data is bound, so this waits for
                // get_wwq_info's answer.
                return title.getText().length() > 0;
            }
        });
        assertEquals("星辰X1智能手机", title.getText().toString());
        // the best coupon of the coupon centre for it is 100 off: 1999.00 - 100.00
        assertEquals("¥1899.00", ((TextView) share.findViewById(R.id.pay_price)).getText().toString());
        // A non-null drawable means a QR code image was set.
        assertTrue(((ImageView) share.findViewById(R.id.qrcode)).getDrawable() != null);
        RecyclerView pictures = (RecyclerView) share.findViewById(android.R.id.list);
        assertEquals(2, pictures.getAdapter().getItemCount());
        IndexEntrances.picture(share, "share_earn_card");
        // The copy button puts the card's text on the system clipboard, read back from the primary
        // clip's first item.
        AppTestSupport.tap(share.findViewById(R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The message is the copied text, so a failure shows it; it must start with the title and
        // the coupon price and hold the goods and seller ids.
        assertTrue(copied, copied.startsWith("星辰X1智能手机，到手价¥1899.00") && copied.contains("good_id=1001&seller_id=10001"));

        AppTestSupport.tap(main.findViewById(R.id.option_icon));
        // The tap was on main, so next waits for the screen main starts, not the share card.
        final ProfitInfoActivity gains = IndexEntrances.next(main, ProfitInfoActivity.class);
        AppTestSupport.idleUntil("the gains load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The profit text stays empty until the gains are loaded.
                return ((TextView) gains.findViewById(R.id.profit)).getText().length() > 0;
            }
        });
        String texts = IndexEntrances.picture(gains, "share_earn_gains");
        // picture joins the screen's texts with | in their order, so these texts must appear
        // together in this order.
        assertTrue(texts, texts.contains("¥1.99|日|月|年|今日收益|¥0.00|昨日收益|¥0.00|分享次数：0|付款笔数：0"));
    }
}
