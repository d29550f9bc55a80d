package com.ntsshop.gouyouhui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Opens screens as the app does, against the stub server, and waits for their replies.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ScreenTest {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Lets the replies still on their way land in this test rather than in the next one. */
    @After
    public void finishRequests() {
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(ScreenTest::requesting));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requesting(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().startsWith("baselibrary.") || frame.getClassName().contains("RequestWrapper")) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds; replies arrive from network threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <A extends Activity> A open(Class<A> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The shown view with this id name in the screen or, failing that, in the dialog on top. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity screen, String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        View v = shown(screen.getWindow().getDecorView(), id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (v == null && dialog != null) v = dialog.findViewById(id);
        return (V) (v == null ? screen.findViewById(id) : v);
    }

    private static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    public static String text(Activity screen, String idName) {
        return ((TextView) view(screen, idName)).getText().toString();
    }

    /** The row at this position of a list, laid out first. */
    public static View row(ViewGroup list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    public static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
