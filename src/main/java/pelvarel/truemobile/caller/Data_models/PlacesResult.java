package pelvarel.truemobile.caller.Data_models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked place, passed back under "places_result".
 */
public class PlacesResult implements Parcelable {
    public String name;
    public double latitude;
    public double longitude;

    public PlacesResult() {
    }

    /**
     * Reads in the order writeToParcel writes: name, latitude, longitude. Change both together, or
     * the values land in the wrong fields.
     */
    private PlacesResult(Parcel in) {
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<PlacesResult> CREATOR = new Creator<PlacesResult>() {
        @Override
        public PlacesResult createFromParcel(Parcel in) {
            return new PlacesResult(in);
        }

        @Override
        public PlacesResult[] newArray(int size) {
            return new PlacesResult[size];
        }
    };
}
