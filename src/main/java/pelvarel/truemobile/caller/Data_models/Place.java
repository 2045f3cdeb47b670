/*
 * Public-field holder for a place's name, vicinity and id, plus a latitude and longitude nested in
 * geometry.location.
 */
package pelvarel.truemobile.caller.Data_models;

public class Place {
    public String name;
    public String vicinity;
    public String id;
    public Geometry geometry;
    public static class Geometry {
        public Location location;
    }
    public static class Location {
        public double lat;
        public double lng;
    }
}
