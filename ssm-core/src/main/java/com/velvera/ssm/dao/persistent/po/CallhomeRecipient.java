/*
 * Carries one recipient record as a mutable bean; it has the same address fields as the contract
 * and customer beans plus a level, and each accessor simply stores or returns its field with no
 * validation.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One call-home recipient: company and postal address. Its contact persons are linked through
 * callhome_recipient_tr_contact.
 */
public class CallhomeRecipient implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer recipientId;
	private String company;
	private String address;
	private String city;
	private String state;
	private String zipCode;
	private String country;
	/**
	 * Boxed Integer, so a recipient may have no level at all (null), which is distinct from 0;
	 * unboxing it, as in level == 1, throws NullPointerException when it is null.
	 */
	private Integer level;
	private Date lastUpdate;

	public CallhomeRecipient() {
	}

	public Integer getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(Integer recipientId) {
		this.recipientId = recipientId;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	/**
	 * Hands back the stored Date itself, so the caller shares state with this recipient.
	 */
	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
