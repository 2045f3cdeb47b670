/*
 * Stores, looks up and deletes user records in the Kinvey "UsersData" collection and reports each
 * outcome to a MyCallback. Every public method builds a fresh client and passes its store call to
 * loginUser, so the call goes out only after the login has answered. Phone numbers are normalized
 * through phoneKey both when saved and when queried, so lookups match stored keys. Results reach
 * the caller through callbackmatchingdata, callbackusersdata or callbacksavedata. The fields
 * found, message, matchedUser, usersData and the location values live on the instance and carry
 * over from one call to the next.
 */
package pelvarel.truemobile.caller.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.kinvey.android.AsyncAppData;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyDeleteCallback;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.java.Query;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.KinveyDeleteResponse;

import java.util.Locale;

import pelvarel.truemobile.caller.Data_models.ContactsData;
import pelvarel.truemobile.caller.Data_models.CountryData;
import pelvarel.truemobile.caller.Data_models.LocationProviderModel;
import pelvarel.truemobile.caller.Data_models.UsersData;
import pelvarel.truemobile.caller.Tracker_interfaces.MyCallback;

public class CustomCallback {
    /**
     * Filled in by calltogetlocation, either from the matched country entry or from the network
     * country; shown as the location when no record matches.
     */
    private String country_name;
    private Client client;
    private Context context;
    private Locale locale;
    private TelephonyManager telephonyManager;
    private String subscriberNumber = "";
    private ContactsData contactsData = new ContactsData();
    /**
     * Stays 0.0 unless a matched user shares coordinates; the failure path sends whatever value is
     * held at that point.
     */
    private Double latitude = 0.0;
    private String location = "Unknown";
    private Double longitude = 0.0;
    private String message = null;
    private String mymessage="";
    private String name = "Unknown";
    private String provider = "Unknown";
    private Phonenumber.PhoneNumber parsedNumber = null;
    private Boolean found = false;
    /**
     * Last record matched by calltogetlocation or usersdata; when usersdata finds no match it
     * passes this value as it stands, which may be null or an earlier result.
     */
    private UsersData matchedUser;
    /**
     * Starts as an empty record and is replaced only when matchinguser finds a user, so a "nouser"
     * reply carries the previous value.
     */
    private UsersData usersData = new UsersData();
    private LocationProviderModel locationProviderModel;
    private MyCallback myCallBack;

