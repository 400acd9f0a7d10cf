package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.config.server.IWebArgumentConfig;
import com.velvera.ssm.config.server.internal.WebArgumentConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.model.server.IWebCommandObject;

import java.util.List;

/**
 * Model object for one argument of a web command.
 */
public class WebArgumentObjectImp extends BaseObjectImpl implements
        IWebArgumentObject {
    private static final long serialVersionUID = 1L;
    private String mArgumentIndex;
    private String mArgumentType;
    private String mArgumentGroup;
    private String mArgumentStyle;
    /**
     * Primitive field: getRequired never returns null, and setRequired(null) throws
     * NullPointerException on unboxing.
     */
    private boolean mRequired;
    private String mCommandName;
    private IWebCommandObject mCommand;

    public WebArgumentObjectImp() {
        super(new WebArgumentConfigImp(), null);
    }

    public WebArgumentObjectImp(IWebArgumentConfig aConfig) {
        super(aConfig, null);
    }

    public WebArgumentObjectImp(IWebArgumentConfig aConfig, IModelContext aContext) {
        super(aConfig, aContext);
    }

    public WebArgumentObjectImp(String aCmdWith) {

    }

    @Override
    public IWebArgumentConfig getConfig() {
        return (IWebArgumentConfig) super.getConfig();
    }

    @Override
    protected void setDefaultValue() {
        // The command always starts unset; required defaults to true only when the config gives no
        // value.
        this.mCommand = null;
        if (null == this.getConfig().getRequired()) {
            this.setRequired(true);
        }
    }

    @Override
    public String getKey() {
        // No config means no key.
        if (null == this.getConfig()) {
            return null;
        }
        // When getRegister() is 0 the config name is the key; otherwise the key is built from the
        // command name and index.
        if (0 == this.getRegister()) {
            return this.getConfig().getName();
        } else {
            // Key is "<command>.<index>", taking the command name from the config, not from the
            // field: command "ping", index "2" gives "ping.2"; with no command name it is "2", and
            // with neither it is "".
            StringBuilder strBuilder = new StringBuilder();
            if (null != this.getConfig().getCommandName()) {
                strBuilder.append(this.getConfig().getCommandName()).append(
                        ".");
            }
            if (this.getArgumentIndex() != null) {
                strBuilder.append(this.getArgumentIndex());
            }
            return strBuilder.toString();
        }
    }

    /**
     * <p>
     * Getter for the field <code>argumentIndex</code>.
     * </p>
     * 
     * @return the argumentIndex
     */
    @Override
    public String getArgumentIndex() {
        return this.mArgumentIndex;
    }

    /**
     * <p>
     * Setter for the field <code>argumentIndex</code>.
     * </p>
     * 
     * @param aArgumentIndex
     *            the argumentIndex to set
     */
    @Override
    public void setArgumentIndex(String aArgumentIndex) {
        this.mArgumentIndex = aArgumentIndex;
    }

    /**
     * <p>
     * Getter for the field <code>argumentType</code>. This indicates type of
     * this argument.
     * </p>
     * 
     * @return the argumentType
     */
    @Override
    public String getArgumentType() {
        return this.mArgumentType;
    }

    /**
     * <p>
     * Setter for the field <code>argumentType</code>.
     * </p>
     *
     * @param aArgumentType a {@link java.lang.String} object.
     */
    @Override
    public void setArgumentType(String aArgumentType) {
        this.mArgumentType = aArgumentType;
    }

    /**
     * <p>
     * Sets the argument type.
     * </p>
     * 
     * @param aArgumentType
     *            a {@link java.lang.String} object.
     */
    public void setCommandLine(String aArgumentType) {
        this.mArgumentType = aArgumentType;
    }

    /**
     * <p>
     * Setter for the field <code>command</code>.
     * </p>
     * 
     * @param aCommand
     *            a {@link com.velvera.ssm.model.server.IWebCommandObject}
     *            object.
     */
    @Override
    public void setCommand(IWebCommandObject aCommand) {
        this.mCommand = aCommand;
    }

    /**
     * <p>
     * Getter for the field <code>command</code>.
     * </p>
     * 
     * @return a {@link com.velvera.ssm.model.server.IWebCommandObject}
     *         object.
     */
    @Override
    public IWebCommandObject getCommand() {
        return mCommand;
    }

    /**
     * <p>
     * Getter for the field <code>commandName</code>.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String getCommandName() {
        return this.mCommandName;
    }

    /**
     * <p>
     * Setter for the field <code>commandName</code>.
     * </p>
     * 
     * @param aCommandName
     *            a {@link java.lang.String} object.
     */
    @Override
    public void setCommandName(String aCommandName) {
        this.mCommandName = aCommandName;
    }

    /**
     * <p>
     * Getter for the field <code>argumentGroup</code>.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String getArgumentGroup() {
        return this.mArgumentGroup;
    }

    /**
     * <p>
     * Setter for the field <code>argumentGroup</code>.
     * </p>
     * 
     * @param aArgumentGroup
     *            a {@link java.lang.String} object.
     */
    @Override
    public void setArgumentGroup(String aArgumentGroup) {
        this.mArgumentGroup = aArgumentGroup;
    }

    /**
     * <p>
     * Getter for the field <code>argumentStyle</code>.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String getArgumentStyle() {
        return this.mArgumentStyle;
    }

    /**
     * <p>
     * Setter for the field <code>argumentStyle</code>.
     * </p>
     * 
     * @param aArgumentStyle
     *            a {@link java.lang.String} object.
     */
    @Override
    public void setArgumentStyle(String aArgumentStyle) {
        this.mArgumentStyle = aArgumentStyle;
    }

    /**
     * <p>
     * shallowCopy.
     * </p>
     * 
     * @return a {@link com.velvera.ssm.model.server.IWebArgumentObject}
     *         object.
     */
    @Override
    public IWebArgumentObject shallowCopy() {
        // The config and command are shared with the original, not copied.
        IWebArgumentObject cloneObject = new WebArgumentObjectImp(
                this.getConfig());
        cloneObject.setId(this.getId());
        cloneObject.setInstance(this.getInstance());
        // The clone needs the same command object because getKey and callers resolve it by
        // reference.
        cloneObject.setCommand(this.getCommand());
        cloneObject.setArgumentIndex(this.getArgumentIndex());
        cloneObject.setArgumentType(this.getArgumentType());
        cloneObject.setArgumentGroup(this.getArgumentGroup());
        cloneObject.setArgumentStyle(this.getArgumentStyle());
        cloneObject.setRequired(this.getRequired());
        cloneObject.setCommandName(this.getCommandName());
        cloneObject.setContext(this.getContext());
        return cloneObject;
    }

    /**
     * <p>
     * getTypeName.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String getTypeName() {
        return IWebArgumentObject.class.getName();
    }

    /**
     * <p>
     * Always returns null.
     * </p>
     * 
     * @return a {@link java.util.List} object.
     */
    @Override
    public List<IRootObject> getUse() {
        return null;
    }

    @Override
    public void updateConfigStrings() {

    }

    @Override
    public Boolean getRequired() {
        return mRequired;
    }

    @Override
    public void setRequired(Boolean aRequired) {
        this.mRequired = aRequired;
    }

}
