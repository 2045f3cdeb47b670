package pelvarel.truemobile.caller.Data_models;

/**
 * One blacklisted number with its contact name; stored with Gson inside BlackListArray.
 */
public class BlackList {
    /**
     * Gson stores these fields by name, so renaming one stops stored lists from reading back into
     * it.
     */
    public String contactName;
    public String contactNo;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }
}
