/*
 * Represents a service discovery definition as a configuration bean. The array constructor passes
 * the definition lines, together with the set of recognised property names, to the parent class.
 * The no-argument constructor is what reflective building and BeanUtils cloning rely on. Required
 * and allowed property names are fixed in two static arrays, exposed through getRequireProperties
 * and getAllProperties. The key is the inherited name, and clone copies the bean properties first,
 * then the data map entries and the properties-in-source value, onto the new object.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.server.IServiceDiscoveryConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class ServiceDiscoveryConfigImp extends AbstractDiscoveryConfigImp implements IServiceDiscoveryConfig {
    private static final long serialVersionUID = 1L;

    /**
     * Backing field for the target_service_templates property; getTargetServiceTemplates and
     * setTargetServiceTemplates are its only accessors, and BeanUtils copies it through that pair
     * when cloning.
     */
    private String mTargetServicetype;

    /**
     * Only description and check_command must be present; check_timeout and
     * target_service_templates may be left out.
     */
    private static final String[] REQUIRE_PROPERTIES = { "description",
            "check_command", };

    private static final String[] ALL_PROPERTIES = { "description",
            "check_timeout", "check_command", "target_service_templates" };

    /**
     * Built once from ALL_PROPERTIES during class initialisation, which runs static initialisers
     * in textual order, so this declaration must stay below the array it copies.
     */
    private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(
            Arrays.asList(ALL_PROPERTIES));

    /**
     * Used in "config map => object class", always invoked together with reflection.
     */
    public ServiceDiscoveryConfigImp() {
    }

    /**
     * Used in "configuration file line definition => object", common definition analysis
     *
     * @param objectDefinition Configuration file line definition. format like this: 
     * "define menu {          ; Object Name\r\n" +
     * "    menu_name        main     ; property=value\r\n" +
     * "    alias            ala_main\r\n" +
     * "}"
     */
    public ServiceDiscoveryConfigImp(final String[] objectDefinition) {
        super(objectDefinition, ALL_PROPERTIES_SET);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.config.internal.RootConfigImp#getKey()
     */
    @Override
    public String getKey() {
        return getName();
    }

    /**
     * Override Object's clone
     */
    @Override
    public IServiceDiscoveryConfig clone() {

        IServiceDiscoveryConfig objectConfig = null;
        try {

            // cloneBean creates a fresh instance through the public no-argument constructor and
            // copies each readable and writable bean property, so a field without a matching
            // getter and setter pair is not carried over.
            objectConfig = (IServiceDiscoveryConfig) BeanUtils.cloneBean(this);

            // The data map entries are copied explicitly after the bean copy, so the clone's map
            // ends up holding every entry of this one.
            objectConfig.getDataMap().putAll(getDataMap());

            objectConfig.setPropertiesInSource(getPropertiesInSource());

            return objectConfig;
        } catch (Exception e) {
            // Reflection failures such as a missing constructor or an inaccessible accessor are
            // wrapped in the unchecked InternalErrorException, so callers of clone need no checked
            // handling.
            throw new InternalErrorException(e,
                    "Error when cloning an instance of IServiceDiscoveryConfig");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.config.RootConfig#createValidationResult()
     */
    @Override
    protected ValidationResult createValidationResult() {
        ValidationResult valResult = new ValidationResult("servicediscovery");

        return valResult;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.config.RootConfig#getAllProperties()
     */
    @Override
    public String[] getAllProperties() {
        return ALL_PROPERTIES;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.config.RootConfig#getRequireProperties()
     */
    @Override
    public String[] getRequireProperties() {
        return REQUIRE_PROPERTIES;
    }

    @Override
    public String getTargetServiceTemplates() {
        return this.mTargetServicetype;
    }

    @Override
    public void setTargetServiceTemplates(final String aTargetServicetype) {
        this.mTargetServicetype = aTargetServicetype;
    }

    @Override
    public Class<? extends IRootConfig> getType() {
        return IServiceDiscoveryConfig.class;
    }

    @Override
    public IRootConfig newInstance(final String[] aDefinition) {
        // Lets an existing instance act as a factory that turns new definition lines into a fresh
        // object of this type.
        return new ServiceDiscoveryConfigImp(aDefinition);
    }

    @Override
    public String getObjectName() {
        return "servicediscovery";
    }
}
