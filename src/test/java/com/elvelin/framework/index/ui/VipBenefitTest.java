package com.elvelin.framework.index.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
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

import java.util.concurrent.Callable;

/**
 * The home's 橙分期 tile opens the VIP benefits for a user with no credit account (VIP level
 * 1): the benefit goods of the server's GetSpecialList (its second group), each with its price and
 * monthly payment, on the page's background colour; a row opens the goods detail. A guest's tap
 * on the tile is sent to login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipBenefitTest {

    /** The 橙分期 tile: the last of the stand-in's home entrances. */
    private static final int STAGE_TILE = 14;

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void listsTheBenefitGoodsAndOpensOne() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        IndexActivity index = ProgramStart.start();
        ProgramStart.closePopups(index);
        ProgramStart.tapHomeTile(index, STAGE_TILE);
        final VipBenefitActivity activity = ProgramStart.follow(index, VipBenefitActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.lv);
        AppTestSupport.idleUntil("the benefit goods are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0;
            }
        });
        AppTestSupport.picture(activity, "vip-benefits");
        // The goods on sale in the stand-in's data; the first at 1999, paid over 12 months at 0.6%.
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("星辰X1智能手机", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("\u00a51999.00", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals("月供\u00a5178.58起", ((TextView) row.findViewById(R.id.monthPrice)).getText().toString());
        assertEquals(Color.parseColor("#FFF4E0"), ((ColorDrawable) list.getBackground()).getColor());

        // A tap on the row: the list hands it to its item listener.
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue("the row is on the screen", row.isShown() && row.getGlobalVisibleRect(seen) && seen.height() > 0);
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent next = AppTestSupport.idleForStarted(activity);
        assertEquals(GoodDetailV3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", ((GoodsEntity) next.getSerializableExtra("entity")).good_id);
    }

    @Test
    public void guestTappingTheTileIsSentToLogin() throws Exception {
        AppTestSupport.freshInstall();
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);
        IndexActivity index = ProgramStart.start();
        ProgramStart.closePopups(index);
        ProgramStart.tapHomeTile(index, STAGE_TILE);
        Intent next = AppTestSupport.idleForStarted(index);
        assertEquals(LoginRegisterBindPhoneIndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppTestSupport.texts(index.getWindow().getDecorView()).contains("商城"));
    }
}
