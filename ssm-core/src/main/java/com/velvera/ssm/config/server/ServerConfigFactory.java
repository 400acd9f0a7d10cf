/*
 * Builds the SSM server configuration from a config file or a caller-supplied reader. A source
 * must be chosen first, through the filename or reader constructor or through init, which set the
 * inherited mBufferReader and mResourceName fields. buildConfigContext then reads definitions into
 * the context, copies "use" template values into each definition that names templates, and
 * validates the result. Parse and validation problems are gathered in the error collector and
 * reported together as one ConfigDefinitionException at the end. A missing template instead throws
 * a RuntimeException straight away, which skips the rest of the template pass and all validation.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.AbstractConfigFactory;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;

import java.io.BufferedReader;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * Config factory that reads the SSM Server configuration file(s),
 * resolves "use" template inheritance and validates the result.
 */
public class ServerConfigFactory extends AbstractConfigFactory {
	/**
	 * Default file used by init when no cfgFile setting is given and os.name is anything other
	 * than exactly "Linux".
	 */
	public static final String  DEFAULT_CONFIG_FILENAME = "etc/ssm_win.cfg" ;
	/**
	 * Default file used by init only when os.name equals "Linux" exactly, with case and spelling
	 * matching.
	 */
	public static final String  DEFAULT_CONFIG_FILENAME_LINUX = "etc/ssm_linux.cfg" ;
	
	/**
	 * Leaves the reader and resource name unset, so init must be called before buildConfigContext
	 * to choose a file.
	 */
	public ServerConfigFactory() throws ConfigDefinitionException
    {
	}
	
	/**
	 * Opens the reader here rather than at build time, so a failure in createConfigReader surfaces
	 * from this constructor as ConfigDefinitionException.
	 */
	public ServerConfigFactory(String filename) throws ConfigDefinitionException
    {
        // Assign the resource name and create config "resource"
		mResourceName = filename;
        // The name was assigned above, so it stays set even if opening the reader throws.
        mBufferReader = createConfigReader(filename);
	}
	
	/**
	 * Accepts a reader the caller has already opened; resourceName is the name later passed to
	 * readConfig, and nothing is opened here.
	 */
	public ServerConfigFactory(BufferedReader resource, String resourceName)
    {
        mBufferReader = resource;
        mResourceName = resourceName;
    }
	
	/**
	 * Fetches every config of type t, keeps only those whose use is non-null, and hands each to c,
	 * so the consumer can call getUse() without a null check; only host and service definitions go
	 * through this helper.
	 */
	private <T extends IRootConfig> void resolveApplyUse(IConfigContext context, Class<T> t, Consumer<T> c) {
        List<T> configs = context.getConfigs(t);
        // The consumer runs on the calling thread, one config at a time in list order. An
        // exception thrown for one config
        // is rethrown from forEach, and other configs may already have had their templates
        // applied.
        configs.stream().filter(p -> p.getUse() != null).forEach(c);
    }
	
