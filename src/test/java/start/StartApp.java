/*
 * main runs the start test through JUnitCore and exits with 0 or 1. The test hops from each
 * started activity to the next, at most five times, idling the main looper so posted work runs. It
 * then records the last activity's decor view twice: as an indented text tree and as a drawn
 * bitmap.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.activity.BaseLauncherActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the backend stand-in on 127.0.0.1, launches the app from its manifest in
 * Robolectric, follows it to its first screen and writes that screen's view tree and a PNG of it to
 * target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Running through JUnitCore lets the class's RobolectricTestRunner set up the Android
     * environment. Failures print their stack traces and give exit code 1.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.startForTests();
        System.out.println("backend stand-in at " + server.url());
        Activity activity = launch(Robolectric.buildActivity(
                Class.forName("com.bravatro.assemble.activity.LauncherActivity").asSubclass(Activity.class)));
        // Five hops bound the chain of redirects; the loop ends early once no further activity is
        // started.
        for (int hop = 0; hop < 5; hop++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The launcher goes on once the server's client config has come (answers are posted to the main looper).
            for (long end = System.currentTimeMillis() + 10000; next == null && activity instanceof BaseLauncherActivity
                    && System.currentTimeMillis() < end; next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                // Polling gives up after 10 s of wall time. The 20 ms sleep is real time, which
                // lets the server's answers arrive before the looper is idled again.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // An intent with no explicit component names no activity class to build, so it ends
            // the walk just as no intent does.
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = launch(Robolectric.buildActivity(type, next));
        }
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println(activity.getClass().getName());
            dump(root, "", out);
        }
        // createBitmap rejects a width or height of 0, so a view that was never laid out still
        // yields a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // Under the NATIVE graphics mode set on the class, drawing renders real pixels into the
        // bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("first screen: " + activity.getClass().getName() + " -> " + dir.getAbsolutePath());
    }

    private static Activity launch(ActivityController<? extends Activity> controller) {
        // visible() after setup attaches the window, so the decor view is laid out and has a size
        // by the time it is drawn.
        return controller.setup().visible().get();
    }

    private static void dump(View view, String indent, PrintWriter out) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws a RuntimeException for ids with no resource entry,
                // such as ids generated at run time. The raw number is printed then.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException generated) {
                id = " #" + view.getId();
            }
        }
        // Text is shown for every TextView subclass, buttons and edit fields included.
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
