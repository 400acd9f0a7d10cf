/*
 * Finds the current instance's services whose display name contains the SDR name, and keeps only
 * those on hosts that HostTypeUtil classifies as IPMI, Redfish or CMM. It then strips
 * default-ignored SEL items from every SEL service's check arguments and deletes the kept SDR
 * services along with their rows in several tables. initContext must run first, because it sets
 * instanceId and the DAO fields that every later method reads. The SEL rewrite and the deletion
 * each run as a parallel stream inside a shared ForkJoinPool, so per-service work runs
 * concurrently on those shared fields.
 */
package com.velvera.ssm.tool.innoutconfig.impl;

import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.persistent.po.SsmHosts;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmServiceContactgroups;
import com.velvera.ssm.dao.persistent.po.SsmServiceContacts;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1day;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1hour;
import com.velvera.ssm.dao.persistent.po.SsmServices;
import com.velvera.ssm.dao.persistent.po.SsmServicestatus;
import com.velvera.ssm.dao.persistent.po.SsmStatehistory;
import com.velvera.ssm.dao.service.IServiceConfigDao;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.plugin.SelConsts;
import com.velvera.ssm.tool.innoutconfig.IInNOutConfigBuilder;
import com.velvera.ssm.tool.innoutconfig.InNOutContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The type Remove sdr migration builder.
 */
public class RemoveSDRMigrationBuilder implements IInNOutConfigBuilder {
    /**
     * Lets clearSsmObjectsFromDb match only SsmObjects rows of the service object type.
     */
    private static final int SERVICE_OBJECT_TYPE_ID = ObjectTypeEnum.service.getValue();

    /**
     * Matched as a substring through LIKE '%...%', so a display name such as "Sensor Health 2" is
     * also selected.
     */
    private static final String SDR_SERVICE_DISPLAY_NAME = "Sensor Health";
    private static final String SEL_SERVICE_DISPLAY_NAME = "SEL Health";
    /**
     * Separates the ignored-item list from the severities in SEL check arguments; it goes to
     * String.split as a regex, where "!" has no special meaning.
     */
    private static final String SEPERATE_SYMBOL_CHANGE_ARGUMENT = "!";

    /**
     * Supplies the three DAO fields in initContext.
     */
    @Autowired
    private IDaoFactory daoFactory;

    /**
     * Runs the raw criteria queries and the deletes in the clear methods.
     */
    @Autowired
    private ISSMDao ssmDao;

    /**
     * Stays null until initContext runs; worker threads read it and the other two DAO fields
     * concurrently.
     */
    private IServiceConfigDao serviceConfigDao = null;

    private IServiceDao serviceDao = null;

    private IHostDao hostDao = null;

    /**
     * The current SSM instance ID
     */
    private int instanceId;
    
    /**
     * Build.
     *
     * @param inNOutContext the in n out context
     * @throws ConfigDefinitionException the config definition exception
     * @throws IOException               the io exception
     */
    @Override
    public void build(InNOutContext inNOutContext) throws ConfigDefinitionException, IOException {

        // Must come first, because every query below filters on instanceId and the DAO fields are
        // null until this call.
        initContext(inNOutContext);

        List<SsmServices> sdrServices = getSDRServices();
        if (sdrServices.isEmpty()) {
            return;
        }

        // Holds one entry per SDR service, so a host with several SDR services appears more than
        // once.
        Integer[] hostObjectIds = sdrServices.stream()
                .map(SsmServices::getHostObjectId)
                .toArray(Integer[]::new);

        ServerModelContextAdapter adapter = inNOutContext.getServerModelContextAdapter();
        // Holds the object ids of hosts whose name HostTypeUtil accepts; SDR services on any other
        // host are left untouched.
        Set<Integer> nonPureAgents = hostDao.getHostsWithObjectIds(hostObjectIds)
                .stream()
                .filter(host -> HostTypeUtil.isIPMIOrRedfishOrCMMHost(adapter, host.getHostName()))
                .map(SsmHosts::getHostObjectId)
                .collect(Collectors.toCollection(HashSet::new));

        List<SsmServices> filterServices = sdrServices.stream()
            .filter(srv -> nonPureAgents.contains(srv.getHostObjectId())).collect(Collectors.toList());
        if (filterServices.isEmpty()) {
            return;
        }

        // Runs only when at least one SDR service survives the host filter, and then covers all
        // SEL services of the instance, not only those on the filtered hosts. It finishes before
        // any SDR service is deleted.
        pruneSELChangeArguments();

        removeSDRServices(filterServices);
    }

    private void initContext(InNOutContext inNOutContext) {
        instanceId = inNOutContext.getInstanceId();

        serviceConfigDao = daoFactory.getDaoObject(IServiceConfigDao.class);
        serviceDao = daoFactory.getDaoObject(IServiceDao.class);
        hostDao = daoFactory.getDaoObject(IHostDao.class);
    }

