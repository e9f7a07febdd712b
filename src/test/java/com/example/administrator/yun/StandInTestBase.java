/*
 * Gives every test a fresh StandInServer on port 18080, started before each test and stopped after
 * it, so no accounts or devices carry over between tests. Tests call the server directly through
 * post. signIn writes the resulting session into the same preferences the app reads. The app's
 * asynchronous requests are driven by waitFor and settle, which run the main looper between short
 * sleeps.
 */
package com.example.administrator.yun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StandInServer;

/**
 * Runs each test against a fresh server stand-in at the app's server_url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = new StandInServer(18080);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Posts a form to the stand-in as another client would and returns its reply. */
    protected static Map<?, ?> post(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come as name/value pairs; an odd count throws at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:18080" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Gson with Map.class turns the JSON reply into nested maps and lists, with JSON
            // numbers coming back as Double.
            return new Gson().fromJson(response.body().string(), Map.class);
        }
    }

    /** Logs in at the stand-in and keeps the session where the app reads it. */
    protected static String[] signIn(String login, String pass) throws IOException {
        Map<?, ?> data = (Map<?, ?>) post("/login", "user_login", login, "user_pass", pass).get("data");
        // The session is laid out as name/value pairs so callers can spread it straight into post,
        // as in post(path, s[0], s[1], s[2], s[3], ...).
        String[] session = {"token", (String) data.get("token"), "user_id", (String) data.get("user_id")};
        // commit writes synchronously, so an activity started next already sees the new session.
        RuntimeEnvironment.getApplication().getSharedPreferences("activity_login", Context.MODE_PRIVATE).edit()
                .putString("token", session[1]).putString("user_id", session[3]).commit();
        return session;
    }

    /** Runs the main thread until the condition holds, while the app's requests are answered. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 750 rounds of a 20 ms sleep plus a looper idle, about 15 seconds, before the
        // final assert reports a timeout.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Gives requests that should not have been made the time to show. */
    protected static void settle() throws InterruptedException {
        // A fixed 25 rounds of 20 ms, about half a second, with no condition that ends it early.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for an alert dialog other than the one given, presses its 确定 and returns its message. */
    protected static String confirmDialog(AlertDialog before) throws InterruptedException {
        // Dialogs are compared by reference, so passing the dialog still on screen, or null, makes
        // the wait skip it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the click lets what the app does on confirm, such as finishing or
        // reloading, run before the caller checks.
        settle();
        return shadowOf(dialog).getMessage().toString();
    }

    protected static <T extends Activity> T start(Class<T> type) throws InterruptedException {
        T activity = Robolectric.buildActivity(type).setup().get();
        settle();
        return activity;
    }
}
