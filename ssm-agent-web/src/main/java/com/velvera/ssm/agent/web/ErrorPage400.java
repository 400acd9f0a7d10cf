package com.velvera.ssm.agent.web;

import com.velvera.ssm.web.LocalizableBasePage;

/**
 * Page for HTTP status 400 (Bad Request).
 */
public class ErrorPage400 extends LocalizableBasePage {
	/**
	 * A fixed version keeps this page serializable across session storage consistently.
	 */
	private static final long serialVersionUID = 1L;
}
