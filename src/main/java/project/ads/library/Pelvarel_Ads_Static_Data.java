package project.ads.library;

/**
 * Ad settings shared by the screens. The ad unit ids are placeholders until the ads server's
 * reply replaces them (Ads_AppsFragment).
 */
public class Pelvarel_Ads_Static_Data {
    /**
     * When false, Ads_CreativeFragment requests no ad.
     */
    public static boolean is_Ads_Active = true;
    /**
     * Base address of the ads server, ending in "/"; a run may point it at the local stand-in.
     */
    public static String HOST_URL = "http://127.0.0.1/";
    /**
     * Final, unlike the ad ids, so it is never replaced at run time.
     */
    public static final String PRIVACY_POLICY = "http://policy.example/privacy-policy.html";

    /**
     * Not final, so the server reply can overwrite them. Code reads them when it builds an ad, so
     * a change reaches only ads built afterwards.
     */
    public static String FACEBOOK_NATIVE = "YOUR_FACEBOOK_NATIVE_ID";
    public static String FACEBOOK_NATIVE1 = "YOUR_FACEBOOK_NATIVE_ID";
    public static String FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_ID";
    public static String FACEBOOK_INTERSTITIAL1 = "YOUR_FACEBOOK_INTERSTITIAL_ID";
    public static String FACEBOOK_BANNER = "YOUR_FACEBOOK_BANNER_ID";
    public static String REWARD_VIDEO = "YOUR_ADMOB_REWARD_ID";
    public static String ADMOB_NATIVE_PUB_ID1 = "YOUR_ADMOB_NATIVE_ID";
    public static String ADMOB_NATIVE_PUB_ID2 = "YOUR_ADMOB_NATIVE_ID";
    public static String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String ADMOB_INTERSTITIAL1 = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
}
