/*
 * One parser state; ConfigParser calls getNextState, then handle on its result.
 */
package com.velvera.ssm.config.parser;

public interface ILineState {
	public void handle(String aLine);
	
	public ILineState getNextState(String aLine);
	
	public ILineState init(ConfigParser aParser);
	
	public ConfigParser getParser();
}
