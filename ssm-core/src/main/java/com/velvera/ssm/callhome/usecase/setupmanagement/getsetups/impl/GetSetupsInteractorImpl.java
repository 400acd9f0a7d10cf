/*
 * Builds the list of setup views for the get-setups use case: it loads every stored setup, then
 * loads all recipients and customers once into maps keyed by id, and for each setup fills a
 * SetupBean with its name, resolved hosts and host groups, known recipients and customer. Host and
 * host group names come from a per-instance ServerModelContextAdapter, obtained only when the
 * setup resolves to an instance id. Any exception along the way is rethrown wrapped in
 * GetSetupsException.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.impl;

import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.usecase.setupmanagement.CallHomeSetupUtil;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsOutput;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetSetupsInteractorImpl
    implements GetSetupsInteractor
{
    private static final Logger logger = LoggerFactory.getLogger(GetSetupsInteractorImpl.class);

    private final ISetupDao setupDao;
    private final IRecipientDao recipientDao;
    private final ICustomerDao customerDao;
    private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    private final SSMInstanceProvider ssmInstanceProvider;
    
    /**
     * Collaborators are injected once and kept for the object's lifetime; none are checked for
     * null here.
     */
    public GetSetupsInteractorImpl(
        ISetupDao setupDao,
        IRecipientDao recipientDao,
        ICustomerDao customerDao,
        IServerModelContextAdapterProvider serverModelContextAdapterProvider,
        SSMInstanceProvider ssmInstanceProvider)
    {
        this.setupDao = setupDao;
        this.recipientDao = recipientDao;
        this.customerDao = customerDao;
        this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
        this.ssmInstanceProvider = ssmInstanceProvider;
    }

    @Override
    public void execute(GetSetupsInput input, GetSetupsOutput output)
        throws GetSetupsException
    {
        try
        {
            // Setups are read first, so an empty result returns an empty list without querying
            // recipients or customers at all.
            List<Setup> setups = setupDao.getSetups();
            if (setups.size() == 0)
            {
                output.setSetups(Collections.emptyList());
                return;
            }

            List<RecipientBean> recipientBean = recipientDao.getRecipients();
            // Collectors.toMap throws IllegalStateException if two recipients share an id, and
            // that surfaces through the catch below as GetSetupsException; the same holds for
            // customers.
            Map<Integer, RecipientBean> recipientMap = recipientBean.stream()
                .collect(Collectors.toMap(RecipientBean::getRecipientId, Function.identity()));
            List<CustomerBean> customerBean = customerDao.getCustomers();
            Map<Integer, CustomerBean> customerMap = customerBean.stream()
                .collect(Collectors.toMap(CustomerBean::getCustomerId, Function.identity()));

            List<SetupBean> beanList = new ArrayList<>();
            for (Setup setup : setups)
            {
                // A null instance id means no adapter can resolve host or host group ids, so the
                // bean is returned with neither.
                Integer instanceId = CallHomeSetupUtil.getInstanceId(setup, ssmInstanceProvider);

                SetupBean setupBean = new SetupBean(setup.getSetupId());
                setupBean.setSetupName(setup.getSetupName());

                if (instanceId != null)
                {
                    ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
                    setup.getHostIds().forEach(hostId -> addHost(setupBean, adapter, hostId));
                    setup.getHostGroupIds().forEach(hostgroupId -> addHostGroup(setupBean, adapter, hostgroupId));
                }

                // Recipient ids with no loaded recipient are dropped silently; for example ids [1,
                // 5] with only recipient 1 loaded yield a bean with one recipient.
                for (Integer recipientId : setup.getRecipientIds())
                {
                    RecipientBean recipient = recipientMap.get(recipientId);
                    if (recipient != null)
                    {
                        setupBean.addRecipient(recipient);
                    }
                }

                // A setup whose customer id is not among the loaded customers leaves its bean
                // without a customer.
                CustomerBean customer = customerMap.get(setup.getCustomerId());
                if (customer != null)
                {
                    setupBean.setCustomer(customer);
                }

                beanList.add(setupBean);    
            }
            output.setSetups(beanList);
        }
        catch (Exception e)
        {
            // Runtime exceptions are wrapped too, so this method throws only GetSetupsException.
            throw new GetSetupsException(e);
        }
    }

    /**
     * Resolves a host group name through the adapter; an id the adapter cannot name is logged and
     * left out, so the rest of the listing still completes.
     */
    private void addHostGroup(SetupBean setupBean, ServerModelContextAdapter adapter, Integer hostgroupId)
    {
        String hostGroupName = adapter.getObjectKey(hostgroupId);
        if (hostGroupName == null)
        {
            logger.warn("Failed to get host group name by hostGroupId[{}] of setup[{}]",
                hostgroupId, setupBean.getSetupName());
            return;
        }
        setupBean.addHostGroup(hostgroupId.intValue(), hostGroupName);
    }

    /**
     * Same lookup as addHostGroup, applied to individual host ids.
     */
    private void addHost(SetupBean setupBean, ServerModelContextAdapter adapter, Integer hostId)
    {
        String hostName = adapter.getObjectKey(hostId);
        if (hostName == null)
        {
            logger.warn("Failed to get host name by hostId[{}] of setup[{}]",
                hostId, setupBean.getSetupName());
            return;
        }
        setupBean.addHost(hostId.intValue(), hostName);
    }
}
