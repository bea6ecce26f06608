package com.rentevan.ssbmantra.models;

import java.io.Serializable;

/**
 * The author of an answer, as the server sends it.
 */
public class UserTo implements Serializable {
    private String name;
    private String title;
    private String profilePic;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