    private void pruneSELChangeArguments(){
        List<SsmServices> selServices = getSELServices();
        // Submitting the parallel stream from inside this pool makes its tasks run on the pool's
        // workers instead of the common pool. join blocks until every service is handled and
        // rethrows an exception from any of them.
        ForkJoinPool pool = SharedThreadPoolProvider.get().getForkJoinPool();
        pool.submit(() ->
                selServices.parallelStream()
                        .forEach(this::removeSDRItemsInSELService)
        ).join();
    }

    private void removeSDRItemsInSELService(SsmServices selService) {
        String selChangeArgs = selService.getCheckCommandArgs();
        String filteredSELChangeArgs = filterSDRItems(selChangeArgs);
        // Writes only when filtering changed the string, so null arguments and unchanged ones
        // cause no DAO call. A null result from getService also skips the write.
        if (selChangeArgs != null && !selChangeArgs.equals(filteredSELChangeArgs)) {
            ServiceBean isActiveSelService = serviceDao.getService(selService.getServiceObjectId());
            if (isActiveSelService == null) {
                // skip if the SEL service is not active
                return;
            }
            // Sets the filtered value on the loaded entity first, so the converted bean carries
            // the new arguments.
            selService.setCheckCommandArgs(filteredSELChangeArgs);
            ServiceBean serviceBean = ConverterUtils.convertToServiceBean(selService);
            serviceConfigDao.updateService(serviceBean);
        } else {
            return;
        }
    }

    /**
     * Keeps only the part before the first "!" and the part after it, so "A!B!C" becomes "A!B".
     * Null or empty input is returned unchanged. When no severities follow, including a trailing
     * "!", the default quoted space is appended. Example: with "ABC" as a default entry,
     * "ABC1,XYZ" becomes XYZ!" ".
     */
    private String filterSDRItems(String selChangeArgs){
        if (selChangeArgs == null || selChangeArgs.isEmpty()) {
            return selChangeArgs;
        }
        //split selChangeArgs separate with !
        String[] changeArgs = selChangeArgs.split(SEPERATE_SYMBOL_CHANGE_ARGUMENT);
        String allArgs = changeArgs[0];
        String severities = "\" \"";
        if (changeArgs.length > 1) {
            severities = changeArgs[1];
        }
        return removeSDRArgs(allArgs) + SEPERATE_SYMBOL_CHANGE_ARGUMENT + severities;
    }

    /**
     * Splits the list on commas, drops each item that starts with any entry of
     * SelConsts.DEFAULT_IGNORED_SELS in upper case, and rejoins the rest in their original order.
     * If every item is dropped, the result is an empty string, and "!" plus the severities still
     * follows it.
     */
    private String removeSDRArgs(String allArgs){
        String[] allIgnoredItems = allArgs.split(",");
        String item;
        String defaultSDRItem;
        boolean isSDRItem;
        List<String> allItemsWithoutSDR = new ArrayList<>();
        for (String userIgnoredItem : allIgnoredItems) {
            isSDRItem = false;
            for (String str : SelConsts.DEFAULT_IGNORED_SELS) {
                item = userIgnoredItem;
                defaultSDRItem = str;
                // Only the default entry is upper-cased, so the match is case-sensitive on the
                // item's side. With entry "abc", "ABC1" is dropped but "abc1" and " ABC1" (leading
                // space) are kept.
                if (item.startsWith(defaultSDRItem.toUpperCase())) {
                    isSDRItem = true;
                    break;
                }
            }
            if (!isSDRItem) {
                allItemsWithoutSDR.add(userIgnoredItem);
            }
        }
        return allItemsWithoutSDR.stream().collect(Collectors.joining(","));
    }

    private void removeSDRServices(List<SsmServices> sdrServices) {
        // Uses the same pool-and-join pattern as pruneSELChangeArguments, so build returns only
        // after every service has been deleted.
        ForkJoinPool pool = SharedThreadPoolProvider.get().getForkJoinPool();
        pool.submit(() ->
                sdrServices.parallelStream()
                        .forEach(this::removeSDRServiceAndClearData)
        ).join();
    }

    private void removeSDRServiceAndClearData(SsmServices sdrService) {
        int serviceOid = sdrService.getServiceObjectId();
        int serviceId = sdrService.getServiceId();
        // Deletes through the config DAO first; the direct table cleanups that follow remove
        // whatever rows are still present for this service.
        serviceConfigDao.delete(serviceOid);
        clearRemainingSDRData(serviceOid, serviceId);
    }

    /**
     * Status, state history and perfdata rows are matched by the service object id, and contact
     * rows by the service id. The SsmServices and SsmObjects rows are removed last.
     */
    private void clearRemainingSDRData(int serviceOid, int serviceId) {
        clearSsmServiceStatusFromDb(serviceOid);
        clearSsmStatehistoryFromDb(serviceOid);
        clearSsmServiceContactsFromDb(serviceId);
        clearSsmServiceContactgroupsFromDb(serviceId);
        clearSsmServicePerfdataRaw1dayFromDb(serviceOid);
        clearSsmServicePerfdataRaw1hourFromDb(serviceOid);
        clearSsmServicePerfdataRawFromDb(serviceOid);
        clearSsmServiceFromDb(serviceOid);
        clearSsmObjectsFromDb(serviceOid);
    }

