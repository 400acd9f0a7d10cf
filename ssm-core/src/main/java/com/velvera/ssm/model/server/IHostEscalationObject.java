package com.velvera.ssm.model.server;

import com.velvera.ssm.model.IRootObject;

/**
 * Purpose: Defines the interface for a host escalation object in the model
 * Purpose: Contains all the common methods of {@link IRootObject }
 *
 */
public interface IHostEscalationObject extends IRootObject {

}
