package com.selberix.b2bapp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.login2.ui.PhonePswLoginFragment;
import com.elvelin.framework.util.AppPreferences;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared start-up for the tests that drive the app's screens against the backend stand-in
 * (stubs/server), started in this JVM on the server root that config.properties names.
 */
public final class AppTestSupport {

    /** Set once the stand-in runs; a system property, so every Robolectric sandbox sees it. */
    private static final String STARTED = "b2bapp.stub.started";
    private static final long WAIT_MILLIS = 20000;

    private AppTestSupport() {
    }

    /**
     * Call from @BeforeClass: Fresco's native libraries can't load on the JVM, so SoLoader gets
     * no library sources and Fresco.initialize in MaisidiApplication.onCreate goes through.
     */
    public static void prepareApp() {
        SoLoader.setInTestMode();
    }

    /**
     * Starts the stand-in once per JVM, on the port of the app's server root. Also makes the
     * app's session holder (GlobalData) on the main thread, as the boot screen does before any
     * request: made first on an OkHttp thread (AsyncHttpUtils reads it there) it would throw.
     */
    public static synchronized void startServer() throws Exception {
        MaisidiApplication.getGlobalData();
        // A ButterKnife click turns clicks off until the main looper runs its re-enable; a test that
        // ends right after a click leaves them off for the next test in this JVM.
        Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        if (System.getProperty(STARTED) != null) {
            return;
        }
        URI root = URI.create(ApiConstants.getServerUrl());
        try {
            stub.Main.main(new String[]{"stubs/server/data.json", String.valueOf(root.getPort())});
        } catch (BindException e) {
            // Already listening (started by another class loader or by hand).
        }
        System.setProperty(STARTED, "true");
    }

    /**
     * Puts the stand-in's state (carts, orders, users ...) back as its data file seeds it, through
     * its test-only /admin/reset URL: for a test that must not see what earlier tests in this JVM did.
     */
    public static void resetServer() throws Exception {
        get("/admin/reset");
    }

    /**
     * Drops the app's session holder as a new process would: GlobalData is a process-wide
     * singleton, and its once-a-second tick (a CountDownTimer on the main looper) stops when
     * Robolectric resets the looper for the next test in the same JVM. Call before the test's
     * first screen; the next getGlobalData() makes a new one.
     */
    public static void newSessionHolder() {
        GlobalData.instance = null;
    }

    /**
     * Clears the app's preferences, as on a fresh install: the preferences object
     * (util.AppPreferences) outlives each test's application, so a test can start signed out.
     */
    public static void freshInstall() {
        AppPreferences.getInstance().getPreferences().edit().clear().commit();
    }

    /** The screens opened through open(), closed by closeAll(). */
    private static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<ActivityController<?>>();

