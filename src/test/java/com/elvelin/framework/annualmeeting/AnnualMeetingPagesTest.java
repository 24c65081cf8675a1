package com.elvelin.framework.annualmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvelin.framework.api.ApiConstants;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * J59: annual-meeting pages. The meeting page loads; a link that names a complete shake step
 * leaves the page for the shake screen with the meeting's data, an incomplete one loads as a
 * page, and coming back reloads the meeting page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AnnualMeetingPagesTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Test
    public void aShakeStepLinkOpensTheShakeScreen() throws Exception {
        String page = ApiConstants.getServerUrl() + "annual/index.html";
        AnnualWebViewActivity activity = Robolectric.buildActivity(AnnualWebViewActivity.class,
                new Intent(MaisidiApplication.getInstance(), AnnualWebViewActivity.class).putExtra("url", page))
                .setup().get();
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webview)).getView();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        String incomplete = ApiConstants.getServerUrl() + "annual/shake.html?stepType=1&stepTypeDetail=1";
        assertFalse(client.shouldOverrideUrlLoading(web, incomplete));
        assertEquals(incomplete, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String shake = ApiConstants.getServerUrl() + "annual/shake.html?stepType=1&stepTypeDetail=1"
                + "&beginTime=1000&endTime=2000&bImg=bg.png&name=n&title=t";
        assertTrue(client.shouldOverrideUrlLoading(web, shake));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShakeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1014, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("meeting_id", 0));
        assertEquals(2000L, started.intent.getLongExtra("endTime", 0));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }
}
