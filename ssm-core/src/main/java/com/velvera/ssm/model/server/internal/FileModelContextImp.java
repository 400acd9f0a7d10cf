/*
 * Extends ModelContextImp without adding any state or behaviour of its own.
 */
package com.velvera.ssm.model.server.internal;

public class FileModelContextImp extends ModelContextImp {
	private static final long serialVersionUID = 1L;
}
