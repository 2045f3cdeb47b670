/*
 * Holds an app name, an app id and an int flag, plus a list of GS_User rows, so one instance can
 * carry others of the same type. The constructor keeps the list reference it is given, and getRows
 * returns that same list.
 */
package pelvarel.truemobile.caller;

import java.util.ArrayList;

public class GS_User {
    String appname, appid;
    int flag;
    private ArrayList<GS_User> rows;

    public GS_User(String appname, String appid, int flag, ArrayList<GS_User> rows) {
        this.appname = appname;
        this.appid = appid;
        this.flag = flag;
        this.rows = rows;
    }

    public ArrayList<GS_User> getRows() {
        return rows;
    }

    public void setRows(ArrayList<GS_User> rows) {
        this.rows = rows;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
