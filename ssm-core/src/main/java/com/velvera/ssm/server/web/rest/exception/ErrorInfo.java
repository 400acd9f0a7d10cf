/*
 * Holds the body of an error response: a numeric code, a message, optional message arguments and
 * the hypermedia links inherited from ResourceSupport. Jackson writes the fields as Code, Message
 * and MessageArgs in that order, under the root name Errors, and leaves out MessageArgs and Links
 * when they are empty. ErrorResponseEntityCreator fills one instance per failed request and adds
 * at most one "more info" link.
 */
package com.velvera.ssm.server.web.rest.exception;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.velvera.ssm.server.web.rest.RestLink;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceSupport;

/**
 * Data object to contains the error information. e.g. status code, description, and more information
 * 
 */
@JsonPropertyOrder({"Code", "Message", "MessageArgs"})
@JsonRootName("Errors")
public class ErrorInfo extends ResourceSupport {

	@JsonProperty("Code")
	private int code;

	@JsonProperty("Message")
	private String message;
	
	@JsonProperty("MessageArgs")
	private List<String> messageArgs;

	public int getCode() {
		return code;
	}

	public void setCode(int aCode) {
		code = aCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String aMessage) {
		message = aMessage;
	}
	
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	public List<String> getMessageArgs() {
		return messageArgs;
	}

	public void setMessageArgs(List<String> messageArgs) {
		this.messageArgs = messageArgs;
	}

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("Links")
	@Override
	public List<Link> getLinks() {
		// Re-wraps each stored link as a RestLink on every call and returns a new list, so adding
		// to the returned list does not change the links held by the object.
		return super.getLinks().stream()
				.map(link -> new RestLink(link.getHref(), link.getRel()))
				.collect(Collectors.toList());
	}

	@Override
	public boolean equals(Object obj) {
		
		if(this == obj) {
			return true;
		}
		
		// Compares exact classes rather than using instanceof, so an instance of a subclass is
		// never equal to a plain ErrorInfo, which keeps equals symmetric.
		if(obj == null || !obj.getClass().equals(this.getClass())) {
			return false;
		}
		
		ErrorInfo that = (ErrorInfo) obj;
		
		// super.equals also compares the inherited links, so two errors with the same code,
		// message and arguments but different links are not equal.
		return this.code == that.code 
				&& Objects.equals(this.message, that.message) 
				&& Objects.equals(this.messageArgs, that.messageArgs)
				&& super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Folds in super.hashCode so that the hash covers the links too, staying consistent with
		// equals.
		return Objects.hash(code, message, messageArgs, super.hashCode());
	}
}
