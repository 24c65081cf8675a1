/*
 * Checks the customer-service screen reached from the 我的 tab, and the feedback screen.
 * IndexEntrances.prepare is the only setup before each test, and every screen is closed after it.
 * The first test walks from the index to the service screen, then checks the dial intent and the
 * save-after-confirm path. The two feedback tests open MySetAdviceActivity directly, with the
 * signed-in user as its "UserEntity" extra, and read the outcome from the server's admin state and
 * from the latest alert dialog.
 */
package com.elvelin.framework.myself.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.social.IndexEntrances;
import com.elvelin.framework.util.UserSessionHelper;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Customer service, from the 我的 tab's 客服 tool. The phone entry opens the dialer with the
 * service number (no call is placed); the WeChat Work entry shows its QR picture, asks, then saves
 * the picture to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerServiceTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        IndexEntrances.prepare();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void dialsTheServiceAndSavesTheQrPicture() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        MyCustomerServiceActivity activity = IndexEntrances.open(IndexEntrances.myTool(index, "客服"),
                MyCustomerServiceActivity.class);
        String texts = IndexEntrances.picture(activity, "customer_service");
        // The screen's texts come back joined with "|", so this exact string pins the title, both
        // entries and the number, in that order.
        assertEquals("联系客服|企业微信客服（点击保存二维码）|客服电话 000-00000000", texts);

        AppTestSupport.tap(activity.findViewById(R.id.customer_service_phone));
        // The tap's started intent is read back; ACTION_DIAL only opens the dialer with the number
        // filled in, which is why no call is placed.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getData().toString());

        AppTestSupport.tap(activity.findViewById(R.id.customer_service_wxwork));
        // Idling lets the main looper add the confirm fragment, which is then found by its tag,
        // ConfirmFragment's class name.
        AppTestSupport.idleFor(100);
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConfirmFragment.class.getName());
        assertNotNull("asks before saving", ask);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ask.getDialog();
        // The positive button confirms the save; the toast read after the next idle is the save's
        // result.
        AppTestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AppTestSupport.idleFor(100);
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** The settings' feedback screen, left with back while its feedback is on the way. */
    @Test
    public void feedbackScreenLeftBeforeTheReplyShowsNoDialog() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MySetAdviceActivity advice = AppTestSupport.open(MySetAdviceActivity.class, new Intent()
                .putExtra("UserEntity", UserSessionHelper.getUser())).get();
        // The nanoTime suffix makes the content unique, so the later contains check can only match
        // this submission.
        final String content = "希望增加夜间模式" + System.nanoTime();
        AppTestSupport.type(advice.findViewById(R.id.contenttxt), content);
        AppTestSupport.type(advice.findViewById(R.id.contacttxt), "13800000001");
        AppTestSupport.tap(advice.findViewById(R.id.advice_submit));
        // Back is pressed right after submitting, before the request has answered, so the reply
        // arrives after the screen has closed.
        advice.onBackPressed();
        // Polls the server's admin state until the suggestion is there, proving the request still
        // went out after the screen was left.
        AppTestSupport.idleUntil("the feedback is kept", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.get("/admin/state?list=suggestions").contains(content);
            }
        });
        // The extra idle gives the reply time to be handled. The check then requires the latest
        // alert dialog to still be the request's ProgressDialog, meaning no result dialog was
        // shown afterwards.
        AppTestSupport.idleFor(500);
        // the last dialog shown is the request's progress, none on the closed screen
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    /** Feedback the server refuses (no content) leaves what the user typed in place. */
    @Test
    public void refusedFeedbackKeepsWhatWasTyped() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MySetAdviceActivity advice = AppTestSupport.open(MySetAdviceActivity.class, new Intent()
                .putExtra("UserEntity", UserSessionHelper.getUser())).get();
        // Only the contact is typed and the content is left empty, which is what makes the server
        // refuse.
        AppTestSupport.type(advice.findViewById(R.id.contacttxt), "13800000001");
        AppTestSupport.tap(advice.findViewById(R.id.advice_submit));
        // ProgressDialog is itself an AlertDialog, so the wait skips it and stops at the first
        // other alert dialog, the server's answer.
        AppTestSupport.idleUntil("the server's answer shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
                return shown != null && !(shown instanceof ProgressDialog);
            }
        });
        android.app.AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请填写反馈内容", org.robolectric.Shadows.shadowOf(answer).getMessage().toString());
        // The negative button closes the answer; after the idle, the contact field must still hold
        // what was typed.
        AppTestSupport.tap(answer.getButton(DialogInterface.BUTTON_NEGATIVE));
        AppTestSupport.idleFor(100);
        assertEquals("13800000001", ((android.widget.TextView) advice.findViewById(R.id.contacttxt)).getText().toString());
    }
}
