package pelvarel.truemobile.caller;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import pelvarel.truemobile.caller.Mobilelocator_screens.CallHistoryActivity;
import pelvarel.truemobile.caller.Mobilelocator_screens.ContactsReadingActivity;
import pelvarel.truemobile.caller.Mobilelocator_screens.MainActivity;
import project.ads.library.Ads_AppsFragment;
import project.ads.library.Ads_CreativeFragment;
import project.ads.library.Pelvarel_Ads_Static_Data;
import standin.LocalWebServer;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1-F4: the ads launch screen, its apps and creative tabs, and the home screen's interstitials. */
@RunWith(RobolectricTestRunner.class)
public class AdsScreensTest {
    private static final LocalWebServer SERVER = new LocalWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // The URLs are set before any test builds a screen, and the server stays up for the whole
        // class.
        String base = SERVER.start();
        Pelvarel_Ads_Static_Data.HOST_URL = base;
        MainActivity.RATE_SHEET_URL = base + "api?id=sheet";
        // Every ad id is a distinct short token, so the id each screen picks can be told apart.
        // Both apps' icons are served by the same server.
        SERVER.setAds("{\"ResponseCode\":1,\"Result\":true,\"data\":{\"ad_data\":{"
                + "\"f_native_ad_id1\":\"fn1\",\"f_native_ad_id2\":\"fn2\",\"f_interstial_ad_id1\":\"fi1\","
                + "\"f_interstial_ad_id2\":\"fi2\",\"f_banner_ad_id\":\"fb\",\"g_reward_ad_id\":\"gr\","
                + "\"g_native_ad_id1\":\"gn1\",\"g_native_ad_id2\":\"gn2\",\"g_interstial_ad_id1\":\"gi1\","
                + "\"g_interstial_ad_id2\":\"gi2\",\"g_banner_ad_id\":\"gb\"},\"bottom_app\":["
                + "{\"app_name\":\"Maps Pro\",\"package_name\":\"com.example.maps\",\"app_icon\":\"" + base + "maps.png\"},"
                + "{\"app_name\":\"Notes\",\"package_name\":\"com.example.notes\",\"app_icon\":\"" + base + "notes.png\"}]}}");
    }

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
    }

    @After
    public void noFill() {
        // These fill flags are static and outlive a test, so each is reset to serve no ads unless
        // a test sets it.
        InterstitialAd.fillForTests = false;
        com.facebook.ads.InterstitialAd.fillForTests = false;
        NativeAd.fillForTests = null;
    }

    @Test
    public void backOnHomeOpensLaunchScreenWhoseButtonsLeadOn() throws Exception {
        home().onBackPressed();
        Activity launch = start(next());
        assertTrue(launch instanceof Ads_Launch_Activity);
        // Each permission it asks for is declared, so a device can grant it.
        List<String> declared = Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertTrue(declared.containsAll(Arrays.asList(shadowOf(launch).getLastRequestedPermission().requestedPermissions)));

        launch.findViewById(R.id.llprivacy).performClick();
        Intent privacy = next();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Pelvarel_Ads_Static_Data.PRIVACY_POLICY, privacy.getDataString());

        launch.findViewById(R.id.tvstart).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // Start opens the home screen and finishes the launch screen.
        assertTrue(launch.isFinishing());

        // With only storage granted, the camera is still asked for.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        launch = start(new Intent(app, Ads_Launch_Activity.class));
        assertTrue(Arrays.asList(shadowOf(launch).getLastRequestedPermission().requestedPermissions).contains(CAMERA));
        launch.onBackPressed();
        Activity close = start(next());
        assertTrue(close instanceof Ads_Close_Activity);
        // The close screen finishes itself as soon as it is set up.
        assertTrue(close.isFinishing());
    }

    @Test
    public void appsTabShowsServedAppsTakesAdIdsAndCountsTheInstallOnce() {
        // The static field may still hold "fn1" from an earlier test. Resetting it first means the
        // later check proves the fetch set it.
        Pelvarel_Ads_Static_Data.FACEBOOK_NATIVE = "YOUR_FACEBOOK_NATIVE_ID"; // as the app starts
        // The install count is shared by the whole class, so it is compared against this baseline,
        // never against zero.
        int installs = SERVER.installCount();
        AppCompatActivity launch = (AppCompatActivity) start(new Intent(app, Ads_Launch_Activity.class));
        RecyclerView grid = launch.findViewById(R.id.fragment_app_inter_recycle_view);
        // Waits for both served apps and for the install count, since both come from background
        // web requests.
        waitFor(() -> grid.getChildCount() == 2 && SERVER.installCount() > installs);
        assertEquals("Maps Pro", ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString());
        assertEquals("Notes", ((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText().toString());
        // "gb" is the g_banner_ad_id and "fn1" the f_native_ad_id1 from the served ad data.
        assertEquals("gb", Pelvarel_Ads_Static_Data.ADMOB_BANNER);
        assertEquals("fn1", Pelvarel_Ads_Static_Data.FACEBOOK_NATIVE);
        // The tab's native ad is made with the fetched id.
        assertEquals("fn1", NativeAd.placementIdForTests);

        grid.getChildAt(1).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with the tapped app's package, here the second row's.
        assertTrue(store.getDataString().endsWith("details?id=com.example.notes"));

        // The apps tab chosen again does not count again; the web calls run one after another,
        // so once a later list shows, an earlier count would have been made.
        for (int i = 0; i < 2; i++) {
            launch.findViewById(R.id.tvtopapp).performClick();
            idle();
            RecyclerView again = launch.findViewById(R.id.fragment_app_inter_recycle_view);
            waitFor(() -> again.getChildCount() == 2);
        }
        // Two more visits to the apps tab leave the count only one above the baseline.
        assertEquals(installs + 1, SERVER.installCount());
    }

    @Test
    public void creativeTabReplacesTheAppsFragmentAndShowsTheNativeAd() {
        // Title, body and call to action are the first, third and fourth entries. The second is
        // not checked.
        NativeAd.fillForTests = new String[]{"Route Planner", "Used by friends", "Plan every trip", "Install"};
        int installs = SERVER.installCount();
        // The apps tab's server calls are held until the creative tab has replaced it.
        List<Runnable> calls = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(calls::add);
        AppCompatActivity launch = (AppCompatActivity) start(new Intent(app, Ads_Launch_Activity.class));
        // The launch screen opens on the apps fragment.
        assertTrue(launch.getSupportFragmentManager().findFragmentById(R.id.child_fragment) instanceof Ads_AppsFragment);
        launch.findViewById(R.id.tvcreative).performClick();
        idle();
        // The held calls run only after the creative fragment is in place, yet the install is
        // still counted once.
        calls.forEach(Runnable::run);
        idle();
        assertEquals(installs + 1, SERVER.installCount());
        Fragment creative = launch.getSupportFragmentManager().findFragmentById(R.id.child_fragment);
        assertTrue(creative instanceof Ads_CreativeFragment);
        // isShown holds only if the container and all its parents are visible.
        assertTrue(creative.getView().findViewById(R.id.native_ad_container).isShown());
        assertEquals("Route Planner", ((TextView) creative.getView().findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Plan every trip", ((TextView) creative.getView().findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Install", ((TextView) creative.getView().findViewById(R.id.native_ad_call_to_action)).getText().toString());
    }

    @Test
    public void homeButtonsBehindInterstitialsOpenTheirScreenAtOnceOrAfterTheAd() {
        MainActivity main = home();
        main.findViewById(R.id.track_logs).performClick();
        // With no fill, the button opens its screen at once.
        assertEquals(CallHistoryActivity.class.getName(), next().getComponent().getClassName());

        InterstitialAd.fillForTests = true;
        com.facebook.ads.InterstitialAd.fillForTests = true;
        // A new home screen is built after the flags are set, so it starts with ads that fill.
        main = home();
        main.findViewById(R.id.track_logs).performClick();
        // With an ad filled, the click starts nothing. The screen opens only once the main looper
        // runs.
        assertNull(next());
        idle();
        assertEquals(CallHistoryActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.track_contacts).performClick();
        assertNull(next());
        idle();
        assertEquals(ContactsReadingActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The home screen, its own start-up requests (permissions, settings) set aside. */
    private MainActivity home() {
        // Startup requests are drained, so next() returns only what the test itself starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        while (next() != null) {
            // drained
        }
        return main;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The intent must name its component. An unknown class name fails the test with an
     * AssertionError.
     */
    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while the background web requests run, up to 5 s. */
    private static void waitFor(BooleanSupplier done) {
        // At most 50 rounds of 100 ms, 5 s in all. On timeout it returns quietly, and the
        // assertions that follow fail.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle delivers anything posted by the last finished request.
        idle();
    }
}
