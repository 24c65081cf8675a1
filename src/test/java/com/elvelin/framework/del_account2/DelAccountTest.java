package com.elvelin.framework.del_account2;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.shownFragment;
import static com.selberix.b2bapp.AppTestSupport.smsCode;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.dialog.OKDialogFragment;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** J13 delete account: reason, notice, SMS check, the application, then logged out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class DelAccountTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
    }

    @Test
    public void appliesToDeleteTheAccountAndLogsOut() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        MaisidiApplication.getGlobalData().refreshUserInfo();
        ActivityController<DelAccount2Activity> controller = Robolectric.buildActivity(DelAccount2Activity.class).setup();
        final DelAccount2Activity activity = controller.get();

        // Step 1: the server's reasons; the first is picked.
        DelAccount2Step1ReasonFragment reasons = shownFragment(activity, DelAccount2Step1ReasonFragment.class);
        final RecyclerView list = (RecyclerView) reasons.getView().findViewById(R.id.rv);
        idleUntil("the reasons show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        idleFor(200);
        // The drafted list wraps its content inside a wrapping frame: laid out here at screen width.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        list.getChildAt(0).performClick();
        idleFor(100);
        reasons.getView().findViewById(R.id.confirm).performClick();

        // Step 2: the notice, agreed to.
        DelAccount2Step2NoticeFragment notice = shownFragment(activity, DelAccount2Step2NoticeFragment.class);
        notice.getView().findViewById(R.id.layout).performClick();
        idleFor(100);
        notice.getView().findViewById(R.id.confirm).performClick();

        // Step 3: no WeChat bound, so an SMS code to the account's phone, typed on the keypad.
        DelAccount2Step3AuthPhoneFragment check = shownFragment(activity, DelAccount2Step3AuthPhoneFragment.class);
        long codeAfter = System.currentTimeMillis();
        check.getView().findViewById(R.id.get_code).performClick();
        String code = smsCode("13800000002", codeAfter);
        View keypad = check.getView().findViewById(R.id.inputer);
        int[] keys = {R.id.textView10, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,
                R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9};
        for (char c : code.toCharArray()) {
            keypad.findViewById(keys[c - '0']).performClick();
            idleFor(50);
        }
        check.getView().findViewById(R.id.confirm).performClick();
        AlertDialog prompt = (AlertDialog) shownDialog(activity, ConfirmFragment.class.getSimpleName());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shownDialog(activity, OKDialogFragment.class.getSimpleName());
        // The stored sign-in is replaced by the guest record.
        assertEquals(10, AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
    }

    private static android.app.Dialog shownDialog(final DelAccount2Activity activity, final String tag) throws Exception {
        idleUntil("dialog " + tag + " shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.getDialog() != null && f.getDialog().isShowing();
            }
        });
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
