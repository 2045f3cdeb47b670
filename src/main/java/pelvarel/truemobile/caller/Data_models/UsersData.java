package pelvarel.truemobile.caller.Data_models;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.kinvey.java.model.KinveyMetaData;

/**
 * A record of the "UsersData" collection. The @Key names are the JSON keys that queries use
 * ("Phone", "_acl.creator").
 */
public class UsersData extends GenericJson {
    @Key("_id")
    private String id;
    /**
     * Starts as an empty list rather than null, so getAcl has something to return for a new
     * record. Queries read "_acl.creator".
     */
    @Key("_acl")
    private KinveyMetaData.AccessControlList acl = new KinveyMetaData.AccessControlList();
    @Key("first_name")
    private String first_name;
    @Key("last_name")
    private String last_name;
    @Key("country_code")
    private String country_code;
    @Key("country_name")
    private String country_name;
    @Key("email")
    private String email;
    /**
     * The stored key is "Phone" with a capital P, and queries must use that exact spelling.
     */
    @Key("Phone")
    private String phone;
    /**
     * Both coordinates are kept as text, not numbers.
     */
    @Key("current_lat")
    private String current_lat;
    @Key("current_long")
    private String current_long;
    @Key("simoperator_name")
    private String simoperator_name;
    @Key("loc_info")
    private String loc_info;
    /**
     * A Boolean object, so it is null when the record lacks the key. Unboxing it to boolean then
     * throws.
     */
    @Key("iscontact")
    private Boolean iscontact;

    public String getId() {
        return id;
    }

    public KinveyMetaData.AccessControlList getAcl() {
        return acl;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCurrent_lat() {
        return current_lat;
    }

    public void setCurrent_lat(String current_lat) {
        this.current_lat = current_lat;
    }

    public String getCurrent_long() {
        return current_long;
    }

    public void setCurrent_long(String current_long) {
        this.current_long = current_long;
    }

    public String getSimoperator_name() {
        return simoperator_name;
    }

    public void setSimoperator_name(String simoperator_name) {
        this.simoperator_name = simoperator_name;
    }

    public String getLoc_info() {
        return loc_info;
    }

    public void setLoc_info(String loc_info) {
        this.loc_info = loc_info;
    }

    public Boolean getIscontact() {
        return iscontact;
    }

    public void setIscontact(Boolean iscontact) {
        this.iscontact = iscontact;
    }
}
