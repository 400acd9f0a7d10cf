/*
 * Checked exception declared by every PowerControlAware method; the constructors pass a message, a
 * cause or both straight to Exception.
 */
package com.velvera.ssm.powercontrol;

import java.io.Serializable;

public class PowerControllerException extends Exception implements Serializable{
	private static final long serialVersionUID = -873781080726711267L;

	public PowerControllerException(String message){
		super(message);
	}
	public PowerControllerException(Throwable e){
		super(e);
	}
	
	public PowerControllerException(String message, Throwable e){
		super(message, e);
	}
}
