/*
 * Holds a list of BlackList entries that starts empty rather than null, with a getter and setter
 * that swap the whole list.
 */
package pelvarel.truemobile.caller.Data_models;

import java.util.ArrayList;

public class BlackListArray {
    public ArrayList<BlackList> getBlackLists() {
        return blackLists;
    }

    public void setBlackLists(ArrayList<BlackList> blackLists) {
        this.blackLists = blackLists;
    }

    public ArrayList<BlackList> blackLists = new ArrayList<>();
}
