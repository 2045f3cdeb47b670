package pelvarel.truemobile.caller.Data_models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A rejected blacklisted call, kept in Realm; the time in milliseconds is its key.
 */
public class RecevedCallsModel extends RealmObject {
    /**
     * The call time in milliseconds, kept as text. Each stored call needs its own value, since
     * this is the record's key.
     */
    @PrimaryKey
    private String timeInMills;
    private String callerName;
    private String callerPhoneNumber;
    /**
     * Display text set apart from the key. Nothing here derives it from timeInMills.
     */
    private String dateAndTime;

    public String getTimeInMills() {
        return timeInMills;
    }

    public void setTimeInMills(String timeInMills) {
        this.timeInMills = timeInMills;
    }

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getCallerPhoneNumber() {
        return callerPhoneNumber;
    }

    public void setCallerPhoneNumber(String callerPhoneNumber) {
        this.callerPhoneNumber = callerPhoneNumber;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }
}
