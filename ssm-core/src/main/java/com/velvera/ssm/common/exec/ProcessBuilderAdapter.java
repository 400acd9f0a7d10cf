package com.velvera.ssm.common.exec;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Wraps a ProcessBuilder behind IProcessBuilder. Every call goes straight to the wrapped builder.
 */
public class ProcessBuilderAdapter implements IProcessBuilder {
	private ProcessBuilder mProcessBuilder;
	
	public ProcessBuilderAdapter(ProcessBuilder processBuilder) {
		mProcessBuilder = processBuilder;
	}
	
	@Override
	public Process start() throws IOException {
		return mProcessBuilder.start();
	}
	
	@Override
	public File directory() {
		return mProcessBuilder.directory();
	}

	@Override
	public IProcessBuilder directory(File directory) {
		mProcessBuilder.directory(directory);
		
		// Returns the adapter rather than the builder, so calls chain on the interface.
		return this;
	}
	
	@Override
	public List<String> command() {
		// This is the builder's own list, so changing it changes the command.
		return mProcessBuilder.command();
	}

	@Override
	public boolean redirectErrorStream() {
		return mProcessBuilder.redirectErrorStream();
	}

	@Override
	public IProcessBuilder redirectErrorStream(boolean redirectErrorStream) {
		mProcessBuilder.redirectErrorStream(redirectErrorStream);
		return this;
	}
}
