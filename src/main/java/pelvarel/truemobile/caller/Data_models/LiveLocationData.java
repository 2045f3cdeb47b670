package pelvarel.truemobile.caller.Data_models;

/**
 * A live position as stored under Members/{key}/location; the database stores its fields.
 */
public class LiveLocationData {
    /**
     * The database stores these field names as its keys, so renaming a field changes the stored
     * layout.
     */
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
