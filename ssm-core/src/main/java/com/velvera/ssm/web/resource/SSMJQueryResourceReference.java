package com.velvera.ssm.web.resource;

import org.apache.wicket.request.resource.JavaScriptResourceReference;

/**
 * A resource reference denoting the jQuery JavaScript library bundled with
 * this class.
 */
public class SSMJQueryResourceReference extends JavaScriptResourceReference {
	private static final long serialVersionUID = 1L;

	private static final String VERSION_3_5_1 = "jquery/jquery-3.5.1.js";

	/**
	 * One shared instance, so every page refers to the same resource key.
	 */
	private static final SSMJQueryResourceReference INSTANCE_3_5_1 = new SSMJQueryResourceReference(VERSION_3_5_1);

	/**
	 * @return Instance of the {@link SSMJQueryResourceReference} for version
	 *         3.5.1.
	 */
	public static SSMJQueryResourceReference getV3_5_1() {
		return INSTANCE_3_5_1;
	}

	/**
	 * Protected constructor
	 */
	protected SSMJQueryResourceReference(String version) {
		// The version argument is the resource path, resolved relative to this class's package.
		super(SSMJQueryResourceReference.class, version);
	}
}
