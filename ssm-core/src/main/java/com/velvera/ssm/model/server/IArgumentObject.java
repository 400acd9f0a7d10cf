package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IArgumentConfig;
import com.velvera.ssm.model.IBaseObject;

/**
 * Purpose: Defines the interface for a single argument of some command object in the model
 * Purpose: Contains all the common methods of {@link IBaseObject }
 *
 */
public interface IArgumentObject extends IBaseObject {

    /**
     * Narrows the inherited return type so callers get argument config without a cast.
     */
    @Override
    IArgumentConfig getConfig();

    /**
     * The command name and the command object have separate setters, so callers that change one
     * must update the other themselves.
     */
    String getCommandName();

    void setCommandName(String commandName);

    /**
     * Links this argument back to its owning command.
     */
    void setCommand(ICommandObject command);

    ICommandObject getCommand();

    /**
     * Gets argument index
     *
     * @return argument index
     */
    String getArgumentIndex();

    /**
     * Sets argument index
     *
     * @param argumentIndex argument index
     */
    void setArgumentIndex(String argumentIndex);

    /**
     * Gets argument type.
     *
     * @return argument type
     */
    String getArgumentType();

    /**
     * Sets argument type
     *
     * @param argumentType argument type
     */
    void setArgumentType(String argumentType);

    /**
     * Gets argument group, an optional field.
     *
     * @return argument group.
     */
    String getArgumentGroup();

    /**
     * Sets argument group, an optional field.
     *
     * @param argumentGroup argument group
     */
    void setArgumentGroup(String argumentGroup);

    /**
     * Gets argument style, an optional field.
     *
     * @return argument style.
     */
    String getArgumentStyle();

    /**
     * Sets argument style, an optional field.
     *
     * @param argumentStyle argument style
     */
    void setArgumentStyle(String argumentStyle);

    /**
     * Gets if an argument is required, an optional field.
     *
     * @return argument required or not.
     */
    Boolean getRequired();

    /**
     * Sets argument required or not, an optional field.
     *
     * @param required argument required or not
     */
    void setRequired(Boolean required);

    /**
     * Narrows the inherited copy type; whatever references it holds are those of the source
     * object.
     */
    @Override
    IArgumentObject shallowCopy();


}
