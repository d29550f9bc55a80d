/*
 * Drives the app by hand from the command line while running as a Robolectric test. It reads its
 * script from system properties, may set the device's location, opens the first screen and then
 * plays each tap. After a tap it waits a fixed time and prints the started intent; when that
 * intent names a screen of this app, it builds that screen and pushes the previous one onto a
 * stack for back. Each screen is printed as a tree of visible texts, list sizes and web pages, and
 * the last one is drawn to a PNG.
 */
package com.ntsshop.gouyouhui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command (not one of the tests): opens -Dscreen with -Dextras=k=v,... against the stub
 * server, taps each of -Dtaps in turn and prints what the screen shows and what opened next,
 * following screens of the app, then writes target/screen.png. A tap is an id name
 * ("tabLayoutTwo"), a list row ("recyclerView[0]"), a view in a row ("recyclerView[0]/distanceLayout")
 * or a gesture method of a view ("refreshLayout!autoLoadMore", "tao_shop_scroll!scrollTo(0,700)");
 * "back" leaves the screen for the one that opened it.
 * -Dlocation=lng,lat puts the device there and grants the location permissions.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ScreenTest {
    /**
     * The last toast text already printed, so a toast is printed once even though it stays the
     * latest toast on later screens.
     */
    private String lastToast;

    @Test
    public void start() throws Exception {
        // Only a value with exactly two parts sets the location; the default empty string splits
        // into one part.
        String[] at = System.getProperty("location", "").split(",");
        if (at.length == 2) {
            // The permissions are granted so that a location lookup does not end in
            // SecurityException.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLongitude(Double.parseDouble(at[0]));
            location.setLatitude(Double.parseDouble(at[1]));
            LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            shadowOf(manager).simulateLocation(location);
        }
        // Extras a=1,b=2 become a,1,b,2, which open reads as pairs; a value that holds = or ,
        // would shift the pairs.
        Activity screen = open(Class.forName(System.getProperty("screen")).asSubclass(Activity.class),
                System.getProperty("extras", "").replace('=', ',').split(","));
        show(screen);
        Deque<Activity> behind = new ArrayDeque<>();
        // Splits on commas outside parentheses, so a,x!scrollTo(0,700) gives a and
        // x!scrollTo(0,700); an empty property gives one empty tap, which is skipped.
        for (String tap : System.getProperty("taps", "").split(",(?![^(]*\\))")) {
            if (tap.isEmpty()) continue;
            System.out.println("== tap " + tap);
            if (tap.equals("back")) {
                screen.finish();
                // The screen that opened this one comes back off the stack; back with an empty
                // stack throws.
                screen = behind.pop();
                show(screen);
                continue;
            }
            tap(screen, tap);
            // Waits before reading the started intent, so replies and posted work have run.
            settle();
            Intent next = next(screen);
            if (next != null) {
                System.out.println("opened: " + next.getAction() + " " + next.getDataString() + " " + next.getComponent()
                        + (next.getExtras() == null ? "" : " " + extras(next.getExtras())));
                // Intents with no component, or with another package's component, are only
                // printed.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(screen.getPackageName())) {
                    behind.push(screen);
                    // The next screen is built from the started intent itself, so it gets the same
                    // extras.
                    screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                }
            }
            show(screen);
        }
        View root = screen.getWindow().getDecorView();
        // A screen that has not been laid out has zero size, which createBitmap rejects, so the
        // bitmap is at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    private static String extras(Bundle bundle) {
        StringBuilder s = new StringBuilder();
        for (String key : bundle.keySet()) s.append(key).append('=').append(bundle.get(key)).append(' ');
        return s.toString();
    }

    private void tap(Activity screen, String tap) throws Exception {
        String[] gesture = tap.split("!");
        String[] path = gesture[0].split("/");
        // For recyclerView[0]/distanceLayout, path is recyclerView[0] and distanceLayout, name is
        // recyclerView and position is 0.
        String name = path[0].replaceAll("\\[.*", "");
        View v = view(screen, name);
        // A view found neither in the screen nor in the latest dialog is looked for in the latest
        // popup window.
        if (v == null) v = popup(screen, name);
        if (path[0].contains("[")) {
            // Removes everything up to the opening bracket and the closing bracket, which leaves
            // the number.
            int position = Integer.parseInt(path[0].replaceAll(".*\\[|]", ""));
            View row = row((ViewGroup) v, position);
            if (path.length > 1) {
                // A view name after the slash is clicked inside the row. Otherwise an AdapterView
                // gets an item click, with the position also used as the id, and any other list
                // gets a click on the row itself.
                row.findViewById(screen.getResources().getIdentifier(path[1], "id", screen.getPackageName())).performClick();
            } else if (v instanceof AdapterView) {
                ((AdapterView<?>) v).performItemClick(row, position, position);
            } else {
                row.performClick();
            }
        } else if (gesture.length > 1) {
            // scrollTo(0,700) splits into scrollTo, 0 and 700; Java drops trailing empty parts, so
            // autoLoadMore gives only its name and takes no arguments.
            String[] call = gesture[1].split("[(),]");
            // Takes the first public method with that name and argument count. Every argument is
            // parsed as an int, and when no method matches nothing happens.
            for (Method m : v.getClass().getMethods()) {
                if (m.getName().equals(call[0]) && m.getParameterCount() == call.length - 1) {
                    Object[] args = new Object[call.length - 1];
                    for (int i = 0; i < args.length; i++) args[i] = Integer.parseInt(call[i + 1].trim());
                    m.invoke(v, args);
                    break;
                }
            }
        } else {
            v.performClick();
        }
    }

    private static View popup(Activity screen, String name) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : popup.getContentView()
                .findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
    }

    /** Lets the replies come in, then prints the screen's texts, a dialog's, a popup's and a toast. */
    private static void settle() throws InterruptedException {
        // A fixed wait of 150 rounds, each running the main looper and sleeping 10 ms, about 1.5 s
        // in all, with no condition to end it early.
        for (int i = 0; i < 150; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void show(Activity screen) throws InterruptedException {
        // Settles first, so the printed tree includes replies that arrived since the last tap.
        settle();
        System.out.println("-- " + screen.getClass().getSimpleName());
        texts(screen.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dialogs and popups are printed only while they are showing, since the latest one may
        // already be closed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            texts(dialog.getWindow().getDecorView(), "");
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("-- popup");
            texts(popup.getContentView(), "");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
    }

    private static void texts(View v, String indent) {
        // Hidden views are skipped, together with everything inside them.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // Ids that have no resource entry throw here and leave the name empty.
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                // an id made at run time
            }
        }
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            System.out.println(indent + id + " holds " + ((RecyclerView) v).getAdapter().getItemCount() + " rows:");
        } else if (v instanceof AdapterView) {
            System.out.println(indent + id + " holds " + ((AdapterView<?>) v).getCount() + " rows:");
        }
        if (v instanceof WebView) {
            System.out.println(indent + id + ": page " + ((WebView) v).getUrl());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Line breaks print as " | ", so a station's name and address appear on one line.
            System.out.println(indent + (id.isEmpty() ? "" : id + ": ") + ((TextView) v).getText().toString().replace("\n", " | "));
        } else if (v instanceof ViewGroup) {
            // Only named groups are printed, and they indent their children by two spaces; unnamed
            // groups pass their indent on unchanged.
            if (!id.isEmpty() && ((ViewGroup) v).getChildCount() > 0) System.out.println(indent + id + ":");
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
        }
    }
}
