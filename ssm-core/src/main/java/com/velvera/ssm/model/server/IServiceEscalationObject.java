/*
 * Adds no members to IRootObject, so its type alone distinguishes it.
 */
package com.velvera.ssm.model.server;

import com.velvera.ssm.model.IRootObject;

public interface IServiceEscalationObject extends IRootObject{
	
}
