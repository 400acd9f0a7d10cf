/*
 * Immutable request body that Jackson serializes; NON_NULL drops a null image, user name or
 * password from the JSON instead of sending null.
 */
package com.velvera.ssm.redfish.vm;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of the VirtualMedia.InsertMedia action: the image to mount and the account to fetch it
 * with.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MountIsoParameters {
    @JsonProperty("Image")
    private final String image;

    @JsonProperty("UserName")
    private final String userName;

    @JsonProperty("Password")
    private final String password;

    /**
     * Fixed at true, with no constructor argument or setter to change it, so every request built
     * from this class asks for the media inserted and write-protected.
     */
    @JsonProperty("Inserted")
    private final Boolean inserted = Boolean.TRUE;

    @JsonProperty("WriteProtected")
    private final Boolean writeProtected = Boolean.TRUE;

    /**
     * Nothing is checked: an empty string is sent as it is, and only null is left out.
     */
    public MountIsoParameters(String image, String userName, String password) {
        this.image = image;
        this.userName = userName;
        this.password = password;
    }

    public String getImage() {
        return image;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // The password is never shown.
        return "MountIsoParameters[image=" + image + ", userName=" + userName + "]";
    }
}