	/**
	 * Handles the kinds in a fixed order: command, contact, contactgroup, host, host dependency,
	 * escalation and extinfo, hostgroup, service, service dependency, escalation and extinfo,
	 * servicegroup, timeperiod, webcommand, PTPolicy. The first definition whose template cannot
	 * be found throws, leaving every later definition and kind without its templates applied.
	 */
	public void resolveApplyUse(IConfigContext context) {

	    // iterate all command
        List<ICommandConfig> commandList = context.getConfigs(ICommandConfig.class);
        for (ICommandConfig commandcfg: commandList) {
	        if (commandcfg.getUse() != null) {
	        	// The whole use string is the lookup key, untrimmed and unsplit, so "a, b" here is
	        	// looked up as a single template name and will not match two separate templates.
	        	ICommandConfig commandTemplate = context.getConfig(ICommandConfig.class, commandcfg.getUse());
	        	if (null == commandTemplate) {
	    	        // A missing template is thrown as an unchecked exception rather than added to
	    	        // mErrorCollector, so it escapes buildConfigContext without the
	    	        // collected-errors check.
	    	        throw new RuntimeException(commandcfg.getUse() + " is used in " + commandcfg.getKey() + " command definition but does not defined in the configuration file(s)");
	            } else {
	    	        applyUse(commandcfg, commandTemplate, context);
	            }
	        }
	    }
	    
	    // iterate all contact
        List<IContactConfig> contactList = context.getConfigs(IContactConfig.class);
        for (IContactConfig contactcfg: contactList) {
	        if (contactcfg.getUse() != null) {
	        	IContactConfig contactTemplate = context.getConfig(IContactConfig.class, contactcfg.getUse());
	        	if (null == contactTemplate) {
	    	        throw new RuntimeException(contactcfg.getUse() + " is used in " + contactcfg.getKey() + " contact definition but does not defined in the configuration file(s)");
	            } else {
	            	applyUse(contactcfg, contactTemplate, context);
	            }
	        }
	    }

	    // iterate all contactgroup
        List<IContactgroupConfig> contactgroupList = context.getConfigs(IContactgroupConfig.class);
        for (IContactgroupConfig contactgroupcfg: contactgroupList) {
	        if (contactgroupcfg.getUse() != null) {
	        	IContactgroupConfig contactgroupTemplate = context.getConfig(IContactgroupConfig.class, contactgroupcfg.getUse());
	        	if (null == contactgroupTemplate) {
	    	        throw new RuntimeException(contactgroupcfg.getUse() + " is used in " + contactgroupcfg.getKey() + " contactgroug definition but does not defined in the configuration file(s)");
	            } else {
	            	applyUse(contactgroupcfg, contactgroupTemplate, context);
	            }
	        }
	    }

	    // iterate all host
        resolveApplyUse(context, IHostConfig.class, hostcfg -> {	
        	// Host definitions may name several templates, for example "generic-host, linux-host",
        	// which gives two names, and applyUse runs once for each in the order written.
        	String[] usecfgs = hostcfg.getUse().split(",");
            for (String usecfg : usecfgs) {
            	// Needed because the split keeps the space after each comma: " linux-host" would
            	// not match the key "linux-host".
            	usecfg = usecfg.trim();
            	IHostConfig hostTemplate = context.getConfig(IHostConfig.class, usecfg);
    	        if (null == hostTemplate) {
    	            // The message quotes the host's whole use list, not the single name that
    	            // failed to resolve.
    	            throw new RuntimeException(hostcfg.getUse() + " is used in " + hostcfg.getKey() + " host definition but does not defined in the configuration file(s)");
                } else {
                	applyUse(hostcfg, hostTemplate, context);
                }
            }
        });
        
        // iterate all hostdependency
        List<IHostDependencyConfig> hostDependencyList = context.getConfigs(IHostDependencyConfig.class);
        for (IHostDependencyConfig hostDependencyCfg: hostDependencyList) {
        	if (hostDependencyCfg.getUse() != null) {
        		// Dependencies, escalations and extinfo take a single template name, looked up
        		// exactly as written, as for commands.
        		IHostDependencyConfig hostDependencyTemplate = context.getConfig(IHostDependencyConfig.class, hostDependencyCfg.getUse());
        		if (null == hostDependencyTemplate) {
    	            throw new RuntimeException(hostDependencyCfg.getUse() + " is used in " + hostDependencyCfg.getKey() + " definition but does not defined in the configuration file(s)");
                } else {
                	applyUse(hostDependencyCfg, hostDependencyTemplate, context);
                }
        	}
        }
        
        // iterate all hostescalation
        List<IHostEscalationConfig> hostEscalationList = context.getConfigs(IHostEscalationConfig.class);
        for (IHostEscalationConfig hostEscalationCfg: hostEscalationList) {
        	if (hostEscalationCfg.getUse() != null) {
        		IHostEscalationConfig hostEscalationTemplate = context.getConfig(IHostEscalationConfig.class, hostEscalationCfg.getUse());
        		if (null == hostEscalationTemplate) {
    	            throw new RuntimeException(hostEscalationCfg.getUse() + " is used in " + hostEscalationCfg.getKey() + " definition but does not defined in the configuration file(s)");
                } else {
                	applyUse(hostEscalationCfg, hostEscalationTemplate, context);
                }
        	}
        }

        // iterate all hostextinfo
        List<IHostExtInfoConfig> hostExtInfoList = context.getConfigs(IHostExtInfoConfig.class);
        for (IHostExtInfoConfig hostExtInfoCfg: hostExtInfoList) {
        	if (hostExtInfoCfg.getUse() != null) {
        		IHostExtInfoConfig hostExtInfoTemplate = context.getConfig(IHostExtInfoConfig.class, hostExtInfoCfg.getUse());
        		if (null == hostExtInfoTemplate) {
    	            throw new RuntimeException(hostExtInfoCfg.getUse() + " is used in " + hostExtInfoCfg.getKey() + " definition but does not defined in the configuration file(s)");
                } else {
                	applyUse(hostExtInfoCfg, hostExtInfoTemplate, context);
                }
        	}
        }

        // iterate all hostgroup
        List<IHostgroupConfig> hostgroupList = context.getConfigs(IHostgroupConfig.class);
        for (IHostgroupConfig hostgroupcfg: hostgroupList) {
	        if (hostgroupcfg.getUse() != null) {
	        	IHostgroupConfig hostgroupTemplate = context.getConfig(IHostgroupConfig.class, hostgroupcfg.getUse());
	        	if (null == hostgroupTemplate) {
	    	        throw new RuntimeException(hostgroupcfg.getUse() + " is used in " + hostgroupcfg.getKey() + " definition but does not defined in the configuration file(s)");
	            } else {
	            	applyUse(hostgroupcfg, hostgroupTemplate, context);
	            }
	        }
	    }

	    // iterate all service
        resolveApplyUse(context, IServiceConfig.class, servicecfg -> {
        	// String.split drops trailing empty strings, so "generic-service," yields only
        	// "generic-service", and each remaining name is applied in order.
        	String[] usecfgs = servicecfg.getUse().split(",");
            for (String usecfg : usecfgs) {
            	usecfg = usecfg.trim();
            	IServiceConfig srvTemplate = context.getConfig(IServiceConfig.class, usecfg);
    	        if (null == srvTemplate) {
    	            // Unlike the host message, this names only the template that could not be
    	            // found, which pinpoints which entry of a list is wrong.
    	            throw new RuntimeException(usecfg + " is used in " + servicecfg.getKey() + " definition but does not defined in the configuration file(s)");
                } else {
                	applyUse(servicecfg, srvTemplate, context);
                }
            }
        });
        
        // iterate all servicedependency
        List<IServiceDependencyConfig> serviceDependencyList = context.getConfigs(IServiceDependencyConfig.class);
        for (IServiceDependencyConfig serviceDependencyCfg: serviceDependencyList) {
        	if (serviceDependencyCfg.getUse() != null) {
        		IServiceDependencyConfig serviceDependencyTemplate = context.getConfig(IServiceDependencyConfig.class, serviceDependencyCfg.getUse());
        		if (null == serviceDependencyTemplate) {
    	            throw new RuntimeException(serviceDependencyCfg.getUse() + " is used in " + serviceDependencyCfg.getKey() + " definition but does not defined in the configuration file(s)");
                } else {
                	applyUse(serviceDependencyCfg, serviceDependencyTemplate, context);
                }
        	}
        }
        
        // iterate all serviceescalation
        List<IServiceEscalationConfig> serviceEscalationList = context.getConfigs(IServiceEscalationConfig.class);
        for (IServiceEscalationConfig serviceEscalationCfg: serviceEscalationList) {
        	if (serviceEscalationCfg.getUse() != null) {
        		IServiceEscalationConfig serviceEscalationTemplate = context.getConfig(IServiceEscalationConfig.class, serviceEscalationCfg.getUse());
        		if (null == serviceEscalationTemplate) {
    	            throw new RuntimeException(serviceEscalationCfg.getUse() + " is used in " + serviceEscalationCfg.getKey() + " definition but does not defined in the configuration file(s)");
                } else {
                	applyUse(serviceEscalationCfg, serviceEscalationTemplate, context);
                }
        	}
        }
        
        // iterate all serviceextinfo
        List<IServiceExtInfoConfig> serviceExtInfoList = context.getConfigs(IServiceExtInfoConfig.class);
        for (IServiceExtInfoConfig serviceExtInfoCfg: serviceExtInfoList) {
        	if (serviceExtInfoCfg.getUse() != null) {
        		IServiceExtInfoConfig serviceExtInfoTemplate = context.getConfig(IServiceExtInfoConfig.class, serviceExtInfoCfg.getUse());
        		if (null == serviceExtInfoTemplate) {
    	            throw new RuntimeException(serviceExtInfoCfg.getUse() + " is used in " + serviceExtInfoCfg.getKey() + " definition but does not defined in the configuration file(s)");
                } else {
                	applyUse(serviceExtInfoCfg, serviceExtInfoTemplate, context);
                }
        	}
        }

        // iterate all servicegroup
        List<IServicegroupConfig> servicegroupList = context.getConfigs(IServicegroupConfig.class);
        for (IServicegroupConfig servicegroupcfg: servicegroupList) {
	        if (servicegroupcfg.getUse() != null) {
	        	IServicegroupConfig servicegroupTemplate = context.getConfig(IServicegroupConfig.class, servicegroupcfg.getUse());
	        	if (null == servicegroupTemplate) {
	    	        throw new RuntimeException(servicegroupcfg.getUse() + " is used in " + servicegroupcfg.getKey() + " definition but does not defined in the configuration file(s)");
	            } else {
	            	applyUse(servicegroupcfg, servicegroupTemplate, context);
	            }
	        }
	    }
	    
	    // iterate all timeperiod
        List<ITimeperiodConfig> timeperiodList = context.getConfigs(ITimeperiodConfig.class);
        for (ITimeperiodConfig timeperiodcfg: timeperiodList) {
	        if (timeperiodcfg.getUse() != null) {
	        	ITimeperiodConfig timeperiodTemplate = context.getConfig(ITimeperiodConfig.class, timeperiodcfg.getUse());
	        	if (null == timeperiodTemplate) {
	    	        throw new RuntimeException(timeperiodcfg.getUse() + " is used in " + timeperiodcfg.getKey() + " definition but does not defined in the configuration file(s)");
	            } else {
	            	applyUse(timeperiodcfg, timeperiodTemplate, context);
	            }
	        }
	    }

		// iterate all webcommand
		// a web command definition may use multiple comma-separated templates
        List<IWebCommandConfig> webcommandList = context.getConfigs(IWebCommandConfig.class);
        for (IWebCommandConfig webcommandcfg: webcommandList) {
			if( webcommandcfg.getUse() != null ){
				// Same splitting and trimming as hosts and services, written as an explicit loop
				// with its own null check instead of the generic helper.
				String[] usecfgs = webcommandcfg.getUse().split(",");
				for (String usecfg : usecfgs) {
					usecfg = usecfg.trim(); 
					IWebCommandConfig webcommandTemplate = context.getConfig(IWebCommandConfig.class, usecfg);
		
					if( null == webcommandTemplate ){
						// Reports the full use list, as the host branch does, rather than the one
						// unresolved name.
						throw new RuntimeException(webcommandcfg.getUse() + " is used in " + webcommandcfg.getKey() + " definition but does not defined in the configuration file(s)");
					}else{
						applyUse(webcommandcfg, webcommandTemplate, context);
					}
				}
	        }
	    }
        
        // iterate all PTPolicy
        List<IPTPolicyConfig> ptpolicyList = context.getConfigs(IPTPolicyConfig.class);
        for (IPTPolicyConfig ptpolicycfg : ptpolicyList) {
        	if( ptpolicycfg.getUse() != null ){
        		// PTPolicy definitions accept a comma-separated template list; each trimmed name
        		// must resolve, otherwise the loop stops at that name.
        		String[] usecfgs = ptpolicycfg.getUse().split(",");
        		for (String usecfg : usecfgs) {
        			usecfg = usecfg.trim();
        			IPTPolicyConfig srvTemplate = context.getConfig(IPTPolicyConfig.class, usecfg);
        			if( null == srvTemplate ){
        				// Names only the missing template, as the service branch does.
        				throw new RuntimeException(usecfg + " is used in " + ptpolicycfg.getKey() + " definition but does not defined in the configuration file(s)");
        			} else {
        				applyUse(ptpolicycfg, srvTemplate, context);
        			}
        		}
        	}
        }
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(Properties setting) throws ConfigDefinitionException {
		// An explicit cfgFile setting wins over both OS defaults; a null Properties object is
		// allowed and simply falls through to the OS check.
		if(null != setting && null != setting.get("cfgFile")) {
			// The value is converted with toString, so any non-string object stored under cfgFile
			// is used through its string form.
			mBufferReader = createConfigReader(setting.get("cfgFile").toString());
	        mResourceName = setting.get("cfgFile").toString();
		} else if(System.getProperty("os.name").equals("Linux")) {
	        mBufferReader = createConfigReader(DEFAULT_CONFIG_FILENAME_LINUX);
	        mResourceName = DEFAULT_CONFIG_FILENAME_LINUX;
		} else {
	        mBufferReader = createConfigReader(DEFAULT_CONFIG_FILENAME);
	        mResourceName = DEFAULT_CONFIG_FILENAME;
		}
	}

	/**
	 * Parse and build {@code cfgContext} parameter
	 * <br/>
	 * Workflow to build {@link IConfigContext} :<br/>
	 * <ol>
	 * <li>Read key-value string pairs into {@code cfgContext}.</li>
	 * <li>Apply "use" inheritance information.</li>
	 * <li>Validate the resulting configuration.</li>
	 * </ol>
	 * <strong>Attention :</strong> If an error occurs there will be an exception throw out,
	 * and you should query {@code errorCollector} parameter to obtain error list that may be helpful to solve errors .
	 *
	 * @param cfgContext      the destination configuration context to which the configurations going to be stored to
	 * @param errorCollector  the error collector
	 * @throws ConfigDefinitionException if any error was collected
	 */
	@Override
	public void buildConfigContext(IConfigContext cfgContext, IErrorCollector errorCollector)
			throws ConfigDefinitionException {
		// Stored in a field so that onValidate, which receives only the context, can report into
		// the same collector.
		mErrorCollector = errorCollector;

        // Read from .cfg file and build config context
		readConfig(cfgContext, mResourceName, new SSMServerConfigDefinitionProvider());

		// Resolve the usage relationships
		resolveApplyUse(cfgContext);
		// Validate the integrity
		validateConfig(cfgContext);

		// fail if any error was collected
		if (mErrorCollector.size() > 0) {
			// Reached only after reading, template resolution and validation have all run, so one
			// exception carries every collected error rather than just the first.
			throw new ConfigDefinitionException(this);
		}
	}

	/**
	 * Adds the server-specific rule on top of the common validation; it records an error instead
	 * of throwing, so other validation errors are still gathered.
	 */
	@Override
	protected void onValidate(IConfigContext configContext) {
		// Only the absence of instance configs is checked; two or more are not rejected here.
		if (configContext.getConfigs(IInstanceConfig.class).size() == 0) {
			// Relies on mErrorCollector having been assigned by buildConfigContext before
			// validation runs.
			mErrorCollector.addError("Instance config must be set.", ConfigParseError.ErrorLevel.ERROR);
		}
	}
}
