package com.velvera.ssm.sysinfo.command;

/**
 * Arguments are set with setArgument before parse is called through ICommand.parse(String,
 * IParseStrategy).
 */
public interface IParseStrategy {

    void setArgument(String...argument);
    
    Object parse(String response);
}