    /** Opens a screen as the system would (create, start, resume, visible). */
    public static <A extends android.app.Activity> ActivityController<A> open(Class<A> cls, android.content.Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Call from @After: destroys the screens open() opened, newest first, so that no old screen
     * keeps observing the app's singletons (GlobalData, the cart sync) in the next test.
     */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // finished and destroyed by the app itself
            }
        }
        opened.clear();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        forgetCallsUnderWay();
        forgetAlipayRequest();
    }

    /**
     * The Alipay SDK refuses a payment within 3 s of the last one (by SystemClock.elapsedRealtime,
     * kept in a static field: com.alipay.sdk.m.u.b.b in 15.8.12) as a repeat. Robolectric's clock
     * starts again with each test, so the next test's payment would fall inside that window; a
     * device's clock never goes back.
     */
    private static void forgetAlipayRequest() {
        try {
            Field last = Class.forName("com.alipay.sdk.m.u.b").getDeclaredField("b");
            last.setAccessible(true);
            last.setLong(null, -10000L);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the app's calls under way end (up to 5 s), then forgets those left: a reply that comes
     * after the test's application is gone never ends its call, and AsyncHttpUtils would drop the
     * same call of the next test (or program start) as a repeat; a new process has none.
     */
    public static void forgetCallsUnderWay() {
        try {
            Field field = com.elvelin.framework.util.AsyncHttpUtils.class.getDeclaredField("pendingRequests");
            field.setAccessible(true);
            java.util.Set<?> pending = (java.util.Set<?>) field.get(null);
            long end = System.currentTimeMillis() + 5000;
            while (!pending.isEmpty() && System.currentTimeMillis() < end) {
                idleFor(50);
            }
            pending.clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets OkHttp threads answer and runs what they post to the main looper, until cond holds. */
    public static void idleUntil(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            idleOnce();
            if (Boolean.TRUE.equals(cond.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
        }
    }

    /** Idles a short while (replies that may or may not come, e.g. to check nothing happened). */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idleOnce();
        }
    }

    /**
     * Runs what is due on the main looper within the next 50 ms, at most a bounded number of tasks:
     * some screens re-post a task until a view is laid out (common.ViewReadyAction), which would
     * keep an unbounded idle() running for ever.
     */
    private static void idleOnce() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        long until = android.os.SystemClock.uptimeMillis() + 50;
        for (int i = 0; i < 500 && !looper.isIdle()
                && looper.getNextScheduledTaskTime().toMillis() <= until; i++) {
            looper.runOneTask();
        }
        if (android.os.SystemClock.uptimeMillis() < until) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(until - android.os.SystemClock.uptimeMillis()));
        }
    }

    /** The fragment of that class once it is shown in the activity. */
    public static <T extends Fragment> T shownFragment(final FragmentActivity activity, final Class<T> cls)
            throws Exception {
        final Fragment[] found = new Fragment[1];
        idleUntil(cls.getSimpleName() + " shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (cls.isInstance(f) && f.isResumed() && f.getView() != null) {
                        found[0] = f;
                        return true;
                    }
                }
                return false;
            }
        });
        return cls.cast(found[0]);
    }

    /**
     * Taps a view as a user can: it must be shown on the screen with a size (a 0-px row or a
     * view under another screen part can't be tapped), then it gets the click.
     */
    public static void tap(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        // A view made at run time has a generated id that names no resource.
        String name = view.getId() > 0 && (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
        assertTrue(name + " is shown", view.isShown());
        assertTrue(name + " has a size on the screen", view.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0);
        view.performClick();
    }

    /**
     * Saves a picture of a screen (its window's decor view) to target/screens/NAME.png, to look at;
     * the test class needs @GraphicsMode(NATIVE) for real pixels.
     */
    public static java.io.File picture(android.app.Activity activity, String name) throws java.io.IOException {
        View view = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        view.draw(canvas);
        java.io.File file = new java.io.File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        java.io.OutputStream out = new java.io.FileOutputStream(file);
        try {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    /** Types text into an EditText as a user would: focus, then the text. */
    public static void type(View field, String text) {
        EditText edit = (EditText) field;
        edit.requestFocus();
        edit.setText(text);
    }

    /**
     * Opens the login screen with phone and password typed and the agreement ticked, ready for
     * the login button (R.id.confirm_layout).
     */
    public static ActivityController<LoginRegisterBindPhoneIndexActivity> passwordLoginScreen(
            String phone, String password) throws Exception {
        ActivityController<LoginRegisterBindPhoneIndexActivity> controller =
                open(LoginRegisterBindPhoneIndexActivity.class, null);
        PhonePswLoginFragment page = shownFragment(controller.get(), PhonePswLoginFragment.class);
        idleFor(100);
        View root = page.getView();
        type(root.findViewById(R.id.phone), phone);
        type(root.findViewById(R.id.password), password);
        root.findViewById(R.id.layout).performClick();
        idleFor(50);
        return controller;
    }

    /** Signs a user in through the app's own password login; returns the seller id saved. */
    public static int signIn(String phone, String password) throws Exception {
        // As the boot screen does in the app: the session data exists before the first reply arrives.
        MaisidiApplication.getGlobalData();
        final ActivityController<LoginRegisterBindPhoneIndexActivity> controller =
                passwordLoginScreen(phone, password);
        controller.get().findViewById(R.id.confirm_layout).performClick();
        idleUntil("the login screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.get().isFinishing();
            }
        });
        controller.pause().stop().destroy();
        opened.remove(controller);
        int sellerId = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
        assertTrue("signed in as " + phone, sellerId > 0);
        return sellerId;
    }

    /**
     * Leaves the session as a successful password login does (Login2ViewModel: the user saved,
     * then GlobalData.clearSession()), without the login screen; waits until the seller's basic
     * info of that user has loaded.
     */
    public static void signInStored(final String sellerId, String phone, String password) throws Exception {
        com.elvelin.framework.util.AppUtils.saveUserInfo(sellerId, phone, "0",
                com.elvelin.framework.util.AppUtils.md5Hex(password), sellerId, "0", "", "1");
        final GlobalData globalData = MaisidiApplication.getGlobalData();
        // The seller-info refresh runs at most once in 200 ms (ThrottledTask): one the last test
        // started just before it ended, its reply dropped with the looper, would swallow this one.
        Thread.sleep(250);
        globalData.clearSession();
        idleUntil("the seller info of " + sellerId + " loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                com.elvelin.framework.myself.activity.entiy.UserEntity user = globalData.getUser().getValue();
                return user != null && sellerId.equals(user.getSeller_id());
            }
        });
    }

    /**
     * The SMS code the stand-in made for a phone at or after sentAfter (System.currentTimeMillis),
     * read from its test-only /admin/sms URL once the app's request has reached it.
     */
    public static String smsCode(final String mobile, final long sentAfter) throws Exception {
        final String[] code = new String[1];
        idleUntil("an SMS code for " + mobile, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String body = get("/admin/sms?mobile=" + URLEncoder.encode(mobile, "UTF-8"));
                Matcher c = Pattern.compile("\"code\"\\s*:\\s*\"?(\\d+)").matcher(body);
                Matcher t = Pattern.compile("\"time\"\\s*:\\s*(\\d+)").matcher(body);
                if (c.find() && t.find() && Long.parseLong(t.group(1)) >= sentAfter) {
                    code[0] = c.group(1);
                    return true;
                }
                return false;
            }
        });
        return code[0];
    }

    /** All texts shown under a view, in layout order, joined by "|" (empty ones left out). */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collectTexts(view, sb);
        return sb.toString();
    }

    private static void collectTexts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            sb.append(sb.length() == 0 ? "" : "|").append(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), sb);
            }
        }
    }

    /** Row position of a list as its adapter draws it, bound with its click listeners. */
    public static View row(android.support.v7.widget.RecyclerView list, int position) {
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder holder =
                adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Row position of an AdapterView as its adapter draws it. */
    public static View row(android.widget.AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The intent with which the app opens a goods' detail screen from the given screen
     * (CommonTask asks the stand-in for the goods' model first).
     */
    public static android.content.Intent goodsDetailIntent(android.app.Activity from, String goodsId) throws Exception {
        new com.elvelin.framework.http.task.CommonTask(from).openGoodsDetail(goodsId);
        return idleForStarted(from);
    }

    /** The next screen that activity starts, once the replies it waits for have come. */
    public static android.content.Intent idleForStarted(final android.app.Activity from) throws Exception {
        final android.content.Intent[] next = new android.content.Intent[1];
        idleUntil(from.getClass().getSimpleName() + " opens a screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** GET on the stand-in's test-only URLs, under the app's server root. */
    public static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConstants.getServerUrl() + path).openConnection();
        InputStream in = c.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The first TextView under root whose text contains text, or null. */
    public static TextView viewWithText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many of a product the stand-in holds in a user's cart (its test-only /admin/state URL). */
    public static int cartNumber(String userId, long productId) throws Exception {
        com.google.gson.JsonElement data = new com.google.gson.JsonParser()
                .parse(get("/admin/state?list=carts")).getAsJsonObject().get("Data");
        for (com.google.gson.JsonElement e : data.getAsJsonArray()) {
            com.google.gson.JsonObject line = e.getAsJsonObject();
            if (userId.equals(line.get("user_id").getAsString()) && line.get("products_id").getAsLong() == productId) {
                return line.get("number").getAsInt();
            }
        }
        return 0;
    }

    /**
     * Posts one SOAP call to the stand-in, as util.SoapUtils builds it, to set up what a test
     * starts from (e.g. an order made earlier); returns the answer.
     */
    public static String soap(String service, String method, String json) throws Exception {
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + method + " xmlns=\"http://tempuri.org/\"><json>" + json + "</json></" + method + "></soap:Body></soap:Envelope>";
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConstants.getServerUrl() + "/" + service).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        c.getOutputStream().write(envelope.getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The stand-in's orders of a user with that status (1 unpaid, 3 cancelled), by order number. */
    public static java.util.Set<String> orderNumbers(String userId, int status) throws Exception {
        java.util.Set<String> numbers = new java.util.TreeSet<String>();
        com.google.gson.JsonElement data = new com.google.gson.JsonParser()
                .parse(get("/admin/state?list=orders")).getAsJsonObject().get("Data");
        for (com.google.gson.JsonElement e : data.getAsJsonArray()) {
            com.google.gson.JsonObject order = e.getAsJsonObject();
            if (userId.equals(order.get("user_id").getAsString()) && order.get("status").getAsInt() == status) {
                numbers.add(order.get("order_no").getAsString());
            }
        }
        return numbers;
    }
}
