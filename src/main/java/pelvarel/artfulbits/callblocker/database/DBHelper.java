/*
 * Keeps call history, a blacklist and a clean list of contacts in a local SQLite database behind a
 * single instance that init creates and getInstance returns. init opens the one shared connection,
 * mDB, and every later query and write goes through it, so init must run before any other method.
 * Writes and the two suffix lookups run on the caller's thread. The three list readers return
 * Observables that query only when subscribed and return rows newest first. The public read and
 * write methods are synchronized on the instance.
 */
package pelvarel.artfulbits.callblocker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Observable;

import java.util.ArrayList;

import pelvarel.artfulbits.callblocker.object.Blocked;
import pelvarel.artfulbits.callblocker.object.Contact;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising DB_VERSION above the installed version makes onUpgrade drop and recreate all three
     * tables, which discards the stored data.
     */
    private static final String DB_NAME = "CallBlocker";
    private static final int DB_VERSION = 1;

    /**
     * Autoincrement key column shared by all three tables and used by the delete-by-id methods.
     */
    private static final String _ID = "_id";

    private static final String BLOCKED_TABLE = "blocked_table";
    private static final String NUMBER = "number";
    private static final String DESCRIPTION = "description";
    private static final String IS_BLOCKED = "is_blocked";
    private static final String DATE = "date";

    private static final String BLACKLISTING_TABLE = "blacklisting_table";
    private static final String NAME = "name";

    private static final String CLEAN_LIST_TABLE = "clean_list_table";


    /**
     * Set once by init; getInstance returns null until init has run.
     */
    private static DBHelper instance = null;


    /**
     * The single connection opened by openWriteDataBase and shared by every query; it stays null
     * until init.
     */
    private SQLiteDatabase mDB;


    /**
     * A second call is ignored, so the helper keeps the first caller's context. The database is
     * opened here at startup rather than on the first query.
     */
    public static synchronized void init(Context mCtx) {
        if (instance == null) {
            instance = new DBHelper(mCtx);
            instance.openWriteDataBase();
        }
    }

    public static synchronized DBHelper getInstance() {
        return instance;
    }


    /**
     * Purges entries older than about a month and then inserts the new one, inside one transaction
     * so the purge and the insert commit together.
     */
    public synchronized void saveBlocked(Blocked blocked) {
        mDB.beginTransaction();
        // DATE is compared in seconds: if now is 3,000,000 s, the cutoff is 3,000,000 − 2,629,743
        // = 370,257, and every row stamped earlier is deleted.
        mDB.delete(BLOCKED_TABLE, DATE + " < " + (System.currentTimeMillis() / 1000 - 2629743L), null);//month in unix_time
        ContentValues cv = new ContentValues();
        cv.put(NUMBER, blocked.getNumber());
        cv.put(DESCRIPTION, blocked.getDescription());
        // The flag is stored as 1 or 0, and getAllBlocked reads any nonzero value back as blocked.
        if (blocked.isBlocked()) {
            cv.put(IS_BLOCKED, 1);
        } else {
            cv.put(IS_BLOCKED, 0);
        }
        cv.put(DATE, blocked.getUnix_time());
        mDB.insert(BLOCKED_TABLE, null, cv);
        mDB.setTransactionSuccessful();
        mDB.endTransaction();
    }

    /**
     * Plain insert with no duplicate check, so one number can occupy several rows; isBlackList
     * still matches it.
     */
    public synchronized void saveBlackList(Contact contact) {
        ContentValues cv = new ContentValues();
        cv.put(NAME, contact.getName());
        cv.put(NUMBER, contact.getNumber());
        cv.put(DATE, contact.getUnix_time());
        mDB.insert(BLACKLISTING_TABLE, null, cv);
    }

    /**
     * Inserts into the clean list table. That table is independent of the blacklist, so one number
     * can appear in both.
     */
    public synchronized void saveCleanList(Contact contact) {
        ContentValues cv = new ContentValues();
        cv.put(NAME, contact.getName());
        cv.put(NUMBER, contact.getNumber());
        cv.put(DATE, contact.getUnix_time());
        mDB.insert(CLEAN_LIST_TABLE, null, cv);
    }


    /**
     * The cursor work is wrapped in fromCallable, so nothing is read until subscription and the
     * query runs on whichever thread subscribes. Each subscription reads the table again.
     */
    public synchronized Observable<ArrayList<Blocked>> getAllBlocked() {
        return Observable.fromCallable(() -> {
            ArrayList<Blocked> full = new ArrayList<>();
            // A null column list selects every column, and ordering by DATE descending puts the
            // newest call first.
            Cursor c = mDB.query(BLOCKED_TABLE, null, null, null, null, null, DATE + " Desc");
            int id = c.getColumnIndex(_ID);
            int number = c.getColumnIndex(NUMBER);
            int description = c.getColumnIndex(DESCRIPTION);
            int is_blocked = c.getColumnIndex(IS_BLOCKED);
            int date = c.getColumnIndex(DATE);

            // moveToFirst returns false on an empty table, so the result is an empty list, not
            // null.
            if (c.moveToFirst()) {
                do {
                    Blocked blocked = new Blocked();
                    blocked.setId(c.getInt(id));
                    blocked.setNumber(c.getString(number));
                    blocked.setDescription(c.getString(description));
                    blocked.setUnix_time(c.getLong(date));
                    if (c.getInt(is_blocked) == 0) {
                        blocked.setBlocked(false);
                    } else {
                        blocked.setBlocked(true);
                    }
                    full.add(blocked);
                } while (c.moveToNext());
            }
            c.close();
            return full;
        });
    }

    /**
     * Maps blacklist rows to Contact objects newest first; an empty table emits an empty list.
     */
    public synchronized Observable<ArrayList<Contact>> getBlackList() {
        return Observable.fromCallable(() -> {
            ArrayList<Contact> full = new ArrayList<>();
            Cursor c = mDB.query(BLACKLISTING_TABLE, null, null, null, null, null, DATE + " Desc");
            int id = c.getColumnIndex(_ID);
            int name = c.getColumnIndex(NAME);
            int number = c.getColumnIndex(NUMBER);
            int date = c.getColumnIndex(DATE);

            if (c.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setId(c.getInt(id));
                    contact.setName(c.getString(name));
                    contact.setNumber(c.getString(number));
                    contact.setUnix_time(c.getLong(date));
                    full.add(contact);
                } while (c.moveToNext());
            }
            c.close();
            return full;
        });
    }

    /**
     * Same mapping as getBlackList, reading the clean list table instead.
     */
    public synchronized Observable<ArrayList<Contact>> getCleanList() {
        return Observable.fromCallable(() -> {
            ArrayList<Contact> full = new ArrayList<>();
            Cursor c = mDB.query(CLEAN_LIST_TABLE, null, null, null, null, null, DATE + " Desc");
            int id = c.getColumnIndex(_ID);
            int name = c.getColumnIndex(NAME);
            int number = c.getColumnIndex(NUMBER);
            int date = c.getColumnIndex(DATE);

            if (c.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.setId(c.getInt(id));
                    contact.setName(c.getString(name));
                    contact.setNumber(c.getString(number));
                    contact.setUnix_time(c.getLong(date));
                    full.add(contact);
                } while (c.moveToNext());
            }
            c.close();
            return full;
        });
    }

    /**
     * Clears the whole call history, whereas delBlockedId removes one row by its key.
     */
    public synchronized void delBlockedList() {
        mDB.delete(BLOCKED_TABLE, null, null);
    }

    /**
     * Deletes by primary key; an id with no matching row deletes nothing and raises no error.
     */
    public synchronized void delBlockedId(int id) {
        mDB.delete(BLOCKED_TABLE, _ID + " = " + id, null);
    }

    public synchronized void delBlackListId(int id) {
        mDB.delete(BLACKLISTING_TABLE, _ID + " = " + id, null);
    }

    public synchronized void delCleanListId(int id) {
        mDB.delete(CLEAN_LIST_TABLE, _ID + " = " + id, null);
    }


    /**
     * Scans every row; a match is a suffix in either direction, so "0501234567" matches a stored
     * "+380501234567" and the reverse. A stored empty number matches everything, an empty
     * argument (a caller with no digits) matches nothing, and a null number throws.
     */
    public synchronized boolean isBlackList(String number) {

        Cursor c = mDB.query(BLACKLISTING_TABLE, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                String phone = c.getString(c.getColumnIndex(NUMBER));
                if (!number.isEmpty() && (number.endsWith(phone) || phone.endsWith(number))) {
                    c.close();
                    return true;
                }
            } while (c.moveToNext());
        }
        c.close();
        return false;
    }

    /**
     * Applies the same two-way suffix match and empty-argument rule as isBlackList, against the
     * clean list table.
     */
    public synchronized boolean isCleanList(String number) {

        Cursor c = mDB.query(CLEAN_LIST_TABLE, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                String phone = c.getString(c.getColumnIndex(NUMBER));
                if (!number.isEmpty() && (number.endsWith(phone) || phone.endsWith(number))) {
                    c.close();
                    return true;
                }
            } while (c.moveToNext());
        }
        c.close();
        return false;
    }


    /**
     * Private, so instances come only from init.
     */
    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs once, when the database file is first created during the getWritableDatabase call in
     * openWriteDataBase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + BLOCKED_TABLE + "("
                + _ID + " integer primary key autoincrement, "
                + NUMBER + " text,"
                + DESCRIPTION + " text,"
                + IS_BLOCKED + " integer,"
                + DATE + " integer"
                + ");");

        db.execSQL("create table " + BLACKLISTING_TABLE + "("
                + _ID + " integer primary key autoincrement, "
                + NAME + " text,"
                + NUMBER + " text,"
                + DATE + " integer"
                + ");");

        db.execSQL("create table " + CLEAN_LIST_TABLE + "("
                + _ID + " integer primary key autoincrement, "
                + NAME + " text,"
                + NUMBER + " text,"
                + DATE + " integer"
                + ");");
    }

    /**
     * Drops all three tables and rebuilds them, so an upgrade loses every stored call and contact.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (newVersion > oldVersion) {
            db.execSQL("drop table if exists " + BLOCKED_TABLE);
            db.execSQL("drop table if exists " + BLACKLISTING_TABLE);
            db.execSQL("drop table if exists " + CLEAN_LIST_TABLE);
            onCreate(db);
        }
    }

    /**
     * getReadableDatabase may return a read-only connection when opening for writing has failed.
     */
    private void openWriteDataBase() {
        try {
            mDB = getWritableDatabase();
        } catch (SQLiteException ex) {
            mDB = getReadableDatabase();
        }
    }

    /**
     * The null check covers a helper whose database was never opened.
     */
    @Override
    public synchronized void close() {
        if (mDB != null) {
            mDB.close();
        }
        super.close();
    }
}
