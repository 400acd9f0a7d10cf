package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IHostDiscoveryConfig;
import com.velvera.ssm.model.IBaseObject;

import java.util.List;

/**
 * Purpose: Defines the interface for a host discovery object in the model
 * Purpose: Contains all the common methods of {@link IBaseObject }
 *
 */
public interface IHostDiscoveryObject extends IBaseObject {

    String getDescription();

    void setDescription(String description);

    void setCheckTimeout(Integer timeout);

    Integer getCheckTimeout();

    void setCheckCommand(ICommandObject checkCommand);

    ICommandObject getCheckCommand();

    /**
     * Holds the check command as a string with its arguments, separate from the command object set
     * by setCheckCommand.
     */
    String getCheckCommandWithArgs();

    void setCheckCommandWithArgs(String commandWithArgs);

    /**
     * Target templates are host objects and are looked up by host name.
     */
    void addTargetHostTemplate(IHostObject aHost);

    IHostObject getTargetHostTemplate(String aHostName);

    List<IHostObject> getTargetHostTemplates();

    void clearTargetHostTemplates();

    /**
     * Narrows the inherited return type.
     */
    @Override
    IHostDiscoveryConfig getConfig();

}
