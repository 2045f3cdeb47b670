/*
 * Loads the signed-in user's profile into an editable form, saves edits back, and can delete the
 * account. On creation, initViews binds the views and starts getuserdetails. Its callback stores
 * the returned UsersData in usersData, fills the form, and sends the user to sign-up or home when
 * loading fails. The save button validates the form, writes the field values into that same
 * usersData object and passes it to CustomCallback.updateUserData. The delete button passes the
 * object's id to deleteuser. Both therefore need the load callback to have set usersData first.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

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
 * onClick switches on the clicked view's id, so only the country fields, the save button and the
 * delete button reach any branch below.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    Button sendBtn ;
    EditText countryCodeEt ;
    EditText countryTv ;
    EditText phoneNumberEt ;
    EditText emailET;
    EditText firstNameEt;
    EditText lastNameEt;
    CheckBox locinfoCb;
    /**
     * Holds "on" or "off" to match the location checkbox and is copied into the record on save; it
     * starts as "on".
     */
    private String loc_info="on";
    TelephonyManager tm;
    private ActivityStackManager mStackManager;
    /**
     * The activity itself, used as the Context for preferences, dialogs, toasts and each
     * CustomCallback.
     */
    private SettingsActivity mCurrentActivity;
    /**
     * Shared by the save and delete flows; each call to ProgressDialog.show replaces it, and the
     * matching callback dismisses it.
     */
    ProgressDialog progress;
    /**
     * Assigned by the load callback and later changed in place on save; its id identifies the
     * account on delete.
     */
    UsersData usersData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        // The floating button shows a delete icon; its click is handled by the R.id.fab case in
        // onClick.
        fab.setImageResource(R.drawable.ic_delete);
        // Used for the network operator name, which is sent with the record and stored in
        // preferences after a successful save.
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        initViews();

    }

    @SuppressLint("WrongViewCast")
    private void initViews() {

        mCurrentActivity = this;
        // The stack manager is used to move to the home or sign-up screen after the server
        // replies.
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);

        countryCodeEt = findViewById(R.id.countryCodeEt);
        countryTv = findViewById(R.id.countryTv);
        phoneNumberEt = findViewById(R.id.phoneNumberEt);
        emailET = findViewById(R.id.emailET);
        firstNameEt = findViewById(R.id.firstNameEt);
        lastNameEt = findViewById(R.id.lastNameEt);
        sendBtn = findViewById(R.id.sendBtn);
        locinfoCb = findViewById(R.id.locinfoCb);

        // Formats the digits as the user types; validate later parses this formatted text.
        phoneNumberEt.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

       // The loader is shown in onPreExecute and closed by the users-data callback rather than by
       // onPostExecute.
       new getuserdetails().execute();


        locinfoCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A checked box only records "on"; no dialog is needed when location is turned
                // back on.
                if (((CheckBox) view).isChecked()) {
                    loc_info = "on";
                }
                // Unchecking sets "off" at once, then asks for confirmation. The dialog cannot be
                // dismissed by tapping outside it, so one button must be chosen: Ok keeps "off",
                // and Cancel re-checks the box and restores "on".
                if(!((CheckBox) view).isChecked())
                {
                    loc_info = "off";
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCurrentActivity);
                    // set title
                    alertDialogBuilder.setTitle("!ALERT");
                    alertDialogBuilder.setMessage("You will not be able to see anyone's location by turning your location off\nClick ok to turn off your location!")
                            .setCancelable(false)
                            .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    locinfoCb.setChecked(false);
                                    loc_info = "off";
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    locinfoCb.setChecked(true);
                                    loc_info = "on";
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });


    }

    /**
     * Runs the profile request from doInBackground. onPreExecute shows the shared loader on the UI
     * thread, and onPostExecute adds nothing beyond the superclass.
     */
    public class getuserdetails extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            Dialogs.INSTANCE.showLoader(SettingsActivity.this);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The default preferences hold the login keys written by a successful save and blanked
            // by a delete.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);

            // Only callbackusersdata has a body; the save and matching callbacks are left empty
            // because this request produces neither.
            CustomCallback customCallbackobj = new CustomCallback(new MyCallback() {
                @Override
                public void callbacksavedata(Boolean type, String message) {

                }

                @Override
                public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {

                }

                @SuppressLint("WrongConstant")
                @Override
                public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                    // Stored before type is checked, so usersData is replaced even when the load
                    // fails.
                    usersData = usersDatas;
                    // On success, every field is filled with its trimmed value from the server
                    // record.
                    if (type)
                    {
                        countryCodeEt.setText(usersDatas.getCountry_code().trim());
                        countryTv.setText(usersDatas.getCountry_name().trim());
                        phoneNumberEt.setText(usersDatas.getPhone().trim());
                        emailET.setText(usersDatas.getEmail().trim());
                        firstNameEt.setText(usersDatas.getFirst_name().trim());
                        lastNameEt.setText(usersDatas.getLast_name().trim());

                        // A stored "on" just checks the box and leaves loc_info at its current
                        // value. Any other value opens the same confirmation dialog that
                        // unchecking the box does.
                        if(usersDatas.getLoc_info().trim().equals("on")) {
                            locinfoCb.setChecked(true);
                        }else{
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCurrentActivity);
                            // set title
                            alertDialogBuilder.setTitle("!ALERT");
                            alertDialogBuilder.setMessage("You will not be able to see anyone's location by turning your location off\nClick ok to turn off your location!")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            locinfoCb.setChecked(false);
                                            dialog.cancel();
                                        }
                                    })
                                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            locinfoCb.setChecked(true);
                                            loc_info = "on";
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            // This unchecks the box at once, before the user answers the dialog,
                            // and loc_info follows the box: "off" now, "on" again on Cancel.
                            locinfoCb.setChecked(false);
                            loc_info = "off";
                        }
                    }
                    else if (!type && message.equalsIgnoreCase("please create account first"))
                    {
                        Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                        Toast.makeText(mCurrentActivity, "Please SignUp", Toast.LENGTH_SHORT).show();
                        SettingsActivity.this.startActivity(new Intent(mCurrentActivity, SignUpScreen.class));
                        SettingsActivity.this.finish();
                    }
                    else if (!type && message.equalsIgnoreCase("No data available")) {
                        Toast.makeText(mCurrentActivity, "Please SignUp", Toast.LENGTH_SHORT).show();
                        SettingsActivity.this.startActivity(new Intent(mCurrentActivity, SignUpScreen.class));
                        SettingsActivity.this.finish();
                    }
                    else
                    {
                        Toast.makeText(mCurrentActivity, "no internet", Toast.LENGTH_SHORT).show();
                        mStackManager.startMainHomeScreen();
                    }

                    Utils.infoLog("Orlend Message:",message);

                    // Runs after every branch, so the loader from onPreExecute is closed whatever
                    // the outcome.
                    Dialogs.INSTANCE.dismissDialog();
                }
            }, mCurrentActivity);

            // Missing keys default to empty strings. The request is keyed by the stored first name
            // and phone number, the same values the save flow writes under these keys.
            customCallbackobj.usersdata(sharedPref.getString("loginname",""),sharedPref.getString("loginnumber",""));
            return null;

        }
    }

    @Override
    protected void onDestroy() {
        // Closes any loader still showing when the activity is destroyed, for example if the load
        // reply has not arrived yet.
        Dialogs.INSTANCE.dismissDialog();
        super.onDestroy();
    }

    /**
     * position indexes the list returned by Utils.getCountryData(). Header rows are ignored and
     * leave the dialog open; any other row closes it and fills the country name and code.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CountryData mCountryData = Utils.getCountryData().get(position);
            if (!mCountryData.isHeader()) {
                Dialogs.INSTANCE.dismissDialog();
                countryTv.setText(mCountryData.getHeading());
                countryCodeEt.setText(mCountryData.getCode());
            }
        }
    };

    /**
     * Does nothing when there is no connection or validate fails. Otherwise it shows a progress
     * dialog, copies the form into usersData and sends the update.
     */
    private void handleSignUpButtonClick() {
        if (Utils.isConnected(mCurrentActivity)) {
            if (validate()) {
                // Indeterminate progress; the reply handler below acts only while this dialog is
                // still showing.
                progress = ProgressDialog.show(this, "Progress", "Saving Data", true);
                CustomCallback customCallbackobj = new CustomCallback(new MyCallback() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void callbacksavedata(Boolean type, String message) {

                        // On success, the login keys are rewritten from the form so that the next
                        // profile load finds this record. Then the user goes home.
                        if (type) {
                            if (progress.isShowing()) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
                                SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

                                // Only trimmed here, while the record gets the name with all
                                // spaces removed. For example, "Ann Marie" is stored as "Ann
                                // Marie" but sent as "AnnMarie".
                                sharedPrefEditor.putString("loginname", firstNameEt.getText().toString().trim());
                                sharedPrefEditor.putString("loginnumber", phoneNumberEt.getText().toString().trim());
                                sharedPrefEditor.putString("simoperator", tm.getNetworkOperatorName().trim());
                                // apply writes the values asynchronously, so the later screen
                                // change does not wait for the disk write.
                                sharedPrefEditor.apply();

                                progress.dismiss();
                                Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                                mStackManager.startMainHomeScreen();
                            }
                        } else {
                            // Failure also dismisses the dialog and goes home, after showing the
                            // server's message.
                            if (progress.isShowing()) {
                                progress.dismiss();
                                Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                                mStackManager.startMainHomeScreen();
                            }
                        }
                    }
                    @Override
                    public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {

                    }
                    @Override
                    public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                    }
                }, this);

                    // Overwrites the loaded record in place, so fields this form does not edit
                    // keep their loaded values.
                    usersData.setFirst_name(firstNameEt.getText().toString().trim().replace(" ",""));
                    usersData.setLast_name(lastNameEt.getText().toString().trim().replace(" ",""));
                    usersData.setLoc_info(loc_info);
                    usersData.setCountry_code(countryCodeEt.getText().toString().trim());
                    usersData.setCountry_name(countryTv.getText().toString().trim());
                    usersData.setEmail(emailET.getText().toString().trim());
                    usersData.setPhone(phoneNumberEt.getText().toString().trim());
                    // The last coordinates saved in AppPreferences are sent as their string form.
                    usersData.setCurrent_lat(String.valueOf(AppPreferences.getLatitude(mCurrentActivity)));
                    usersData.setCurrent_long(String.valueOf(AppPreferences.getLongitude(mCurrentActivity)));
                    usersData.setSimoperator_name(tm.getNetworkOperatorName().trim());
                    usersData.setIscontact(false);

                // The reply comes back through callbacksavedata above.
                customCallbackobj.updateUserData(usersData);
            }
        }
    }

    /**
     * Selecting a row is handled by mItemClickListener.
     */
    private void showCountryDialog() {
        Dialogs.INSTANCE.showCountrySelectionDialog(mCurrentActivity, mItemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the country code field or the country name field opens the same
            // picker.
            case R.id.countryCodeEt:
                showCountryDialog();
                break;

            case R.id.countryTv:
                showCountryDialog();
                break;

            case R.id.sendBtn:
                handleSignUpButtonClick();
                break;

            // Deletion starts only after YES in a dialog that cannot be dismissed by tapping
            // outside it.
            case R.id.fab:

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCurrentActivity);
                // set title
                alertDialogBuilder.setTitle("!ALERT");
                alertDialogBuilder.setMessage("Are You Sure To Delete Your Data!")
                        .setCancelable(false)
                        .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                                // The confirmation is closed before the progress dialog appears,
                                // so only one dialog is on screen at a time.
                                progress = ProgressDialog.show(mCurrentActivity, "Progress", "Operation started", true);
                                CustomCallback customCallbackobj = new CustomCallback(new MyCallback() {
                                    @SuppressLint("WrongConstant")
                                    @Override
                                    public void callbacksavedata(Boolean type, String message) {
                                        // On success, the login keys are blanked and issignedin is
                                        // set to false before opening sign-up. On failure, the
                                        // server message is shown and the user stays here.
                                        if(type){
                                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
                                            SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
                                            sharedPrefEditor.putString("loginname", "");
                                            sharedPrefEditor.putString("loginnumber","");
                                            sharedPrefEditor.putString("simoperator","");
                                            sharedPrefEditor.putBoolean("issignedin",false);
                                            sharedPrefEditor.apply();
                                            progress.dismiss();
                                            mStackManager.startMainSignUpScreen();

                                        }else{
                                            progress.dismiss();
                                            Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {

                                    }

                                    @Override
                                    public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {

                                    }
                                }, mCurrentActivity);
                                // Uses the id from the record loaded by getuserdetails.
                                customCallbackobj.deleteuser(usersData.getId());

                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                break;
        }
    }


    /**
     * Uses the superclass's default Back handling and bypasses any override in this class.
     */
    public void goBack(View view) {
        super.onBackPressed();
    }

    /**
     * Names must have text and the email must pass Utils.isValidEmail before the phone is checked.
     * Only a phone failure sets an error on a field here.
     */
    private boolean validate() {
        if (Utils.hasText(firstNameEt) && Utils.hasText(lastNameEt)
                && Utils.isValidEmail(emailET)) {
            // The leading "+" is removed so the code can be parsed as an integer.
            if (parseContact(phoneNumberEt.getText().toString(), countryCodeEt.getText().toString().replace("+", ""))) {
                return true;
            }
            phoneNumberEt.setError(getString(R.string.error_phone_number));
            phoneNumberEt.requestFocus();
        }
        return false;
    }

    /**
     * Returns true only when the number is valid for the region of the given calling code and its
     * type is MOBILE or FIXED_LINE_OR_MOBILE. For example, code "91" maps to region "IN", and the
     * number is parsed with that region as its default.
     */
    public boolean parseContact(String mobileNumber, String code) {
        Phonenumber.PhoneNumber phone = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        boolean result;
        PhoneNumberUtil.PhoneNumberType type = null;
        boolean isValid = false;
        try {
            // An empty or non-numeric code fails like an unparsable number. The "+" is stripped by
            // the caller first, so "+91" arrives here as 91.
            phone = phoneUtil.parse(mobileNumber, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(code)));
            isValid = phoneUtil.isValidNumber(phone);
            // The type is read only after parsing succeeds; if an exception is thrown, it stays
            // null and the check below fails.
            type = phoneUtil.getNumberType(phone);
        } catch (NumberParseException e) {
            e.printStackTrace();
        } catch (NullPointerException | NumberFormatException n) {
            n.printStackTrace();
        }
        // A valid fixed-line-only number still fails, and so does any number whose parse threw,
        // since isValid stays false.
        if (isValid && (PhoneNumberUtil.PhoneNumberType.MOBILE == type || PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == type)) {
            mobileNumber = phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1);

            result = true;
        } else {
            result = false;
        }
        return result;
    }



}
