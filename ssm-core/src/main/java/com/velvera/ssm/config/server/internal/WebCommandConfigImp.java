/*
 * Holds the configuration of one web command, covering its name, command line, description and
 * target host and service template lists, and plugs it into the generic root-config machinery.
 * Parsing starts in the array constructor, which hands the definition to the parent together with
 * the accepted property names. The static property arrays also drive validation, toString and
 * property listing. getKey decides how the object is indexed: templates by their name, everything
 * else by command name.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IWebCommandConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class WebCommandConfigImp extends RootConfigImp implements
        IWebCommandConfig {
    private static final long serialVersionUID = 1L;

    /**
     * Properties a definition must set; the two target-template properties are optional.
     */
    private static final String REQUIRE_PROPERTIES[] = {
            "command_name",
            "command_line",
            "command_description"};

    /**
     * Every property this type accepts, shared by the lookup set, toString and getAllProperties.
     */
    private static final String ALL_PROPERTIES[] = {
            "command_name",
            "command_line",
            "command_description",
            "target_host_templates",
            "target_service_templates"};

    // set of all property names for fast lookup
    private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(
            Arrays.asList(ALL_PROPERTIES));

    private String mCommandName;
    private String mCommandLine;
    private String mCommandDescription;
    private String mTargetHostTemplates;
    private String mTargetServiceTemplates;

    /**
     * This no-argument constructor is what BeanUtils.cloneBean uses to create the copy in clone.
     */
    public WebCommandConfigImp() {
        super();
    }

    /**
     * Passes the raw definition lines and the accepted property names to the parent constructor.
     */
    public WebCommandConfigImp(String[] aObjectDefinition) {
        super(aObjectDefinition, ALL_PROPERTIES_SET);
    }

    /**
     * Register 0 returns the name, so a template named 'tmpl_web' is keyed 'tmpl_web'; 1, -1 or
     * any other non-null value returns the command name. A null register, or a template with no
     * name, raises InternalErrorException instead of producing a key.
     */
    @Override
    public String getKey() {
        // null == register, this is not correct
        if (null == getRegister())
            throw new InternalErrorException(
                    "The 'register' attribute in WebCommand '"
                            + getCommandName() + "' is not correct.");

        // a template is keyed by its 'name' attribute, so it must be defined
        if (0 == getRegister() && null == getName())
            throw new InternalErrorException(
                    "WebCommand '"
                            + getCommandName()
                            + "' is a template but its 'name' attribute is not defined.");

        // template
        if (0 == getRegister())
            return getName();

        // instance, use command name as key
        return getCommandName();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
        return sb.toString();
    }

    /**
     * cloneBean copies the bean properties into a fresh instance; the data map entries and the
     * properties-in-source collection are then copied over separately. Any exception, checked or
     * not, is rethrown as InternalErrorException.
     */
    @Override
    public IWebCommandConfig clone() {
        IWebCommandConfig objectConfig = null;
        try {
            objectConfig = (IWebCommandConfig) BeanUtils.cloneBean(this);
            // shallow copy data map
            objectConfig.getDataMap().putAll(this.getDataMap());
            // shallow copy property map
            objectConfig.setPropertiesInSource(this.getPropertiesInSource());
            return objectConfig;
        } catch (Exception e) {
            throw new InternalErrorException(e,
                    "Error when cloning an instance of IWebCommandConfig");
        }
    }

    @Override
    public String getCommandName() {
        return mCommandName;
    }

    @Override
    public void setCommandName(String aCommandName) {
        this.mCommandName = aCommandName;
    }

    @Override
    public String getCommandLine() {
        return mCommandLine;
    }

    @Override
    public void setCommandLine(String aCommandLine) {
        this.mCommandLine = aCommandLine;
    }

    @Override
    public String getCommandDescription() {
        return mCommandDescription;
    }

    @Override
    public void setCommandDescription(String aCommandDescription) {
        this.mCommandDescription = aCommandDescription;
    }

    @Override
    public Class<? extends IRootConfig> getType() {
        return IWebCommandConfig.class;
    }

    /**
     * Labels validation results with the same 'webcommand' name that getObjectName returns.
     */
    @Override
    protected ValidationResult createValidationResult() {
        return new ValidationResult("webcommand");
    }

    /**
     * Factory that builds another config of this type from a definition, going through the parsing
     * constructor.
     */
    @Override
    public IRootConfig newInstance(String[] aDefinition) {
        return new WebCommandConfigImp(aDefinition);
    }

    /**
     * Returns the shared static array itself, not a copy; getRequireProperties does the same.
     */
    @Override
    public String[] getAllProperties() {
        return ALL_PROPERTIES;
    }

    @Override
    public String[] getRequireProperties() {
        return REQUIRE_PROPERTIES;
    }

    @Override
    public String getTargetHostTemplates() {
        return mTargetHostTemplates;
    }

    @Override
    public String getTargetServiceTemplates() {
        return mTargetServiceTemplates;
    }

    @Override
    public void setTargetHostTemplates(String aTargetHostTemplates) {
        this.mTargetHostTemplates = aTargetHostTemplates;
    }

    @Override
    public void setTargetServiceTemplates(String aTargetServiceTemplates) {
        this.mTargetServiceTemplates = aTargetServiceTemplates;
    }

    @Override
    public String getObjectName() {
        return "webcommand";
    }

}
