package com.velvera.ssm.model;

import com.velvera.ssm.model.server.IInstanceObject;

/**
 * the object that has instance object name attribute
 */
public interface IBaseObject extends IRootObject {
	/**
	 * Instance object this object is bound to, as last passed to setInstance.
	 */
	public IInstanceObject getInstance();

	public void setInstance(IInstanceObject aInstance);
}
