/*
 * Loads the generator's properties file and initializes the SSM config platform from a template
 * file. It then exposes the resulting config context, model adapter and output settings. Both
 * constructors run validateProperty before validateConfiguration, because the template file name
 * and the result-saver class come from the loaded properties. The property file name and the
 * template name are static, so all instances and the static accessors share them.
 */
package com.velvera.ssm.tool.genconfig;

import com.velvera.ssm.IConfigPlatform;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.SSMConfigPlatform;
import com.velvera.ssm.config.server.ServerConfigFactory;
import com.velvera.ssm.model.ServerModelContextAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryConfiguration {
    
    private final static Logger logger = LoggerFactory.getLogger(DiscoveryConfiguration.class);
    
    private Properties mProperties = new Properties();
    private IConfigContext mConfigContext = null;
    private ServerModelContextAdapter mModelAdapter = null;
    private String mBaseFolder = null;
    /**
     * Static, so the two-argument constructor replaces this name for every later instance,
     * including ones built with the one-argument constructor.
     */
    private static String mPropertyFile = "gen_config.properties";
    private static String mTemplateCfg = null;
    private String mOutputFolder = null;
    private String mRefinedOutputFolder = null;
    private String mResultSaverClass = null;
    /**
     * Read once when the class is initialized; here it is only logged.
     */
    private static String mSSMHome = SsmHomeUtil.getSsmHomePath();
    
    public DiscoveryConfiguration(String aBaseFolder) throws IOException, 
                                   ConfigDefinitionException {
        mBaseFolder = aBaseFolder;
        logger.info("SSM_HOME = {}, GenConfig basefolder = {}", mSSMHome, mBaseFolder);
        
        validateProperty();
        validateConfiguration();
    }
    
    public DiscoveryConfiguration(String aBaseFolder, String aPropertyFileName) throws IOException, 
                                   ConfigDefinitionException {
        mBaseFolder = aBaseFolder;
        logger.info("SSM_HOME = {}", mSSMHome);
        logger.info("GenConfig basefolder = {}", mBaseFolder);
        
        // Set before validateProperty so the given name is used for the file lookup.
        mPropertyFile = aPropertyFileName;
        validateProperty();
        validateConfiguration();
    }
    
    private void validateProperty() throws FileNotFoundException, IOException{
        InputStream is = null;
        try {
            // A file in <base>/config/ takes precedence. Otherwise the name is looked up as a
            // classpath resource through DiscoveryWorkerMgr's class loader, and
            // FileNotFoundException is thrown only when both are missing.
            if(new File(mBaseFolder + File.separator
                    + "config" + File.separator + mPropertyFile).exists()){
                is = new FileInputStream(new File(mBaseFolder + File.separator
                        + "config" + File.separator + mPropertyFile));
            }else{
                is = DiscoveryWorkerMgr.class.getClassLoader().getResourceAsStream(mPropertyFile);
                if (null == is) {
                    throw new FileNotFoundException(mPropertyFile + " is missing.");
                }
            }
            mProperties.load(is);
        } finally {
            // The stream is closed whether loading succeeds or throws.
            Cleaner.close(is);
        }
        // Null when OUTPUT_FOLDER is absent; getRefinedOutputFolder requires it to be set.
        mOutputFolder = mProperties.getProperty("OUTPUT_FOLDER");
        
    }
    
    private void validateConfiguration() throws ConfigDefinitionException{
        mTemplateCfg = mProperties.getProperty("DEFAULT_SAMPLE_FILENAME");
        
        IConfigPlatform cfgPlatform = SSMConfigPlatform.get();
        IErrorCollector errCollector = new ErrorCollector();
        // Base folder and template name are joined with no separator, so "/opt/gen/" and
        // "sample.cfg" give "/opt/gen/sample.cfg".
        IConfigFactory factory = new ServerConfigFactory(mBaseFolder + mTemplateCfg);
        logger.info("GenConfig Template file = {}", mBaseFolder + mTemplateCfg);
        // Any failure during init, checked or not, is rethrown as ConfigDefinitionException
        // carrying only the original's toString text, without its cause.
        try{
            cfgPlatform.init(factory, errCollector);
        }catch(ConfigDefinitionException cde){
            throw new ConfigDefinitionException(cde.toString());
        }catch(Exception e){
            throw new ConfigDefinitionException(e.toString());
        }

        // Parse errors that init collected without throwing are logged one by one, then reported
        // as a single "Template Format Error!".
        if (errCollector.size() > 0 ) {
            for(ConfigParseError e:errCollector.getErrorList()){
                logger.error("{}", e.getMessage());
            }
            throw new ConfigDefinitionException("Template Format Error!");
        }

        mConfigContext = cfgPlatform.getConfigContext();
        mModelAdapter = new ServerModelContextAdapter(cfgPlatform.getModelContext());
        mResultSaverClass = mProperties.getProperty("DEFAULT_RESULT_SAVER");
        logger.debug("Total hosts in Config = {} ", mConfigContext.getConfigs(IHostConfig.class).size());
        logger.debug("Total hosts in Model = {} ", mModelAdapter.getHosts().size());
        logger.debug("Total hosts template in Model = {} ", mModelAdapter.getHostTemplates().size());
    }
    
    public String getOutputFolder(){
        return mOutputFolder;
    }
    
    public Properties getProperties(){
        return mProperties;
    }
    
    public IConfigContext getConfigContext(){
        return mConfigContext;
    }
    
    public ServerModelContextAdapter getModelAdapter(){
        return mModelAdapter;
    }
    
    public String getDiscoveryResultSaver (){
        return mResultSaverClass;
    }
    
    public String getRefinedOutputFolder(){
        // Computed once and cached, so later changes to the properties are not seen.
        if (null != mRefinedOutputFolder) {
            return mRefinedOutputFolder;
        }
        String outputFolder = getOutputFolder();
        // A separator is appended unless the folder already ends with '/' or '\' or is empty. A
        // relative result is then prefixed with the base folder, so "out" becomes base + "out" +
        // separator.
        if (!outputFolder.endsWith("\\") && !outputFolder.endsWith("/") && !outputFolder.equals("")) {
            outputFolder += File.separator;
        }
        if (StringUtil.isRelativePath(outputFolder)) {
            outputFolder = mBaseFolder + outputFolder;
        }
        mRefinedOutputFolder = outputFolder;
        return mRefinedOutputFolder;
    }
    
    public static String getPropertyFile(){
        return mPropertyFile;
    }
    
    public static void setPropertyFile(String aPropertyFile){
        mPropertyFile = aPropertyFile;
    }
    
    public static String getTemplateCfg(){
        return mTemplateCfg;
    }
    
    /**
     * validateConfiguration replaces this value from the properties on each construction.
     */
    public static void setTemplateCfg(String aTemplateCfg){
        mTemplateCfg = aTemplateCfg;
    }
}
