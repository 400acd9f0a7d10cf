package com.velvera.ssm.agent.web;

/**
 * Holds shared message constants only; the private constructor prevents instances.
 */
public final class AgentWebConsts {
	/////////////////////////////////////////////////////////////////
	// Agent Common Error Messages	                               //
	/////////////////////////////////////////////////////////////////
	public static final String DECRYPT_PASSWORD_ERROR_MESSAGE = "Unable to decrypt the password."; //$NON-NLS-N$
	public static final String ENCRYPT_PASSWORD_ERROR_MESSAGE = "Unable to encrypt the password."; //$NON-NLS-N$
	
	private AgentWebConsts(){
		//restrict the class from being instantiated
	}
}
