package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Des: Stores user information.
 */

public class SsmUsers implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mUserId;

	private String mUsername;

	private String mPassword;

	private String mEmail;

	private String mPhoneNumber;

	private String mAddress;

	private int mRefreshInterval;

	private int mNumPerPage;

	private String mTimezone;

	private int mEnabled;

	/**
	 * Starts as an empty list so addAuthority works on a fresh object. setAuthorityList can
	 * replace it with null, after which the add, remove and array methods throw
	 * NullPointerException.
	 */
	private List<SsmAuthorities> mAuthorityList = new ArrayList<SsmAuthorities>();

	public SsmUsers() {
	}

	/**
	 * The authority list stays empty; add entries with addAuthority.
	 */
	public SsmUsers(int aUserId, String aUsername, String aPassword,
			String aEmail, String aPhoneNumber, String aAddress,
			int aRefreshInterval, int aNumPerPage, String aTimezone,
			int aEnabled) {
		this.mUserId = aUserId;
		this.mUsername = aUsername;
		this.mPassword = aPassword;
		this.mEmail = aEmail;
		this.mPhoneNumber = aPhoneNumber;
		this.mAddress = aAddress;
		this.mRefreshInterval = aRefreshInterval;
		this.mNumPerPage = aNumPerPage;
		this.mTimezone = aTimezone;
		this.mEnabled = aEnabled;
	}

	public String getUsername() {
		return this.mUsername;
	}

	public void setUsername(String aUsername) {
		this.mUsername = aUsername;
	}

	public String getPassword() {
		return this.mPassword;
	}

	public void setPassword(String aPassword) {
		this.mPassword = aPassword;
	}

	public String getEmail() {
		return this.mEmail;
	}

	public void setEmail(String aEmail) {
		this.mEmail = aEmail;
	}

	public String getPhoneNumber() {
		return this.mPhoneNumber;
	}

	public void setPhoneNumber(String aPhoneNumber) {
		this.mPhoneNumber = aPhoneNumber;
	}

	/**
	 * @return the mAddress
	 */
	public String getAddress() {
		return mAddress;
	}

	/**
	 * @param aAddress
	 *            the mAddress to set
	 */
	public void setAddress(String aAddress) {
		this.mAddress = aAddress;
	}

	/**
	 * @return the mRefreshInterval
	 */
	public int getRefreshInterval() {
		return mRefreshInterval;
	}

	/**
	 * @param aRefreshInterval
	 *            the mRefreshInterval to set
	 */
	public void setRefreshInterval(int aRefreshInterval) {
		this.mRefreshInterval = aRefreshInterval;
	}

	/**
	 * @return the mNumPerPage
	 */
	public int getNumPerPage() {
		return mNumPerPage;
	}

	/**
	 * @param aNumPerPage
	 *            the mNumPerPage to set
	 */
	public void setNumPerPage(int aNumPerPage) {
		this.mNumPerPage = aNumPerPage;
	}

	/**
	 * @return the mTimezone
	 */
	public String getTimezone() {
		return mTimezone;
	}

	/**
	 * @param aTimezone
	 *            the mTimezone to set
	 */
	public void setTimezone(String aTimezone) {
		this.mTimezone = aTimezone;
	}

	public int getEnabled() {
		return this.mEnabled;
	}

	public void setEnabled(int aEnabled) {
		this.mEnabled = aEnabled;
	}

	/**
	 * @return the mAuthorityList
	 */
	public List<SsmAuthorities> getAuthorityList() {
		// Returns the live list, not a copy, so changes made through it show in this user.
		return mAuthorityList;
	}

	/**
	 * @param aAuthorityList
	 *            the mAuthorityList to set
	 */
	public void setAuthorityList(List<SsmAuthorities> aAuthorityList) {
		this.mAuthorityList = aAuthorityList;
	}

	/**
	 * Adds an authority for this user. Wrapper for mAuthorityList.add().
	 */
	public void addAuthority(SsmAuthorities aAuthority) {
		this.mAuthorityList.add(aAuthority);
	}

	/**
	 * Adds authority for this user. Convenience function.
	 */
	public void addAuthority(String aUsername, String aAuthority) {
		// aUsername is used as given and is not compared with this user's name.
		this.mAuthorityList.add(new SsmAuthorities(aUsername, aAuthority));
	}

	/**
	 * Removes authority for this user.
	 */
	public void removeAuthority(String aAuthority) {
		// Removes every entry whose authority matches, not only the first. Removing through the
		// iterator keeps the loop from failing with ConcurrentModificationException.
		for (Iterator<SsmAuthorities> iter = this.mAuthorityList.iterator(); iter
				.hasNext();) {
			if (iter.next().getAuthority().equals(aAuthority)) {
				iter.remove();
			}
		}
	}

	/**
	 * Gets all authorities of this user as an array.
	 */
	public SsmAuthorities[] getAuthorities() {
		// Returns a new array on each call, so changing it does not touch the list. An empty list
		// gives an empty array.
		return this.mAuthorityList
				.toArray(new SsmAuthorities[0]);
	}

	/**
	 * @return the mUserId
	 */
	public int getUserId() {
		return mUserId;
	}

	/**
	 * @param aUserId
	 *            the mUserId to set
	 */
	public void setUserId(int aUserId) {
		this.mUserId = aUserId;
	}
}
