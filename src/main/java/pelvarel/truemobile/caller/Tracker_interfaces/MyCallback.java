/*
 * Declares three completion callbacks, each reporting a success flag and a message, two also
 * delivering the loaded user or matching location-provider record.
 */
package pelvarel.truemobile.caller.Tracker_interfaces;

import pelvarel.truemobile.caller.Data_models.LocationProviderModel;
import pelvarel.truemobile.caller.Data_models.UsersData;

public interface MyCallback {
    void callbackusersdata(UsersData dataModel, Boolean workdone, String message);
    void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean workdone, String message);
    void callbacksavedata(Boolean workdone,String message);
}
