/*
 * Has the same shape as the location model: an enabled flag and a command string, both null until
 * set.
 */
package pelvarel.truemobile.caller.Data_models;

public class RingPhoneModel {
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
