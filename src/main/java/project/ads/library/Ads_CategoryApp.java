/*
 * Holds one promoted app: its name, package name, a banner bitmap and a banner Uri, read and
 * written through plain getters and setters.
 */
package project.ads.library;

import android.graphics.Bitmap;
import android.net.Uri;

public class Ads_CategoryApp {

    String app_name;
    Bitmap banner_image;
    Uri banneruri;
    public Ads_CategoryApp()
    {

    }

    String package_name;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public Uri getBanneruri() {
        return banneruri;
    }

    public void setBanneruri(Uri banneruri) {
        this.banneruri = banneruri;
    }

    /**
     * banner_image is not a parameter here, so it stays null until setBanner_image is called.
     */
    public Ads_CategoryApp(String app_name, String package_name, Uri banneruri)
    {


        this.banneruri = banneruri;
        this.banner_image = banner_image;
        this.package_name = package_name;
        this.app_name = app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }


    public void setBanner_image(Bitmap banner_image) {
        this.banner_image = banner_image;
    }

    public String getApp_name() {
        return app_name;
    }


    public Bitmap getBanner_image() {
        return banner_image;
    }
}
