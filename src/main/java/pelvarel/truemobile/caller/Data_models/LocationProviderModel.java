package pelvarel.truemobile.caller.Data_models;

/**
 * Result of a number lookup: where the number is, its operator, its owner's name and position.
 */
public class LocationProviderModel {
    private String location;
    private String provider;
    private String name;
    /**
     * Degrees. They stay 0.0 when unset, the same values ContactsReadingActivity passes when only
     * a name and number are known.
     */
    private double latitude;
    private double longitude;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
