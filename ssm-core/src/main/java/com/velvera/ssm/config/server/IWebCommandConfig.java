/*
 * Declares string accessors for a web command's name, command line, description and target host
 * and service templates, plus a typed clone. Unlike its sibling interfaces here, none of its
 * methods carries a Necessity level.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;

public interface IWebCommandConfig extends IRootConfig {
    public String getCommandName();

    public void setCommandName(String commandName);

    public String getCommandLine();

    public void setCommandLine(String commandLine);
    
    public String getCommandDescription();

    public void setCommandDescription(String commandDescription);

    @Override
    public IWebCommandConfig clone();
    
    public String getTargetHostTemplates();

    public void setTargetHostTemplates(String targetHostTemplates);    

    public String getTargetServiceTemplates();

    public void setTargetServiceTemplates(String targetServiceTemplates);    
}
