/*
 * Collects readable reasons why a device cannot yet have service call enabled; an empty list means
 * every check passed. verifyDevice resolves the device's instance and server model adapter, then
 * stops at once with a single message for hosts that are not IPMI, Redfish or CMM. Otherwise it
 * adds one message per failing check: product key, SEL health service, trigger and recipient data,
 * and blank device fields. Recipients come from getRecipients through a cache shared by all calls
 * on this object. Trigger lookup errors become messages, while a missing setup or any other
 * recipient load failure is thrown.
 */
package com.velvera.ssm.callhome.web.setup;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.ITriggerDao;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.callhome.exception.TriggerRetrieveErrorException;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.tool.genconfig.ServiceEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Check data conditions to enable service call
 * 1. Trigger levels and service need match or not
 * 2. Recipient data need enough for service call
 */
public class EnableServiceCallVerifier implements IEnableServiceCallVerifier {
    private static Logger logger = LoggerFactory.getLogger(EnableServiceCallVerifier.class);
    /**
     * Keys are "ticket-setupId", so ticket "abc" with setup 7 gives "abc-7". Each read within a
     * minute keeps the entry alive, and calls with the same ticket and setup reuse one recipient
     * lookup.
     */
    private Cache<String, List<RecipientBean>> cacheSetup = CacheBuilder.newBuilder()
            .expireAfterAccess(1, TimeUnit.MINUTES).build();
    private ITriggerDao triggerDao;
    private ISetupDao setupDao;
    private IRecipientDao recipientDao;
    private IServerModelContextAdapterProvider adapterProvider;
    private SSMInstanceProvider instanceProvider;
    
    //Service display names wrapped in single quotation marks for the result messages.
    final String IPMI_SEL_HEALTH = "'" + ServiceEnum.IPMI_SEL_HEALTH.getDisplayName() + "'";
    /**
     * verifyDevice picks one of the two quoted names by host type, so the REQUIRE_SERVICE message
     * names the service that host needs.
     */
    final String Redfish_SEL_HEALTH = "'" + ServiceEnum.REDFISH_SEL_HEALTH.getDisplayName() + "'";

    public EnableServiceCallVerifier(ITriggerDao triggerDao, ISetupDao setupDao, IRecipientDao recipientDao, IServerModelContextAdapterProvider adapterProvider, SSMInstanceProvider instanceProvider) {
        this.triggerDao = triggerDao;
        this.setupDao = setupDao;
        this.recipientDao = recipientDao;
        this.adapterProvider = adapterProvider;
        this.instanceProvider = instanceProvider;
    }

