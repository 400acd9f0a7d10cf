/*
 * Carries the body returned after a recipient is created: the new id as text and its absolute
 * location. Jackson writes them under the keys RecipientID and Location, and the same location
 * value is also sent as the HTTP Location header.
 */
package com.velvera.ssm.callhome.rest.recipient;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CreateRecipientRestResutBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("RecipientID")
	private String recipientId;
	
	@JsonProperty("Location")
	private String location;
	
	public String getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
}
