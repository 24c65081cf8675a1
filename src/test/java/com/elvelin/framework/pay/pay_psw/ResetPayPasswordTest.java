/*
 * Drives the pay-password reset against the local test server. It signs in and reaches the reset
 * screen from the scanned-payment password dialog. It first sends an ID number the server refuses
 * and waits for the refusal toast, then sends another, reads the SMS code issued for MOBILE and
 * confirms it. The code brings up the keypad dialog, where the same six digits are tapped twice.
 * The test then checks that the screen finished into the success screen and that the server's user
 * state holds a new pay password.
 */
package com.elvelin.framework.pay.pay_psw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.orange_stage.bind_bank_card.SetPayPasswordDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.elvelin.framework.pay.offline.PayPswInputDialogFragment;
import com.elvelin.framework.pay.offline.ScanToPayTest;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Resetting the pay password, from 忘记密码 of the password dialog of a scanned shop payment
 * (ScanToPayTest). The user's name and ID number must match the real-name record before the SMS code is sent
 * to the phone; the code then lets a new password, typed twice on the password keypad, replace the
 * old one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResetPayPasswordTest {

    /**
     * Used both to sign in and to look up the SMS code. The screen shows it masked as 138 ****
     * 0001: the first three and last four digits are kept.
     */
    private static final String MOBILE = "13800000001";

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    /**
     * Each test starts from a running server with its state reset, and the protocol is marked
     * agreed before any screen opens.
     */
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
    public void checksTheIdentityThenTheSmsCodeAndSetsTheNewPassword() throws Exception {
        AppTestSupport.signIn(MOBILE, "123456");
        PayPswInputDialogFragment password = ScanToPayTest.passwordDialog();
        // The reset screen is reached through the password dialog's reset view, not opened
        // directly, so the route from the payment dialog is covered too.
        final ResetPayPasswordActivity activity = com.elvelin.framework.my.MyTab.follow(password.getActivity(),
                password.getView().findViewById(R.id.reset), ResetPayPasswordActivity.class);
        assertEquals("138 **** 0001", ((TextView) activity.findViewById(R.id.phone)).getText().toString());

        // An ID number that is not the user's: no code is sent.
        AppTestSupport.type(activity.findViewById(R.id.name), "张三");
        AppTestSupport.type(activity.findViewById(R.id.id), "110105199001019999");
        tap(activity.findViewById(R.id.get_code));
        // The refusal leaves no mark on the screen's views; it is seen only through the latest
        // toast text, which is polled until it matches.
        AppTestSupport.idleUntil("the server refuses the identity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "姓名或身份证号与实名信息不符".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Recorded before the second request and passed to smsCode as the time from which the sent
        // code is looked for.
        long sent = System.currentTimeMillis();
        // Typing into the id field replaces the refused number; the name stays as typed.
        AppTestSupport.type(activity.findViewById(R.id.id), "110105199001011234");
        tap(activity.findViewById(R.id.get_code));
        String code = AppTestSupport.smsCode(MOBILE, sent);
        AppTestSupport.idleUntil("the screen tells where the code went", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The info text must name the masked number, the same form as the phone field.
                return ((TextView) activity.findViewById(R.id.info)).getText().toString().contains("138 **** 0001");
            }
        });

        AppTestSupport.type(activity.findViewById(R.id.code), code);
        com.elvelin.framework.my.MyTab.look(activity, "reset_pay_password");
        tap(activity.findViewById(R.id.confirm));
        // A one-element array, because the anonymous Callable can only capture effectively final
        // locals; the fragment it finds is written out through it.
        final SetPayPasswordDialog[] dialog = new SetPayPasswordDialog[1];
        AppTestSupport.idleUntil("the code is accepted and the password keypad shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = (SetPayPasswordDialog) activity.getSupportFragmentManager()
                        .findFragmentByTag(SetPayPasswordDialog.class.getSimpleName());
                // The dialog is looked up by its simple class name as tag, and its view must exist
                // as well, since the keypad is read from that view.
                return dialog[0] != null && dialog[0].getView() != null;
            }
        });

        View keypad = dialog[0].getView().findViewById(R.id.inputer);
        com.elvelin.framework.myself.MyTools.look(dialog[0].getDialog().getWindow().getDecorView(), "reset_pay_password_keypad");
        typeOnKeypad(keypad, "135792");
        // The second entry of the same digits; the wait below needs both entries before the screen
        // finishes.
        typeOnKeypad(keypad, "135792");
        AppTestSupport.idleUntil("the new password is saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The finished screen's next started activity must be the success screen.
        assertEquals(ResetPayPasswordSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Seller id 10001 is looked up in the server's user list.
        assertTrue(hasTradePassword("10001"));
        // The whole user list is searched as text, so the check fails if the marker string appears
        // for any user.
        assertTrue("a new password", !AppTestSupport.get("/admin/state?list=users").contains("set-before"));
    }

    /** A tap, then a short idle: the screen's buttons take one click a frame (ButterKnife). */
    private static void tap(View view) throws Exception {
        AppTestSupport.tap(view);
        AppTestSupport.idleFor(60);
    }

    /** Taps the digits (keys textView1 to textView9 are 1 to 9) on the password keypad. */
    private static void typeOnKeypad(View keypad, String digits) throws Exception {
        // Index c - '1' maps '1' to textView1 and '9' to textView9, so only digits 1 to 9 can be
        // typed; '0' would index -1 and throw.
        int[] keys = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,
                R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9};
        for (char c : digits.toCharArray()) {
            // For example, '5' - '1' is 4, which selects textView5; each key goes through tap, so
            // each press is followed by its own idle.
            tap(keypad.findViewById(keys[c - '1']));
        }
    }

    /** Whether the stand-in holds a pay password for the user (its test-only state URL). */
    private static boolean hasTradePassword(String sellerId) throws Exception {
        // The state is a JSON object whose Data array holds one object per user.
        for (JsonElement e : new JsonParser().parse(AppTestSupport.get("/admin/state?list=users"))
                .getAsJsonObject().get("Data").getAsJsonArray()) {
            if (sellerId.equals(e.getAsJsonObject().get("seller_id").getAsString())) {
                JsonElement pwd = e.getAsJsonObject().get("trade_pwd");
                // A missing or empty trade_pwd counts as no password.
                return pwd != null && !pwd.getAsString().isEmpty();
            }
        }
        // Also false when no user has that seller_id.
        return false;
    }
}