    /**
     * Every clear method follows the same steps: build criteria on instanceId plus one key, load
     * the matching rows, then deleteAll them. When nothing matches, an empty list is passed to
     * deleteAll.
     */
    private void clearSsmObjectsFromDb(int serviceOid) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        // Without this restriction, an object of another type that shares the same object id and
        // instance would also be deleted.
        criteria.add(Restrictions.eq("objecttypeId", SERVICE_OBJECT_TYPE_ID));
        criteria.add(Restrictions.eq("objectId", serviceOid));
        List<SsmObjects> serviceSsmObjects = ssmDao.findByCriteria(criteria);
        ssmDao.deleteAll(serviceSsmObjects);
    }

    private void clearSsmServiceFromDb(int serviceOid) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServices.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        criteria.add(Restrictions.eq("serviceObjectId", serviceOid));
        List<SsmServices> ssmServices = ssmDao.findByCriteria(criteria);
        ssmDao.deleteAll(ssmServices);
    }

    private void clearSsmServiceStatusFromDb(int serviceOid) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicestatus.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        criteria.add(Restrictions.eq("serviceObjectId", serviceOid));
        List<SsmServicestatus> ssmServicestatus = ssmDao.findByCriteria(criteria);
        ssmDao.deleteAll(ssmServicestatus);
    }

    private void clearSsmStatehistoryFromDb(int serviceOid) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmStatehistory.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        // State history is keyed by objectId here rather than serviceObjectId.
        criteria.add(Restrictions.eq("objectId", serviceOid));
        List<SsmStatehistory> ssmStatehistory = ssmDao.findByCriteria(criteria);
        ssmDao.deleteAll(ssmStatehistory);
    }

    private void clearSsmServiceContactsFromDb(int serviceId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServiceContacts.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        // Contacts and contact groups are keyed by serviceId, not by the service object id.
        criteria.add(Restrictions.eq("serviceId", serviceId));
        List<SsmServiceContacts> ssmServiceContacts = ssmDao.findByCriteria(criteria);
        ssmDao.deleteAll(ssmServiceContacts);
    }

    private void clearSsmServiceContactgroupsFromDb(int serviceId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServiceContactgroups.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        criteria.add(Restrictions.eq("serviceId", serviceId));
        List<SsmServiceContactgroups> ssmServiceContactgroups = ssmDao.findByCriteria(criteria);
        ssmDao.deleteAll(ssmServiceContactgroups);
    }

    private void clearSsmServicePerfdataRawFromDb(int serviceOid) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicePerfdataRaw.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        criteria.add(Restrictions.eq("serviceObjectId", serviceOid));
        List<SsmServicePerfdataRaw> ssmServicePerfdataRaw = ssmDao.findByCriteria(criteria);
        ssmDao.deleteAll(ssmServicePerfdataRaw);
    }

    private void clearSsmServicePerfdataRaw1hourFromDb(int serviceOid) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicePerfdataRaw1hour.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        criteria.add(Restrictions.eq("serviceObjectId", serviceOid));
        List<SsmServicePerfdataRaw1hour> ssmServicePerfdataRaw1hour = ssmDao.findByCriteria(criteria);
        ssmDao.deleteAll(ssmServicePerfdataRaw1hour);
    }

    private void clearSsmServicePerfdataRaw1dayFromDb(int serviceOid) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicePerfdataRaw1day.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        criteria.add(Restrictions.eq("serviceObjectId", serviceOid));
        List<SsmServicePerfdataRaw1day> ssmServicePerfdataRaw1day = ssmDao.findByCriteria(criteria);
        ssmDao.deleteAll(ssmServicePerfdataRaw1day);
    }

    /**
     * Returns every service in this instance whose display name contains the SEL name.
     */
    private List<SsmServices> getSELServices() {
        DetachedCriteria criteria = genSELServiceCriteria();
        return ssmDao.findByCriteria(criteria);
    }

    /**
     * Gets sdr services.
     *
     * @return the sdr services
     */
    private List<SsmServices> getSDRServices() {
        // An empty result makes build return before any host lookup, SEL change or deletion.
        DetachedCriteria criteria = genSDRServiceCriteria();
        return ssmDao.findByCriteria(criteria);
    }

    private DetachedCriteria genSDRServiceCriteria() {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServices.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        // The constant is inserted without escaping, so any LIKE wildcard in it would act as a
        // pattern.
        criteria.add(Restrictions.like("displayName", "%" + SDR_SERVICE_DISPLAY_NAME + "%"));
        return criteria;
    }

    private DetachedCriteria genSELServiceCriteria() {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServices.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        // Uses the same substring LIKE match as the SDR criteria, only with the SEL display name.
        criteria.add(Restrictions.like("displayName", "%" + SEL_SERVICE_DISPLAY_NAME + "%"));
        return criteria;
    }

}
