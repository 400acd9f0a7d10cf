package com.velvera.ssm.callhome;

/**
 * SSMInstanceProvider provides functions to obtain instance IDs by specified oid. 
 * 
 * 
 *
 */
public interface SSMInstanceProvider {
	/**
	 * Returns a boxed Integer, so callers should allow for null.
	 */
	Integer getInstanceByHostOid(int oid);

	Integer getInstanceByHostGroupOid(int oid);
}
