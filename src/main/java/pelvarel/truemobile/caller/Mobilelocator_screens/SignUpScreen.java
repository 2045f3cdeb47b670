/*
 * Runs sign-up for the app: the user enters names, email, country and phone number, and these are
 * checked locally. A privacy-policy agreement dialog follows, then the phone text is looked up
 * through CustomCallback, which either updates a found user record or creates a new one. On
 * success the sign-in state goes into the default SharedPreferences and the main home screen
 * opens. A guest path skips validation and the server and writes guest values under the same
 * preference keys. The view fields, mCountryData and tm are set up in onCreate and then read by
 * every click handler and async callback, so onCreate must finish before any of them runs.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

import pelvarel.truemobile.caller.Data_models.CountryData;
import pelvarel.truemobile.caller.Data_models.LocationProviderModel;
import pelvarel.truemobile.caller.Data_models.UsersData;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.Tracker_interfaces.MyCallback;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.CustomCallback;
import pelvarel.truemobile.caller.utils.Dialogs;
import pelvarel.truemobile.caller.utils.Utils;

/**
 * Button and view clicks come in through onClick, which routes by view id. Dialog and network
 * results come back through the inner listener and callback classes, which share this activity's
 * fields.
 */
public class SignUpScreen extends AppCompatActivity implements View.OnClickListener {
    ProgressDialog progress;
    NetworkInfo networkInfo;
    ConnectivityManager cm;
    EditText lastNameEt, firstNameEt, emailET, countryTv, countryCodeEt, phoneNumberEt;
    Button sendBtn;
    /**
     * The country shown in the form. It starts as an empty CountryData and is replaced by the
     * network-country match in initViews or by a row picked in the country dialog.
     */
    private CountryData mCountryData;
    /**
     * Set only by parseContact when a number passes. It holds the E.164 digits without the leading
     * plus.
     */
    private String mPhoneNumber;
    private PhoneNumberFormattingTextWatcher mPhoneNumberFormattingTextWatcher;
    String country_name;
    TelephonyManager tm;
    private SignUpScreen mCurrentActivity;
    /**
     * A single listener instance is handed to every country dialog, so each pick goes to
     * CountryItemClickListener.
     */
    private android.widget.AdapterView.OnItemClickListener mItemClickListener = new CountryItemClickListener();
    private ActivityStackManager mStackManager;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // tm and the default mCountryData must exist before initViews, because initViews reads the
        // network country from tm and writes mCountryData's heading and code into the form even
        // when no country matched.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_screen);
        Utils.hideKeyboard(SignUpScreen.this);

        mCountryData = new CountryData();
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        initViews();

