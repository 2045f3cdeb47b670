/*
 * Package-private key and secret string constants for the app.
 */
package pelvarel.truemobile.caller.utils;

public class KinveyConstants
{

    static final String APP_KEY = "YOUR_APP_KEY";
    static final String APP_SECRET = "YOUR_APP_SECRET";
}
