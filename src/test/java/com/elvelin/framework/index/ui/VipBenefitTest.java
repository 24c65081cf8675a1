package com.elvelin.framework.index.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.GlobalData;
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

/**
 * J62: the VIP benefits screen lists the benefit goods of the server's GetSpecialList (its second
 * group), each with its price and monthly payment, on the page's background colour; a row opens
 * the goods detail. A guest tapping the instalment card is sent to login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class VipBenefitTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @Test
    public void listsTheBenefitGoodsAndOpensOne() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final VipBenefitActivity activity = Robolectric.buildActivity(VipBenefitActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv);
        AppTestSupport.idleUntil("the benefit goods are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0;
            }
        });
        // The goods on sale in the stand-in's data; the first at 1999, paid over 12 months at 0.6%.
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("星辰X1智能手机", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("\u00a51999.00", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals("月供\u00a5178.58起", ((TextView) row.findViewById(R.id.monthPrice)).getText().toString());
        assertEquals(Color.parseColor("#FFF4E0"), ((ColorDrawable) list.getBackground()).getColor());

        list.performItemClick(row, 0, 0);
        final Intent[] next = new Intent[1];
        AppTestSupport.idleUntil("the goods detail opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(GoodDetailV3Activity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1001", ((GoodsEntity) next[0].getSerializableExtra("entity")).good_id);
    }

    @Test
    public void guestTappingTheInstalmentCardIsSentToLogin() throws Exception {
        // As the boot logic does when no user is stored.
        AppUtils.saveUserInfo("10", "10000000004", "0", "YOUR_GUEST_TOKEN", "10", "0", "", "1");
        GlobalData globalData = MaisidiApplication.getGlobalData();
        globalData.logout("10");
        globalData.initStatus();

        VipBenefitActivity activity = Robolectric.buildActivity(VipBenefitActivity.class).setup().get();
        AppTestSupport.idleFor(300);
        activity.findViewById(R.id.card).performClick();
        AppTestSupport.idleFor(300);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the login screen opens", next);
        assertEquals(LoginRegisterBindPhoneIndexActivity.class.getName(), next.getComponent().getClassName());
    }
}
