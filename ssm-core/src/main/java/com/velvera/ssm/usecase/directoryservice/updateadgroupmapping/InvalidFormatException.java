package com.velvera.ssm.usecase.directoryservice.updateadgroupmapping;

import java.util.List;

/**
 * This exception is thrown when Fields value is invalid.
 * */
public class InvalidFormatException extends UpdateAdGroupMappingException {

	private static final long serialVersionUID = 1L;

	/**
	 * args holds the names of the invalid fields, e.g. "RemoteRoleMapping".
	 */
	public InvalidFormatException(List<String> args) { super(args);}

}