    @Override
    public List<String> verifyDevice(DeviceBean aDevice, String ticket) throws ServiceCallVerifierException {
        // Without an instance id no adapter can be obtained, so the method throws instead of
        // returning messages.
        Integer instanceId = instanceProvider.getInstanceByHostOid(aDevice.getHostObjectId());
        if(instanceId == null) {
            throw new UnhandledException("Cannot get instance from SSMinstanceProvider with HostOID " + aDevice.getHostObjectId());
        }
        ServerModelContextAdapter adapter = adapterProvider.provide(instanceId);
        ArrayList<String> result = new ArrayList<>();

        String hostname = aDevice.getHostName();
        // This early return skips every later check, so an unsupported host gets only this one
        // message.
        if(!HostTypeUtil.isIPMIOrRedfishOrCMMHost(adapter, hostname)) {
            result.add(StringUtil.apendStrings( "The device '" , hostname ,"' cannot be enabled.\n" + "The function supports IPMI or Redfish hosts only." ));
            return result;
        }

        // A missing key and an expired key give the same message, and checking goes on so all
        // problems are reported together.
        if (!checkProductKey(aDevice)) {
            result.add(EnableServiceCallEnum.NO_AVAILABLE_SOFT_KEY.getResult());
        }

        // CMM Redfish hosts count as Redfish; any other supported host is checked against the IPMI
        // SEL health service.
        boolean isRedfish = HostTypeUtil.isRedfishHost(adapter, hostname) || HostTypeUtil.isCMMRedfishHost(adapter, hostname);
        String SEL_HEALTH = isRedfish ? Redfish_SEL_HEALTH : IPMI_SEL_HEALTH ;

        boolean isMatchSelHealth = checkSelService(adapter, hostname, isRedfish);
        if(!isMatchSelHealth) {
            result.add(EnableServiceCallEnum.REQUIRE_SERVICE.getResultWithService(SEL_HEALTH));
        }

        boolean getTriggerSuccess = true;
        List<ITrigger> triggers = null;
        try {
            triggers = triggerDao.getTriggers(aDevice);
        } catch (TriggerRetrieveErrorException e) {
            // The error message is already in the result, and this flag keeps the "no local admin
            // trigger" message from being added on top of it; the empty list lets the level check
            // below run.
            getTriggerSuccess = false;
            result.add(e.getMessage());
            logger.warn(e.getMessage());
            triggers = new ArrayList<>();
        }

        //we only need to check if there is a level 1 trigger in the set
        boolean containLevel1Trigger = triggers.stream().filter(tr -> tr.getLevel()==1).findAny().isPresent();

        List<RecipientBean> recipients = null;
        try {
            String cacheID = StringUtil.apendStrings(ticket,"-", String.valueOf(aDevice.getSetupId()));
            // The loader runs only on a cache miss, and exceptions thrown by it arrive wrapped in
            // ExecutionException. A missing setup is unwrapped so callers see that exception
            // itself; other causes are wrapped in ServiceCallVerifierException.
            recipients = cacheSetup.get(cacheID, ()-> getRecipients(aDevice));
        } catch (ExecutionException e) {
            if(e.getCause() instanceof VerifySetupIdNotFoundException){
                throw VerifySetupIdNotFoundException.class.cast(e.getCause());
            }else{
                throw new ServiceCallVerifierException(e);
            }
        }

        // Without a level 1 trigger, recipients of any level and any of their emails are enough.
        // For example, triggers of levels 2 and 3 with one level 2 recipient that has an email add
        // only NO_LOCAL_ADMIN_TRIGGER_SET.
        if(!containLevel1Trigger) {
            if(getTriggerSuccess) {
                result.add(EnableServiceCallEnum.NO_LOCAL_ADMIN_TRIGGER_SET.getResult());
            }
            if(recipients.size() == 0) {
                result.add(EnableServiceCallEnum.NO_RECIPIENT.getResult());
            }
            else if(!checkRecipientMail(recipients)) {
                result.add(EnableServiceCallEnum.NO_RECIPIENT_CONTACT_EMAIL.getResult());
            }
        } else {
            // With a level 1 trigger only level 1 recipients count, so a level 2 recipient with an
            // email still gives NO_RECIPIENTS.
            List<RecipientBean> lv1Recipients = recipients.stream()
                                                          .filter(r -> r.getLevel() == 1)
                                                          .collect(Collectors.toList());

            if(!checkTriggerAndRecipientLevel(recipients, 1)) {
                result.add(EnableServiceCallEnum.NO_RECIPIENTS.getResult());
            } else if (!checkRecipientMail(lv1Recipients)) {
                result.add(EnableServiceCallEnum.NO_RECIPIENTS_CONTACT_EMAILS.getResult());
            }
        }

        // Null and empty strings are treated alike; whitespace-only values pass.
        if(aDevice.getMBModelNumber() == null || aDevice.getMBModelNumber().isEmpty()) {
            result.add(EnableServiceCallEnum.MB_NUM_LEFT_BLANK.getResult());
        }

        // A device with no contract is reported as having no site location.
        if(aDevice.getContract() == null) {
            result.add(EnableServiceCallEnum.NO_SITE_LOCATION.getResult());
        }

        if(aDevice.getSystemSerialNumber() == null || aDevice.getSystemSerialNumber().isEmpty()) {
            result.add(EnableServiceCallEnum.SYSTEM_SERIAL_NUM_LEFT_BLANK.getResult());
        }

        return result;
    }

    /**
     * True if at least one recipient has at least one contact with a non-null, non-empty email; an
     * empty list gives false.
     */
    private boolean checkRecipientMail(List<RecipientBean> recipients) {
        return recipients.stream().anyMatch(new Predicate<RecipientBean>() {
            public boolean test(RecipientBean recipient) {
                return recipient.getContacts().stream().
                                 anyMatch(c -> c.getEmailAddress() != null && !c.getEmailAddress().isEmpty());
            }
        });
    }


    /**
     * Called with level 1, this matches the list filtered in verifyDevice being non-empty.
     */
    private boolean checkTriggerAndRecipientLevel(List<RecipientBean> recipients, int aLevel) {
       return recipients.stream().anyMatch(r -> r.getLevel() == aLevel);
    }

    private boolean checkSelService(ServerModelContextAdapter aAdapter, String aHostName, boolean isRedfish) {
        String checkName = isRedfish ? ServiceEnum.REDFISH_SEL_HEALTH.getCheckName() : ServiceEnum.IPMI_SEL_HEALTH.getCheckName();
        List<IServiceObject> services = aAdapter.getHost(aHostName).getServices();
        // The service counts as present when any service on the host resolves a use whose key
        // equals the SEL health check name.
        return services.stream().anyMatch(s -> s.getResolvedUse().stream().anyMatch(use -> use.getKey().equals(checkName)));
    }

    private boolean checkProductKey(DeviceBean device) {
        if (device == null) {
            return false;
        }
        LicenseBean key = device.getProductKey();
        if (key == null) {
            return false;
        }
        // The key must expire strictly after now; an expiration time equal to the current
        // millisecond gives 0 and fails the check.
        return key.getExpirationDate().getTime() - (new Date()).getTime() > 0;
    }


    //loads the recipients of the device's setup from the database
    private List<RecipientBean> getRecipients(DeviceBean aDevice) throws ServiceCallVerifierException {
        Integer setupId = aDevice.getSetupId();
        Setup setup = setupDao.getSetup(setupId);
        if(setup == null) {
            // A setup id with no setup stops verification; verifyDevice rethrows this exception to
            // its caller unwrapped.
            throw new VerifySetupIdNotFoundException();
        }
        Set<Integer> set = setup.getRecipientIds();
        return recipientDao.getRecipients(set);
    }
}
