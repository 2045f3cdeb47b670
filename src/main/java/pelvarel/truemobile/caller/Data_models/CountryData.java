package pelvarel.truemobile.caller.Data_models;

/**
 * One row of the country list: either a letter header (heading is the letter, no code) or a
 * country (heading is its display name, code its dialling code such as "+91").
 */
public class CountryData {
    private boolean header;
    private String heading;
    private String code;

    /**
     * Leaves header false and both strings null.
     */
    public CountryData() {
    }

    /**
     * Check isHeader before using code, because a header row carries none.
     */
    public CountryData(boolean header, String heading, String code) {
        this.header = header;
        this.heading = heading;
        this.code = code;
    }

    public boolean isHeader() {
        return header;
    }

    public String getHeading() {
        return heading;
    }

    public String getCode() {
        return code;
    }
}
