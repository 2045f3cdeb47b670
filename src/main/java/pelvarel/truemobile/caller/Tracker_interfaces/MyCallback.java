package pelvarel.truemobile.caller.Tracker_interfaces;

import pelvarel.truemobile.caller.Data_models.LocationProviderModel;
import pelvarel.truemobile.caller.Data_models.UsersData;

/**
 * Results of asynchronous data loads and saves. The Boolean argument reports whether the operation
 * completed.
 */
public interface MyCallback {
    void callbackusersdata(UsersData dataModel, Boolean workdone, String user_id);
    void callbackmatchingdata(LocationProviderModel data1, Boolean workdone1, String id);
    void callbacksavedata(Boolean workdone2,String key);
}
