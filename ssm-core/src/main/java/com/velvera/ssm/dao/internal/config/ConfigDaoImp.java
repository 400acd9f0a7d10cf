/*
 * Stores server configuration objects as database rows and rebuilds them into a config context.
 * Export loads all rows of an instance and parses each row's content into a config through a
 * prototype chosen by the row's type. It groups the configs by file path, sorts each group by
 * stored order, feeds them into a new context and then gathers resource values as macros. Import
 * walks a context, or the dirty items of a model adapter, and maps each config to a row whose
 * empty name fields hold a single space. Missing orders are placed after the highest stored one,
 * and rows are linked to active object records with the same type and names.
 */
package com.velvera.ssm.dao.internal.config;

import com.velvera.ssm.common.SsmConfigFolderUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.internal.ConfigContextImp;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.config.server.IDirectiveConfig;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.config.server.IResourceConfig;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.config.server.IUserDefinedMacroConfig;
import com.velvera.ssm.config.server.SSMServerConfigDefinitionProvider;
import com.velvera.ssm.config.server.internal.UserDefinedMacroConfigImp;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmConfigfiles;
import com.velvera.ssm.dao.persistent.po.SsmConfigfilevariables;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.util.ContactUtil;
import com.velvera.ssm.model.DirtyItem;
import com.velvera.ssm.model.ServerModelContextAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @file com.velvera.ssm.dao.internal.config:ConfigDaoImp.java
 */
public class ConfigDaoImp extends SSMDaoSupport implements IConfigDao {

    /**
     * General logger for this DAO; the separate "Performance" logger below is written only at
     * trace level with timing totals.
     */
    private static final Logger logger = LoggerFactory.getLogger(ConfigDaoImp.class);

    private static final Logger logger_perf = LoggerFactory.getLogger("Performance");

    /**
     * Property names of the persistent classes, used as keys in the Hibernate criteria throughout
     * this class.
     */
    private final String mInstanceId = "instanceId";
    private final String mConfigFilepath = "configFilepath";
    private final String mOrder = "configOrder";
    private final String mObjectId = "objectId";
    private final String mName1 = "name1";
    private final String mName2 = "name2";
    private final String mCONFIG_TYPE = "configType";

    /**
     * Shared by all instances; it maps a stored config type name to a prototype config that parses
     * row content.
     */
    private static SSMServerConfigDefinitionProvider mSSMServerConfigDefinitionProvider = new SSMServerConfigDefinitionProvider();

