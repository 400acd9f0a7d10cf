/*
 * Holds a reference to a contact group by numeric oid and by name, either copied from a
 * ContactGroupBean or given directly. Any value not supplied is left null. Equality and hashing
 * cover both fields, and toString renders the object as pretty-printed JSON through Gson.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class ContactGroupRef implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed so it stays null when only a name is given.
	 */
	private Integer oid;
    private String contactGroupName;

    /**
     * Reads both values from the bean, so a null bean throws NullPointerException here.
     */
    public ContactGroupRef(ContactGroupBean aContactGroupBean) {
        oid = aContactGroupBean.getContactgroupObjectId();
        contactGroupName = aContactGroupBean.getContactGroupName();
    }

    public ContactGroupRef(int aOid, String aContactGroupName) {
        oid = aOid;
        contactGroupName = aContactGroupName;
    }

    public ContactGroupRef(int aOid) {
        oid = aOid;
    }

    public ContactGroupRef(String aContactGroupName) {
        contactGroupName = aContactGroupName;
    }

    @Override
    public int hashCode() {
        // Hashes oid and then name, with a null field counting as 0, so equal refs always hash
        // alike.
        return Arrays.hashCode(new Object[] { oid, contactGroupName });
    }

    @Override
    public boolean equals(Object aObj) {
        if (this == aObj) {
            return true;
        }

        if (aObj == null) {
            return false;
        }

        if (!(aObj instanceof ContactGroupRef)) {
            return false;
        }

        ContactGroupRef other = (ContactGroupRef)aObj;

        // Objects.equals treats two nulls as equal, but a ref built from oid 5 alone still differs
        // from one built from oid 5 and a name.
        if (!Objects.equals(this.oid, other.oid)) {
            return false;
        }

        if (!Objects.equals(this.contactGroupName, other.contactGroupName)) {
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
	 * Takes a primitive int, so it cannot reset oid to null.
	 */
	public void setOid(int aOid) {
		this.oid = aOid;
	}

	public String getContactGroupName() {
		return contactGroupName;
	}

	public void setContactGroupName(String aContactName) {
		this.contactGroupName = aContactName;
	}

}
