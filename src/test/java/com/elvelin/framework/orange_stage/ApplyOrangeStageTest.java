package com.elvelin.framework.orange_stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.orange_stage.apply.ui.ApplyOrangeStageActivity;
import com.elvelin.framework.orange_stage.apply.ui.OrangeStageRealNameAuthFragment;
import com.elvelin.framework.pay.offline.CodeActivity;
import com.elvelin.framework.pay.offline.ScanCodeFragment;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The orange instalment application, from a shop's invitation code scanned with the 我的 tab's
 * scanner. A user who has not applied gets the three-step form; its first step needs both sides of
 * the ID card photographed through the ID card reader, whose set-up does not succeed (the reader is
 * not in the code), so the photo buttons say so, the form stays at that step and nothing is filed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyOrangeStageTest {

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
    public void invitedUserGetsTheFormWhichWaitsForTheIdCardPhotos() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        MyTab.pictures();
        IndexActivity index = MyTab.open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CodeActivity scanner = MyTab.follow(index, index.findViewById(R.id.scan), CodeActivity.class);
        AppTestSupport.shownFragment(scanner, ScanCodeFragment.class);
        // The camera recognises a shop's invitation code and hands its text on, as ScanCodeFragment does.
        scanner.vm.setMessage(ApiConstants.getServerUrl() + "orangePayInvite?shopid=8&upid=10001");
        Intent form = AppTestSupport.idleForStarted(scanner);
        assertEquals(ApplyOrangeStageActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("8", form.getStringExtra("shopkeeperid"));

        ApplyOrangeStageActivity activity = AppTestSupport.open(ApplyOrangeStageActivity.class, form).get();
        View step = AppTestSupport.shownFragment(activity, OrangeStageRealNameAuthFragment.class).getView();
        assertEquals(R.drawable.juzizhifu_stepone,
                shadowOf(((ImageView) activity.findViewById(R.id.auth_step)).getDrawable()).getCreatedFromResId());
        AppTestSupport.idleFor(200);
        String texts = MyTab.look(activity, "orange_apply");
        assertEquals("返回|申请桔子分期|请拍摄身份证正反面|下一步", texts);

        AppTestSupport.tap(step.findViewById(R.id.idcard_front));
        assertEquals("身份证识别初始化失败", ShadowToast.getTextOfLatestToast());
        assertNull("no camera is opened", shadowOf(activity).getNextStartedActivity());
        MyTab.nextTap();
        AppTestSupport.tap(step.findViewById(R.id.next));
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        assertTrue("nothing is filed", AppTestSupport.get("/admin/state?list=orange_applications").contains("[]"));
    }

    /** A screen closed before the auth state comes back leaves the application free to start again. */
    @Test
    public void closingTheScreenBeforeTheAuthStateArrivesLetsTheUserApplyAgain() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        OrangeStageLauncher.startApply(screen.get(), 0, "8", null);
        screen.pause().stop().destroy();
        AppTestSupport.idleFor(500);
        assertEquals(Boolean.FALSE, OrangeStageLauncher.getApplying().getValue());
    }
}