        makePrivacyPolicyLink();
    }

    private void makePrivacyPolicyLink() {
        TextView textView = findViewById(R.id.termsandConditionsTv);
        String textToDisplay = "By continuing I accept the Privacy Policy of this application.";
        Utils.makeitBold(textView, textToDisplay, "Privacy Policy", new PrivacyPolicyLinkSpan());
    }

    private void initViews() {
        // The ISO code from the network is turned into a display name in the default locale. A
        // country is preselected only if that name equals a non-header row's heading exactly, and
        // the first such row wins.
        String localeCountry = tm.getNetworkCountryIso();
        if (localeCountry != null) {
            country_name = new Locale("", localeCountry).getDisplayCountry();
            for (CountryData countryData : Utils.getCountryData()) {
                if (!countryData.isHeader()) {
                    if (countryData.getHeading().equals(country_name)) {
                        mCountryData = countryData;
                        break;
                    }
                }
            }
        }


        // This must be set before ActivityStackManager.getInstance below, and the callbacks later
        // use it as their Context.
        mCurrentActivity = SignUpScreen.this;

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network state is read once here and not refreshed. The sign-up path checks connectivity
        // again through Utils.isConnected at click time.
        networkInfo = cm.getActiveNetworkInfo();
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        countryCodeEt = findViewById(R.id.countryCodeEt);
        countryTv = findViewById(R.id.countryTv);
        phoneNumberEt = findViewById(R.id.phoneNumberEt);
        emailET = findViewById(R.id.emailET);
        firstNameEt = findViewById(R.id.firstNameEt);
        lastNameEt = findViewById(R.id.lastNameEt);
        sendBtn = findViewById(R.id.sendBtn);

        countryTv.setText(mCountryData.getHeading());
        countryCodeEt.setText(mCountryData.getCode());
        // The watcher inserts formatting characters as the user types. The parse in parseContact
        // accepts that punctuation, and the server lookup receives the text as shown.
        mPhoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher();

        phoneNumberEt.addTextChangedListener(mPhoneNumberFormattingTextWatcher);
    }

    @Override
    public void onClick(View view) {
        // Only sign-up runs validation first. Guest goes straight to its agreement dialog, the two
        // country fields open the same picker, and ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.sendBtn:
                handleSignUpButtonClick();
                break;
            case R.id.guestBtn:
                privacyPolicyAggrementGuest();
                break;
            case R.id.countryCodeEt:
                showCountryDialog();
                break;
            case R.id.countryTv:
                showCountryDialog();
                break;
            case R.id.termsandConditionsTv:
                ActivityStackManager.gotoPrivacyPolicy(SignUpScreen.this);
                break;
        }
    }

    /**
     * Shows the same agreement text as the guest flow. Only the listener differs, and its positive
     * button starts account creation.
     */
    private void privacyPolicyAggrementSignUp() {
        String message = getString(R.string.privacy_policy_text);

        showPrivacyPolicyAgreement(message, new SignUpAgreementListener());
    }

    private void privacyPolicyAggrementGuest() {
        String message = getString(R.string.privacy_policy_text);

        showPrivacyPolicyAgreement(message, new GuestAgreementListener());
    }

    /**
     * One listener receives all three buttons and tells them apart by the button code. With
     * setCancelable(false), back or an outside tap cannot close the dialog, so the user has to
     * pick a button. AlertDialog buttons close the dialog, so after viewing the policy the user
     * must tap the original button again.
     */
    private void showPrivacyPolicyAgreement(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle("Agreement!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Agree", listener)
                .setNegativeButton("Disagree", listener)
                .setNeutralButton("Privacy Policy", listener)
                .create()
                .show();
    }
    /**
     * Agree logs in as guest, Disagree just closes the dialog, and Privacy Policy opens the policy
     * screen.
     */
    class GuestAgreementListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int code) {
            switch (code) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    guestLogin();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    ActivityStackManager.gotoPrivacyPolicy(SignUpScreen.this);
                    break;
            }
        }
    }

    /**
     * Agree starts createAccount, while Disagree and Privacy Policy act as in the guest listener.
     */
    class SignUpAgreementListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int code) {
            switch (code) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    createAccount();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    ActivityStackManager.gotoPrivacyPolicy(SignUpScreen.this);
                    break;
            }
        }
    }

    private void guestLogin() {
        // The guest session is marked not signed in, with the name "Guest", a fixed number and the
        // current operator name. It uses the same keys that the signed-in callbacks write.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity).edit();

        editor.putBoolean("issignedin", false);
        editor.putString("loginname", "Guest");
        editor.putString("loginnumber", "5555550100");
        editor.putString("simprovider", tm.getNetworkOperatorName().trim());
        editor.apply();
        mStackManager.startMainHomeScreen();
        // Finishing after starting home removes this screen, so back does not return to it.
        SignUpScreen.this.finish();
    }

    private void handleSignUpButtonClick() {
        // The && short-circuits, so when offline validate never runs and no field errors are
        // shown.
        if (Utils.isConnected(mCurrentActivity) && validate()) {
            privacyPolicyAggrementSignUp();
        }
    }

    /**
     * Shows the loader, then starts a user lookup by phone. Every result path of that lookup ends
     * by dismissing the loader, either directly or in one of the save callbacks.
     */
    private void createAccount() {

        // The loader must be showing before the lookup. AccountCreateCallback saves and navigates
        // only while Dialogs reports it is still showing.
        Dialogs.INSTANCE.showLoader(mCurrentActivity);
        // The two wrappers are built up front and captured by the lookup handler below, which
        // picks the one that receives the save result.
        CustomCallback createCallback = new CustomCallback(new AccountCreateCallback(), SignUpScreen.this);

        CustomCallback signInSaveCallback = new CustomCallback(new SignInSaveCallback(), mCurrentActivity);

        CustomCallback userMatchCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean type, String msg) {
            }

            @Override
            public void callbackmatchingdata(LocationProviderModel Lmodel, Boolean type, String msg) {

            }

            @Override
            public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                // A found record that is not a contact is updated through signInSaveCallback. A
                // found contact record is updated through createCallback, which routes its result
                // to AccountCreateCallback. Both branches fill the same fields and clear
                // iscontact.
                if (type) {
                    if (!usersDatas.getIscontact()) {
                        // All spaces are removed from names on update, so "Mary Ann" is stored as
                        // "MaryAnn". The createUser call below only trims.
                        usersDatas.setFirst_name(firstNameEt.getText().toString().trim().replace(" ", ""));
                        usersDatas.setLast_name(lastNameEt.getText().toString().trim().replace(" ", ""));
                        usersDatas.setLoc_info("on");
                        usersDatas.setCountry_code(countryCodeEt.getText().toString().trim());
                        usersDatas.setCountry_name(countryTv.getText().toString().trim());
                        usersDatas.setEmail(emailET.getText().toString().trim());
                        usersDatas.setPhone(phoneNumberEt.getText().toString().trim());
                        // The coordinates come from AppPreferences and are stored as strings,
                        // unlike createUser, which receives them as passed.
                        usersDatas.setCurrent_lat(String.valueOf(AppPreferences.getLatitude(mCurrentActivity)));
                        usersDatas.setCurrent_long(String.valueOf(AppPreferences.getLongitude(mCurrentActivity)));
                        usersDatas.setSimoperator_name(tm.getNetworkOperatorName().trim());
                        usersDatas.setIscontact(false);
                        signInSaveCallback.updateUserData(usersDatas);
                    } else if (usersDatas.getIscontact()) {
                        usersDatas.setFirst_name(firstNameEt.getText().toString().trim().replace(" ", ""));
                        usersDatas.setLast_name(lastNameEt.getText().toString().trim().replace(" ", ""));
                        usersDatas.setLoc_info("on");
                        usersDatas.setCountry_code(countryCodeEt.getText().toString().trim());
                        usersDatas.setCountry_name(countryTv.getText().toString().trim());
                        usersDatas.setEmail(emailET.getText().toString().trim());
                        usersDatas.setPhone(phoneNumberEt.getText().toString().trim());
                        usersDatas.setCurrent_lat(String.valueOf(AppPreferences.getLatitude(mCurrentActivity)));
                        usersDatas.setCurrent_long(String.valueOf(AppPreferences.getLongitude(mCurrentActivity)));
                        usersDatas.setSimoperator_name(tm.getNetworkOperatorName().trim());
                        usersDatas.setIscontact(false);
                        createCallback.updateUserData(usersDatas);
                    }
                } else {
                    // The message is compared without case, so "NoUser" also leads to creation.
                    // Any other failure message only closes the loader, with no toast.
                    if (message.equalsIgnoreCase("nouser")) {
                        createCallback.createUser(firstNameEt.getText().toString().trim(),
                                lastNameEt.getText().toString().trim(), countryCodeEt.getText().toString().trim(), countryTv.getText().toString().trim()
                                , emailET.getText().toString().trim(), phoneNumberEt.getText().toString().trim(), AppPreferences.getLatitude(mCurrentActivity),
                                AppPreferences.getLongitude(mCurrentActivity), tm.getNetworkOperatorName().trim(),
                                "on", false);
                    } else {
                        Dialogs.INSTANCE.dismissDialog();
                    }
                }
            }
        }, mCurrentActivity);
        // Account creation starts with a lookup by the phone text as typed, which CustomCallback
        // reduces to the stored form. The callbacks above then decide between an update and a
        // create.
        userMatchCallback.matchinguser(phoneNumberEt.getText().toString().trim());
    }

    private void showCountryDialog() {
        // The chosen row is handled in CountryItemClickListener, which also closes this dialog.
        Dialogs.INSTANCE.showCountrySelectionDialog(mCurrentActivity, mItemClickListener);
    }

    /**
     * Names and email are checked before the phone, and the phone is parsed only when they pass.
     * This method sets an error only on the phone field, leaving any name or email feedback to
     * Utils.
     */
    private boolean validate() {
        boolean isValidate = false;

        if (Utils.hasText(firstNameEt) &&
                Utils.hasText(lastNameEt) &&
                Utils.isValidEmail(emailET)) {
            // The plus is stripped from the code field, so "+91" becomes "91" before
            // Integer.parseInt.
            if (parseContact(phoneNumberEt.getText().toString(), countryCodeEt.getText().toString().replace("+", ""))) {
                isValidate = true;
            } else {
                phoneNumberEt.setError(getString(R.string.error_phone_number));
                phoneNumberEt.requestFocus();
            }
        }

        return isValidate;
    }

    /**
     * Returns true only for a valid mobile-capable number, and as a side effect stores its E.164
     * digits in mPhoneNumber.
     */
    public boolean parseContact(String number, String countryCode) {

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = null;
        boolean isValid = false;
        // This starting value has no effect, because both branches of the final check overwrite
        // it.
        boolean isValidate = true;
        PhoneNumberUtil.PhoneNumberType numberType = null;
        try {
            // The dialled country code is turned into a region before parsing, so "91" parses with
            // the Indian rules. A non-numeric code fails like an unparsable number.
            phoneNumber = phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode)));
            isValid = phoneUtil.isValidNumber(phoneNumber);
            numberType = phoneUtil.getNumberType(phoneNumber);
        } catch (NumberParseException e) {
            e.printStackTrace();
        } catch (NullPointerException | NumberFormatException npe) {
            npe.printStackTrace();
        }
        // Only MOBILE and FIXED_LINE_OR_MOBILE pass. A number that is valid but only a landline is
        // rejected, and so is a failed parse, which leaves isValid false and numberType null.
        if (isValid &&
                (PhoneNumberUtil.PhoneNumberType.MOBILE == numberType ||
                        PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == numberType)) {
            isValidate = true;
            // E.164 output always begins with "+", so substring(1) leaves only the country code
            // and national digits.
            mPhoneNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1);
        } else {
            isValidate = false;
        }

        return isValidate;
    }


    class CountryItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes Utils.getCountryData() directly, so the dialog's list must show
            // the same rows in the same order.
            CountryData newCountryData = Utils.getCountryData().get(position);

            // Tapping a header row changes nothing and leaves the dialog open.
            if (!newCountryData.isHeader()) {
                mCountryData = newCountryData;

                Dialogs.INSTANCE.dismissDialog();

                countryTv.setText(mCountryData.getHeading());
                countryCodeEt.setText(mCountryData.getCode());
            }
        }
    }

    /**
     * Receives the result of the update for a found contact or of createUser for a new user. Its
     * only non-empty handler is callbacksavedata.
     */
    class AccountCreateCallback implements MyCallback {

        @Override
        public void callbacksavedata(Boolean type, String msg) {
            if (type) {
                // If the loader was already dismissed, the success is dropped: nothing is saved
                // and the screen stays.
                if (Dialogs.INSTANCE.isShowing()) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity).edit();

                    editor.putBoolean("issignedin", true);
                    editor.putString("loginname", firstNameEt.getText().toString().trim());
                    // The phone text is saved as typed and formatted, not the E.164 digits from
                    // parseContact.
                    editor.putString("loginnumber", phoneNumberEt.getText().toString().trim());
                    editor.putString("simprovider", tm.getNetworkOperatorName().trim());
                    editor.apply();
                    Dialogs.INSTANCE.dismissDialog();
                    mStackManager.startMainHomeScreen();
                    SignUpScreen.this.finish();
                }
            } else {
                // A failure is reported as a toast of the server message, and only while the
                // loader is still showing.
                if (Dialogs.INSTANCE.isShowing()) {
                    Dialogs.INSTANCE.dismissDialog();

                    Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void callbackmatchingdata(LocationProviderModel Lmodel, Boolean type, String msg) {

        }

        @Override
        public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {

        }
    }

    /**
     * Handles the save result for an existing non-contact user. Unlike AccountCreateCallback, it
     * acts whether or not the loader is still showing.
     */
    class SignInSaveCallback implements MyCallback {

        @Override
        public void callbacksavedata(Boolean type, String msg) {
            if (type) {
                // The loader is closed before the preferences are written and the home screen
                // opens.
                Dialogs.INSTANCE.dismissDialog();

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity).edit();

                editor.putBoolean("issignedin", true);
                editor.putString("loginname", firstNameEt.getText().toString().trim());
                editor.putString("loginnumber", phoneNumberEt.getText().toString().trim());
                editor.putString("simprovider", tm.getNetworkOperatorName().trim());
                editor.apply();

                mStackManager.startMainHomeScreen();
                SignUpScreen.this.finish();
            } else {
                // On failure the user stays on the form, and the message is shown as a toast so
                // they can try again.
                Dialogs.INSTANCE.dismissDialog();
                Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void callbackmatchingdata(LocationProviderModel Lmodel, Boolean type, String msg) {

        }

        @Override
        public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {

        }
    }

    /**
     * A clickable span over the "Privacy Policy" words in the terms line, drawn as a blue link.
     */
    class PrivacyPolicyLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View view) {
            // Opens the same policy screen as the dialogs' neutral button and the
            // termsandConditionsTv click.
            ActivityStackManager.gotoPrivacyPolicy(SignUpScreen.this);
        }

        @Override
        public void updateDrawState(android.text.TextPaint ds) {
            // A blue link on no background is set before calling super, so super's own updates are
            // applied on top of these values.
            ds.linkColor = Color.BLUE;
            ds.bgColor = Color.TRANSPARENT;
            super.updateDrawState(ds);
        }
    }
}
