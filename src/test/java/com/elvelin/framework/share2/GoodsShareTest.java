package com.elvelin.framework.share2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.myself.collect.CollectActivity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * J38: sharing a goods from its detail asks the stand-in for the share texts (get_share_info) and
 * opens the share dialog, which copies the text; with no WeChat on the device the WeChat entries
 * stop before the SDK call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GoodsShareTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @Test
    public void sharesAGoodsUpToTheWeChatCall() throws Exception {
        CollectActivity from = Robolectric.buildActivity(CollectActivity.class).setup().get();
        Intent detailIntent = AppTestSupport.goodsDetailIntent(from, "1002");
        final GoodDetailV3Activity detail = Robolectric.buildActivity(GoodDetailV3Activity.class, detailIntent).setup().get();
        AppTestSupport.idleFor(1000);
        detail.findViewById(R.id.share).performClick();
        final ShareDialogFragment[] dialog = new ShareDialogFragment[1];
        AppTestSupport.idleUntil("the share dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = detail.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getName());
                dialog[0] = f != null && f.getView() != null ? (ShareDialogFragment) f : null;
                return dialog[0] != null;
            }
        });
        // A goods' share item gets the poster entry; its text is on the clipboard.
        assertEquals(View.VISIBLE, dialog[0].getView().findViewById(R.id.extra).getVisibility());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("星辰Lite手机"));

        dialog[0].getView().findViewById(R.id.friends).performClick();
        assertEquals("可能没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
