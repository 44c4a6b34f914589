// Stand-in for Facebook Login's profile of the signed-in account.
package com.facebook;

public class Profile {
    /**
     * Memory only; Facebook's SDK persists the current profile.
     */
    private static Profile current;
    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getName() {
        return name;
    }
}
