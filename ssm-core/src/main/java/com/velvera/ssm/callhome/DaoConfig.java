/*
 * Spring configuration that builds the call-home data-access beans and the configuration DAO that
 * combines them. Most DAO implementations are created with new and given the persistence object
 * returned by ssmDao(), which is fetched from the context under the name corporateEventDao. The
 * contract, customer, recipient and history beans instead return whatever the context holds under
 * a matching ...Tx name. callhomeConfigDaoAOP assembles two interactors and a ConfigDaoImpl from
 * the setup, device and ...Tx lookups plus the shared instance provider. The setup, device and
 * instance-provider beans are built lazily and cached in fields, so repeated calls return one
 * object.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.dao.ICallhomeConfigDao;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.ISupportedTriggerDao;
import com.velvera.ssm.callhome.dao.ITriggerDao;
import com.velvera.ssm.callhome.dao.SDRCheckResultRepository;
import com.velvera.ssm.callhome.dao.file.TriggerFileDao;
import com.velvera.ssm.callhome.dao.file.TriggerFilterDao;
import com.velvera.ssm.callhome.dao.internal.ConfigDaoImpl;
import com.velvera.ssm.callhome.dao.internal.ContractDaoImp;
import com.velvera.ssm.callhome.dao.internal.CustomerDaoImp;
import com.velvera.ssm.callhome.dao.internal.DeviceDaoImp;
import com.velvera.ssm.callhome.dao.internal.HistoryDaoPostgresImpl;
import com.velvera.ssm.callhome.dao.internal.RecipientDaoImp;
import com.velvera.ssm.callhome.dao.internal.SDRCheckResultFileRepository;
import com.velvera.ssm.callhome.dao.internal.SetupDaoImp;
import com.velvera.ssm.callhome.dao.internal.SupportedTriggerDaoImpl;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.impl.GetDevicesInteractorImpl;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.impl.GetSetupsInteractorImpl;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.repository.HostSysinfoRepository;

import javax.annotation.Resource;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;

@Configuration
@PropertySource(value = { "classpath:callhome.properties"}, ignoreResourceNotFound = true)
public class DaoConfig {
    private static final Logger logger = LoggerFactory.getLogger(DaoConfig.class);

    @Autowired
    @Inject
    Environment env;

    @Autowired
    @Inject
    private ApplicationContext mContext;

    // Resolved by the bean name ssmDataModel; supportedTriggerDao asks it for the ISystemInfo
    // object.
    @Autowired
    @Inject
    @Resource(name = "ssmDataModel")
    private IDaoFactory mSsmModel;

    @Autowired
    private IHostDao hostDao;

    @Autowired
    private IHostGroupDao hostGroupDao;

    // Optional: it stays null when no HostSysinfoRepository bean exists, and is then handed to
    // SupportedTriggerDaoImpl as null.
    @Autowired(required = false)
    private HostSysinfoRepository hostSysinfoRepository;

    @Resource(name = "licenseDao")
    private ILicenseDao licenseDao;

    // Caches for the lazily built beans below; each is null until its matching method first runs.
    private SSMInstanceProvider ssmInstanceProvider;
    private ISetupDao setupDao;
    private IDeviceDao deviceDao;

    @Autowired
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    // Builds a plain ContractDaoImp over the corporateEventDao object, separate from the
    // contractDao bean, which returns the context's contractDaoTx bean.
    @Bean(name = "contractDaoAOP")
    public IContractDao contractDaoAOP() {
        ContractDaoImp contractDao = new ContractDaoImp();
        contractDao.setSsmDao(ssmDao());
        return contractDao;
    }

    @Bean(name = "customerDaoAOP")
    public ICustomerDao customerDaoAOP() {
        CustomerDaoImp customerDao = new CustomerDaoImp();
        customerDao.setSsmDao(ssmDao());
        return customerDao;
    }

    @Bean(name = "recipientDaoAOP")
    public IRecipientDao recipientDaoAOP() {
        RecipientDaoImp recipientDao = new RecipientDaoImp();
        recipientDao.setSsmDao(ssmDao());
        return recipientDao;
    }


    // Both interactors and ConfigDaoImpl receive the same instances. setupDao() and deviceDao()
    // return their cached objects, the customer, recipient and contract calls resolve the ...Tx
    // beans, and ssmInstanceProvider() returns one provider. The GetDevicesInteractorImpl built
    // here is a separate object from the getDevicesInteractor bean in DeviceUseCaseConfig.
    @Bean(name = "callhomeConfigDaoAOP")
    public ICallhomeConfigDao callhomeConfigDaoAOP() {
        GetSetupsInteractor getSetupsInteractor = new GetSetupsInteractorImpl(
                setupDao(),
                recipientDao(),
                customerDao(),
                serverModelContextAdapterProvider,
                ssmInstanceProvider());

        GetDevicesInteractor getDevicesInteractor = new GetDevicesInteractorImpl(
                deviceDao(),
                contractDao(),
                licenseDao,
                serverModelContextAdapterProvider,
                ssmInstanceProvider());

        ConfigDaoImpl configDao = new ConfigDaoImpl(
                setupDao(),
                deviceDao(),
                customerDao(),
                recipientDao(),
                contractDao(),
                getSetupsInteractor,
                getDevicesInteractor);

        // Set after construction, like the other DAOs, so the config DAO also reaches the
        // corporateEventDao object.
        configDao.setSsmDao(ssmDao());
        return configDao;
    }

    // Registered under the name in the annotation rather than the method name, so name lookups
    // must use that exact spelling.
    @Bean(name = "callhomeHitoryDaoAOP")
    public IHistoryDao callhomeHistoryDaoAOP() {
        return new HistoryDaoPostgresImpl();
    }

    @Bean(name = "setupDao")
    public ISetupDao setupDao() {
        // The first call creates and caches the SetupDaoImp; later calls return that same object.
        if (setupDao == null) {
            SetupDaoImp setupDaoImpl = new SetupDaoImp();
            setupDaoImpl.setSsmDao(ssmDao());
            setupDao = setupDaoImpl;
        }
        return setupDao;
    }

    @Bean(name = "deviceDao")
    public IDeviceDao deviceDao() {
        if (deviceDao == null) {
            DeviceDaoImp deviceDaoImpl = new DeviceDaoImp();
            deviceDaoImpl.setSsmDao(ssmDao());
            deviceDao = deviceDaoImpl;
        }
        return deviceDao;
    }

    // Delegates to the context bean named contractDaoTx, so contractDao and contractDaoTx give the
    // same object; the lookup happens when this bean is created.
    @Bean(name = "contractDao")
    public IContractDao contractDao() {
        return mContext.getBean("contractDaoTx", IContractDao.class);
    }

    @Bean(name = "customerDao")
    public ICustomerDao customerDao() {
        return mContext.getBean("customerDaoTx", ICustomerDao.class);
    }

    @Bean(name = "recipientDao")
    public IRecipientDao recipientDao() {
        return mContext.getBean("recipientDaoTx", IRecipientDao.class);
    }

    @Bean(name = "triggerDao")
    public ITriggerDao triggerDao() {
        return new TriggerFileDao();
    }

    // This and triggerDao are both ITriggerDao beans, so injecting ITriggerDao by type alone is
    // ambiguous and consumers need the bean name.
    @Bean(name = "triggerFilterDao")
    public ITriggerDao triggerFilterDao() {
        return new TriggerFilterDao();
    }

    @Bean(name = "supportedTriggerDao")
    public ISupportedTriggerDao supportedTriggerDao() {
        // The call to sdrCheckResultFileRepository() goes through the configuration proxy, so the
        // repository passed here is the container's singleton, not a second instance.
        return new SupportedTriggerDaoImpl(hostSysinfoRepository, SELSeverityProviderFactory.get(),
                mSsmModel.getDaoObject(ISystemInfo.class), sdrCheckResultFileRepository());
    }

    @Bean(name = "callhomeHistoryDao")
    public IHistoryDao callhomeHistoryDao() {
        return mContext.getBean("callhomeHistoryDaoTx", IHistoryDao.class);
    }

    // Not a bean method: each call looks up corporateEventDao in the context again.
    private ISSMDao ssmDao() {
        return mContext.getBean("corporateEventDao", ISSMDao.class);
    }

    @Bean
    public SSMInstanceProvider ssmInstanceProvider() {
        if (ssmInstanceProvider == null) {
            // Taken from the context: a FactoryBean type check can call this before the fields above are injected.
            ssmInstanceProvider = new SSMInstanceProviderImpl(mContext.getBean(IHostDao.class), mContext.getBean(IHostGroupDao.class));
        }
        return ssmInstanceProvider;
    }

    @Bean
    public SDRCheckResultRepository sdrCheckResultFileRepository() {
        return new SDRCheckResultFileRepository();
    }
}
