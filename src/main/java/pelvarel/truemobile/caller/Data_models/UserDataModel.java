package pelvarel.truemobile.caller.Data_models;

/**
 * The signed-in user's details as stored under Members/{key}/details and in preferences.
 */
public class UserDataModel {
    /**
     * The field names match the keys stored under Members/{key}/details, so renaming one stops
     * that value from being read back.
     */
    private String email;
    private String name;
    private String thumbnail;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