    //========================================================================================================
    private static class RootConfigProcessingObject {
        /**
         * Pairs a stored row with the config parsed from it, so grouping and sorting can use the
         * row's path and order after parsing.
         */
        private SsmConfigfiles dbConfigObj;
        private IRootConfig rootConfigTemp;
        public RootConfigProcessingObject(SsmConfigfiles dbConfigObj, IRootConfig rootConfigTemp){
            this.dbConfigObj = dbConfigObj;
            this.rootConfigTemp = rootConfigTemp;
        }
        public String getConfigFilePath() { return dbConfigObj.getConfigFilepath();    }
        public int getConfigOrder() { return dbConfigObj.getConfigOrder();}
        public IRootConfig getConfig() { return rootConfigTemp; }
    }
    //========================================================================================================
    private RootConfigProcessingObject createRootConfig(int aInstanceId, SsmConfigfiles dbConfigObj){
        // An unknown type gives no prototype; the row is skipped and the caller filters out the
        // null.
        IRootConfig rootConfigTemp = ConfigFactory(dbConfigObj.getConfigType());
        if(null == rootConfigTemp){
            logger.debug("Did not support " + dbConfigObj.getConfigType());
            return null;
        }

        // The stored content is split into attribute strings, and the prototype builds a new
        // config from them.
        String[] arr = StringUtil.convertObjectDefToAttributeArray(dbConfigObj.getContent());
        IRootConfig rootConfigIns = rootConfigTemp.newInstance(arr);

        rootConfigIns.setAbsolutePath(dbConfigObj.getConfigFilepath());
        rootConfigIns.setLineNumber(dbConfigObj.getConfigOrder());

        // An instance config takes the instance id as its id; every other config takes the row's
        // object id, or -1 when the row has none, which later code reads as "not linked".
        if (rootConfigIns.getType().getName().equals(IInstanceConfig.class.getName())) {
            rootConfigIns.setId(aInstanceId);
        } else {
            rootConfigIns.setId(null == dbConfigObj.getObjectId() ? -1 : dbConfigObj.getObjectId());
        }
        return new RootConfigProcessingObject(dbConfigObj, rootConfigIns);
    }
    //========================================================================================================
    private Map<String, List<RootConfigProcessingObject>> createGroupingRootConfigObjects(int aInstanceId, List<SsmConfigfiles> dbConfigObjs){
        // Rows are parsed in parallel. Rows whose type is not supported are dropped, and the rest
        // are keyed by config file path.
        return dbConfigObjs.parallelStream()
                        .map(dbConfigObj -> createRootConfig(aInstanceId, dbConfigObj))
                        .filter(Objects::nonNull)
                        .collect(Collectors.groupingBy(RootConfigProcessingObject::getConfigFilePath));
    }
    //========================================================================================================
    private List<RootConfigProcessingObject> sortRootConfigObjects(Map<String, List<RootConfigProcessingObject>> dbConfigObjsGroup){
        List<RootConfigProcessingObject> rootConfigProcessingObjects = new CopyOnWriteArrayList<RootConfigProcessingObject>();
        // Each group is sorted in place by stored order and appended as one block. Because each
        // addAll on the copy-on-write list is atomic, a file's configs stay together and in
        // ascending order, but the order of the files depends on thread timing.
        dbConfigObjsGroup.entrySet().parallelStream().forEach(entry ->{
            entry.getValue().sort( Comparator.comparing(RootConfigProcessingObject::getConfigOrder));
            rootConfigProcessingObjects.addAll(entry.getValue());
        });
        return rootConfigProcessingObjects;
    }
    //========================================================================================================
    private IConfigContext createConfigContext(List<RootConfigProcessingObject> rootConfigProcessingObjects){
        IConfigContext configContext = new ConfigContextImp();
        rootConfigProcessingObjects.forEach(rootConfigProcessingObject -> {
            IRootConfig rootConfigIns = rootConfigProcessingObject.getConfig();
            configContext.addConfig(rootConfigIns);
            // Any path ending in "cfg" is registered as a file of the context, whatever config it
            // holds.
            if(null != rootConfigIns.getAbsolutePath() && rootConfigIns.getAbsolutePath().endsWith("cfg")) {
                configContext.addFile(rootConfigIns.getAbsolutePath());
            }
            if (rootConfigIns.getType().getName().equals(IDirectiveConfig.class.getName())) {
                String directiveKey = ((IDirectiveConfig) rootConfigIns).getDirectiveKey();
                // The directive key is compared with its trailing "=". For a value "objects", the
                // folder becomes the main config folder string followed directly by "objects"; no
                // separator is inserted.
                if (null != directiveKey && directiveKey.equalsIgnoreCase("cfg_dir=")) {
                    String cfgDir = ((IDirectiveConfig) rootConfigIns).getDirectiveValue();
                    if (null != cfgDir && !cfgDir.isEmpty()) {
                        String fullPath = SsmConfigFolderUtil.getMainConfigFolder() + cfgDir;
                        configContext.addFolder(fullPath);
                        logger.debug("addFolder = {}", fullPath);
                    }
                }
            }
        });
        return configContext;
    }
    //========================================================================================================
    @Override
    public IConfigContext exportConfigContext(int aInstanceId) {
        Date begin = new Date();
        logger.debug("====Begin reading context.....{}", begin);

        //
        // Prepare raw data for reading config context
        //
        List<SsmConfigfiles> dbConfigObjs = getConfigObjects(aInstanceId);
        //
        // Creating rootConfigTemp instances from dbConfigObj
        //
        Map<String, List<RootConfigProcessingObject>> dbConfigObjsGroup = createGroupingRootConfigObjects(aInstanceId, dbConfigObjs);
        //
        // Sorting the config object by order
        //
        List<RootConfigProcessingObject> rootConfigProcessingObjects = sortRootConfigObjects(dbConfigObjsGroup);
        //
        // Creating configContext from the rootConfigTemps
        //
        IConfigContext configContext = createConfigContext(rootConfigProcessingObjects);

        // The guard avoids the two list-size calls when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("Object From DB Count = {}", dbConfigObjs.size());
            logger.debug("Object From configContext Count = {}", configContext.getAllConfigs().size());
        }

        //TODO, Move to configContext
        putUserMacroData(configContext);

        Date end = new Date();
        logger.debug("==== End reading context.....{}({})", end, (end.getTime() - begin.getTime()));

