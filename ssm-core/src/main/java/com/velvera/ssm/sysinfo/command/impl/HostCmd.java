/*
 * Reports the host name by running a shell snippet that echoes $(hostname) or the word unknown,
 * and hands back the shell output as the parsed value.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class is used to get the information of the host name.
 */
public class HostCmd implements ICommand {

  private static Logger logger = LoggerFactory.getLogger(HostCmd.class);

  @Override
  public void setArgument(String... argument) {
    // no need.
  }

  @Override
  public String getCommand() {
    return "if [ ! -e $(hostname) ] ; then echo $(hostname) ; else echo unknown; fi";
  }

  @Override
  public String execute() {
    return CommandShell.execute(new String[] { "/bin/sh", "-c", getCommand() });
  }

  /**
   * Returns the output exactly as CommandShell gave it, without trimming, so any surrounding
   * whitespace is kept.
   */
  @Override
  public String parse(String content) {
    logger.debug("cmd = {}", getCommand());
    logger.debug("content = {}", content);
    return content;
  }

  @Override
  public boolean add(ICommand cmd) {
    throw new UnhandledException("Not supported.");
  }

  @Override
  public boolean remove(ICommand cmd) {
    throw new UnhandledException("Not supported.");
  }

  @Override
  public Object parse(String contents, IParseStrategy strategy) {
    // Only a null strategy is accepted; any other throws UnhandledException.
    if (null == strategy) {
      return parse(contents);
    }
    throw new UnhandledException("Not supported.");
  }

}
