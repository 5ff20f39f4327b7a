/*
 * Opens third-party map apps or a map web search through VIEW intents built by plain string
 * concatenation. The Gaode and Google paths check installation with isAppInstalled and send the
 * user to the app store when the app is missing; the Baidu and Tencent paths just fire their
 * intent. Every launch failure except the Google store fallback is caught and printed, so the
 * caller gets neither a result nor an error.
 */
package com.valvato.b2b.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.sys.AppContext;

public class MapNavigator {
    /**
     * True when the package manager knows pkgName as an installed app.
     */
    public static boolean isAppInstalled(String pkgName) {
        try {
            AppContext.getInstance().getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Destination longitude comes before destination latitude in the parameter list. All values
     * are appended without URL encoding, so a name containing & or = changes the query.
     */
    public static void goToGaoDeMap(Context context, String slat, String slon,
                                    String dlon, String dlat, String routeType, String sname, String dname) {
        StringBuffer stringBuffer = new StringBuffer("androidamap://route?");
        // Coordinates go in exactly as given, alongside coordinate=gaode, with no conversion here.
        stringBuffer.append("slat=").append(slat).append("&slon=").append(slon)
                .append("&dlon=").append(dlon).append("&dlat=").append(dlat)
                .append("&dev=").append("0").append("&t=").append(routeType)
                .append("&sourceApplication=").append(context.getString(R.string.app_name))
                .append("&coordinate=").append("gaode")
                .append("&sname=").append(sname)
                .append("&dname=").append(dname);
        try {
            // The route URI is sent only when the package is known, and it is restricted to that
            // package below.
            if (isAppInstalled("com.autonavi.minimap")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                DebugLog.logMessage("MapNavigator","goToGaoDeMap stringBuffer=" + Uri.parse(stringBuffer.toString()));
                // Limits the VIEW intent to that one app, so no other handler of the scheme is
                // chosen.
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有安装高德地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the Gaode path, there is no installation check, and the Intent carries data but no
     * action or package, so the system resolves it from the baidumap URI alone.
     */
    public static void goToBaiduMap(Context context, String region, String origin, String destination, String mode) {
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?")
                .append("region=").append(region)
                .append("&origin=").append(origin)
                .append("&destination=").append(destination)
                .append("&mode=").append(mode)
                .append("&coord_type=").append("bd09")
                .append("&src=").append(context.getString(R.string.baidu_map_src));
        // Values are appended as given, coord_type is always bd09, and src comes from the
        // baidu_map_src string resource.
        String stringUri = stringBuffer.toString();
        // If nothing handles the baidumap: scheme, the resulting ActivityNotFoundException is
        // caught and only printed.
        DebugLog.logMessage("MapNavigator","goToBaiduMap intentString=" + stringUri);
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(stringUri));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * referer is the app_name string resource, as sourceApplication is in the Gaode link.
     */
    public static void goToTencentSearch(Context context, String region, String keyword) {
        StringBuffer stringBuffer = new StringBuffer("http://apis.map.qq.com/uri/v1/search?")
                .append("keyword=").append(keyword)
                .append("&region=").append(region)
                .append("&referer=").append(context.getString(R.string.app_name));
        try {
            // An http URL, so whichever browser or app handles it receives the query. Keyword and
            // region are not encoded.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            DebugLog.logMessage("MapNavigator","goToTencentSearch stringBuffer=" + stringBuffer.toString());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goToGoogleMap(Context context, double latitude, double longitude, String query, String mode) {
        // Checks for the Google Maps package first, and only the launch itself is wrapped in a
        // try.
        if (isAppInstalled("com.google.android.apps.maps")) {
            try {
                // query and mode go in unencoded. The coordinates use Double's toString, e.g. 22.5
                // becomes "22.5".
                Uri gmmIntentUri = Uri.parse("geo:"+latitude+","+longitude+"?q="+query+"&mode="+mode);
                DebugLog.logMessage("MapNavigator","goToGoogleMap gmmIntentUri=" + gmmIntentUri.toString());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // setPackage limits the geo: intent to Google Maps, the same package checked
                // above.
                mapIntent.setPackage("com.google.android.apps.maps");
                context.startActivity(mapIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // This market fallback sits outside any try, so an exception from startActivity
            // reaches the caller.
            Toast.makeText(context, "您尚未安装谷歌地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.google.android.apps.maps");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
