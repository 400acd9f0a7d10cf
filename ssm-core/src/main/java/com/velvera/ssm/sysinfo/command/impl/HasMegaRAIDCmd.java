/*
 * Reports whether lspci lists a MegaRAID or MegaSAS device. execute runs the grep pipeline through
 * /bin/sh -c, and parse turns its output into a Boolean. The command takes no arguments, and add
 * and remove refuse composite use.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HasMegaRAIDCmd implements ICommand {

  private static Logger logger = LoggerFactory.getLogger(HasMegaRAIDCmd.class);

  @Override
  public void setArgument(String... argument) {
    // no need.
  }

  @Override
  public String getCommand() {
    return "lspci | grep -e MegaRAID -e MegaSAS";
  }

  @Override
  public String execute() {
    return CommandShell.execute(new String[] { "/bin/sh", "-c", getCommand() });
  }

  @Override
  public Boolean parse(String content) {
    logger.debug("cmd = {}", getCommand());
    logger.debug("content = {}", content);

    // Null or whitespace-only output means grep matched no line, so both checks give false; any
    // other text gives true.
    if (null == content) {
      return false;
    }

    if (content.trim().length() == 0) {
      return false;
    }

    return true;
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
    // Only a null strategy is handled.
    if (null == strategy) {
      return parse(contents);
    }
    throw new UnhandledException("Not supported.");
  }

}
