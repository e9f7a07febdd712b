/*
 * Android host stand-in: there is no device or emulator here, so Robolectric plays the Android host.
 * This starts the server stand-in, opens the app's launcher activity (from the manifest) and prints
 * the texts that the screen shows. With -Dinput=a,b it first types a, b into the screen's text fields
 * in order, and with -Dtap=TEXT it then taps the view showing TEXT and prints the screen that follows.
 * Run: mvn -B test -Dtest=Launcher [-Dinput=admin,123456 -Dtap=登录]
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(18080);
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Activity screen = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            print(screen);
            String input = System.getProperty("input", "");
            List<EditText> fields = views(screen.getWindow().getDecorView(), EditText.class);
            String[] values = input.isEmpty() ? new String[0] : input.split(",");
            for (int i = 0; i < values.length && i < fields.size(); i++) {
                fields.get(i).setText(values[i]);
            }
            String tap = System.getProperty("tap", "");
            if (!tap.isEmpty()) {
                for (TextView view : views(screen.getWindow().getDecorView(), TextView.class)) {
                    if (view.getText().toString().equals(tap)) {
                        view.performClick();
                    }
                }
                settle();
                Intent next = shadowOf(screen).getNextStartedActivity();
                print(next == null ? screen : open(next));
            }
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the app's network calls answer and runs what they post to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
            CharSequence text = view.getText().length() > 0 ? view.getText() : view.getHint();
            if (view.isShown() && text != null && text.length() > 0) {
                System.out.println("  " + (view instanceof EditText ? "[" + text + "]" : text));
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
