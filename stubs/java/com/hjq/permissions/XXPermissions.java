// Stand-in for XXPermissions, which no registry serves: reports what the system has granted, opens
// app settings.
package com.hjq.permissions;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import java.util.*;

public class XXPermissions {
    private final Activity a;
    private final List<String> perms = new ArrayList<>();
    private boolean constant;

    private XXPermissions(Activity a) {
        this.a = a;
    }

    public static XXPermissions with(Activity a) {
        return new XXPermissions(a);
    }

    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public XXPermissions permission(String... p) {
        perms.addAll(Arrays.asList(p));
        return this;
    }

    /**
     * Never shows the system request dialog, unlike the library: granted permissions go to
     * hasPermission and the rest straight to noPermission, and constantRequest changes nothing.
     */
    public void request(OnPermission call) {
        List<String> g = new ArrayList<>(), d = new ArrayList<>();
        for (String p : perms)
            (ContextCompat.checkSelfPermission(a, p) == PackageManager.PERMISSION_GRANTED ? g : d)
                    .add(p);
        if (!g.isEmpty()) call.hasPermission(g, d.isEmpty());
        if (!d.isEmpty()) call.noPermission(d, true);
    }

    public static void gotoPermissionSettings(Context c) {
        Intent i =
                new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", c.getPackageName(), null));
        if (!(c instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }
}
