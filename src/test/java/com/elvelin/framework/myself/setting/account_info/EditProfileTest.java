package com.elvelin.framework.myself.setting.account_info;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.shownFragment;
import static com.selberix.b2bapp.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.myself.setting.account_info.update.UpdateAccountInfoActivity;
import com.elvelin.framework.myself.setting.account_info.update.UpdateAccountNameFragment;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** J14 edit profile: the account info screen, its name editor, and the name shown after saving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class EditProfileTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void editsTheNameAndShowsIt() throws Exception {
        String phone = "133" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        registered(phone, "abc12345");
        final int sellerId = AppTestSupport.signIn(phone, "abc12345");

        final InfoScreen info = new InfoScreen();
        idleUntil("the account info shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.text(R.id.tvID).equals(String.valueOf(sellerId));
            }
        });
        assertEquals(phone, info.text(R.id.tvName));

        info.activity.findViewById(R.id.nameTab).performClick();
        Intent edit = shadowOf(info.activity).getNextStartedActivity();
        assertEquals(UpdateAccountInfoActivity.class.getName(), edit.getComponent().getClassName());

        final ActivityController<UpdateAccountInfoActivity> editor = AppTestSupport.open(UpdateAccountInfoActivity.class, edit);
        UpdateAccountNameFragment page = shownFragment(editor.get(), UpdateAccountNameFragment.class);
        EditText name = (EditText) page.getView().findViewById(R.id.etName);
        assertEquals(phone, name.getText().toString());
        assertEquals("昵称", ((TextView) editor.get().findViewById(android.support.v4.R.id.title)).getText().toString());
        type(name, "新名字");
        idleFor(1100);
        editor.get().findViewById(R.id.saveAndClose).performClick();
        idleUntil("the editor closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.get().isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());

        // Back on the account info screen, which reloads the info.
        shadowOf(info.activity).receiveResult(edit, Activity.RESULT_OK, null);
        idleUntil("the new name shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.text(R.id.tvName).equals("新名字");
            }
        });
        assertTrue(AppTestSupport.get("/admin/state?list=users").contains("\"nick_name\":\"新名字\""));
    }

    /** The account info screen as the settings screen opens it. */
    private static final class InfoScreen {
        final AccountInfoActivity activity = AppTestSupport.open(AccountInfoActivity.class, null).get();

        String text(int id) {
            CharSequence text = ((TextView) activity.findViewById(id)).getText();
            return text == null ? "" : text.toString();
        }
    }

    /** An account of that phone, made at the stand-in as an earlier registration would. */
    private static void registered(String phone, String password) throws Exception {
        long codeAfter = System.currentTimeMillis();
        AppTestSupport.soap("LoginV2Service.asmx", "SendCode", "{\"mobile\":\"" + phone + "\",\"codeType\":\"1\"}");
        String code = AppTestSupport.smsCode(phone, codeAfter);
        String answer = AppTestSupport.soap("LoginV2Service.asmx", "Register", "{\"mobile\":\"" + phone
                + "\",\"checkcode\":\"" + code + "\",\"password\":\"" + AppUtils.md5Hex(password) + "\"}");
        assertTrue(answer, answer.contains("登录成功"));
    }
}
