/*
 * Reads one stored setup and builds a SetupBean holding its name, named hosts and host groups,
 * recipients and customer. execute parses the id before it touches storage, then loads the setup.
 * When the setup exists, the instance found through CallHomeSetupUtil selects the adapter that
 * turns host and group ids into names. addHost and addHostGroup follow one lookup rule: an id with
 * no name is logged and skipped rather than failing the call. The bean reaches the output only
 * after every part is built, and any failure after parsing is wrapped in GetSetupException.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.usecase.setupmanagement.CallHomeSetupUtil;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.SetupIdFormatException;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetSetupInteractorImpl implements GetSetupInteractor {

    private static final Logger logger = LoggerFactory.getLogger(GetSetupInteractorImpl.class);

    private final ISetupDao setupDao;
    private final IRecipientDao recipientDao;
    private final ICustomerDao customerDao;
    private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    private final SSMInstanceProvider ssmInstanceProvider;

    public GetSetupInteractorImpl(ISetupDao setupDao, IRecipientDao recipientDao, ICustomerDao customerDao,
        IServerModelContextAdapterProvider serverModelContextAdapterProvider, SSMInstanceProvider ssmInstanceProvider) {
        this.setupDao = setupDao;
        this.recipientDao = recipientDao;
        this.customerDao = customerDao;
        this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
        this.ssmInstanceProvider = ssmInstanceProvider;
    }

    @Override
    public void execute(GetSetupInput input, GetSetupOutput output) throws GetSetupException {
        // Guava's tryParse returns null for text like "12a" instead of throwing, so a bad id
        // becomes SetupIdFormatException before any storage call. A null id makes tryParse throw
        // NullPointerException, which falls outside the try and is not wrapped.
        Integer setupId = Ints.tryParse(input.getSetupId());
        if (setupId == null) {
            throw new SetupIdFormatException();
        }

        try {
            Setup setup = setupDao.getSetup(setupId);
            if (setup == null) {
                return; // if setup not found, leave the output's setup unset
            }

            // set setup name
            SetupBean setupBean = new SetupBean(setupId);
            setupBean.setSetupName(setup.getSetupName());

            // set hosts and host groups
            Integer instanceId = CallHomeSetupUtil.getInstanceId(setup, ssmInstanceProvider);
            // With no instance, the hosts and host groups are left out, but the recipients and
            // customer are still filled in.
            if (instanceId != null) {
                ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
                setup.getHostIds().forEach(hostId -> addHost(setupBean, adapter, hostId));
                setup.getHostGroupIds().forEach(hostgroupId -> addHostGroup(setupBean, adapter, hostgroupId));
            }

            // set recipient list
            setup.getRecipientIds().forEach(recId -> {
                RecipientBean recipientBean = recipientDao.getRecipient(recId);
                setupBean.addRecipient(recipientBean);
            });

            // set customer
            setupBean.setCustomer(customerDao.getCustomer(setup.getCustomerId()));

            // Set last, so a failure in any earlier step leaves the output's setup unset.
            output.setSetup(setupBean);
        } catch (Exception e) {
            throw new GetSetupException(e);
        }
    }

    /**
     * A host group id the adapter cannot name is logged with the setup name and dropped, so one
     * stale id does not fail the whole read.
     */
    private void addHostGroup(SetupBean setupBean, ServerModelContextAdapter adapter, Integer hostgroupId) {
        String hostGroupName = adapter.getObjectKey(hostgroupId);
        if (hostGroupName == null) {
            logger.warn("Failed to get host group name by hostGroupId[{}] of setup[{}]",
                hostgroupId, setupBean.getSetupName());
            return;
        }
        setupBean.addHostGroup(hostgroupId, hostGroupName);
    }

    /**
     * Follows the same rule as addHostGroup, for hosts: an id with no name is logged and skipped.
     */
    private void addHost(SetupBean setupBean, ServerModelContextAdapter adapter, Integer hostId) {
        String hostName = adapter.getObjectKey(hostId);
        if (hostName == null) {
            logger.warn("Failed to get host name by hostId[{}] of setup[{}]", hostId, setupBean.getSetupName());
            return;
        }
        setupBean.addHost(hostId, hostName);
    }
}
