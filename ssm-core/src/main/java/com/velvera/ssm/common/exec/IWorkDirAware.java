package com.velvera.ssm.common.exec;

/**
 * A result that knows the work folder its execution used.
 */
public interface IWorkDirAware {

	String getWorkDir();
}
