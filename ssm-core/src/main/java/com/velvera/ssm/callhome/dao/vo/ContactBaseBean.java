/*
 * Holds a company address together with three lazily created, insertion-ordered synchronized sets:
 * full contact data, lightweight contact references, and contact group references. Adding a
 * contact writes to both the reference set and the data set. The removal methods drop matching
 * entries from both sets, while groups have only a reference set. Getters return list copies, or
 * an empty list when a set was never created. Equality and hashing use only the company.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Base value object for setup info.
 *
 */
public abstract class ContactBaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String company;
	protected String address;
	protected String city;
	protected String state;
	protected String zipCode;
	protected String country;

	protected Set<ContactData> contacts;
	protected Set<ContactRef> contactsList;
	protected Set<ContactGroupRef> contactGroupsList;

	public ContactBaseBean() {
	}
	
	public ContactBaseBean (
			String aCompany,
			String aAddress,
			String aCity,
			String aState,
			String aZipCode,
			String aCountry,
			List<ContactBean> aContactsList,
			List<ContactGroupBean> aContactGroupsList) {
		
		company = aCompany;
		address = aAddress;
		city = aCity;
		state = aState;
		zipCode = aZipCode;
		country = aCountry;
		
		// Null lists are skipped; each contact goes through addContact so its reference and its
		// data are added together.
		if (aContactsList != null) {
			aContactsList.forEach(c -> addContact(c));
		}
		
		if (aContactGroupsList != null) {
			aContactGroupsList.forEach(cg -> addContactGroup(cg));
		}
	}
	
	public ContactBaseBean(ContactBaseBean aContactBaseBean) {
		
		// Copies go through the setters, so any setter overridden in a subclass also runs here.
		setCompany(aContactBaseBean.getCompany());
		setAddress(aContactBaseBean.getAddress());
		setCity(aContactBaseBean.getCity());
		setState(aContactBaseBean.getState());
		setZipCode(aContactBaseBean.getZipCode());
		setCountry(aContactBaseBean.getCountry());
		
		if (aContactBaseBean.contacts != null) {
			// Only sets the source had are created, so a null set stays null and its getter still
			// returns an empty list; the elements are shared, not cloned.
			contacts = Collections.synchronizedSet(new LinkedHashSet<>());
			contacts.addAll(aContactBaseBean.contacts);
		}
		
		if (aContactBaseBean.contactsList != null) {
			contactsList = Collections.synchronizedSet(new LinkedHashSet<>());
			contactsList.addAll(aContactBaseBean.contactsList);
		}
		
		if (aContactBaseBean.contactGroupsList != null) {
			contactGroupsList = Collections.synchronizedSet(new LinkedHashSet<>());
			contactGroupsList.addAll(aContactBaseBean.contactGroupsList);
		}
	}
	
	public List<ContactRef> getContactsList() {
		if (contactsList == null) {
			return Collections.emptyList();
		}
		
		// Returns a copy, so callers can't change the set through the list.
		return new ArrayList<>(contactsList);
	}
	
	public void addContact (ContactBean aContactBean) {
		if (contactsList == null) {
			contactsList = Collections.synchronizedSet(new LinkedHashSet<>());
		}
		
		contactsList.add(new ContactRef(aContactBean));
		// A ContactBean produces both a ContactRef and a full ContactData entry.
		addContactData(new ContactData(aContactBean));
	}
	
	public void addContact (ContactData aContactData) {
		if (contactsList == null) {
			contactsList = Collections.synchronizedSet(new LinkedHashSet<>());
		}
		
		// The reference is built from the data's oid and name only.
		contactsList.add(aContactData.getRef());
		addContactData(aContactData);
	}
	
	public void addContactData (ContactData aContact) {
		if (contacts == null) {
			contacts = Collections.synchronizedSet(new LinkedHashSet<>());
		}
		
		// Equality covers only oid and name, so a plain add would keep a stale entry. Removing
		// first lets an updated entry replace it. Example: the set holds (5, "Ann", old email) and
		// (5, "Ann", new email) is added. The new one is stored and moves to the end of the
		// insertion order.
		if (contacts.contains(aContact)) {
			contacts.remove(aContact);
		}
		contacts.add(aContact);
	}

	public void clearContacts() {
		if (contactsList != null) {
			// The reference set is emptied but kept allocated, while clearContactDatas drops the
			// data set to null.
			contactsList.clear();
		}
		
		clearContactDatas();
	}
	
	public void clearContactDatas() {
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
	}
	
	public void removeContact(ContactBean aContactBean) {
		// Removal works by equality against newly built objects, so the data entry must match on
		// both oid and name.
		ContactRef ref = new ContactRef(aContactBean);
		if (contactsList != null) {
			contactsList.remove(ref);
		}
		
		if (contacts != null) {
			ContactData cd = new ContactData(aContactBean);
			contacts.remove(cd);
		}
	}
	
	public void removeContact(ContactRef cr) {
		if (contactsList != null) {
			contactsList.remove(cr);
		}
		
		if (contacts != null) {
			// Works on a snapshot so the removals don't modify the set being iterated. Matching is
			// on oid alone, so entries with a different name are also removed.
			List<ContactData> list = new ArrayList<>(contacts);
			list.stream()
			.filter(cd -> Objects.equals(cd.getOid(), cr.getOid()))
			.forEach(cd -> contacts.remove(cd));
		}
	}
	
	public void removeContact(int aContactOid) {
		if (contactsList != null) {
			// Oid matching uses Objects.equals with the int boxed, so entries whose oid is null
			// never match.
			List<ContactRef> list = new ArrayList<>(contactsList);
			list.stream()
			.filter(cr -> Objects.equals(cr.getOid(), aContactOid))
			.forEach(cr -> contactsList.remove(cr));
		}
		if (contacts != null) {
			List<ContactData> list = new ArrayList<>(contacts);
			list.stream()
			.filter(cd -> Objects.equals(cd.getOid(), aContactOid))
			.forEach(cd -> contacts.remove(cd));
		}
	}
	
	public List<ContactGroupRef> getContactGroupsList() {
		if (contactGroupsList == null) {
			return Collections.emptyList();
		}
		
		return new ArrayList<>(contactGroupsList);
	}
	
	public void addContactGroup (ContactGroupBean aContactGroupBean) {
		if (contactGroupsList == null) {
			contactGroupsList = Collections.synchronizedSet(new LinkedHashSet<>());
		}
		
		contactGroupsList.add(new ContactGroupRef(aContactGroupBean));
	}
	
	public void clearContactGroups () {
		if (contactGroupsList != null) {
			contactGroupsList.clear();
		}
		
		// The set is set to null after clearing, so the getter returns an empty list until
		// addContactGroup creates a new one.
		contactGroupsList = null;
	}
	
	public void removeContactGroup(ContactGroupBean aContactGroupBean) {
		if (contactGroupsList != null) {
			ContactGroupRef ref = new ContactGroupRef(aContactGroupBean);
			contactGroupsList.remove(ref);
		}
	}
	
	public void removeContactGroup(ContactGroupRef cr) {
		if (contactGroupsList != null) {
			contactGroupsList.remove(cr);
		}
	}
	
	public void removeContactGroup(int aContactGroupOid) {
		if (contactGroupsList != null) {
			// Snapshot first for the same reason as the contact removals: entries are removed from
			// the live set while the copy is streamed.
			List<ContactGroupRef> list = new ArrayList<>(contactGroupsList);
			list.stream()
			.filter(hr -> Objects.equals(hr.getOid(), aContactGroupOid))
			.forEach(cgr -> contactGroupsList.remove(cgr));
		}
	}
	
	public List<ContactData> getContacts() {
		if (contacts == null) {
			return Collections.emptyList();
		}
		
		return new ArrayList<>(contacts);
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String aCompany) {
		company = aCompany;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String aAddress) {
		address = aAddress;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String aCity) {
		city = aCity;
	}

	public String getState() {
		return state;
	}

	public void setState(String aState) {
		state = aState;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String aZipCode) {
		zipCode = aZipCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String aCountry) {
		country = aCountry;
	}
	
	public String getContactPersons() {
		// Returns "" when there are no contacts and no groups; each list getter builds a new copy
		// on every call.
		if (getContactsList().isEmpty() && getContactGroupsList().isEmpty())
			return "";
		
		Stream<String> s1 = getContactsList().stream().map(c -> c.getContactName());
		Stream<String> s2 = getContactGroupsList().stream().map(c -> c.getContactGroupName());
			
		// Contact names come first and group names after, each in insertion order, joined with ",
		// ".
		return StringUtil.arrayToDelimitedString(
			Stream.concat(s1, s2).collect(Collectors.toList()).toArray(new String[0]), ", ");
		
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}
		
		if (!(obj instanceof ContactBaseBean)) {
			return false;
		}
		
		ContactBaseBean other = (ContactBaseBean)obj;
		
		// Only company is compared, so two beans with the same company but different contacts are
		// equal.
		if (!Objects.equals(company, other.company)) {
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] {company});
	}
	
	public void copyFrom(ContactBaseBean otherContactBean) {
		// Company is not copied, so this bean's equality and hash stay unchanged.
		address = otherContactBean.address;
		city = otherContactBean.city;
		state = otherContactBean.state;
		zipCode = otherContactBean.zipCode;
		country = otherContactBean.country;
		
		// All three sets are newly allocated and the previous entries are dropped, even when the
		// source set is null, unlike the copy constructor, which leaves such sets null.
		contacts = Collections.synchronizedSet(new LinkedHashSet<>());
		contactsList = Collections.synchronizedSet(new LinkedHashSet<>());
		contactGroupsList = Collections.synchronizedSet(new LinkedHashSet<>());
		
		if (otherContactBean.contacts != null) {
			contacts.addAll(otherContactBean.contacts);
		}
		
		if (otherContactBean.contactsList != null) {
			contactsList.addAll(otherContactBean.contactsList);
		}
		
		if (otherContactBean.contactGroupsList != null) {
			contactGroupsList.addAll(otherContactBean.contactGroupsList);
		}
	}

}
