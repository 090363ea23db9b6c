package com.torrovio.post.model;

import java.io.Serializable;

/**
 * A person to reach about a site.
 */
@SuppressWarnings("unused")
public class Contact implements Serializable {
    private String name;
    private String phone;
    private String email;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
