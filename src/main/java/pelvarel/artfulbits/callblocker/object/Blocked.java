package pelvarel.artfulbits.callblocker.object;

/**
 * One incoming call in the statistics: number, reason, whether it was blocked, and the time in
 * Unix seconds.
 */
public class Blocked {
    /**
     * The four-argument constructor leaves this at 0 until setId is called.
     */
    private int id;
    private String number;
    private String description;
    private boolean blocked;
    /**
     * Seconds, not milliseconds. DateUtil.getDate multiplies the value by 1000.
     */
    private long unix_time;

    public Blocked() {
    }

    /**
     * Builds a new call record with every field except id.
     */
    public Blocked(String number, String description, boolean blocked, long unix_time) {
        this.number = number;
        this.description = description;
        this.blocked = blocked;
        this.unix_time = unix_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public long getUnix_time() {
        return unix_time;
    }

    public void setUnix_time(long unix_time) {
        this.unix_time = unix_time;
    }
}
