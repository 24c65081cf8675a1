/*
 * Registers a fresh account and edits its profile from the settings' personal data screen, one
 * editor at a time. The order is nickname, gender, 气质, city and job on a shared page, and last the
 * birthday reached through 完善更多. Every editor is an UpdateAccountInfoActivity showing a different
 * fragment. Each save is followed by closes, which waits for the editor to finish with RESULT_OK,
 * and by MyTab.returns. After that the profile is polled until it shows the new value. The
 * server's user record is checked for name and gender, and the index's 我的 tab for the new name.
 * text reads a TextView as a never-null string, and pick taps a row on the city screen.
 */
package com.elvelin.framework.myself.setting.account_info;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.shownFragment;
import static com.selberix.b2bapp.AppTestSupport.tap;
import static com.selberix.b2bapp.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.login2.ui.ModifyPasswordTest;
import com.elvelin.framework.main.address.MainAddressActivity;
import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.myself.setting.SettingActivity;
import com.elvelin.framework.myself.setting.account_info.update.UpdateAccountBirthdayFragment;
import com.elvelin.framework.myself.setting.account_info.update.UpdateAccountFeatureFragment;
import com.elvelin.framework.myself.setting.account_info.update.UpdateAccountGenderFragment;
import com.elvelin.framework.myself.setting.account_info.update.UpdateAccountInfoActivity;
import com.elvelin.framework.myself.setting.account_info.update.UpdateAccountJobFragment;
import com.elvelin.framework.myself.setting.account_info.update.UpdateAccountNameFragment;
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
 * Edit profile from 我的 → 设置 → 个人资料: the nickname, gender, 气质, and city and job editors
 * save to the server, the profile shows them, and the 我的 tab shows the name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        MyTab.pictures();
    }

    @After
    public void closeScreens() throws Exception {
        // The 我的 tab helper's screens are closed before the general cleanup.
        MyTab.closeAll();
        AppTestSupport.closeAll();
    }

    @Test
    public void editsTheNameAndGenderAndShowsThem() throws Exception {
        // A fresh number per run means the account starts with default profile values and no
        // earlier edits.
        String phone = ModifyPasswordTest.newPhone("133");
        ModifyPasswordTest.registered(phone, "abc12345");
        final int sellerId = AppTestSupport.signIn(phone, "abc12345");
        final IndexActivity index = MyTab.open();
        SettingActivity setting = MyTab.settings(index);
        final AccountInfoActivity info = MyTab.follow(setting, setting.findViewById(R.id.portraitTab), AccountInfoActivity.class);
        idleUntil("the account info shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ID text equalling the seller id marks that the profile has loaded.
                return text(info, R.id.tvID).equals(String.valueOf(sellerId));
            }
        });
        String texts = MyTab.look(info, "profile");
        // A new account's nickname reads as its phone number, and the name editor's prefilled text
        // below confirms this.
        assertTrue(texts, texts.startsWith("个人资料|头像|昵称|" + phone + "|ID|" + sellerId + "|性别|生日|所在城市|职业|气质|实名认证"));

        // The nickname editor.
        final UpdateAccountInfoActivity nameEditor = MyTab.follow(info, info.findViewById(R.id.nameTab), UpdateAccountInfoActivity.class);
        UpdateAccountNameFragment page = shownFragment(nameEditor, UpdateAccountNameFragment.class);
        EditText name = (EditText) page.getView().findViewById(R.id.etName);
        assertEquals(phone, name.getText().toString());
        type(name, "新名字");
        // The editor takes one tap a second.
        idleFor(1100);
        texts = MyTab.look(nameEditor, "profile_name_editor");
        // The editor's texts must begin with the title, 确定 and the typed name.
        assertTrue(texts, texts.startsWith("昵称|确定|新名字|"));
        tap(nameEditor.findViewById(R.id.saveAndClose));
        // closes also asserts that the editor set RESULT_OK before finishing.
        closes(nameEditor);
        MyTab.returns(info, nameEditor);
        idleUntil("the new name shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(info, R.id.tvName).equals("新名字");
            }
        });

        // The gender editor: 女 is picked and saved as "2".
        MyTab.nextTap();
        final UpdateAccountInfoActivity genderEditor = MyTab.follow(info, info.findViewById(R.id.genderTab), UpdateAccountInfoActivity.class);
        UpdateAccountGenderFragment genders = shownFragment(genderEditor, UpdateAccountGenderFragment.class);
        // The same one-second wait as in the name editor comes before this editor's first tap.
        idleFor(1100);
        tap(genders.getView().findViewById(R.id.cbFemale));
        MyTab.look(genderEditor, "profile_gender_editor");
        tap(genderEditor.findViewById(R.id.saveAndClose));
        closes(genderEditor);
        MyTab.returns(info, genderEditor);
        idleUntil("the gender shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(info, R.id.tvGender).equals("女");
            }
        });
        // The server's user record is read once, after both saves, and holds the name and the
        // gender as "2".
        String users = AppTestSupport.get("/admin/state?list=users");
        assertTrue(users.contains("\"nick_name\":\"新名字\""));
        assertTrue(users.contains("\"gender\":\"2\""));

        // The 气质 page: the first feature ticked.
        MyTab.nextTap();
        UpdateAccountInfoActivity featureEditor = MyTab.follow(info, info.findViewById(R.id.featureTab), UpdateAccountInfoActivity.class);
        final GridView features = (GridView) shownFragment(featureEditor, UpdateAccountFeatureFragment.class).getView().findViewById(R.id.features);
        idleUntil("the features show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The grid fills after the features load; the wait is for its first cell.
                return features.getChildCount() > 0;
            }
        });
        // The cells fade in from their first drawing on.
        AppTestSupport.picture(featureEditor, "profile_feature_editor");
        // After the picture is taken, the one-second wait passes before the first cell is tapped.
        idleFor(1100);
        // The first cell is the feature that the profile must read back as 数码控 below.
        tap(features.getChildAt(0));
        MyTab.look(featureEditor, "profile_feature_editor");
        tap(featureEditor.findViewById(R.id.saveAndClose));
        closes(featureEditor);
        MyTab.returns(info, featureEditor);
        idleUntil("the feature shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(info, R.id.tvFeature).equals("数码控");
            }
        });

        // City and job share a page: 广东省 → 深圳市 from the city list, the job the picker offers.
        MyTab.nextTap();
        UpdateAccountInfoActivity jobEditor = MyTab.follow(info, info.findViewById(R.id.cityTab), UpdateAccountInfoActivity.class);
        UpdateAccountJobFragment jobPage = shownFragment(jobEditor, UpdateAccountJobFragment.class);
        idleFor(1100);
        // The page's location row opens the city screen, where the province is picked first and
        // then the city.
        MainAddressActivity cities = MyTab.follow(jobEditor, jobPage.getView().findViewById(R.id.locTab), MainAddressActivity.class);
        pick(cities, "广东省");
        pick(cities, "深圳市");
        // The city screen must finish with RESULT_OK; the job editor then gets it back through
        // returns.
        closes(cities);
        MyTab.returns(jobEditor, cities);
        tap(jobPage.getView().findViewById(R.id.jobTab));
        idleUntil("the job picker shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The picker is a child fragment tagged JobPicker. The extra idle after it appears
                // lets its dialog be built before confirm is looked up.
                return jobPage.getChildFragmentManager().findFragmentByTag("JobPicker") != null;
            }
        });
        idleFor(300);
        // Confirms whichever job the picker shows first, then reads the job back from the page to
        // compare with the profile later.
        tap(((DialogFragment) jobPage.getChildFragmentManager().findFragmentByTag("JobPicker")).getDialog().findViewById(R.id.confirm));
        final String job = text(jobEditor, R.id.tvJob);
        MyTab.look(jobEditor, "profile_job_editor");
        tap(jobEditor.findViewById(R.id.saveAndClose));
        closes(jobEditor);
        MyTab.returns(info, jobEditor);
        idleUntil("the city and job show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The job must be non-empty; otherwise two empty texts would compare equal and
                // pass.
                return text(info, R.id.tvCity).equals("深圳市") && !job.isEmpty() && text(info, R.id.tvJob).equals(job);
            }
        });
        MyTab.look(info, "profile_saved");

        // The 我的 tab shows the new name too.
        idleUntil("the 我的 tab shows the new name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The index's own name view is polled, since the tab refreshes separately from the
                // profile.
                return text(index, R.id.name).equals("新名字");
            }
        });

        // 完善更多 from the nickname goes to the one page left, the birthday; its 选好了 saves and closes.
        MyTab.nextTap();
        UpdateAccountInfoActivity moreEditor = MyTab.follow(info, info.findViewById(R.id.nameTab), UpdateAccountInfoActivity.class);
        idleFor(1100);
        // toMultiMode switches the name editor to the remaining page; a next button reading 选好了
        // marks the birthday as the last page.
        tap(moreEditor.findViewById(R.id.toMultiMode));
        UpdateAccountBirthdayFragment birthday = shownFragment(moreEditor, UpdateAccountBirthdayFragment.class);
        assertEquals("选好了", text(moreEditor, R.id.next));
        tap(birthday.getView().findViewById(R.id.tvBirthday));
        idleFor(300);
        // The year wheel dragged down a year: the birthday is the 1st of this month a year ago.
        Dialog picker = ((DialogFragment) birthday.getChildFragmentManager().findFragmentByTag("DatePicker")).getDialog();
        View year = picker.findViewById(R.id.year);
        // One drag on the year wheel: down at y=100, ten moves in 10-pixel steps to y=200, and up
        // there. The 500 ms idle lets the wheel settle before confirming.
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int y = 110; y <= 200; y += 10) {
            year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
        idleFor(500);
        tap(picker.findViewById(R.id.confirm));
        // Only the day part of the birthday text is checked.
        assertTrue(text(moreEditor, R.id.tvBirthday).endsWith("-01"));
        idleFor(1100);
        // next saves the birthday and closes the editor, which closes then checks.
        tap(moreEditor.findViewById(R.id.next));
        closes(moreEditor);
    }

    private static void closes(final Activity editor) throws Exception {
        idleUntil("the editor closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The editor is polled until it finishes, and the result code it set is checked
                // after that; an editor that finishes without RESULT_OK fails the assertion.
                return editor.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    /** Taps the row of a list of the city screen that reads name, once it shows. */
    private static void pick(final Activity cities, final String name) throws Exception {
        idleUntil(name + " shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name is looked up anew on each poll, because the list rows are filled only
                // after the data loads.
                TextView row = AppTestSupport.viewWithText(cities.getWindow().getDecorView(), name);
                return row != null && row.isShown();
            }
        });
        View row = AppTestSupport.viewWithText(cities.getWindow().getDecorView(), name);
        // Climbs from the text view to the child of the nearest AbsListView, which is the item
        // view the list knows. The name must sit inside a list row for this loop to end on a list.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        // Position and id come from the list itself, so performItemClick gets the values a real
        // tap would pass.
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }

    private static String text(Activity activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        // A null text reads as an empty string, so the equals checks in the polls never throw.
        return text == null ? "" : text.toString();
    }
}
