/*
 * Loads the server configuration into the execution context and derives scheduling values from it.
 * The injected config factory is first initialised with the instance name and config file path.
 * The config platform then parses through it into an error collector, and any collected error
 * aborts the build with a ConfigDefinitionException. On success, the platform's model context and
 * the injected monitor item context are stored on the server context, and the model is wrapped in
 * a ServerModelContextAdapter. The inter-check delay and interleave factor are computed from the
 * services and hosts, and ServiceJobBuilder later reads them. All three collaborators must be set
 * through the setters before build runs.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.IConfigPlatform;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.scheduling.SchedulingUtil;

import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * @see com.velvera.ssm.server.builder.ISSMServerBuilder#build(com.velvera.ssm.server.ServerExecutionContext)
 */
public class ReadConfigBuilder implements ISSMServerBuilder {

  private static Logger logger = LoggerFactory.getLogger(ReadConfigBuilder.class);

  /**
   * Initialised by build with the instance properties before the platform reads from it; if it is
   * unset, build fails with a NullPointerException at the init call.
   */
  private IConfigFactory mConfigFactory;

  /**
   * Parses through the factory and supplies the model context that every later step of build reads
   * from the server context.
   */
  private IConfigPlatform mConfigPlatForm;

  /**
   * Passed to the server context unchanged; build reads its listener list for logging, so it must
   * be non-null.
   */
  private IMonitorItemContext mMonitorItemContext;

  /**
   * Build the component to SSMServerContext.
   * 
   * @param aSSMServerContext - The SSMServerContext object
   * @throws ConfigDefinitionException - The exception occurs from config module.
   */
  @Override
  public void build(ServerExecutionContext aSSMServerContext) throws ConfigDefinitionException {
    logger.info("build ReadConfigBuilder");
    logger.debug("file.encoding = {}, sun.jnu.encoding = {}", System.getProperty("file.encoding"), System.getProperty("sun.jnu.encoding"));
    Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
    // Init Config
    IConfigFactory factory = mConfigFactory;
    // Properties is a Hashtable, so a null instance name or config file path makes put throw
    // NullPointerException before any parsing starts.
    Properties p = new Properties();
    p.put("instanceName", aSSMServerContext.getInitInstance().getInstanceName());
    p.put("cfgFile", aSSMServerContext.getCfgFile());
    factory.init(p);
    // A new collector on each call means only errors from this init are counted.
    IErrorCollector errCollector = new ErrorCollector();
    mConfigPlatForm.init(factory, errCollector);
    // Even one error aborts here, before the server context is changed, so a failed build leaves
    // the context's previous model and monitor context in place.
    if (errCollector.size() > 0) {
      throw new ConfigDefinitionException(errCollector.print());
    }
    // Set infos of ConfigPlatForm to SSMServerContext.
    aSSMServerContext.setModelContext(mConfigPlatForm.getModelContext());
    aSSMServerContext.setMonitorItemContext(mMonitorItemContext);
    // Init ServerModelContextAdapter.
    ServerModelContextAdapter adapter = new ServerModelContextAdapter(aSSMServerContext.getModelContext());
    // Dirty tracing is switched off on this adapter before it is published to the server context.
    adapter.setDirtyTraced(false);
    aSSMServerContext.setServerModelContextAdapter(adapter);
    logger.info("The number of listeners of MonitorItemContext is {}", aSSMServerContext.getMonitorItemContext().getStateChangeCompletionListener().size());

    // delay & leveling
    List<IServiceObject> services = aSSMServerContext.getModelContext().getObjects(IServiceObject.class);
    List<IHostObject> hosts = aSSMServerContext.getModelContext().getObjects(IHostObject.class);
    // ServiceJobBuilder adds this delay in milliseconds before each service job start and uses the
    // factor to interleave jobs; a factor of 0 makes it schedule in plain list order.
    aSSMServerContext.setServerInterCheckDelay(SchedulingUtil.getIntelligentServerInterCheckDelay(services));
    aSSMServerContext.setServerInterleaveFactor(SchedulingUtil.getSmartServerInterleaveFactor(services.size(), hosts.size()));
    logger.info("InterCheck delay = {} ms, Interleave factor = {} ", aSSMServerContext.getServerInterCheckDelay(), aSSMServerContext.getServerInterleaveFactor());
    // The guard avoids building the object summary at all when debug logging is off.
    if (logger.isDebugEnabled()) {
      printObjects(adapter);
    }
  }

  /**
   * Print the number of Objects to log.
   * 
   * @param aAdapter - The ServerModelContextAdapter object
   */
  private void printObjects(ServerModelContextAdapter aAdapter) {
    // Each count is followed by a semicolon, giving for example "Hosts = 3;Services = 12;" and so
    // on up to the PT policy count.
    StringBuffer sb = new StringBuffer();
    sb.append("Hosts = ").append(aAdapter.getHosts().size());
    sb.append(";");
    sb.append("Services = ").append(aAdapter.getServices().size());
    sb.append(";");
    sb.append("Commands = ").append(aAdapter.getCommands().size());
    sb.append(";");
    sb.append("WebCommands = ").append(aAdapter.getWebCommands().size());
    sb.append(";");
    sb.append("Contacts = ").append(aAdapter.getContacts().size());
    sb.append(";");
    sb.append("Contactgroups = ").append(aAdapter.getContactgroups().size());
    sb.append(";");
    sb.append("Hostgroups = ").append(aAdapter.getHostgroups().size());
    sb.append(";");
    sb.append("PTPolicy = ").append(aAdapter.getPTPolicies().size());
    sb.append(";");
    logger.debug("Initial SSM Objects : {}", sb.toString());
  }

  /**
   * Get the ConfigFactory object.
   *
   * @return the mConfigFactory
   */
  public IConfigFactory getConfigFactory() {
    return mConfigFactory;
  }

  /**
   * Set the ConfigFactory object.
   *
   * @param aConfigFactory the mConfigFactory to set
   */
  public void setConfigFactory(IConfigFactory aConfigFactory) {
    mConfigFactory = aConfigFactory;
  }

  /**
   * Get the ConfigPlatForm object.
   *
   * @return the mConfigPlatForm
   */
  public IConfigPlatform getConfigPlatForm() {
    return mConfigPlatForm;
  }

  /**
   * Set the ConfigPlatForm object.
   *
   * @param aConfigPlatForm the mConfigPlatForm to set
   */
  public void setConfigPlatForm(IConfigPlatform aConfigPlatForm) {
    mConfigPlatForm = aConfigPlatForm;
  }

  /**
   * Get the MonitorItemContext object.
   *
   * @return the mMonitorItemContext
   */
  public IMonitorItemContext getMonitorItemContext() {
    return mMonitorItemContext;
  }

  /**
   * Set the MonitorItemContext object.
   *
   * @param aMonitorItemContext the mMonitorItemContext to set
   */
  public void setMonitorItemContext(IMonitorItemContext aMonitorItemContext) {
    mMonitorItemContext = aMonitorItemContext;
  }

}
