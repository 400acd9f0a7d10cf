package com.velvera.ssm.config.plugin;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.ServerConfigFactory;

import java.io.BufferedReader;
import java.util.List;
import java.util.Properties;

/**
 * Factory for Plugin configuration objects.
 *
 */
public class PluginConfigFactory
  extends ServerConfigFactory {

  /**
   * Global serial version identifier
   */
  private static final long serialVersionUID = 1L;

  /**
   * Used by the no-argument constructor and by init when no "cfgFile" property is given.
   */
  public static final String DEFAULT_CONFIG_FILENAME = "plugin.cfg";

  public PluginConfigFactory()
    throws ConfigDefinitionException {
    super(DEFAULT_CONFIG_FILENAME);
  }

  /**
   * PluginConfigFactory Constructor
   *
   * @param cfgFileName
   * @throws ConfigDefinitionException
   */
  public PluginConfigFactory(String cfgFileName) throws ConfigDefinitionException {
    super(cfgFileName);
  }

  /**
   * PluginConfigFactory Constructor
   *
   * @param br the reader which reads the config
   * @param resourceName the name of resource.
   */
  public PluginConfigFactory(BufferedReader br, String resourceName) {
    super(br, resourceName);
  }

  /**
   * Initialize factory The properties may contain factory initialization
   * specific entries
   *
   * @param props Additional information
   */
  @Override
  public void init(Properties props) throws ConfigDefinitionException {
    // With null props or no "cfgFile" entry, the default file is read. The property's toString
    // value serves as both the reader source and the resource name.
    if (null != props && null != props.get("cfgFile")) {
      setBufferedReader(createConfigReader(props.get("cfgFile").toString()));
      setResourceName(props.get("cfgFile").toString());
    } else {
      setBufferedReader(createConfigReader(DEFAULT_CONFIG_FILENAME));
      setResourceName(DEFAULT_CONFIG_FILENAME);
    }
  }

  /**
   * Buildup all config context
   * 
   * @param context all of configs
   * @param errors
   * @throws ConfigDefinitionException 
   */
  @Override
  public void buildConfigContext(IConfigContext context, IErrorCollector errors)
    throws ConfigDefinitionException {
    setErrorCollector(errors);
    // Reading must finish before validation, which relies on the reference maps that reading
    // fills.
    readConfig(context, getResourceName(), new PluginConfigDefinitionProvider());
    validateConfig(context);

    // Counts every error in the collector, including any it held before this call, so any one of
    // them aborts the build.
    if (getErrorCollector().size() > 0) {
      throw new ConfigDefinitionException(this);
    }
  }

  /**
   * validate the entire configs
   *
   * @param context
   */
  protected void validateConfig(IConfigContext context) {
    for (IRootConfig config : context.getAllConfigs()) {
      ValidationResult vr = config.validate();

      if (vr.hasError()) {
        String filePath = this.getFilePathRefMap().get(config);
        // Each config in the context needs a line-number entry. A missing entry gives null, which
        // cannot be unboxed to int.
        int lineNum = this.getLineNumRefMap().get(config);
        getErrorCollector().addError(vr.toString(), lineNum, filePath, ConfigParseError.ErrorLevel.ERROR);
      }
    }

    List<IPluginConfig> plugins = context.getConfigs(IPluginConfig.class);
    // At least one plugin must be defined. This error carries no file or line.
    if (plugins.size() == 0) {
      getErrorCollector().addError("Plugin config must be set.", ConfigParseError.ErrorLevel.ERROR);
    }
  }

  /**
   * Does nothing: use references are not applied to plugin configs.
   */
  @Override
  public void applyUse(IRootConfig usedConfig, IRootConfig rootConfig, IConfigContext context) {
  }

}
