/*
 * Each open method builds a route link for one map app, ties the intent to that app's package and
 * starts it; if the app is not installed, a toast built from its label is shown instead.
 * gaoDeToBaidu gives the coordinates that the Baidu link expects.
 */
package com.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Route to a place in the Gaode, Baidu or Tencent map app. Gaode and Tencent take GCJ-02
 * coordinates, Baidu takes BD-09.
 */
public class MapHelper {
    public static void openGaoDeMap(Context context, String appName, String poiName, double lat, double lng, String name) {
        open(context, "com.autonavi.minimap", "高德地图", "androidamap://route?sourceApplication=" + Uri.encode(appName)
                + "&sname=" + Uri.encode(poiName) + "&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(name) + "&dev=0&t=0");
    }

    public static void openBaiDuMap(Context context, String origin, double lat, double lng, String name) {
        // The destination is one encoded value that holds both coordinates and the name;
        // coord_type tells the app the coordinates are BD-09.
        open(context, "com.baidu.BaiduMap", "百度地图", "baidumap://map/direction?origin=" + Uri.encode(origin)
                + "&destination=" + Uri.encode("latlng:" + lat + "," + lng + "|name:" + name) + "&coord_type=bd09ll&mode=driving");
    }

    public static void openTenCentMap(Context context, String from, double lat, double lng, String name) {
        open(context, "com.tencent.map", "腾讯地图", "qqmap://map/routeplan?type=drive&from=" + Uri.encode(from)
                + "&to=" + Uri.encode(name) + "&tocoord=" + lat + "," + lng);
    }

    /**
     * GCJ-02 to BD-09; returns {longitude, latitude}.
     */
    public static double[] gaoDeToBaidu(double lat, double lng) {
        // The point is taken in polar form, as radius z and angle theta. Each is moved by a small
        // term and the result is shifted: lat 0, lng 0 gives z 0, theta 0.000003 and so {0.0065,
        // 0.006}. Longitude comes first, so swap the two before passing them to openBaiDuMap.
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    private static void open(Context context, String pkg, String appLabel, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg);
        try {
            // setPackage means only that app can take the intent; when it is absent the start
            // throws, and the toast below is shown.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.shortToast(context, "请先安装" + appLabel);
        }
    }
}
