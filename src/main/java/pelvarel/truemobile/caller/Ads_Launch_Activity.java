/*
 * Runs a full-screen launch screen with two tabs that swap an apps fragment or a creative fragment
 * into the child_fragment container. The chosen tab is shown in red with a rotating icon and a
 * blinking label, and the other tab is greyed out. onCreate does all the setup: it starts
 * OneSignal, asks for the storage and camera permissions when needed, shows the apps tab first and
 * wires the click listeners. The start label moves on to MainActivity, the privacy row opens the
 * policy address from Pelvarel_Ads_Static_Data, and Back opens Ads_Close_Activity.
 */
package pelvarel.truemobile.caller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.onesignal.OneSignal;

import project.ads.library.Ads_AppsFragment;
import project.ads.library.Ads_CreativeFragment;
import project.ads.library.Pelvarel_Ads_Static_Data;

import pelvarel.truemobile.caller.Mobilelocator_screens.MainActivity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Ads_Launch_Activity extends AppCompatActivity {


    TextView tvtopapp, tvcreative, tvstart, tvprivacyandpolicy;
    Boolean fadeflag = true;
    Toolbar toolbar;
    /**
     * animation and animationcreative hold the most recent blink animation for each tab and are
     * replaced on every click of that tab.
     */
    Animation animation, animationcreative, fadeIn, fadeOut;
    LinearLayout llprivacy;
    ImageView imgtopapp, imgcreative;
    /**
     * This request code ties requestPermission to the matching case in onRequestPermissionsResult,
     * so both must use the same value.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Assigned at the start of onCreate; checkPermission and the result toasts read it, so it must
     * be set before either runs.
     */
    private Context mContext;


    /**
     * Returns true only when all three permissions are granted, so the request is made when any one
     * of them is missing.
     */
    private boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(mContext, CAMERA);
        int result2 = ContextCompat.checkSelfPermission(mContext, READ_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else {

            return false;

        }
    }

    private void requestPermission() {

        // The three permissions are asked for in one dialog, and the result array comes back in
        // this same order, which onRequestPermissionsResult relies on when it reads indexes 0, 1
        // and 2.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only PERMISSION_REQUEST_CODE is handled; any other code falls through the switch with no
        // effect.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // The outcome is only shown as a toast and is not stored, so the screen behaves
                // the same whether access was granted or denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(mContext, "Permission Granted.", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(mContext, "Permission Denied.", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ads_activity_launch);

        // Must come before the permission check below, which passes mContext to ContextCompat.
        mContext = this;

        // Hides the status bar while this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Starts the OneSignal SDK each time this activity is created, before any permission
        // prompt appears.
        OneSignal.startInit(this).init();

        // The comparison is strict, so the check runs only on API 22 and above; on Lollipop and
        // older versions no runtime request is made.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!checkPermission()) {
                requestPermission();
            }
        }

        // The apps tab is the default, which matches the red text and icon set on the top-app
        // views just below.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.child_fragment, new Ads_AppsFragment());
        fragmentTransaction.commit();

        tvtopapp = (TextView) findViewById(R.id.tvtopapp);
        tvcreative = (TextView) findViewById(R.id.tvcreative);
        tvstart = (TextView) findViewById(R.id.tvstart);
        tvprivacyandpolicy = (TextView) findViewById(R.id.tvprivacyandpolicy);
        llprivacy = (LinearLayout) findViewById(R.id.llprivacy);
        imgtopapp = (ImageView) findViewById(R.id.imgtopapp);
        imgcreative = (ImageView) findViewById(R.id.imgcreative);

        tvtopapp.setTextColor(ContextCompat.getColor(Ads_Launch_Activity.this, R.color.red));
        imgtopapp.setColorFilter(ContextCompat.getColor(Ads_Launch_Activity.this, R.color.red));

        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.linear_interpolator);
        // setFillAfter keeps the icon at its final rotated position once the animation ends
        // instead of snapping back.
        rotation.setFillAfter(true);
        imgtopapp.startAnimation(rotation);

        // Both fonts are loaded from the app's assets folder by file name, so renaming either file
        // breaks these calls.
        Typeface teenFont = Typeface.createFromAsset(getAssets(), "teen.ttf");
        tvtopapp.setTypeface(teenFont);
        tvcreative.setTypeface(teenFont);

        Typeface serifFont = Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf");
        tvstart.setTypeface(serifFont);
        tvprivacyandpolicy.setTypeface(serifFont);

        animation = AnimationUtils.loadAnimation(this, R.anim.blink);
        animation.setFillAfter(true);
        tvtopapp.startAnimation(animation);

        // Each click commits a new Ads_AppsFragment even if that tab is already showing, so the
        // fragment already in the container is replaced and its state is lost.
        tvtopapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.child_fragment, new Ads_AppsFragment());
                fragmentTransaction.commit();

                tvtopapp.setTextColor(ContextCompat.getColor(Ads_Launch_Activity.this, R.color.red));
                tvcreative.setTextColor(ContextCompat.getColor(Ads_Launch_Activity.this, R.color.grey));

                imgtopapp.setColorFilter(ContextCompat.getColor(Ads_Launch_Activity.this, R.color.red));
                // The unselected icon is tinted grey with SRC_IN, while the selected icon uses
                // setColorFilter(int), whose default mode is SRC_ATOP.
                imgcreative.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

                Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
                tvtopapp.startAnimation(animFadeIn);

                Animation rotation = AnimationUtils.loadAnimation(Ads_Launch_Activity.this, R.anim.linear_interpolator);
                rotation.setFillAfter(true);
                imgtopapp.startAnimation(rotation);

                animation = AnimationUtils.loadAnimation(Ads_Launch_Activity.this, R.anim.blink);
                animation.setFillAfter(true);
                tvtopapp.startAnimation(animation);

                // Clearing the other tab's animations leaves only the selected tab moving, which
                // keeps the two tabs' states apart.
                tvcreative.clearAnimation();
                imgcreative.clearAnimation();
            }
        });

        // Mirrors the top-app listener with the roles swapped: it loads the creative fragment,
        // turns this tab red and stops the top-app animations.
        tvcreative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.child_fragment, new Ads_CreativeFragment());
                fragmentTransaction.commit();

                tvcreative.setTextColor(ContextCompat.getColor(Ads_Launch_Activity.this, R.color.red));
                tvtopapp.setTextColor(ContextCompat.getColor(Ads_Launch_Activity.this, R.color.grey));

                imgcreative.setColorFilter(ContextCompat.getColor(Ads_Launch_Activity.this, R.color.red));

                imgtopapp.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

                tvtopapp.clearAnimation();
                imgtopapp.clearAnimation();

                Animation rotation = AnimationUtils.loadAnimation(Ads_Launch_Activity.this, R.anim.linear_interpolator);
                rotation.setFillAfter(true);
                imgcreative.startAnimation(rotation);

                // The creative blink goes into its own field, so the top-app field keeps its last
                // animation while it is cleared from the view.
                animationcreative = AnimationUtils.loadAnimation(Ads_Launch_Activity.this, R.anim.blink);
                animationcreative.setFillAfter(true);
                tvcreative.startAnimation(animationcreative);
            }
        });

        tvstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ads_Launch_Activity.this, MainActivity.class);
                startActivity(intent);
                // Finishing here removes the launch screen from the back stack, so Back in
                // MainActivity does not return to it.
                finish();
            }
        });

        llprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Pelvarel_Ads_Static_Data.PRIVACY_POLICY));
                startActivity(myIntent);
            }
        });
    }

    /**
     * super.onBackPressed is not called, so this activity stays open and Ads_Close_Activity is
     * placed on top of it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Ads_Launch_Activity.this, Ads_Close_Activity.class);
        startActivity(intent);
    }
}
