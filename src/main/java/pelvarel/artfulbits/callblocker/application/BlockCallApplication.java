/*
 * Sets up the process-wide database and settings singletons before any app component runs, and
 * closes the shared database connection when the application terminates.
 */
package pelvarel.artfulbits.callblocker.application;

import android.app.Application;

import pelvarel.artfulbits.callblocker.database.DBHelper;
import pelvarel.artfulbits.callblocker.helpers.SettingHelper;

public class BlockCallApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DBHelper.init(getApplicationContext());
        SettingHelper.init(getApplicationContext());
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        DBHelper.getInstance().close();
    }

}
