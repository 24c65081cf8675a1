package com.elvelin.framework.myself.setting.advice;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.shownFragment;
import static com.selberix.b2bapp.AppTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J15 send feedback: text and contact, no pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AdviceTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void sendsFeedbackAndCloses() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MaisidiApplication.getGlobalData().refreshUserInfo();
        final ActivityController<AdviceActivity> controller = Robolectric.buildActivity(AdviceActivity.class).setup();
        AdviceFragment page = shownFragment(controller.get(), AdviceFragment.class);
        idleFor(200);
        final View root = page.getView();

        // Nothing typed: refused before any request.
        root.findViewById(R.id.advice_submit).performClick();
        idleFor(200);
        assertEquals("请填写建议内容", ShadowToast.getTextOfLatestToast());

        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv);
        // The drafted list wraps its content inside a wrapping frame: laid out here at screen width.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        type(list.findViewById(R.id.content), "搜索结果希望能按销量排序");
        type(list.findViewById(R.id.contacttxt), "13800000001");
        root.findViewById(R.id.advice_submit).performClick();
        idleUntil("the screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.get().isFinishing();
            }
        });
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