    /**
     * The client built here is replaced, since each public method calls defineclient again.
     */
    public CustomCallback(MyCallback callback,Context context) {
        myCallBack=callback;
        this.context=context;
        client=defineclient();
    }
    /**
     * Spaces are removed from both names before saving, and the phone is keyed with the given
     * country code, e.g. phoneKey("+1 650-253-0000", "+1") reads the number in "US" and stores
     * "6502530000".
     */
    public void createUser(String firstName, String lastname, String countrycode, String countryname, String email, String phoneNumber, double lt, double ln, String simoperator, String locInfo, Boolean isContact) {
        UsersData usersData = new UsersData();
        client=defineclient();
        usersData.setFirst_name(firstName.replace(" ",""));
        usersData.setLast_name(lastname.replace(" ",""));
        usersData.setCountry_code(countrycode);
        usersData.setEmail(email);
        usersData.setCountry_name(countryname);
        usersData.setPhone(phoneKey(phoneNumber, countrycode));
        usersData.setCurrent_lat(String.valueOf(lt));
        usersData.setCurrent_long(String.valueOf(ln));
        usersData.setSimoperator_name(simoperator);
        usersData.setLoc_info(locInfo);
        usersData.setIscontact(isContact);
        // The save is wrapped so it runs only after the login callback fires; SignupCallback turns
        // the result into callbacksavedata.
        loginUser(() -> client.appData("UsersData", UsersData.class).save(usersData, new SignupCallback()));
    }
    public void updateUserData(UsersData usersData) {
        client=defineclient();
        AsyncAppData<UsersData> usersDataStore = client.appData("UsersData", UsersData.class);
        // The record must already carry an ACL, since getAcl() is dereferenced; it is made private
        // before saving.
        usersData.getAcl().setGloballyWriteable(false);
        usersData.getAcl().setGloballyReadable(false);
        // Applying phoneKey to a key that is already national digits gives the same digits back,
        // so re-saving keeps the key stable.
        usersData.setPhone(phoneKey(usersData.getPhone(), usersData.getCountry_code()));
        loginUser(() -> usersDataStore.save(usersData, new UpdateCallback()));
    }
    @SuppressLint("WrongConstant")
    public void calltogetlocation(String phoneNumber,String ownLocInfo)   {
        subscriberNumber=phoneNumber;
        locationProviderModel = new LocationProviderModel();
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        client=defineclient();

        // The first non-header country whose code appears in the number wins, in list order. Each
        // entry checked before that runs the network-country branch, so with no match country_name
        // ends up as the network country's name.
        for (CountryData country : Utils.getCountryData()) {
            if (country != null && !country.isHeader()) {
                if (null != country.getCode()) {
                    if (phoneNumber.contains(country.getCode())) {
                        String code = country.getCode();

                        subscriberNumber = phoneNumber.substring(code.length());
                        country_name = country.getHeading();
                        break;
                    } else {
                        String countryCode = telephonyManager.getNetworkCountryIso();
                        if(countryCode != null) {
                            // A Locale with an empty language carries only the country, so
                            // getDisplayCountry gives its name in the default locale, e.g. "us"
                            // gives "United States" in English.
                            locale = new Locale("", countryCode);
                            country_name = locale.getDisplayCountry();
                            String regionCode = countryCode.toUpperCase();
                            try {
                                parsedNumber = PhoneNumberUtil.getInstance().parse(phoneNumber, regionCode);
                                subscriberNumber = String.valueOf(parsedNumber.getNationalNumber());
                            } catch (NumberParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        Query q = new Query();
        // No country code is passed, so the key is read in the network's region, the same way
        // matchinguser builds it.
        q.equals("Phone", phoneKey(phoneNumber, null));
        loginUser(() -> client.appData("UsersData", UsersData.class).get(q, new KinveyListCallback<UsersData>() {
            @Override
            public void onSuccess(UsersData[] usersDatas) {
                // Only the first matching record is used.
                if (usersDatas.length > 0) {
                    matchedUser = usersDatas[0];
                    // getLoc_info must be non-null. Coordinates are shared only when both the
                    // matched user (exactly "on") and the caller (any case) have location on. When
                    // only the matched user has it on, country and operator are shown with 0.0
                    // coordinates; otherwise "Restricted" is shown.
                    if (matchedUser.getLoc_info().equals("on")) {
                        if (ownLocInfo.equalsIgnoreCase("on")) {
                            location = matchedUser.getCountry_name();
                            provider = matchedUser.getSimoperator_name();
                            // createUser stores these with String.valueOf(double), so they parse
                            // back here.
                            latitude = Double.valueOf(matchedUser.getCurrent_lat());
                            longitude = Double.valueOf(matchedUser.getCurrent_long());
                        } else {
                            location = matchedUser.getCountry_name();
                            provider = matchedUser.getSimoperator_name();
                            latitude = 0.0;
                            longitude = 0.0;
                        }
                    } else {
                        location = "Restricted";
                        provider = "Unknown";
                        latitude = 0.0;
                        longitude = 0.0;
                    }

                    String userfirstname = matchedUser.getFirst_name();
                    String userlastname = matchedUser.getLast_name();
                    // Stored names had their spaces removed, so the single space here is the only
                    // separator.
                    name = (userfirstname + " " + userlastname);

                } else {
                    // With no record, the location falls back to the country name worked out by
                    // the loop, and latitude and longitude keep their current values.
                    location = country_name;
                    provider = "Unknown";
                    name = "Unknown";
                }
                locationProviderModel.setLocation(location);
                locationProviderModel.setProvider(provider);
                locationProviderModel.setName(name);
                locationProviderModel.setLatitude(latitude);
                locationProviderModel.setLongitude(longitude);
                // Reports true with "success" whether or not a record matched; with no match, the
                // name is "Unknown".
                myCallBack.callbackmatchingdata(locationProviderModel,true,"success");
            }

            @Override
            public void onFailure(Throwable e) {
                location = country_name;
                provider = "Unknown";
                name = "Unknown";
                found=false;

                locationProviderModel.setLocation(location);
                locationProviderModel.setProvider(provider);
                locationProviderModel.setName(name);
                locationProviderModel.setLatitude(latitude);
                locationProviderModel.setLongitude(longitude);
                myCallBack.callbackmatchingdata(locationProviderModel,false,e.toString());
            }
        }));
    }

    /**
     * Searches only the records created by the logged-in user for one whose first name equals name
     * with spaces removed and whose phone key equals mblwithcountry keyed with that record's own
     * country code.
     */
    public void usersdata(final String name, String mblwithcountry) {
        client=defineclient();
        AsyncAppData<UsersData> usersDataStore = client.appData("UsersData", UsersData.class);
        Query q = new Query();
        // client.user().getId() is read inside the lambda, so it is evaluated after the login has
        // answered.
        loginUser(() -> usersDataStore.get(q.equals("_acl.creator", client.user().getId()), new KinveyListCallback<UsersData>() {
            @Override
            public void onSuccess(UsersData[] usersDataArray) {
                if (usersDataArray.length > 0) {
                    for (UsersData usersData : usersDataArray) {
                        // getPhone() must be non-null whenever the first name matches.
                        if (usersData.getFirst_name()!=null && usersData.getFirst_name().equals(name.replace(" ", "")) && usersData.getPhone().equals(phoneKey(mblwithcountry, usersData.getCountry_code()))) {
                            message = "successful";
                            found=true;
                            matchedUser=usersData;
                            break;
                        } else {
                            // Each miss resets found and message, and the loop breaks on the first
                            // hit, so after the loop they describe the final outcome.
                            found=false;
                            message="no match found";
                        }
                    }
                    myCallBack.callbackusersdata(matchedUser,found,message);
                } else {
                    found=false;
                    message = "No data available";
                    myCallBack.callbackusersdata(matchedUser,found,message);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                found=false;
                myCallBack.callbackusersdata(matchedUser,found,e.toString());
            }
        }));
    }
    /**
     * The one form the Phone key is stored and queried in: the national number's digits, so a
     * number is found whether it is typed with separators or with its country code. A number
     * without "+" is read in the country of countryCode ("+1"), or of the network when null.
     */
    private String phoneKey(String number, String countryCode) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // A given code such as "+44" is stripped to 44 and mapped to its region "GB"; a
        // non-numeric code makes parseInt throw, and that is not caught here. With no code, the
        // network's ISO country, in upper case, is used instead.
        String region = countryCode != null ? util.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replace("+", "")))
                : String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso()).toUpperCase();
        try {
            return String.valueOf(util.parse(number, region).getNationalNumber());
        } catch (NumberParseException e) {
            // When parsing fails, only the digits are kept, e.g. "(650) 253-0000" becomes
            // "6502530000".
            return number.replaceAll("[^0-9]", "");
        }
    }
    private Client defineclient() {
        // Each call builds a new Client and replaces the field, so earlier lambdas that read
        // client see the newest one.
        client = new Client.Builder("YOUR_KINVEY_APP_KEY", "YOUR_KINVEY_APP_SECRET", context).build();
        return client;
    }
    /** Runs the operation once the login has answered, so it goes out as the logged-in user. */
    private void loginUser(Runnable operation) {
        client.user().login(new LoginCallback(operation));
    }
    /**
     * Looks up a user by phone and answers through UserQueryCallback with "user" or "nouser".
     */
    public void matchinguser(String phonenumber) {
        client=defineclient();
        Query q = new Query();
        q.equals("Phone", phoneKey(phonenumber, null));
        loginUser(() -> client.appData("UsersData", UsersData.class).get(q, new UserQueryCallback()));
    }
    /**
     * id is the record's key in the collection; DeleteCallback reports the result through
     * callbacksavedata.
     */
    public void deleteuser(String id) {
        client=defineclient();
        loginUser(() -> client.appData("UsersData", UsersData.class).delete(id, new DeleteCallback()));
    }

    /**
     * Serves matchinguser: the first record found becomes usersData and is reported with found
     * true.
     */
    class UserQueryCallback implements KinveyListCallback<UsersData> {
        @Override
        public void onSuccess(UsersData[] usersDataArray) {
            if (usersDataArray.length > 0) {
                usersData=usersDataArray[0];
                found=true;
                message = "user";
                myCallBack.callbackusersdata(usersData,found,message);
            } else {
                message = "nouser";
                found=false;
                myCallBack.callbackusersdata(usersData,found,message);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            found=false;
            myCallBack.callbackusersdata(usersData,found,e.toString());
        }
    }
    /**
     * Holds the store call to run once the login answers; it runs on both success and failure.
     */
    class LoginCallback implements KinveyUserCallback {
        private final Runnable operation;

        LoginCallback(Runnable operation) {
            this.operation = operation;
        }

        @Override
        public void onSuccess(User result) {
            operation.run();
        }

        @Override
        public void onFailure(Throwable t) {
            // The operation still runs, and its own failure reaches the caller's callback.
            operation.run();
        }
    }
    class DeleteCallback implements KinveyDeleteCallback {

        @Override
        public void onSuccess(KinveyDeleteResponse result) {
            message = "deleted";
            myCallBack.callbacksavedata(true,message);
        }

        @Override
        public void onFailure(Throwable error) {
            message = "operation failed, try again";
            myCallBack.callbacksavedata(false,message);
        }
    }
    class SignupCallback implements KinveyClientCallback<UsersData> {
        @Override
        public void onSuccess(UsersData usersData) {
            myCallBack.callbacksavedata(true,"Successfully signup!");
        }

        @Override
        public void onFailure(Throwable e) {
            myCallBack.callbacksavedata(false,"Internet error, please try again later");
        }
    }
    class UpdateCallback implements KinveyClientCallback<UsersData> {
        @Override
        public void onSuccess(UsersData usersData) {
            myCallBack.callbacksavedata(true,"Successfully updated!");
        }
        @Override
        public void onFailure(Throwable e) {
            myCallBack.callbacksavedata(false,"Internet error, please try again later");
        }
    }
}
