package pelvarel.artfulbits.callblocker.object;

/**
 * One black-list or clean-list entry: name, number and the time added in Unix seconds.
 */
public class Contact {
    /**
     * Stays 0 until set; AddCleanListDialog never sets it.
     */
    private int id;
    private String name;
    private String number;
    /**
     * Seconds, as System.currentTimeMillis() / 1000 in AddCleanListDialog.
     */
    private long unix_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getUnix_time() {
        return unix_time;
    }

    public void setUnix_time(long unix_time) {
        this.unix_time = unix_time;
    }
}
