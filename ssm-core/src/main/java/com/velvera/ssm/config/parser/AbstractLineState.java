/*
 * Base for line states: keeps the owning ConfigParser, and init rebinds it and returns this, so a
 * transition can re-init and return in one expression.
 */
package com.velvera.ssm.config.parser;

public abstract class AbstractLineState implements ILineState {
	
	private ConfigParser mParser = null;

	public AbstractLineState(ConfigParser aParser) {
		mParser = aParser;
	}

	@Override
	public abstract void handle(String aLine);

	@Override
	public abstract ILineState getNextState(String aLine);

	@Override
	public ConfigParser getParser() {
		return mParser;
	}

	@Override
	public ILineState init(ConfigParser aParser) {
		mParser = aParser;
		return this;
	}
	
}
