package com.elvelin.framework.pay.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J48: scan to pay in a shop. The scan screen hands a scanned pay code (pay_type 2: instalment)
 * to the server for the shop's unpaid order, checks the user's instalment quota, and shows the
 * amount, shop and the server's instalment terms; a term and the 6-digit pay password send the
 * pay request, with the password RSA-encrypted; the server takes the payment on and the result
 * page opens, the order unpaid until the bank's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ScanToPayTest {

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
    public void paysAShopOrderByInstalment() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        // Set earlier: the user's pay password; the shop's unpaid order (¥129) waiting at the till.
        AppTestSupport.soap("SellerService.asmx", "ynhInterface",
                "{\"sellerAction\":\"VopenTradePasswordSetup\",\"seller_id\":\"10001\",\"password\":\"set-before\"}");
        String placed = AppTestSupport.soap("OrderService.asmx", "InsertOrderInfo",
                "{\"order\":{\"user_id\":\"10001\",\"takeself\":1,\"shop_code\":\"9001\"},"
                        + "\"goods\":[{\"product_id\":200101,\"goods_nums\":1}]}");
        Matcher m = Pattern.compile("\"orderNo\":\"(\\w+)\"").matcher(placed);
        assertTrue(placed, m.find());
        String orderNo = m.group(1);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final CodeActivity activity = AppTestSupport.open(CodeActivity.class, null).get();
        AppTestSupport.shownFragment(activity, ScanCodeFragment.class);
        // The camera recognises the shop's pay code and hands its text on, as ScanCodeFragment does.
        String code = ApiConstants.getServerUrl() + "pay?scanAction=dxmScanPay&payJsonString="
                + URLEncoder.encode("{\"pay_type\":2,\"order_no\":\"" + orderNo + "\"}", "UTF-8");
        activity.vm.setMessage(code);

        final ConfirmPayDialogFragment confirm = AppTestSupport.shownFragment(activity, ConfirmPayDialogFragment.class);
        final View sheet = confirm.getView();
        final RecyclerView terms = (RecyclerView) sheet.findViewById(R.id.rv);
        AppTestSupport.idleUntil("the instalment terms load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return terms.getAdapter().getItemCount() == 3 && AppTestSupport.texts(AppTestSupport.row(terms, 0)).length() > 0;
            }
        });
        assertEquals("¥129.00", ((TextView) sheet.findViewById(R.id.amount)).getText().toString());
        assertEquals("示例体验店（朝阳店）", ((TextView) sheet.findViewById(R.id.receiver)).getText().toString());

        AppTestSupport.row(terms, 1).performClick();
        AppTestSupport.idleFor(100);
        sheet.findViewById(R.id.confirm).performClick();
        final PayPswInputDialogFragment password = shownChild(confirm, PayPswInputDialogFragment.class);
        View keypad = password.getView().findViewById(R.id.inputer);
        int[] keys = {R.id.textView10, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,
                R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9};
        for (char c : "135790".toCharArray()) {
            keypad.findViewById(keys[c - '0']).performClick();
            AppTestSupport.idleFor(50);
        }
        password.getView().findViewById(R.id.confirm).performClick();
        android.content.Intent result = AppTestSupport.idleForStarted(activity);
        assertEquals(PayOfflineResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue("the payment went to the server with a password",
                AppTestSupport.get("/admin/state?list=pay_attempts").contains(orderNo));
        assertTrue("the order stays unpaid until the bank pays", AppTestSupport.orderNumbers("10001", 1).contains(orderNo));
    }

    /** The dialog of that class once the parent fragment shows it. */
    private static <T extends Fragment> T shownChild(final Fragment parent, final Class<T> cls) throws Exception {
        final Fragment[] found = new Fragment[1];
        AppTestSupport.idleUntil(cls.getSimpleName() + " shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = parent.getChildFragmentManager().findFragmentByTag(cls.getSimpleName());
                return found[0] != null && found[0].isResumed() && found[0].getView() != null;
            }
        });
        return cls.cast(found[0]);
    }
}
