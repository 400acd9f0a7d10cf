/*
 * Value object for one contact: oid, name, email, pager and a map of numbered addresses that is
 * created on the first addAddress. It can be built from a ContactBean, from an IContactObject, or
 * from just an oid and/or a name. Equality and hashing use only oid and name, which
 * ContactBaseBean relies on when it replaces or removes entries. getRef derives the lighter
 * reference from those same two values.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.model.server.IContactObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Data abstracted from ContactBean.
 *
 */
public class ContactData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed so that the name-only constructor can leave it null; setOid still takes a primitive
	 * int.
	 */
	private Integer oid;
	private String contactName;
	private String emailAddress;
	private String pagerAddress;
	private Map<Integer, String> addresses;
	
	public ContactData(int aOid, String aContactName) {
		oid = aOid;
		contactName = aContactName;
	}
	
	public ContactData(String aContactName) {
		contactName = aContactName;
	}
	
	public ContactData(int aOid) {
		oid = aOid;
	}
	
	public ContactData(ContactBean aContactBean) {
		oid = aContactBean.getContactObjectId();
		contactName = aContactBean.getContactName();
		emailAddress = aContactBean.getEmailAddress();
		pagerAddress = aContactBean.getPagerAddress();
		
		// Each entry is copied through addAddress; an empty source map leaves addresses null.
		aContactBean.getAddresses().forEach((i, a) -> addAddress(i, a));
	}
	
	public ContactData(IContactObject aContactObj) {
		oid = aContactObj.getId();
		contactName = aContactObj.getContactName();
		emailAddress = aContactObj.getEmail();
		pagerAddress = aContactObj.getPager();
		
		// Slots 1 to 6 are added only when non-null, keyed by slot number; for example, with only
		// address1 and address3 set, the keys are 1 and 3.
		if (aContactObj.getAddress1() != null) {
			addAddress(1, aContactObj.getAddress1());
		}
		if (aContactObj.getAddress2() != null) {
			addAddress(2, aContactObj.getAddress2());
		}
		if (aContactObj.getAddress3() != null) {
			addAddress(3, aContactObj.getAddress3());
		}
		if (aContactObj.getAddress4() != null) {
			addAddress(4, aContactObj.getAddress4());
		}
		if (aContactObj.getAddress5() != null) {
			addAddress(5, aContactObj.getAddress5());
		}
		if (aContactObj.getAddress6() != null) {
			addAddress(6, aContactObj.getAddress6());
		}
	}
	
	@Override
	public int hashCode() {
		return Arrays.hashCode(
			new Object[] {oid, contactName});
	}

	@Override
	public boolean equals(Object aObj) {
		if (this == aObj) {
			return true;
		}

		if (aObj == null) {
			return false;
		}
		
		if (!(aObj instanceof ContactData)) {
			return false;
		}
		
		ContactData other = (ContactData)aObj;
		if (!Objects.equals(oid, other.oid)) {
			return false;
		}
		
		if (!Objects.equals(contactName, other.contactName)) {
			return false;
		}
		
		return true;
	}

	@Override
	public String toString() {
		// A new Gson is built on each call and serializes every field, including addresses.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		return gson.toJson(this);
	}

	public Integer getOid() {
		return oid;
	}

	public void setOid(int aOid) {
		oid = aOid;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String aContactName) {
		contactName = aContactName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String aEmailAddress) {
		emailAddress = aEmailAddress;
	}

	public String getPagerAddress() {
		return pagerAddress;
	}

	public void setPagerAddress(String aPagerAddress) {
		pagerAddress = aPagerAddress;
	}

	public void addAddress(int aIndex, String aAddress) {
		if (addresses == null) {
			addresses = new LinkedHashMap<>();
		}
		
		// put replaces any address already stored at the same index.
		addresses.put(aIndex, aAddress);
	}
	
	public void removeAddress(int aIndex) {
		if (addresses != null) {
			addresses.remove(aIndex);
		}
	}
	
	/**
	 * Each call returns a new reference carrying only oid and name.
	 */
	public ContactRef getRef() {
		return new ContactRef(oid, contactName);
	}
}
