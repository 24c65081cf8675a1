package com.elvelin.framework.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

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
 * J47: the bank (Vopen) account. The result page asks the bank's answer until it comes: a granted
 * account shows its quota with the contract agreed; starting it opens the user's info page, whose
 * pay-password entry leads to changing the trade password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VopenAccountTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void grantedAccountShowsItsQuotaAndLeadsToTheTradePassword() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        final AuthResultActivity result = AppTestSupport.open(AuthResultActivity.class, null).get();
        AppTestSupport.idleUntil("the bank's answer shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView state = (TextView) result.findViewById(R.id.state_txt);
                return state != null && state.getText().length() > 0;
            }
        });
        assertEquals(result.getString(R.string.auth_result_state_success),
                ((TextView) result.findViewById(R.id.state_txt)).getText().toString());
        assertEquals(result.getString(R.string.auth_result_accLmt, "3000.00"),
                ((TextView) result.findViewById(R.id.accLmt)).getText().toString());
        assertTrue(((CheckBox) result.findViewById(R.id.cb_agree)).isChecked());
        assertTrue(result.findViewById(R.id.start).isEnabled());

        result.findViewById(R.id.agree_txt).performClick();
        Intent contract = AppTestSupport.idleForStarted(result);
        assertEquals(AgreeActivity.class.getName(), contract.getComponent().getClassName());
        assertTrue(contract.getStringExtra("content").startsWith("分期账户服务协议"));

        AppTestSupport.idleFor(60);
        result.findViewById(R.id.start).performClick();
        Intent info = AppTestSupport.idleForStarted(result);
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(result.isFinishing());

        final UserInfoActivity infoPage = AppTestSupport.open(UserInfoActivity.class, info).get();
        assertEquals("10001", ((TextView) infoPage.findViewById(R.id.seller_id)).getText().toString());
        AppTestSupport.idleUntil("the user's info loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return infoPage.findViewById(R.id.next).getVisibility() == View.VISIBLE;
            }
        });
        infoPage.findViewById(R.id.grid_item_pay).performClick();
        assertEquals(UpdatePwdActivity.class.getName(),
                AppTestSupport.idleForStarted(infoPage).getComponent().getClassName());
    }
}