        return configContext;
    }

    private void putUserMacroData(IConfigContext aCfgContext) {

        // Reuses the macro config already in the context, or creates an empty one, and then adds
        // it to the context.
        IUserDefinedMacroConfig config = aCfgContext.getConfig(IUserDefinedMacroConfig.class, IUserDefinedMacroConfig.KEY);
        if (config == null) {
            config = new UserDefinedMacroConfigImp();
        }
        aCfgContext.addConfig((IRootConfig) config);

        // Resource configs without a key are skipped. A key such as "$USER1$=" loses its trailing
        // "=" and becomes "$USER1$", and a later resource with the same key replaces the earlier
        // value in the map.
        for (IResourceConfig cfg : aCfgContext.getConfigs(IResourceConfig.class)) {

            String key = null;
            if (null == cfg.getResourceKey()) {
                continue;
            }
            if (cfg.getResourceKey().endsWith("=")) {
                key = cfg.getResourceKey().substring(0, cfg.getResourceKey().length() - 1);
            } else {
                key = cfg.getResourceKey();
            }
            config.getMacros().put(key, cfg.getResourceValue());
        }
    }

    private static IRootConfig ConfigFactory(String aObjectName) {

        // Returns null when the provider has no prototype for the given type name.
        return mSSMServerConfigDefinitionProvider.getPrototype(aObjectName);
    }

    //========================================================================================================
    @Override
    public synchronized void importConfigContext(int aInstanceId, IConfigContext aCconfigContext) {
        // The first contact whose name is the built-in immortal one, if any, decides which
        // timeperiod configs move to their own file.
        List<IRootConfig> cfgs = aCconfigContext.getAllConfigs();
        Optional<IContactConfig> admin = aCconfigContext.getConfigs(IContactConfig.class).stream()
                .filter(cfg -> ContactUtil.isBuiltInImmortalContactName(cfg.getContactName())).findFirst();

        // New configs without a line number take consecutive orders in their file, in context order.
        Map<String, Integer> nextOrders = new HashMap<>();
        for (IRootConfig cfg : cfgs) {
            // The path is rewritten before an order is assigned, so a moved timeperiod is numbered
            // within its new file.
            timeperiodWithContact(admin, cfg);
            // A line number of -1 means "no position yet". The first new config of a file asks the
            // database for the next order and each later one takes the following number: if the
            // highest stored order of a file is 4, three new configs get 5, 6 and 7. Macro configs
            // are skipped because they are never stored.
            if (cfg.getLineNumber() == -1 && !"userdefinedmacro".equals(cfg.getObjectName())) {
                int order = nextOrders.computeIfAbsent(cfg.getAbsolutePath(), path -> getNextConfigOrder(aInstanceId, path));
                cfg.setLineNumber(order);
                nextOrders.put(cfg.getAbsolutePath(), order + 1);
            }
        }

        // The parallel stream runs inside the shared fork-join pool rather than the common pool,
        // and join blocks until all rows are built.
        ForkJoinPool executor = SharedThreadPoolProvider.get().getForkJoinPool();

        List<SsmConfigfiles> configFiles = executor.submit(
                () -> cfgs.parallelStream()
                        .map(cfg -> timeperiodWithContact(admin, cfg))
                        .map(cfg -> create(aInstanceId, cfg))
                        .filter(cfg -> cfg != null)
                        .collect(Collectors.toList()))
                .join();

        // Rows are saved first so they exist when the object ids are linked to them.
        getSsmDao().saveAll(configFiles);
        updateObjectId(aInstanceId, configFiles);

    }

    private static String concatConfigKey(String type, String name1, String name2) {
        // Null names become empty and names are trimmed, so a row's blank " " name2 and an
        // object's null name2 give the same key.
        String name1_key = name1 == null ? "" : name1.trim();
        String name2_key = name2 == null ? "" : name2.trim();
        return StringUtil.apendStrings(type, name1_key, name2_key);
    }

    /**
     * Links the rows just saved to active object records of the instance by matching type and both
     * names, and returns how many rows were updated.
     */
    private int updateObjectId(int aInstanceId, List<SsmConfigfiles> configFiles) {
        DetachedCriteria criteria_obj = DetachedCriteria.forClass(SsmObjects.class);
        criteria_obj.add(Restrictions.eq("instanceId", aInstanceId));
        criteria_obj.add(Restrictions.eq("isActive", 1));
        List<SsmObjects> objList = getSsmDao().findByCriteria(criteria_obj);
        // Several rows can share a key, so each key holds a list.
        Map<String, List<SsmConfigfiles>> tempMap = new HashMap<String, List<SsmConfigfiles>>();
        configFiles.forEach(config -> {
            String key = concatConfigKey(config.getConfigType(), config.getName1(), config.getName2());
            List<SsmConfigfiles> list = tempMap.get(key);
            if (list == null) {
                list = new ArrayList<>();
                tempMap.put(key, list);
            }
            list.add(config);
        });

        List<SsmConfigfiles> result = new CopyOnWriteArrayList<>();
        objList.parallelStream()
        .forEach(x ->{
            // The object's numeric type is turned into its type name, so the key lines up with the
            // row's config type.
            String key = concatConfigKey(ObjectTypeEnum.valueOf(x.getObjecttypeId()).getName(), x.getName1(), x.getName2());
            List<SsmConfigfiles> intern = tempMap.get(key);
            if (intern != null) {
                // Every row under the matching key takes this object's id and is queued for one
                // batch update.
                intern.parallelStream().forEach(i -> i.setObjectId(x.getObjectId()));
                result.addAll(intern);
            }
        });

        getSsmDao().updateAll(result);
        return result.size();
    }

    //========================================================================================================
    @Override
    public void importConfigContext(int aInstanceId, ServerModelContextAdapter aAdapter) {

        // A dirty item with a real id is found by object id; otherwise the lookup uses its key as
        // name1 with a blank name2, and no type filter.
        Function<DirtyItem, SsmConfigfiles> fetchSsmConfigfiles = di ->  {
            if (di.getRootObject().getId() != -1) {
                return getConfigfile(di.getRootObject().getId());
            }
            return getConfigfile(aInstanceId, di.getRootObject().getKey());
        };

        try {
            List<DirtyItem> items = aAdapter.getDirtyItems();
            for (DirtyItem dirtyItem : items) {
    
                // Deletes need only the stored row; a missing row is ignored.
                if (dirtyItem.getModelOperationEnum() == ModelOperationEnum.DELETE) {
    
                    SsmConfigfiles config = fetchSsmConfigfiles.apply(dirtyItem);
                    if (config != null) {
                        getSsmDao().delete(config);
                    }
                    continue;
                }
    
                IRootConfig rootConfig = dirtyItem.getRootObject().getConfig();
                // Non-delete items without a config have nothing to write and are skipped.
                if (rootConfig == null) {
                    continue;
                }
    
                if (logger.isDebugEnabled()) {
                    logger.debug("dirtyItem.getConfigClass():{}", dirtyItem.getRootObject().getClass());
                    logger.debug("dirtyItem.getKey():{}", dirtyItem.getRootObject().getKey());
                    logger.debug("dirtyItem.getModelOperationEnum():{}", dirtyItem.getModelOperationEnum().getName());
                }
    
    
                // Locking on the config keeps other threads that lock on the same object from
                // changing it while it is serialized into the row.
                synchronized (rootConfig) {
                    saveConfig(aInstanceId, rootConfig, dirtyItem.getModelOperationEnum());
                }
    
            }
        }
        finally {
            // Dirty marks are cleared even when saving fails part-way, so the items already
            // handled are not sent again.
            aAdapter.clearDirty();
        }
    }

    @Override
    public void saveConfig(int aInstanceId, IRootConfig rootConfig,
            ModelOperationEnum aModelOperationEnum) {

        // Macro configs live only in memory and are never written as rows.
        if ("userdefinedmacro".equals(rootConfig.getObjectName())) {
            return;
        }

        // Looks for an existing row by type and names, falling back to the config's id; a new row
        // has id 0 until it is saved.
        SsmConfigfiles confile = getConfigfile(aInstanceId, rootConfig);
        if (null == confile) {
            confile = new SsmConfigfiles();
        }

        //
        // Try to search object_id from ssm_objects
        //
        if (confile.getConfigfileId() == 0) {
            // For an unsaved row, an active object record with the same names and type is looked
            // up to find an id.
            DetachedCriteria criteria_obj = DetachedCriteria.forClass(SsmObjects.class);
            criteria_obj.add(Restrictions.eq(mInstanceId, aInstanceId));
            criteria_obj.add(Restrictions.eq("isActive", 1));
            criteria_obj.add(Restrictions.eq(mName1, rootConfig.getName1()));
            criteria_obj.add(Restrictions.eq(mName2, rootConfig.getName2()));
            criteria_obj.add(Restrictions.eq("objecttypeId", ObjectTypeEnum.valueOf(rootConfig.getObjectName()).getValue()));
            SsmObjects obj = (SsmObjects) getPoObject(criteria_obj);
            if (null != obj) {
                 // An add only borrows the object's id. Any other operation switches to the row
                 // already linked to that object, if there is one, so it is updated instead of
                 // duplicated.
                 if (aModelOperationEnum == ModelOperationEnum.ADD) {
                     confile.setObjectId(obj.getObjectId());
                 } else {
                     SsmConfigfiles existing = getConfigfile(obj.getObjectId());
                     if (existing != null) {
                         confile = existing;
                     }
                 }
            }
        }

        confile.setInstanceId(aInstanceId);
        confile.setConfigFilepath(rootConfig.getAbsolutePath());
        // Keeps the config's own line number, or takes the next free order of its file when it has
        // none.
        confile.setConfigOrder(getLineNumber(aInstanceId, rootConfig));
        confile.setConfigType(rootConfig.getObjectName());
        // Instance configs keep the object id the row already holds; every other type takes the
        // config's id, which replaces any id set above.
        if (!(rootConfig instanceof IInstanceConfig)) {
            confile.setObjectId(rootConfig.getId());
        }

        // A missing name1 or an empty name2 is stored as a single space, the value that the
        // lookups by name use.
        if (rootConfig.getName1() != null) {
            confile.setName1(rootConfig.getName1());
        } else {
            confile.setName1(" ");
        }
        confile.setName2((StringUtils.isEmpty(rootConfig.getName2())) ? " " : rootConfig.getName2());

        confile.setContent(rootConfig.toFileString());

        // Save or update is chosen by the operation; a row that was never stored (id 0) is saved.
        if (aModelOperationEnum == ModelOperationEnum.ADD || confile.getConfigfileId() == 0) {
            getSsmDao().save(confile);
        } else {
            getSsmDao().update(confile);
        }
    }
    
    private static final String CONTACT_CFG = "contact.cfg";
    private static final String CONTACT_TIMEPERIOD_CFG = "contact_timeperiod.cfg";

    /**
     * Moves a timeperiod used as the immortal contact's host or service notification period out of
     * contact.cfg. The part of the path before the last "contact.cfg" is kept, and a separator
     * plus "contact_timeperiod.cfg" is added. Configs that are not timeperiods, and every config
     * when there is no such contact, come back unchanged.
     */
    private IRootConfig timeperiodWithContact(Optional<IContactConfig> admin, IRootConfig rootConfig) {
        
        if (!admin.isPresent()) {
            return rootConfig;
        }
        
        if (!((rootConfig instanceof ITimeperiodConfig))) {
            return rootConfig;
        }
        
        ITimeperiodConfig timePeriodConfig = (ITimeperiodConfig) rootConfig;
        
        String hostNotificationPeriod = admin.get().getHostNotificationPeriod();
        if (hostNotificationPeriod != null && hostNotificationPeriod.equals(timePeriodConfig.getTimeperiodName())) {
            String hostPath = timePeriodConfig.getAbsolutePath();
            // Only paths ending in contact.cfg are moved; timeperiods in other files stay where
            // they are.
            if (hostPath.endsWith(CONTACT_CFG)) {
                String prefix = hostPath.substring(0, hostPath.lastIndexOf(CONTACT_CFG));
                rootConfig.setAbsolutePath(prefix + File.separator + CONTACT_TIMEPERIOD_CFG);
            }
        }
        
        // Both periods can name the same timeperiod; after the first move its path no longer ends
        // in contact.cfg, so this block leaves it alone.
        String serviceNotificationPeriod = admin.get().getServiceNotificationPeriod();
        if (serviceNotificationPeriod != null && serviceNotificationPeriod.equals(timePeriodConfig.getTimeperiodName())) {
            String servicePath = timePeriodConfig.getAbsolutePath();
            if (servicePath.endsWith(CONTACT_CFG)) {
                String prefix = servicePath.substring(0, servicePath.lastIndexOf(CONTACT_CFG));
                rootConfig.setAbsolutePath(prefix + File.separator + CONTACT_TIMEPERIOD_CFG);
            }
        }
        
        return rootConfig;
    }

    /**
     * Builds a new unsaved row from a config without looking up existing rows or objects. It
     * returns null for macro configs, which the caller filters out.
     */
    private SsmConfigfiles create(int aInstanceId, IRootConfig rootConfig) {

        //
        // UserDefinedMacro is never stored into database
        //
        if ("userdefinedmacro".equals(rootConfig.getObjectName())) {
            return null;
        }

        SsmConfigfiles confile = new SsmConfigfiles();

        confile.setInstanceId(aInstanceId);
        confile.setConfigFilepath(rootConfig.getAbsolutePath());
        confile.setConfigOrder(getLineNumber(aInstanceId, rootConfig));
        confile.setConfigType(rootConfig.getObjectName());
        if (!(rootConfig instanceof IInstanceConfig)) {
            confile.setObjectId(rootConfig.getId());
        }


        if (rootConfig.getName1() != null) {
            confile.setName1(rootConfig.getName1());
        } else {
            confile.setName1(" ");
        }
        confile.setName2((StringUtils.isEmpty(rootConfig.getName2())) ? " " : rootConfig.getName2());
        confile.setContent(rootConfig.toFileString());

        return confile;
    }

    //========================================================================================================
    @Override
    public void saveConfig(int aInstanceId, IRootConfig rootConfig) {

        // Unlike the overload with an operation, this version does not look up object records and
        // decides between save and update only by whether the row has been stored.
        if ("userdefinedmacro".equals(rootConfig.getObjectName())) {
            return;
        }

        SsmConfigfiles confile = getConfigfile(aInstanceId, rootConfig);
        if (null == confile) {
            confile = new SsmConfigfiles();
        }

        confile.setInstanceId(aInstanceId);
        confile.setConfigFilepath(rootConfig.getAbsolutePath());
        confile.setConfigOrder(getLineNumber(aInstanceId, rootConfig));
        confile.setConfigType(rootConfig.getObjectName());
        if (!(rootConfig instanceof IInstanceConfig)) {
            confile.setObjectId(rootConfig.getId());
        }

        if (rootConfig.getName1() != null) {
            confile.setName1(rootConfig.getName1());
        } else {
            confile.setName1(" ");
        }
        confile.setName2((StringUtils.isEmpty(rootConfig.getName2())) ? " " : rootConfig.getName2());

        confile.setContent(rootConfig.toFileString());

        // A row id of 0 means the row was never stored, so it is inserted; otherwise the found row
        // is updated.
        if (confile.getConfigfileId() == 0) {
            getSsmDao().save(confile);
        } else {
            getSsmDao().update(confile);
        }

    }

    /**
     * Here -1 is the marker for a config with no position; such a config goes after the highest
     * order stored for its file.
     */
    private int getLineNumber(int aInstanceId, IRootConfig rootConfig) {
        if (rootConfig.getLineNumber() != -1) {
            return rootConfig.getLineNumber();
        } else {
            return getNextConfigOrder(aInstanceId, rootConfig.getAbsolutePath());
        }
    }

    //========================================================================================================
    @Override
    public List<String> getConfigFiles(int aInstanceId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmConfigfiles.class);
        // The distinct projection returns each config file path of the instance once.
        criteria.setProjection(Projections.distinct(Projections.property("configFilepath")));

        criteria.add(Restrictions.eq(mInstanceId, aInstanceId));
        @SuppressWarnings("unchecked")
        List<String> configs = getSsmDao().findByCriteria(criteria);
        return configs;
    }

    //========================================================================================================
    private List<SsmConfigfiles> getConfigObjects(int aInstanceId) {
        DetachedCriteria c = DetachedCriteria.forClass(SsmConfigfiles.class);
        c.add(Restrictions.eq(mInstanceId, aInstanceId));
        @SuppressWarnings("unchecked")
        List<SsmConfigfiles> cfgs = getSsmDao().findByCriteria(c);
        return cfgs;
    }

    @Override
    public List<SsmConfigfiles> getConfigObjects(int aInstanceId, String aConfigFilepath) {
        DetachedCriteria c = DetachedCriteria.forClass(SsmConfigfiles.class);
        c.add(Restrictions.eq(mInstanceId, aInstanceId));
        c.add(Restrictions.eq(mConfigFilepath, aConfigFilepath));
        // Rows come back in ascending stored order, which is the order of definitions within the
        // file.
        c.addOrder(Order.asc(mOrder));

        @SuppressWarnings("unchecked")
        List<SsmConfigfiles> cfgs = getSsmDao().findByCriteria(c);
        return cfgs;
    }

    @Override
    public int getNextConfigOrder(int aInstanceId, String aConfigFilepath) {
        DetachedCriteria c = DetachedCriteria.forClass(SsmConfigfiles.class);
        c.add(Restrictions.eq(mInstanceId, aInstanceId));
        c.add(Restrictions.eq(mConfigFilepath, aConfigFilepath));
        // Max over no rows gives null, so the first config of a new file gets order 0; otherwise
        // the result is the highest order plus 1.
        c.setProjection(Projections.max(mOrder));

        Integer cfg = (Integer) getPoObject(c);
        if (cfg == null) {
            return 0;
        } else {
            return cfg + 1;
        }
    }

    @Override
    public int updateObjectId(int aInstanceId) {

        int ret = updateObjectIdWithObject(aInstanceId);

        return ret;
    }

    /**
     * Sets the object id on every config row of the instance whose type and names match an active
     * object record, and returns the number of rows changed. A row that matches several objects is
     * counted once for each of them.
     */
    private int updateObjectIdWithObject(int aInstanceId) {
        int count = 0;
        long begin = System.currentTimeMillis();
        List<SsmConfigfiles> batchUpdateList = new ArrayList<SsmConfigfiles>();
        DetachedCriteria criteria_obj = DetachedCriteria.forClass(SsmObjects.class);
        criteria_obj.add(Restrictions.eq(mInstanceId, aInstanceId));
        criteria_obj.add(Restrictions.eq("isActive", 1));
        List<SsmObjects> objList = getSsmDao().findByCriteria(criteria_obj);
        long timeSum = 0l;
        // One query per object: each active object loads the rows with its names and type, and the
        // time spent is summed for the trace average.
        for (SsmObjects ssmObjects : objList) {
            long init = System.currentTimeMillis();
            String name1 = ssmObjects.getName1();
            String name2 = ssmObjects.getName2();
            DetachedCriteria criteria_config = DetachedCriteria.forClass(SsmConfigfiles.class);
            criteria_config.add(Restrictions.eq(mInstanceId, aInstanceId));
            criteria_config.add(Restrictions.eq(mName1, name1));
            criteria_config.add(Restrictions.eq(mName2, name2));
            criteria_config.add((Restrictions.eq(mCONFIG_TYPE, ObjectTypeEnum.valueOf(ssmObjects.getObjecttypeId()).getName())));
            List<SsmConfigfiles> configList = getSsmDao().findByCriteria(criteria_config);
            for (SsmConfigfiles ssmConfigfiles : configList)
            {
                ssmConfigfiles.setObjectId(ssmObjects.getObjectId());
                batchUpdateList.add(ssmConfigfiles);
                count++;
            }
            long time = System.currentTimeMillis() - init;
            timeSum += time;
        }

        getSsmDao().updateAll(batchUpdateList);
        if (logger_perf.isTraceEnabled()) {
            long end = System.currentTimeMillis();
            logger_perf.trace("total update oid time:{} , avg of per oid: {}", end - begin,
                    objList.isEmpty() ? 0L : timeSum / objList.size());
        }
        return count;
    }

    /**
     * Builds a text update that sets the object id from the matching object record; a service
     * matches on both names and other types on name1 only.
     */
    private String getUpdateObjectIdSql(ObjectTypeEnum objType, int aInstanceId) {
        String sql1 = "UPDATE ssm_configfiles A SET A.OBJECT_ID=(select OBJECT_ID from ssm_objects B where A.instance_id=B.instance_id and A.name1=B.name1 and B.objecttype_id=:objecttype_id and A.instance_id=:instance_id)" +
        				"where exists (select A.object_id from ssm_objects B where  A.instance_id=B.instance_id and A.name1=B.name1 and A.config_type=':config_type' and A.instance_id=:instance_id)";
        String sql2 = "UPDATE ssm_configfiles A SET A.OBJECT_ID=(select OBJECT_ID from ssm_objects B where A.instance_id=B.instance_id and A.name1=B.name1 and A.name2=B.name2 and B.objecttype_id=:objecttype_id and A.instance_id=:instance_id)" +
        				"where exists (select A.object_id from ssm_objects B where  A.instance_id=B.instance_id and A.name1=B.name1 and A.name2=B.name2 and A.config_type=':config_type' and A.instance_id=:instance_id)";
        String sql = (objType == ObjectTypeEnum.service ? sql2 : sql1);
        // Placeholders are replaced as text. The type name lands inside quotes and the numbers
        // land bare, so the result is a complete statement with no bound parameters.
        return sql.replaceAll(":objecttype_id", String.valueOf(objType.getValue())).
        		replaceAll(":config_type", objType.getName()).replaceAll(":instance_id", String.valueOf(aInstanceId));
    }

    @Override
    public SsmConfigfiles getConfigfile(int aObjectId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmConfigfiles.class);
        // The lookup uses the object id alone, with no instance filter.
        criteria.add(Restrictions.eq(mObjectId, aObjectId));

        return (SsmConfigfiles) getPoObject(criteria);
    }

    public SsmConfigfiles getConfigfile(int aInstanceId, IRootConfig rootConfig) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmConfigfiles.class);

        criteria.add(Restrictions.eq(mInstanceId, aInstanceId));
        criteria.add(Restrictions.eq(mCONFIG_TYPE, rootConfig.getObjectName()));
        // An empty name1 adds no name1 filter, while an empty name2 is matched as the stored
        // single space.
        if (StringUtils.isNotEmpty(rootConfig.getName1())) {
            criteria.add(Restrictions.eq(mName1, rootConfig.getName1()));
        }
        if (StringUtils.isEmpty(rootConfig.getName2())) {
            criteria.add(Restrictions.eq(mName2, " "));
        } else {
            criteria.add(Restrictions.eq(mName2, rootConfig.getName2()));
        }

        SsmConfigfiles config = (SsmConfigfiles) getPoObject(criteria);

        // When no row matches by names but the config has an id, the row linked to that object id
        // is used instead.
        if (rootConfig.getId() != -1 && config == null) {
            config = getConfigfile(rootConfig.getId());
        }
        return config;
    }

    private SsmConfigfiles getConfigfile(int aInstanceId, String aKey) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmConfigfiles.class);

        criteria.add(Restrictions.eq(mInstanceId, aInstanceId));
        criteria.add(Restrictions.eq(mName1, aKey));
        criteria.add(Restrictions.eq(mName2, " "));

        return (SsmConfigfiles) getPoObject(criteria);
    }

    //========================================================================================================
    @Override
    public void delete(int aOId) {

        SsmConfigfiles configFile = getConfigfile(aOId);
        if (configFile != null) {
            getSsmDao().delete(configFile);
        }
    }

    @Override
    public void deleteAll(int aInstanceId)
    {
        // Variable rows of the instance are removed before its config file rows.
        getSsmDao().deleteAll(aInstanceId, SsmConfigfilevariables.class);
        getSsmDao().deleteAll(aInstanceId, SsmConfigfiles.class);
    }

    @Override
    public IRootConfig getRootConfig(int aObjectId) {
        // Rebuilds one config from its stored row. It returns null when no row is linked to the id
        // or when the row's type has no prototype.
        SsmConfigfiles dbConfigObj = getConfigfile(aObjectId);
        if (dbConfigObj == null) {
        	return null;
        }

        int instanceId = dbConfigObj.getInstanceId();
        IRootConfig rootConfigTemp = ConfigFactory(dbConfigObj.getConfigType());
        if (rootConfigTemp == null) {
        	return null;
        }

        String[] arr = StringUtil.convertObjectDefToAttributeArray(dbConfigObj.getContent());
        //TODO - Optimize - Duplicate createObject
        IRootConfig rootConfigIns = rootConfigTemp.newInstance(arr);

        rootConfigIns.setAbsolutePath(dbConfigObj.getConfigFilepath());
        rootConfigIns.setLineNumber(dbConfigObj.getConfigOrder());
        // An instance config takes the instance id from the row; other configs take the row's
        // object id, or -1 when it has none.
        if (rootConfigIns.getType().getName().equals(IInstanceConfig.class.getName())) {
            rootConfigIns.setId(instanceId);
        } else {
            rootConfigIns.setId(null == dbConfigObj.getObjectId() ? -1 : dbConfigObj.getObjectId());
        }
        return rootConfigIns;
    }

    @Override
    public SsmConfigfiles getConfigfile(int aInstanceId, String aConfigType, String aName1) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmConfigfiles.class);

        criteria.add(Restrictions.eq(mInstanceId, aInstanceId));
        criteria.add(Restrictions.eq(mCONFIG_TYPE, aConfigType));
        criteria.add(Restrictions.eq(mName1, aName1));

        return (SsmConfigfiles) getPoObject(criteria);
    }

    //========================================================================================================
    @Override
    public void update(SsmConfigfiles aSsmConfigfiles) {
        getSsmDao().update(aSsmConfigfiles);
    }

	@Override
	public ServerModelContextAdapter exportServerModelContextAdapter(int aInstanceId) {
		IConfigContext configContext = exportConfigContext(aInstanceId);
		try {
			// A definition error is printed and the method returns null instead of throwing.
			return ConfigUtil.buildServerModelContextAdapter(configContext);
		} catch (ConfigDefinitionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<SsmConfigfiles> getConfigfile(int instanceId, String configType, String name1, String name2) {
		DetachedCriteria c = DetachedCriteria.forClass(SsmConfigfiles.class);
        c.add(Restrictions.eq(mInstanceId, instanceId));
        c.add(Restrictions.eq(mCONFIG_TYPE, configType));
        // A null name adds no filter for that name, so one call can return several rows.
        if (name1 != null)
        	c.add(Restrictions.eq(mName1, name1));
        if (name2 != null)
        	c.add(Restrictions.eq(mName2, name2));

        return getSsmDao().findByCriteria(c);
	}

}
