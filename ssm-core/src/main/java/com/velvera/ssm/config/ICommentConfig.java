/*
 * Declares a config type carrying text content, marked mandatory, with a typed clone.
 */
package com.velvera.ssm.config;

import com.velvera.ssm.config.annotation.Necessity;

public interface ICommentConfig extends IRootConfig {
	
	@Necessity(Necessity.Level.Mandatory)
	public String getContent();
	
	@Necessity(Necessity.Level.Mandatory)
	public void setContent(String aContent);
	
	public ICommentConfig clone();
}
