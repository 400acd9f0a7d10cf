/*
 * A HATEOAS Link whose href and rel are written to JSON under the capitalized keys "Href" and
 * "Rel".
 */
package com.velvera.ssm.server.web.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.hateoas.Link;
import org.springframework.hateoas.UriTemplate;

public class RestLink extends Link {

	private static final long serialVersionUID = 1L;

	public RestLink(String href, String rel) {
		super(new UriTemplate(href), rel);
	}

	@Override
	@JsonProperty("Href")
	public String getHref(){
		return super.getHref();
	}

	@Override
	@JsonProperty("Rel")
	public String getRel() {
		return super.getRel();
	}

}
