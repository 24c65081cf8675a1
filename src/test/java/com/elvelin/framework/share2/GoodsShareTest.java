package com.elvelin.framework.share2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.social.IndexEntrances;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Sharing a goods from its detail (found by the search) asks the stand-in for the share texts
 * (get_share_info) and opens the share sheet, which copies the goods' text; with no WeChat on the
 * device the WeChat entries stop before the SDK call, with WeChat 微信好友 sends a mini program card
 * that opens the goods for the sharer; the poster shows the goods' picture, price,
 * name and code, and is saved as a picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsShareTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        GoodsScreens.prepare();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void sharesAGoodsAndSavesItsPoster() throws Exception {
        IndexActivity index = GoodsScreens.index();
        GoodsListNewActivity list = GoodsScreens.goodsList(index, "手机");
        GoodsScreens.tapText(list, "星辰X1智能手机");
        final GoodDetailV3Activity detail = GoodsScreens.next(list, GoodDetailV3Activity.class);
        GoodsScreens.shows(detail, "星辰X1智能手机");
        AppTestSupport.tap(detail.findViewById(R.id.share));

        final ShareDialogFragment sheet = shown(detail, ShareDialogFragment.class);
        View sheetView = sheet.getDialog().getWindow().getDecorView();
        GoodsScreens.picture(sheetView, "share_sheet");
        assertEquals("微信好友|朋友圈|生成海报|取消", AppTestSupport.texts(sheetView));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("星辰X1智能手机", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AppTestSupport.tap(sheet.getView().findViewById(R.id.friends));
        assertEquals("可能没有安装微信", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idleFor(300);

        // 微信好友 with WeChat installed: a mini program card that opens the goods for the sharer.
        WXMiniProgramObject card = IndexEntrances.sentCard(sheet.getView().findViewById(R.id.weixin));
        assertEquals("gh_stub_mini", card.userName);
        assertEquals("pages/goods/detail?goods_id=1001&seller_id=10001", card.path);

        // The poster: drawn from the goods' picture, price, name and code, then shown as one picture.
        AppTestSupport.tap(sheet.getView().findViewById(R.id.extra));
        final PostShareDialogFragment poster = shown(detail, PostShareDialogFragment.class);
        final View posterView = poster.getDialog().getWindow().getDecorView();
        AppTestSupport.idleUntil("the poster picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posterView.findViewById(R.id.progress).getVisibility() == View.GONE
                        && poster.img.getHeight() > 0;
            }
        });
        String content = AppTestSupport.texts(poster.getView().findViewById(R.id.container));
        assertEquals("¥1,999.00|星辰X1智能手机", content);
        GoodsScreens.picture(posterView, "share_poster");

        AppTestSupport.tap(posterView.findViewById(R.id.download));
        AppTestSupport.idleUntil("the poster is saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已保存图片".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(new File(detail.getCacheDir(), "yng_share.png").length() > 0);
    }

    private static <F extends Fragment> F shown(final GoodDetailV3Activity detail, final Class<F> cls) throws Exception {
        final Object[] found = new Object[1];
        AppTestSupport.idleUntil(cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                    if (cls.isInstance(f) && f.getView() != null && f.getView().isShown()) {
                        found[0] = f;
                    }
                }
                return found[0] != null;
            }
        });
        return cls.cast(found[0]);
    }
}
