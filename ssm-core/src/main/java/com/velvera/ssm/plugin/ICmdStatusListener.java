/*
 * Callback interface whose single method receives a type string and a message string.
 */
package com.velvera.ssm.plugin;

public interface ICmdStatusListener {

	public void onChange(String type, String message);

}
