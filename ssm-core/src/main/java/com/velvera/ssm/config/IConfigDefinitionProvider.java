/*
 * Supplies a prototype config for a keyword; ConfigParser receives one.
 */
package com.velvera.ssm.config;

import java.io.Serializable;

public interface IConfigDefinitionProvider  extends Serializable{

	public IRootConfig getPrototype(String aKeyword);
}
