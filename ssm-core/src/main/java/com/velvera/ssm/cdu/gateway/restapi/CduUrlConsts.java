/*
 * Fixed REST paths on the CDU: the root resource, plus the device and sensor lists beneath it.
 */
package com.velvera.ssm.cdu.gateway.restapi;

public class CduUrlConsts {
	public static final String CDU_ROOT = "/api/v1/cdu";
	public static final String CDU_DEVICE = "/api/v1/cdu/devices";
	public static final String CDU_SENSOR = "/api/v1/cdu/sensors";

	private CduUrlConsts() {}
}
