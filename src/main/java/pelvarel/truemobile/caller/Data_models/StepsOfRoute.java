package pelvarel.truemobile.caller.Data_models;

/**
 * One step of a driving route: its distance text (such as "1.2 km"), instruction and end points.
 */
public class StepsOfRoute {
    /**
     * Display text such as "1.2 km", not a number. Sorting or summing distances needs parsing
     * first.
     */
    private String distance;
    private String instruction;
    /**
     * The start and end points are in degrees.
     */
    private double start_lat;
    private double start_lng;
    private double end_lat;
    private double end_lng;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public double getStart_lat() {
        return start_lat;
    }

    public void setStart_lat(double start_lat) {
        this.start_lat = start_lat;
    }

    public double getStart_lng() {
        return start_lng;
    }

    public void setStart_lng(double start_lng) {
        this.start_lng = start_lng;
    }

    public void setEnd_lat(double end_lat) {
        this.end_lat = end_lat;
    }

    public void setEnd_lng(double end_lng) {
        this.end_lng = end_lng;
    }
}
