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
 * Scan to pay in a shop. The scan screen hands a scanned pay code (pay_type 2: instalment)
 * to the server for the shop's unpaid order, checks the user's instalment quota, and shows the
 * amount, shop and the server's instalment terms; a term and the 6-digit pay password send the
 * pay request, with the password RSA-encrypted; the server takes the payment on and the result
 * page opens, the order unpaid until the bank's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScanToPayTest {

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
    public void paysAShopOrderByInstalment() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final PayPswInputDialogFragment password = passwordDialog();
        CodeActivity activity = (CodeActivity) password.getActivity();
        String orderNo = (String) activity.getIntent().getSerializableExtra("test_order_no");
        View keypad = password.getView().findViewById(R.id.inputer);
        int[] keys = {R.id.textView10, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,
                R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9};
        for (char c : "135790".toCharArray()) {
            AppTestSupport.tap(keypad.findViewById(keys[c - '0']));
            AppTestSupport.idleFor(50);
        }
        assertEquals("关闭|请输入由你花支付密码|¥129.00|·|·|·|·|·|·|忘记密码|付款|1|2|3|4|5|6|7|8|9|0|删除",
                com.elvelin.framework.myself.MyTools.look(password.getDialog().getWindow().getDecorView(), "scan_password"));
        AppTestSupport.tap(password.getView().findViewById(R.id.confirm));
        android.content.Intent result = AppTestSupport.idleForStarted(activity);
        assertEquals(PayOfflineResultActivity.class.getName(), result.getComponent().getClassName());
        PayOfflineResultActivity resultPage = AppTestSupport.open(PayOfflineResultActivity.class, result).get();
        AppTestSupport.idleFor(1500);
        assertEquals("付款结果|完成|提交成功|¥129.00|收款方|示例体验店（朝阳店）|付款方式|桔子分期（6期）|完成",
                com.elvelin.framework.my.MyTab.look(resultPage, "scan_result"));
        assertTrue("the payment went to the server with a password",
                AppTestSupport.get("/admin/state?list=pay_attempts").contains(orderNo));
        assertTrue("the order stays unpaid until the bank pays", AppTestSupport.orderNumbers("10001", 1).contains(orderNo));
    }

    /**
     * For a signed-in 13800000001 with a pay password set earlier and a shop's unpaid order (¥129)
     * waiting at the till: the 我的 tab's scanner reads the shop's pay code, the confirm sheet shows
     * amount, shop and instalment terms, the 6-term one is chosen and confirmed; the password dialog
     * it opens. The order number rides on the scanner's intent as test_order_no.
     */
    public static PayPswInputDialogFragment passwordDialog() throws Exception {
        AppTestSupport.soap("SellerService.asmx", "ynhInterface",
                "{\"sellerAction\":\"VopenTradePasswordSetup\",\"seller_id\":\"10001\",\"password\":\"set-before\"}");
        String placed = AppTestSupport.soap("OrderService.asmx", "InsertOrderInfo",
                "{\"order\":{\"user_id\":\"10001\",\"takeself\":1,\"shop_code\":\"9001\"},"
                        + "\"goods\":[{\"product_id\":200101,\"goods_nums\":1}]}");
        Matcher m = Pattern.compile("\"orderNo\":\"(\\w+)\"").matcher(placed);
        assertTrue(placed, m.find());
        String orderNo = m.group(1);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        com.elvelin.framework.my.MyTab.pictures();
        com.elvelin.framework.index.ui.IndexActivity index = com.elvelin.framework.my.MyTab.open();
        final CodeActivity activity = com.elvelin.framework.my.MyTab.follow(index, index.findViewById(R.id.scan), CodeActivity.class);
        activity.getIntent().putExtra("test_order_no", orderNo);
        AppTestSupport.shownFragment(activity, ScanCodeFragment.class);
        assertEquals("返回|扫二维码|扫一扫|付款码", com.elvelin.framework.my.MyTab.look(activity, "scan"));
        // The camera recognises the shop's pay code and hands its text on, as ScanCodeFragment does.
        String code = ApiConstants.getServerUrl() + "pay?scanAction=dxmScanPay&payJsonString="
                + URLEncoder.encode("{\"pay_type\":2,\"order_no\":\"" + orderNo + "\"}", "UTF-8");
        activity.vm.setMessage(code);

        final ConfirmPayDialogFragment confirm = AppTestSupport.shownFragment(activity, ConfirmPayDialogFragment.class);
        final View sheet = confirm.getView();
        final RecyclerView terms = (RecyclerView) sheet.findViewById(R.id.rv);
        AppTestSupport.idleUntil("the instalment terms show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return terms.getChildCount() == 3;
            }
        });
        assertEquals("返回|确认付款|¥129.00|付款方式|桔子分期|收款方|示例体验店（朝阳店）|选择分期|¥43.00x3期|手续费:¥0.77/期"
                        + "|¥21.50x6期|手续费:¥0.77/期|¥10.75x12期|手续费:¥0.77/期|确认付款",
                com.elvelin.framework.myself.MyTools.look(confirm.getDialog().getWindow().getDecorView(), "scan_confirm_pay"));
        AppTestSupport.tap(terms.getChildAt(1));
        AppTestSupport.idleFor(100);
        AppTestSupport.tap(sheet.findViewById(R.id.confirm));
        return shownChild(confirm, PayPswInputDialogFragment.class);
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
