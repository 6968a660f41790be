package com.beltetix.medicaltreatment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.service.MyService;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement for each test, points the app's hosts at it, and waits for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // ButterKnife re-enables clicks from a main-looper task; a test that ends before it runs
        // would leave the next test's clicks ignored.
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Every test gets a fresh server; its actual port is read back with server.port().
        server = BackendServer.start(0);
        // Both hosts the app calls are pointed at that port, so every reply comes from the local
        // server.
        OkGo.hosts.put("api.example", "127.0.0.1:" + server.port());
        OkGo.hosts.put("aip.baidubce.com", "127.0.0.1:" + server.port());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper (where HTTP replies arrive) until the condition holds. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s; fail() throws, so the loop ends there.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs tasks already queued on the main looper before checking the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // A short pause lets background threads post their replies before the next idle.
            Thread.sleep(10);
        }
    }

    /** Waits until a Toast with this text shows. */
    protected void waitToast(final String text) throws Exception {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** The demo user of the backend's seed data, logged in as LoginActivity leaves it. */
    protected void login() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The same stored keys and values that a login leaves: the "login" flag and the user's id
        // and phone in "userinfo".
        new SPHelper(context, "login").putValues(new SPHelper.ContentValue("islogin", true));
        new SPHelper(context, "userinfo").putValues(new SPHelper.ContentValue("id", "1"),
                new SPHelper.ContentValue("phone", "13800000000"));
    }

    /** Does what the system does when a screen binds MyService: creates it and hands on its binder. */
    protected MyService bindMyService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyService.class);
        // Robolectric does not start the service on bind; it is created here, and its own onBind
        // binder is handed to every bindService for that component.
        MyService service = Robolectric.buildService(MyService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, MyService.class), service.onBind(intent));
        return service;
    }

    protected <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        Bundle bundle = new Bundle();
        // extras are key, value pairs: start(X, "type", "1") puts type = "1". An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        // The screens read their arguments from this one bundle extra named "bundle".
        intent.putExtra("bundle", bundle);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected void click(Activity activity, int id) {
        // Idling first runs pending tasks, such as the click re-enable; idling after runs what the
        // click posted.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent next(Activity activity) {
        // Each call removes the intent it returns; it is null when no further start is queued.
        return shadowOf(activity).getNextStartedActivity();
    }
}
