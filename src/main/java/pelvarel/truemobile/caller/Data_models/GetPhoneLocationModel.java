/*
 * Holds an enabled flag and a command string; the flag is a boxed Boolean, so both fields stay
 * null until a setter assigns them.
 */
package pelvarel.truemobile.caller.Data_models;

public class GetPhoneLocationModel {
    private Boolean  isEnabled;
    private String  command;

    public Boolean getEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

}
