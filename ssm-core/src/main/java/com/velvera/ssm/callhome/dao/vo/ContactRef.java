/*
 * Refers to a single contact by numeric oid and by name, either taken from a ContactBean or
 * supplied directly, and leaves unset values null. equals and hashCode compare both fields, and
 * toString emits pretty-printed JSON through Gson.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvera.ssm.dao.contact.vo.ContactBean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class ContactRef implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer oid;
    private String contactName;

    /**
     * Reads oid and name from the bean, so a null bean throws NullPointerException.
     */
    public ContactRef(ContactBean aContactBean) {
        oid = aContactBean.getContactObjectId();
        contactName = aContactBean.getContactName();
    }

    public ContactRef(Integer aOid, String aContactName) {
        oid = aOid;
        contactName = aContactName;
    }

    /**
     * Accepts a boxed Integer, so passing null yields a ref whose oid and name are both null, and
     * all such refs are equal to each other.
     */
    public ContactRef(Integer aOid) {
        oid = aOid;
    }

    public ContactRef(String aContactName) {
        contactName = aContactName;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { oid, contactName });
    }

    @Override
    public boolean equals(Object aObj) {
        if (this == aObj) {
            return true;
        }

        if (aObj == null) {
            return false;
        }

        if (!(aObj instanceof ContactRef)) {
            return false;
        }

        ContactRef other = (ContactRef)aObj;

        // Two refs match only when oid and name both match, with null counting as equal to null.
        if (!Objects.equals(this.oid, other.oid)) {
            return false;
        }

        if (!Objects.equals(this.contactName, other.contactName)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        GsonBuilder gsonBuilder = new GsonBuilder().setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        return gson.toJson(this);
    }

	public Integer getOid() {
		return oid;
	}

	/**
	 * Unlike the constructors, this setter takes a primitive int, so oid cannot be set back to
	 * null through it.
	 */
	public void setOid(int aOid) {
		this.oid = aOid;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String aContactName) {
		this.contactName = aContactName;
	}

}
