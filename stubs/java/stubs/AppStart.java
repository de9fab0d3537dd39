/*
 * Launches Welcome against the local LMS server, follows every activity the app starts until
 * nothing changes for three seconds, then prints the final screen's visible texts, including any
 * showing dialog's, and saves a PNG with the dialog drawn centred.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import evderia.org.bodhihealthedu.siloamlms2.Welcome;

/**
 * The app's start here: Robolectric is its host, as a device's launcher would be. Starts the
 * stand-in learning site, launches Welcome, lets its requests answer, follows the screens it opens,
 * then prints the screen it ends on with its texts and saves a screenshot to target/start-screen.png.
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        LmsStub.start();
        Activity screen = follow(Robolectric.buildActivity(Welcome.class).setup().get(), 3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + (shown != screen.getWindow().getDecorView() ? " (with a dialog)" : ""));
        for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<>())) System.out.println("  " + text);
        if (shown != screen.getWindow().getDecorView()) {
            for (String text : texts(shown, new ArrayList<>())) System.out.println("  dialog: " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (shown != root) {
            canvas.translate((root.getWidth() - shown.getWidth()) / 2f, (root.getHeight() - shown.getHeight()) / 2f);
            shown.draw(canvas);
        }
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** Runs the main looper for quietMs after the last screen change, starting each screen the app opens. */
    public static Activity follow(Activity current, long quietMs) throws Exception {
        long end = System.currentTimeMillis() + quietMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Unlike Android, starting the next activity here leaves the previous one resumed;
                // it is never paused or stopped.
                current = Robolectric.buildActivity(type, next).setup().get();
                end = System.currentTimeMillis() + quietMs;
            } else {
                Thread.sleep(50);
            }
        }
        return current;
    }

    /** The texts of the visible TextViews (buttons and fields too) under view, in layout order. */
    public static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return into;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
