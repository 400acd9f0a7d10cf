/*
 * Supplies the server configuration from the database instead of from parsed files. init must run
 * first: it maps the instance name from the settings, or default, to an instance id, and it fails
 * if no id is found. buildConfigContext then exports the stored context for that id and copies its
 * configs, files and folders into the caller's context. It resolves use templates, validates every
 * config into the error collector, and throws if any error was collected.
 */
package com.velvera.ssm.server;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.config.server.ServerConfigFactory;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.util.ServiceLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerDBConfigFactory extends ServerConfigFactory {

	private static final Logger logger = LoggerFactory.getLogger(ServerDBConfigFactory.class);
	
	/**
	 * Static and shared by all instances; validateConfig reads both maps to attach a file and line
	 * to an error, and a missing line entry means the error is recorded without a location.
	 */
	private static Map<IRootConfig, String> mFilePathRefMap = new HashMap<>();
	
	private static Map<IRootConfig, Integer> mLineNumRefMap = new HashMap<>();
	
	private IErrorCollector mErrorCollector = null;
	
	/**
	 * Stays -1 until init finds the instance; init throws while it is still -1.
	 */
	private int mInstanceId = -1;
	
	private String mInstanceName = null;
	private static final String DEFAULT_INSTANCE_NAME = "default";

	public ServerDBConfigFactory() throws ConfigDefinitionException {
	}

	@Override
	public void init(Properties setting) throws ConfigDefinitionException {
		// A null Properties object and one without instanceName both select default.
		if ((null == setting) || (null == setting.get("instanceName"))) {
			mInstanceName = DEFAULT_INSTANCE_NAME;
		} else {
			mInstanceName = setting.get("instanceName").toString();
		}

        IDaoFactory ssmModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IInstanceDao instanceDAO = ssmModel.getDaoObject(IInstanceDao.class);
		mInstanceId = instanceDAO.getInstanceId(mInstanceName);
		
		logger.info("Server model source is from database, mInstanceName = {}, mInstanceId = {} ",
				mInstanceName, mInstanceId);
		
		// Logged before the check, so a failed lookup still shows the name that was tried.
		if (-1 == mInstanceId) {
			throw new ConfigDefinitionException("Fails to init ServerDBConfigFactory. Instance id is not found!");
		}
	}
	
    public void buildConfigContext(IConfigContext aCfgContext, IErrorCollector aErrorCollector) 
    		throws ConfigDefinitionException {
        mErrorCollector = aErrorCollector;
        final IDaoFactory ssmModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        final IConfigDao configDAO = ssmModel.getDaoObject(IConfigDao.class);
        // The first instance config of the exported context is stamped with the resolved id, so
        // the export must hold at least one instance config.
        IConfigContext configContext = configDAO.exportConfigContext(mInstanceId);
        (configContext.getConfigs(IInstanceConfig.class)
        	.get(0))
        	.setId(mInstanceId);
        
        for (IRootConfig cfg : configContext.getAllConfigs()) {
			aCfgContext.addConfig(cfg);
		}
        for (String cfgFile : configContext.getConfigFiles()) {
        	aCfgContext.addFile(cfgFile);
        }
        for (String cfgFolder : configContext.getConfigFolders()) {
        	aCfgContext.addFolder(cfgFolder);
        }
        
        super.resolveApplyUse(aCfgContext);
        
        validateConfig(aCfgContext);

        // Check for any parsing errors and throw a ConfigDefinitionException if errors are found.  
        if (mErrorCollector.size() > 0) {
            // Any error in the collector counts, including errors it already held before this
            // call.
            throw new ConfigDefinitionException(this);
        }
    }
    
    public int getLineNum(IRootConfig aConfig) {
    	return mLineNumRefMap.get(aConfig);
    }
    
    public String getFilePath(IRootConfig aConfig) {
    	return mFilePathRefMap.get(aConfig);
    }
    
    protected void validateConfig(IConfigContext aConfigContext) {
        final List<IRootConfig> list = aConfigContext.getAllConfigs();
        for (IRootConfig rootConfig : list) {
        	ValidationResult result = rootConfig.validate();
        	
        	if (result.hasError()) {
        		String filePath = mFilePathRefMap.get(rootConfig);
            	Integer defineLineNum = mLineNumRefMap.get(rootConfig);
            	if (defineLineNum == null) {
            		mErrorCollector.addError(result.toString(), ConfigParseError.ErrorLevel.ERROR);
            	} else {
            		mErrorCollector.addError(result.toString(), defineLineNum, filePath, ConfigParseError.ErrorLevel.ERROR);
            	}
        	}
        }
        
        // Checked on the whole target context, so an instance config that was already present
        // there also satisfies it.
        if (aConfigContext.getConfigs(IInstanceConfig.class).size() == 0) {
        	mErrorCollector.addError("Instance config must be set.", ConfigParseError.ErrorLevel.ERROR);
        }
    }
	
    /**
     * Needs an error collector from buildConfigContext or setErrorCollector; the field is null
     * before either runs.
     */
    public boolean checkError() {
    	return mErrorCollector.getErrorList().size() > 0;
    }
	
    public String showErrors() {
    	return mErrorCollector.print();
    }

    public void applyUse(IRootConfig aSelf, IRootConfig aTemplateConfig, IConfigContext aCfgContext) {
        // Template chains are applied deepest first: if A uses B and B uses C, B first takes C,
        // then A takes the completed B.
        if (aTemplateConfig.getUse() != null) {
            applyUse(aTemplateConfig, aCfgContext.getConfig(aTemplateConfig, aTemplateConfig.getUse()), aCfgContext);
        }
        aSelf.applyUse(aTemplateConfig);
    }
    
    @Override
    public IErrorCollector getErrorCollector() {
    	return mErrorCollector;
    }

	public void setErrorCollector(IErrorCollector aErrorCollector) {
		mErrorCollector = aErrorCollector;
	}

	public String getInstanceName() {
		return mInstanceName;
	}

	public void setInstanceName(String aInstanceName) {
		this.mInstanceName = aInstanceName;
	}
}
