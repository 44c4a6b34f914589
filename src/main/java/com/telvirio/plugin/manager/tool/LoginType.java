/*
 * Third-party login providers. getType gives the lowercase name, such as "google", which the tests
 * see as login_type.
 */
package com.telvirio.plugin.manager.tool;

public enum LoginType {
    GOOGLE("google"),
    FACEBOOK("facebook");

    private final String type;

    LoginType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
