package pelvarel.truemobile.caller.Location_recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import org.apache.commons.lang.StringUtils;

import pelvarel.truemobile.caller.Data_models.LocationDataModel;
import pelvarel.truemobile.caller.Location_databases.DatabaseHandler;

/**
 * Turns an incoming SMS that contains a Google Maps directions link into a stored location for its
 * sender. onReceive reads the sender and body from the message, then saves the coordinates that
 * follow the link through DatabaseHandler. Fields carry the sender, body and database between
 * these steps for the current broadcast.
 */
public class SmsListener extends BroadcastReceiver {

    Context context;
    String incomingPhoneNo,incomingMsg;
    DatabaseHandler database;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        database=new DatabaseHandler(context);

        getMsgAndPhoneNo(intent);
        perFormAction();

    }

    private void perFormAction() {
        // Messages without the link are ignored and nothing is stored.
        if (incomingMsg.contains("https://maps.google.com/maps?daddr="))
            saveLocationToDatabase();

    }

    private void saveLocationToDatabase() {

        try{

        LocationDataModel location=new LocationDataModel();
        location.setNumber(incomingPhoneNo);

        // For a body with "12.34,56.78 now" after the link, this gives "12.34,56.78 now".
        // Splitting on the comma gives latitude "12.34", and trimming and splitting on whitespace
        // gives longitude "56.78".
        String coordinatesText=StringUtils.substringAfter(incomingMsg, "https://maps.google.com/maps?daddr=");

        String[] cordinates=coordinatesText.split(",");

        location.setLatitude(cordinates[0]);
        location.setLongitude(cordinates[1].trim().split("\\s")[0]);

        database.addNewLocationData(location);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getMsgAndPhoneNo(Intent intent) {
        // Only the first PDU is decoded, so a multipart message contributes just its first part's
        // sender and text.
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");
        // Convert the first PDU
        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdus[0]);
        // Sender's phone number
        incomingPhoneNo = currentMessage.getDisplayOriginatingAddress();
        // Fetch the text message
        incomingMsg = currentMessage.getDisplayMessageBody();
    }

}
