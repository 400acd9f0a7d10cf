/*
 * Immutable value: both fields are final and set once in the constructor. Equality and hash code
 * use both fields and allow nulls. Two pairs with the same name but different passwords are
 * therefore unequal.
 */
package com.velvera.ssm.server.web.auth;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user name with its password, as a temporary credential.
 */
public class NamePasswordPair implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String password;

    public NamePasswordPair(String aName, String aPassword) {
        this.name = aName;
        this.password = aPassword;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false without a separate check.
        if (!(obj instanceof NamePasswordPair)) {
            return false;
        }
        NamePasswordPair other = (NamePasswordPair) obj;
        return Objects.equals(name, other.name) && Objects.equals(password, other.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, password);
    }

    /** The password is never printed. */
    @Override
    public String toString() {
        return "NamePasswordPair [name=" + name + "]";
    }
}
