/*
 * Holds the state that the import and export builders share for one run. That state is the Spring
 * beans fetched in initDao (DAOs, the two DB builders and the data source URL), plus the parsed
 * main config, the server model adapter, the instance name and id, the output folder and the run
 * flags. Every constructor runs initDao first, so the beans are resolved even without a config
 * file; the two-argument constructor then parses the file and takes the first instance's name.
 * getInstanceId either looks the id up by name and caches it, or returns the stored id. clear
 * releases the parsed model and most bean references.
 */
package com.velvera.ssm.tool.innoutconfig;

import com.google.common.collect.ObjectArrays;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.dao.DaoConsts;
import com.velvera.ssm.dao.IDBBuilder;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.persistent.internal.SSMJdbcDaoImpl;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class InNOutContext {
    /**
     * Placed first in the Spring config list built in initDao.
     */
    private static final String CONFIG_MODEL = "config_model.xml";
    private ServerModelContextAdapter mAdapter = null;
    private IConfigContext mConfigContext = null;
    private String mInstanceName = null;
    /**
     * -1 until setInstanceId is called or a lookup by name succeeds.
     */
    private int mInstanceId = -1;
    private IInstanceDao mInstanceDao = null;
    /**
     * Belongs to this context only; clear() nulls it for this context alone.
     */
    private SSMJdbcDaoImpl mSsmDao = null;
    private String mOutputFolder = null;
    private IDaoFactory mDaoFactory = null;
    private IDBBuilder mDBBuilder = null;
    private IDBBuilder migrationDBBuilder = null;
    private String mDBConnUrl = null;
    private ApplicationContext mContext;
	private boolean migrationPrompt = false;
	private boolean isSsmMigration = false;
	private String mainCfgFile;
	private boolean disableRestartPrompt = false;

    /**
     * Always builds its own Spring context, because it passes null to initDao.
     */
    public InNOutContext() {
        initDao(null);
    }

    public InNOutContext(ApplicationContext aAppContext) throws ConfigDefinitionException {

        initDao(aAppContext);
    }

    public InNOutContext(String aMainCfgFile) throws ConfigDefinitionException {
        this(null, aMainCfgFile);
    }

    /**
     * A null main file leaves the config context, adapter and instance name null, as with the
     * single-argument constructor. Otherwise an empty instance list makes get(0) throw.
     */
    public InNOutContext(ApplicationContext aAppContext, String aMainCfgFile) throws ConfigDefinitionException {
        this(aAppContext);
        if (null != aMainCfgFile) {
        	mainCfgFile = aMainCfgFile;
            this.mConfigContext = ConfigUtil.buildConfigContext(aMainCfgFile);
            this.mAdapter = ConfigUtil.buildServerModelContextAdapter(mConfigContext);
            this.mInstanceName = this.mAdapter.getInstances().get(0).getInstanceName();
        }
    }

    private void initDao(ApplicationContext aAppContext) {
        if (null == aAppContext) {
            // ObjectArrays.concat prepends each element, giving the order config_model.xml, the
            // classpath* DAO pattern, then the DaoConsts files.
            String[] config = ObjectArrays.concat("classpath*:spring-dao-config-*.xml", DaoConsts.DAO_CONFIG_FILES);
            config = ObjectArrays.concat(CONFIG_MODEL, config);
            // Each context created without an application context starts a new
            // ClassPathXmlApplicationContext.
            mContext = new ClassPathXmlApplicationContext(config);
        } else {
            mContext = aAppContext;
        }

        // Beans are fetched by name and cast, so a missing bean or a bean of a different type
        // fails the constructor.
        this.mSsmDao = (SSMJdbcDaoImpl) mContext.getBean("corporateEventDao");
        this.mDaoFactory = (IDaoFactory) mContext.getBean("ssmDataModel");
        this.mInstanceDao = (IInstanceDao) mContext.getBean("instance");
        this.mDBBuilder = (IDBBuilder) mContext.getBean("dbBuilder");
        this.migrationDBBuilder = (IDBBuilder) mContext.getBean("migrationDbBuilder");
        // The dataSourceTarget bean must be a commons-dbcp BasicDataSource; only its URL is kept.
        this.mDBConnUrl = ((BasicDataSource)mContext.getBean("dataSourceTarget")).getUrl();
    }
    
    public ApplicationContext getApplicationContext() {
        return this.mContext;
    }

    /**
     * When a name is set, every call queries the DAO and overwrites mInstanceId, so a value given
     * to setInstanceId is used only while the name is null.
     */
    public int getInstanceId() throws InternalErrorException {
        if (null != this.mInstanceName) {
            return getInstanceId(this.mInstanceName);
        } else {
            return this.mInstanceId;
        }
    }
    
    /**
     * Any exception from the DAO becomes an InternalErrorException without the original cause
     * attached.
     */
    public int getInstanceId(String aInstanceName) throws InternalErrorException {
        try {
            mInstanceId = mInstanceDao.getInstanceId(aInstanceName);
        } catch (Exception e) {
            throw new InternalErrorException("Cannot find the instance id in database.");
        }
        return mInstanceId;
    }

    public void setInstanceId(int aInstanceId) {
        this.mInstanceId = aInstanceId;
    }

    public ServerModelContextAdapter getServerModelContextAdapter() {
        return this.mAdapter;
    }

    public void setServerModelContextAdapter(ServerModelContextAdapter aAdaptor) {
        this.mAdapter = aAdaptor;
    }

    public IConfigContext getConfigContext() {
        return this.mConfigContext;
    }

    public void setConfigContext(IConfigContext aConfigContext) {
        this.mConfigContext = aConfigContext;
    }

    public String getInstanceName() {
        return this.mInstanceName;
    }

    public void setInstanceName(String aInstanceName) {
        this.mInstanceName = aInstanceName;
    }

    public String getOutputFolder() {
        return this.mOutputFolder;
    }

    public void setOutputFolder(String aOutputFolder) {
        this.mOutputFolder = aOutputFolder;
    }

    public SSMJdbcDaoImpl getSsmDao() {
        return this.mSsmDao;
    }

    public IDaoFactory getSsmModel() {
        return this.mDaoFactory;
    }

    public IDBBuilder getDBBuilder() {
        return this.mDBBuilder;
    }
    
    public IDBBuilder getMigrationDBBuilder() {
        return this.migrationDBBuilder;
    }
    
    public String getDBConnUrl() {
        return this.mDBConnUrl;
    }

	/**
	 * Stores the value exactly as given; fileToDB passes its "disable migration prompt" argument
	 * here.
	 */
	public void setMigrationPrompt(boolean doPrompt) {
		this.migrationPrompt = doPrompt;		
	}
	
	public boolean migrationPrompt() {
		return this.migrationPrompt;		
	}

	public boolean isSsmMigration() {
		return isSsmMigration;
	}

	public void setSsmMigration(boolean isSsmMigration) {
		this.isSsmMigration = isSsmMigration;
	}
	
	public String getMainCfgFile(){
		return this.mainCfgFile;		
	}

	public boolean isDisableRestartPrompt() {
		return disableRestartPrompt;
	}

	public void setDisableRestartPrompt(boolean isDisableRestartPrompt) {
		this.disableRestartPrompt = isDisableRestartPrompt;
	}

    /**
     * The adapter and config context are cleared through their own clear methods before being
     * dropped. migrationDBBuilder and the Spring context are kept, so getApplicationContext and
     * getMigrationDBBuilder still return them after clear.
     */
    public void clear() {
        if (null != this.mAdapter) {
            this.mAdapter.clear();
            this.mAdapter = null;
        }
        
        if (null != this.mConfigContext) {
            this.mConfigContext.clear();
            this.mConfigContext = null;
        }

        if (null != this.mInstanceDao) {
            this.mInstanceDao = null;
        }

        if (null != this.mSsmDao) {
            this.mSsmDao = null;
        }
        if (null != this.mDaoFactory) {
            this.mDaoFactory = null;
        }
        if (null != this.mDBBuilder) {
            this.mDBBuilder = null;
        }
    }
}
