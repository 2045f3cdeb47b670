package pelvarel.truemobile.caller.Data_models;

/**
 * One call-log row: the name shown (the cached contact name, or the number), the number and the
 * first letter of the name.
 */
public class CallHistoryModel {
    private String name;
    private String phone_number;
    private String first_letter;

    /**
     * There are no setters. first_letter is kept as passed and is not derived from name here.
     */
    public CallHistoryModel(String name, String phone_number, String first_letter) {
        this.name = name;
        this.phone_number = phone_number;
        this.first_letter = first_letter;
    }

    public String getName() {
        return name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getFirst_letter() {
        return first_letter;
    }
}
