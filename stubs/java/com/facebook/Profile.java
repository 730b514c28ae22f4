// Stand-in for the Facebook SDK's Profile (facebook-core): the signed-in user's id and name, held in
// memory; changing the current profile tells the live ProfileTrackers.
package com.facebook;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old == null ? profile != null : !old.equals(profile)) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Profile && id.equals(((Profile) o).id) && name.equals(((Profile) o).name);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
