package com.velvera.ssm.repository;

/**
 * Configuration of one repository: its name, the class name of the Repository to create (type) and
 * the base path its components live under.
 */
public class RepoConfig {

	private String name;
	private String type;
	private String basePath;

	public RepoConfig() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
}
