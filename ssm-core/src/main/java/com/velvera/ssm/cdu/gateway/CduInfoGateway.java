/*
 * Contract for reading a CDU's health with given credentials, and for probing whether those
 * credentials reach it.
 */
package com.velvera.ssm.cdu.gateway;

import com.velvera.ssm.cdu.domain.CduHealth;

public interface CduInfoGateway {
	CduHealth getCduHealth(CduCredential cduCredential) throws CheckCduHealthException;

	boolean canExecute(CduCredential cduCredential);
}
