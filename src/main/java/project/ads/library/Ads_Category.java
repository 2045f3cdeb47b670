package project.ads.library;

import android.net.Uri;

/**
 * One category card: id, name and banner image.
 */
public class Ads_Category {
    private int category_id;
    private String category_name;
    private Uri banner_image;

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public Uri getBanner_image() {
        return banner_image;
    }
}
