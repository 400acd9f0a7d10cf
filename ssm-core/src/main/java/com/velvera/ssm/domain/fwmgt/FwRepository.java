/*
 * Carries a repository's four values as a mutable bean that is built empty and filled through
 * setters; nothing is validated or defaulted, so each field reads null until it is set.
 */
package com.velvera.ssm.domain.fwmgt;

/**
 * The firmware repository packages are searched in: its id, name, category and address (URL).
 */
public class FwRepository {

	private String repositoryID;
	private String name;
	private Category category;
	/**
	 * The address is kept as plain text; nothing here checks that it is a well-formed URL.
	 */
	private String address;

	public FwRepository() {
	}

	public String getRepositoryID() {
		return repositoryID;
	}

	public void setRepositoryID(String repositoryID) {
		this.repositoryID = repositoryID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
