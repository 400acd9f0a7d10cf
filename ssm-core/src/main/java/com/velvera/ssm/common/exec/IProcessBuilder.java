package com.velvera.ssm.common.exec;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The part of java.lang.ProcessBuilder that the command runners use, so that a Windows-specific
 * builder can stand in for it.
 */
public interface IProcessBuilder {

	Process start() throws IOException;

	File directory();

	IProcessBuilder directory(File directory);

	List<String> command();

	boolean redirectErrorStream();

	IProcessBuilder redirectErrorStream(boolean redirectErrorStream);
}
