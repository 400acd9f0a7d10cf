/*
 * Carries one license as returned by the REST endpoints, mapping each field to a JSON property
 * name. The name constants are reused outside the class, for example to recognise the LastCheck
 * and CreationDate filter keys that need date parsing. Serialization goes through the Jackson
 * filter registered as fieldsFilter, so whatever writes this bean must provide a filter with that
 * id.
 */
package com.velvera.ssm.server.web.rest.license;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonFilter("fieldsFilter")
public class RestLicenseBean {
    public static final String KEY_NAME = "KeyName";
    public static final String LAST_CHECK = "LastCheck";
    public static final String CREATION_DATE = "CreationDate";

    @JsonProperty("LicenseID")
    private String licenseId;
    @JsonProperty(KEY_NAME)
    private String name;
    @JsonProperty(LAST_CHECK)
    private Date lastCheck;
    @JsonProperty(CREATION_DATE)
    private Date creationDate;
    @JsonProperty("InvoiceNum")
    private String invoiceNum;
	/**
	 * JsonIgnore on both the field and its getter keeps Property out of the serialized output.
	 */
	@JsonProperty("Property")
	@JsonIgnore
	private String property;

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

	@JsonIgnore
	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
