package project.ads.library;

import android.net.Uri;

import java.util.ArrayList;

/**
 * One "more apps" entry from the ads server, plus the last list fetched.
 */
public class Ads_MoreApps {
    /**
     * One list shared by every caller. The getter hands out this live list, so a caller's changes
     * are seen by all, and the setter replaces it whole.
     */
    private static ArrayList<Ads_MoreApps> arrAdDataExit = new ArrayList<>();

    private String app_name;
    private String package_name;
    private String app_icon;

    public static ArrayList<Ads_MoreApps> getArrAdDataExit() {
        return arrAdDataExit;
    }

    public static void setArrAdDataExit(ArrayList<Ads_MoreApps> arrAdDataExit) {
        Ads_MoreApps.arrAdDataExit = arrAdDataExit;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * The icon's URL as given by the server.
     */
    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public Uri getIcon_uri() {
        // app_icon must be set first, because Uri.parse does not accept null.
        return Uri.parse(app_icon);
    }
}
