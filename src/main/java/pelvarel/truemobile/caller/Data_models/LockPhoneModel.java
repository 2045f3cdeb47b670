/*
 * Holds an enabled flag, a command string and a lock code. Unlike the ring and location models,
 * every field has a starting value: the flag begins false, and the command and code begin as
 * preset strings.
 */
package pelvarel.truemobile.caller.Data_models;

public class LockPhoneModel {
    private Boolean  isEnabled = false;
    private String  command = "getlostphone";
    private String lockCode = "12345";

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

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }
}
