/*
 * Replaces or dumps the whole call-home configuration. importConfigContext first wipes every
 * call-home table through deleteCallHomeData, then saves customers, recipients, contracts, devices
 * and setups, in that order. exportConfigContext collects setups and devices through their
 * use-case interactors and the other three lists from their DAOs into a new ConfigContextImpl.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.callhome.dao.ICallhomeConfigDao;
import com.velvera.ssm.callhome.dao.IConfigContext;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.usecase.devicemanagement.DeviceUtil;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.CallHomeSetupUtil;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsOutput;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.CallhomeContract;
import com.velvera.ssm.dao.persistent.po.CallhomeContractTrContact;
import com.velvera.ssm.dao.persistent.po.CallhomeCustomer;
import com.velvera.ssm.dao.persistent.po.CallhomeCustomerTrContact;
import com.velvera.ssm.dao.persistent.po.CallhomeDevice;
import com.velvera.ssm.dao.persistent.po.CallhomeHistory;
import com.velvera.ssm.dao.persistent.po.CallhomeRecipient;
import com.velvera.ssm.dao.persistent.po.CallhomeRecipientTrContact;
import com.velvera.ssm.dao.persistent.po.CallhomeSetup;
import com.velvera.ssm.dao.persistent.po.CallhomeSetupTrHostgroups;
import com.velvera.ssm.dao.persistent.po.CallhomeSetupTrHosts;
import com.velvera.ssm.dao.persistent.po.CallhomeSetupTrRecipient;
import com.velvera.ssm.dao.persistent.po.CallhomeTrigger;

import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.criterion.DetachedCriteria;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigDaoImpl extends SSMDaoSupport implements ICallhomeConfigDao {

    private static final Logger logger = LoggerFactory.getLogger(ConfigDaoImpl.class);

    private final ISetupDao setupDao;

    private final IDeviceDao deviceDao;

    private final ICustomerDao customerDao;

    private final IRecipientDao recipientDao;

    private final IContractDao contractDao;

    private final GetSetupsInteractor getSetupsInteractor;

    private final GetDevicesInteractor getDevicesInteractor;

    /**
     * All collaborators arrive through the constructor and are stored without null checks.
     */
    public ConfigDaoImpl(ISetupDao aSetupDao,
                         IDeviceDao aDeviceDao,
                         ICustomerDao aCustomerDao,
                         IRecipientDao aRecipientDao,
                         IContractDao aContractDao,
                         GetSetupsInteractor getSetupsInteractor,
                         GetDevicesInteractor getDevicesInteractor) {
        this.setupDao = aSetupDao;
        this.deviceDao = aDeviceDao;
        this.customerDao = aCustomerDao;
        this.recipientDao = aRecipientDao;
        this.contractDao = aContractDao;
        this.getSetupsInteractor = getSetupsInteractor;
        this.getDevicesInteractor = getDevicesInteractor;
    }

    @Override
    public void importConfigContext(IConfigContext context) {
        // Deleting first makes an import replace the stored configuration rather than merge with
        // it. If the delete fails, the DAOCheckException stops the import before anything is
        // saved.
        deleteCallHomeData();
        // customers
        List<CustomerBean> customerBeanList = context.getCustomers();
        // getCustomers must not return null, or size() throws a NullPointerException. The same
        // holds for every list read below.
        logger.info("Total number of customers is {}", customerBeanList.size());
        // An empty list skips the batch save.
        if(customerBeanList.size() > 0) {
            customerDao.save(customerBeanList);
        }
        // recipients
        List<RecipientBean> recipientBeanList = context.getRecipients();
        logger.info("Total number of recipients is {}", recipientBeanList.size());
        if(recipientBeanList.size() > 0) {
            recipientDao.save(recipientBeanList);
        }
        // contracts
        logger.info("Total number of site locations is {}", context.getContracts().size());
        // Contracts are saved one at a time. An empty list simply saves nothing.
        context.getContracts().stream().forEach(c -> contractDao.save(c));
        // devices
        logger.info("Total number of devices is {}", context.getDevices().size());
        // Each DeviceBean goes through DeviceUtil.setupDevice to become a Device, so that all
        // devices can be passed to deviceDao.save as one list.
        List<Device> devices = context.getDevices().stream()
                                      .map(deivce -> DeviceUtil.setupDevice(deivce))
                                      .collect(Collectors.toList());
        if(devices.size() > 0) {
            deviceDao.save(devices);
        }
        // setups
        logger.info("Total number of setups is {}", context.getSetups().size());
        // Setups are saved last, each one converted by CallHomeSetupUtil.convertToSetup and saved
        // on its own.
        context.getSetups().stream().forEach(s -> setupDao.save(CallHomeSetupUtil.convertToSetup(s)));
    }

    @Override
    public IConfigContext exportConfigContext() throws Exception {

        // setup
        GetSetupsOutput getSetupsOutput = new GetSetupsOutput();
        // The interactor fills the output object in place. The setups are read from that object
        // afterwards.
        getSetupsInteractor.execute(GetSetupsInput.NO_INTPUT, getSetupsOutput);
        // device
        GetDevicesInput getDevicesInput = new GetDevicesInput();
        getDevicesInput.setSelectAll(true);  // set SELECT_ALL to true, so that can retrieve all devices
        GetDevicesOutput getDevicesOutput = new GetDevicesOutput();
        getDevicesInteractor.execute(getDevicesInput, getDevicesOutput);

        // recipients, customers and contracts are read from their daos
        IConfigContext context = new ConfigContextImpl();
        // Setups and devices come from whatever the interactors put into their output objects,
        // while the other three lists come straight from their DAOs.
        context.setSetups(getSetupsOutput.getSetups());
        context.setDevices(getDevicesOutput.getDeviceList());
        context.setRecipients(recipientDao.getRecipients());
        context.setCustomers(customerDao.getCustomers());
        context.setContracts(contractDao.getContracts());

        return context;
    }

    @Override
    public void deleteCallHomeData() {
        try {
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeTrigger.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeHistory.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeContract.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeContractTrContact.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeDevice.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeRecipient.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeRecipientTrContact.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeCustomer.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeCustomerTrContact.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeSetup.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeSetupTrHosts.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeSetupTrHostgroups.class)));
            getSsmDao().deleteAll(getPoObjects(DetachedCriteria.forClass(CallhomeSetupTrRecipient.class)));
        } catch (Exception e) {
            logger.warn("Cannot delete all callhome data. Please try again.", e);
            // The original exception is only logged. The thrown DAOCheckException carries just the
            // message.
            throw new DAOCheckException("Cannot delete all callhome data. Please try again.");
        }
    }
}
