/*
 * Pairs one user's details with that user's live location; both fields stay null until set, and
 * the getters return the stored objects as given.
 */
package pelvarel.truemobile.caller.Data_models;

public class FriendDataModel {
    public UserDataModel getDetails() {
        return details;
    }

    public void setDetails(UserDataModel details) {
        this.details = details;
    }

    public LiveLocationData getLocation() {
        return location;
    }

    public void setLocation(LiveLocationData location) {
        this.location = location;
    }

    private UserDataModel details;
    private LiveLocationData location;
}
