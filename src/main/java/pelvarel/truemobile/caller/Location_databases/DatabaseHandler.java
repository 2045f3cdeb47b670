/*
 * Stores location records, each a phone number with latitude and longitude text, in one SQLite
 * table and reads them back as LocationDataModel lists. SQLiteOpenHelper runs onCreate on first
 * open to build the table, and on a version change the table is dropped and rebuilt. Inserts open
 * the database and close it again afterwards. Reads return either one row per distinct number or
 * every row for a given number.
 */
package pelvarel.truemobile.caller.Location_databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import pelvarel.truemobile.caller.Data_models.LocationDataModel;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "trakingpeople";
    private static final String TABLE_LOCATIONS = "locations";

    private static final String KEY_ID = "id";

    private static final String NUMBER = "number";
    private static final String LAT="lat";
    private static final String LNG="lng";




    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it on insert. Coordinates are kept as TEXT
        // exactly as the model supplies them.
        String CREATE_LOCATIONS_TABLE = "CREATE TABLE " + TABLE_LOCATIONS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + NUMBER + " TEXT," +
                LAT + " TEXT," + LNG + " TEXT" + ")";
        db.execSQL(CREATE_LOCATIONS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION discards every stored location, since the table is dropped
        // before onCreate rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
        onCreate(db);
    }

    public void addNewLocationData(LocationDataModel location) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(NUMBER, location.getNumber());
        values.put(LAT, location.getLatitude());
        values.put(LNG, location.getLongitude());

        // The id column is not set, so SQLite gives the row the next rowid.
        db.insert(TABLE_LOCATIONS, null, values);
        db.close();
    }

    public ArrayList<LocationDataModel> getAllLocations() {
        ArrayList<LocationDataModel> locations = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        // Grouping by number collapses all rows of one number into a single result row. A number
        // that sent several locations therefore appears once, and no ordering here picks which of
        // its rows is returned.
        Cursor cursor = db.query(true, TABLE_LOCATIONS, new String[]{KEY_ID,
                        NUMBER, LAT,LNG}, null, null, NUMBER, null,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                LocationDataModel location = new LocationDataModel();
                // Indexes follow the projection order: 0 id, 1 number, 2 lat, 3 lng. The id is not
                // copied into the model.
                location.setNumber(cursor.getString(1));
                location.setLatitude(cursor.getString(2));
                location.setLongitude(cursor.getString(3));
                locations.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locations;
    }

    public ArrayList<LocationDataModel> getAllLocations(String number) {
        ArrayList<LocationDataModel> locations = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        // SELECT * yields the table's column order id, number, lat, lng, which the indexes read
        // below depend on. The number is bound as a parameter rather than joined into the SQL.
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS + " WHERE " + NUMBER + " = ?";

        // String.valueOf turns a null number into the text "null", so a null argument matches only
        // rows stored with that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(number)});

        if (cursor.moveToFirst()) {
            do {
                LocationDataModel location = new LocationDataModel();
                location.setNumber(cursor.getString(1));
                location.setLatitude(cursor.getString(2));
                location.setLongitude(cursor.getString(3));
                locations.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locations;
    }
}
