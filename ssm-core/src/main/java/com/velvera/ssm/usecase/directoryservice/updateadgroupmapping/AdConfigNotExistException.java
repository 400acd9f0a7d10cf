package com.velvera.ssm.usecase.directoryservice.updateadgroupmapping;

/**
 * This exception is thrown when no AD setting exists.
 * */
public class AdConfigNotExistException extends UpdateAdGroupMappingException {

	/**
	 * Fixed serialization version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

}
