/*
 * Stores, queries, rolls up and purges service performance samples at three granularities (raw,
 * hourly, daily), along with service check records. It builds Hibernate DetachedCriteria or native
 * SQL and runs them through getSsmDao() and the inherited getVoObjects/getPoObjects helpers. Raw
 * saves copy each bean onto a persistent object with SSMBeanUtils.populate and then pass the rows
 * to the aggregator's aggregateRawTo1Hour. dumpToPerfData1Day and aggregateToPerfData roll data up
 * a level and set IS_TRIGGER on the rows they consumed, so later runs start from the oldest
 * unflagged row. Date windows go through addDurationRestriction, which makes both ends inclusive,
 * and several removal paths run in passes sized by deleteLimit.
 */
package com.velvera.ssm.dao.internal.perfdata;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.ISQLDefinition;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.perfdata.vo.ServiceCheckBean;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfData1DayBean;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfData1HourBean;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfDataBean;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1day;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1hour;
import com.velvera.ssm.dao.persistent.po.SsmServicechecks;
import com.velvera.ssm.dao.persistent.po.SsmServicestatus;
import com.velvera.ssm.dao.util.DBTypeEnum;
import com.velvera.ssm.dao.util.DBUtils;
import com.velvera.ssm.exception.InternalErrorException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.hibernate.criterion.AggregateProjection;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicePerfDataImp extends SSMDaoSupport
        implements
            IServicePerfData, ISQLDefinition
{

    private static Logger logger = LoggerFactory.getLogger(ServicePerfDataImp.class);

    /**
     * Factory handed in through setDaoFactory; within this class it is only stored and returned.
     */
    private IDaoFactory         mDaoFactory;

    /**
     * Built with this DAO as its argument; the save methods pass raw rows to it and
     * dumpToPerfData1Day asks it for each daily rollup.
     */
    private ServicePerfDataAggregator aggregator = new ServicePerfDataAggregator(this);

    /**
     * Compared case-sensitively with "Yes" in dbReSize; only that exact value lets a PostgreSQL
     * database be reindexed.
     */
    protected String buildinDB = "Yes";

    public String getBuildinDB() {
        return buildinDB;
    }

    public void setBuildinDB(String buildinDB) {
        this.buildinDB = buildinDB;
    }

    
    /**
     * @return the mDaoFactory
     */
    public IDaoFactory getDaoFactory()
    {
        return mDaoFactory;
    }
    /**
     * @param aDaoFactory the mDaoFactory to set
     */
    public void setDaoFactory(IDaoFactory aDaoFactory)
    {
        this.mDaoFactory = aDaoFactory;
    }
    /**
     * Number of rows one batched delete pass works on. getDeleteSize and deleteByPeriod divide by
     * it, so it must not be zero. With the default 20000, 45000 matching rows give 45000 / 20000 =
     * 2, plus one, so 3 passes.
     */
    private int deleteLimit = 20000;
    
    
    
    @Override
    public int getDeleteLimit()
    {
        return deleteLimit;
    }
    
    @Override
    public void setDeleteLimit(int deleteLimit)
    {
        this.deleteLimit = deleteLimit;
    }
    
    /**
     * Shared formatter used only for the debug log lines of the per-name aggregate methods.
     */
    private SimpleDateFormat mSDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Loads the check row by its id and deletes it. Any failure is rethrown as DAOCheckException
     * carrying only the original message, so the cause and its stack trace are not kept.
     */
    @Override
    public void delete(ServiceCheckBean aServiceCheckBean) throws DAOCheckException  {
        try {
            Object shc = getSsmDao().get(SsmServicechecks.class, aServiceCheckBean.getServicechecksId());
            getSsmDao().delete(shc);
        } catch (Exception e) {
        	throw new DAOCheckException(e.getMessage());
        }
    }
    
    /**
     * Same load-then-delete pattern, keyed only by servicePerfdataRawId; the bean's other fields
     * are not read.
     */
    @Override
    public void delete(ServicePerfDataBean aServicePerfDataBean) throws DAOCheckException  {
        try {
            Object sSpd = getSsmDao().get(SsmServicePerfdataRaw.class, aServicePerfDataBean.getServicePerfdataRawId());
            getSsmDao().delete(sSpd);
        } catch (Exception e) {
        	throw new DAOCheckException(e.getMessage());
        }
    }
    
    /**
     * Hourly variant: only servicePerfdataRaw1hourId is read from the bean.
     */
    @Override
    public void delete(ServicePerfData1HourBean servicePerfData1HourBean) throws DAOCheckException {
        try {
            Object bean = getSsmDao().get(SsmServicePerfdataRaw1hour.class, servicePerfData1HourBean.getServicePerfdataRaw1hourId());
            getSsmDao().delete(bean);
        } catch (Exception e) {
            throw new DAOCheckException(e.getMessage());
        }   
    }
    
    /**
     * Daily variant: only servicePerfdataRaw1dayId is read from the bean.
     */
    @Override
    public void delete(ServicePerfData1DayBean servicePerfData1DayBean) throws DAOCheckException {
        try {
            Object bean = getSsmDao().get(SsmServicePerfdataRaw1day.class, servicePerfData1DayBean.getServicePerfdataRaw1dayId());
            getSsmDao().delete(bean);
        } catch (Exception e) {
            throw new DAOCheckException(e.getMessage());
        }
    }
    
    
    /**
     * Copies the bean onto a new check entity, saves it and writes the generated id back into the
     * bean, so both the caller's bean and the return value carry the new key.
     */
    @Override
    public int save(ServiceCheckBean aServiceCheckBean) throws DAOCheckException
    {
        SsmServicechecks shc = new SsmServicechecks();
        SSMBeanUtils.populate(aServiceCheckBean, shc);
        try {
            getSsmDao().save(shc);
            aServiceCheckBean.setServicechecksId(shc.getServicechecksId());
        } catch (Exception e) {
            throw new DAOCheckException(e.getMessage());
        }
        return shc.getServicechecksId();
    }
    
    /**
     * Builds all entities first and saves them in one saveAll call. Unlike the single-row save,
     * exceptions from saveAll are not wrapped, and generated ids are not copied back to the beans.
     */
    @Override
    public void saveAll(List<ServiceCheckBean> list) throws DAOCheckException{
        List<SsmServicechecks> checkList = new ArrayList<>();
        SsmServicechecks check=null;
        for (ServiceCheckBean bean : list) {
            check = new SsmServicechecks();
            SSMBeanUtils.populate(bean, check);
            checkList.add(check);
        }
        getSsmDao().saveAll(checkList);
    }
    
    /**
     * After the row is stored, the bean itself (now holding the new id) goes to the aggregator.
     * The array literal accepts it because ServicePerfDataBean is an SsmServicePerfdataRaw.
     * Aggregation runs outside the try block, so its exceptions are not turned into
     * DAOCheckException.
     */
    @Override
    public int save(ServicePerfDataBean aServicePerfDataBean) throws DAOCheckException
    {
        SsmServicePerfdataRaw raw = new SsmServicePerfdataRaw();
        SSMBeanUtils.populate(aServicePerfDataBean, raw);
        try {
            getSsmDao().save(raw);
            aServicePerfDataBean.setServicePerfdataRawId(raw.getServicePerfdataRawId());
        } catch (Exception e) {
            throw new DAOCheckException(e.getMessage());
        }
        aggregator.aggregateRawTo1Hour(Arrays.asList(new SsmServicePerfdataRaw[]{aServicePerfDataBean}));
        return raw.getServicePerfdataRawId().intValue();
    }
    
    
    /**
     * Inserts only the beans that have no stored twin, then aggregates every input bean, whether
     * it was stored earlier or not. Example: for beans A, B, C where A's key already exists, only
     * B and C are saved, yet A, B and C all reach aggregateRawTo1Hour.
     */
    @Override
    public void saveWithNew(
            List<ServicePerfDataBean> servicePerfDataBeans) throws DAOCheckException {
        // The lookup matches each column against its own list of values, so it can return rows
        // that combine values from different beans. Those extra rows do no harm, because the next
        // step compares full keys.
        List<ServicePerfDataBean> existServicePerfDatas = findServicePerfDatas(servicePerfDataBeans);
        //根据已存在的服务性能数据过滤出不存在的服务性能数据，然后保存
        List<SsmServicePerfdataRaw> notExistDatas = findNotExistServicePerfDatas(
                servicePerfDataBeans, existServicePerfDatas).stream()
                .map(this::genSsmServicePerfdataRaw).collect(Collectors.toList());
        try {
            getSsmDao().saveAll(notExistDatas);
        } catch (Exception e) {
            throw new DAOCheckException(e.getMessage());
        }
        List<SsmServicePerfdataRaw> rawDatas = servicePerfDataBeans
                .stream().map(this::genSsmServicePerfdataRaw)
                .collect(Collectors.toList());
        aggregator.aggregateRawTo1Hour(rawDatas);
    }

    /**
     * Saves every bean with no duplicate check, then passes the very entity list just saved to the
     * aggregator.
     */
    @Override
    public void save(List<ServicePerfDataBean> servicePerfDataBeans)
            throws DAOCheckException {
        List<SsmServicePerfdataRaw> rawDatas = servicePerfDataBeans
                .stream().map(this::genSsmServicePerfdataRaw)
                .collect(Collectors.toList());
        try {
            getSsmDao().saveAll(rawDatas);
        } catch (Exception e) {
            throw new DAOCheckException(e.getMessage());
        }
        aggregator.aggregateRawTo1Hour(rawDatas);
    }
    
    /**
     * Stores daily rows as given; no aggregation step follows.
     */
    @Override
    public void save1Day(List<ServicePerfData1DayBean> servicePerfData1DayBeans) throws DAOCheckException {
        List<SsmServicePerfdataRaw1day> rawData1days = servicePerfData1DayBeans.stream()
                .map(bean -> {
                    SsmServicePerfdataRaw1day rawData1day = new SsmServicePerfdataRaw1day();
                    SSMBeanUtils.populate(bean, rawData1day);
                    return rawData1day;
                }).collect(Collectors.toList());
        try {
            getSsmDao().saveAll(rawData1days);
        } catch (Exception e) {
            throw new DAOCheckException(e.getMessage());
        }
    }
    
    /**
     * Copies one bean onto a fresh raw entity; used as the mapper in the stream-based save paths.
     */
    private SsmServicePerfdataRaw genSsmServicePerfdataRaw(ServicePerfDataBean data){
        SsmServicePerfdataRaw rawData = new SsmServicePerfdataRaw();
        SSMBeanUtils.populate(data, rawData);
        return rawData;
    }
    
    //查不存在的服务性能数据
    private List<ServicePerfDataBean> findNotExistServicePerfDatas(
            List<ServicePerfDataBean> oriDatas,
            List<ServicePerfDataBean> existDatas) {
        // Beans whose key is in the stored set are dropped. Two input beans with the same key are
        // both kept, because only stored rows are checked.
        Set<String> existDataSet = existDatas.stream()
                .map(this::genCompareServicePerfDataKey)
                .collect(Collectors.toSet());
        return oriDatas.stream()
                .filter(data -> !existDataSet
                        .contains(genCompareServicePerfDataKey(data)))
                .collect(Collectors.toList());
    }

    /**
     * Joins with commas the name, serviceObjectId, type, extData1, the measurement date after
     * DateUtil.minMilliSecond and the current value after Converter.getAccurateThirdDecimal. The
     * date passes through the same minMilliSecond call that getServicePerfDatas applies in its
     * query, so stored and incoming dates are compared in the same form.
     */
    private String genCompareServicePerfDataKey(ServicePerfDataBean data) {
        return StringUtil
                .apendStrings(data.getName(), ",",
                        data.getServiceObjectId(), ",", data.getType(), ",",
                        data.getExtData1(), ",",
                        DateUtil.minMilliSecond(data.getMeasurementDate())
                                .toString(),
                        ",", String.valueOf(Converter
                                .getAccurateThirdDecimal(data.getCurrentValue())));
    }

    /**
     * Collects the distinct values of each key column separately, which makes the resulting query
     * a per-column filter rather than a per-bean match.
     */
    private List<ServicePerfDataBean> findServicePerfDatas(
            List<ServicePerfDataBean> servicePerfDataBeans) {
        // 查已有的服务性能数据
        List<String> names = servicePerfDataBeans.stream()
                .map(SsmServicePerfdataRaw::getName).distinct()
                .collect(Collectors.toList());
        List<Integer> serviceObjectIds = servicePerfDataBeans.stream()
                .map(SsmServicePerfdataRaw::getServiceObjectId).distinct()
                .collect(Collectors.toList());
        List<Integer> types = servicePerfDataBeans.stream()
                .map(SsmServicePerfdataRaw::getType).distinct()
                .collect(Collectors.toList());
        List<String> extData1s = servicePerfDataBeans.stream()
                .map(SsmServicePerfdataRaw::getExtData1).distinct()
                .collect(Collectors.toList());
        List<Date> measurementDates = servicePerfDataBeans.stream()
                .map(SsmServicePerfdataRaw::getMeasurementDate).distinct()
                .collect(Collectors.toList());

        return getServicePerfDatas(
                names, serviceObjectIds, types, extData1s, measurementDates);
    }

    private List<ServicePerfDataBean> getServicePerfDatas(List<String> names,
            List<Integer> serviceObjectIds, List<Integer> types,
            List<String> extData1s, List<Date> measurementDates) throws DAOCheckException {
        // The IN restrictions are ANDed, so a row passes when each of its columns appears
        // somewhere in the matching list. Example: beans (n1, date1) and (n2, date2) also select a
        // stored row (n1, date2).
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmServicePerfdataRaw.class);
        criteria.add(Restrictions.in("name", names));
        criteria.add(Restrictions.in("serviceObjectId", serviceObjectIds));
        criteria.add(Restrictions.in("type", types));
        criteria.add(Restrictions.in("extData1", extData1s));
        criteria.add(Restrictions.in("measurementDate",
                measurementDates.stream().map(DateUtil::minMilliSecond)
                        .collect(Collectors.toList())));

        return getVoObjects(criteria, ServicePerfDataBean.class,
                SsmServicePerfdataRaw.class);
    }

    /**
     * Finds hourly rows whose measurementDate equals date exactly, for the bean's instance,
     * service object and name.
     */
    public List<ServicePerfData1HourBean> get1HourPerDataByRawData(ServicePerfDataBean bean,Date date) throws DAOCheckException{
        return getServicePerfDatasByDate(ServicePerfData1HourBean.class,SsmServicePerfdataRaw1hour.class,bean.getInstanceId(),date,bean.getServiceObjectId(),bean.getName());
     }

    /**
     * Filters any persistent class by instance, name and an inclusive window; no ordering is
     * requested.
     */
    public <V, P> List<V> getServicePerfDatasByDate(Class<V> aVoClass,
            Class<P> aPoClass, int aInstanceId, Date aStartDate, Date aEndDate,
            String name) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.add(Restrictions.eq("name", name));
        criteria = addDurationRestriction(criteria, "measurementDate", aStartDate, aEndDate);
        return getVoObjects(criteria, aVoClass, aPoClass);
    }
    
    /**
     * Loads the stored check, overlays the bean's properties on it and updates it. The returned id
     * is the one the caller supplied, not re-read from the database.
     */
    @Override
    public int update(ServiceCheckBean aServiceCheckBean) throws DAOCheckException
    {
        try {
            Object shc = getSsmDao().get(SsmServicechecks.class, aServiceCheckBean.getServicechecksId());
            
            SSMBeanUtils.populate(aServiceCheckBean, shc);
            getSsmDao().update(shc);
        } catch (Exception e) {
            throw new DAOCheckException(e.getMessage());
        }
        return aServiceCheckBean.getServicechecksId();
    }
    
    /**
     * Same overlay-and-update flow for a raw row. The return unboxes servicePerfdataRawId, so the
     * bean must carry a non-null id.
     */
    @Override
    public int update(ServicePerfDataBean aServicePerfDataBean) throws DAOCheckException 
    {
        try { 
            Object sSpd = getSsmDao().get(SsmServicePerfdataRaw.class, aServicePerfDataBean.getServicePerfdataRawId());
            SSMBeanUtils.populate(aServicePerfDataBean, sSpd);           
            getSsmDao().update(sSpd);
        } catch (Exception e) {
        	throw new DAOCheckException(e.getMessage());
        }
        
        return aServicePerfDataBean.getServicePerfdataRawId().intValue();
    }
    
    /**
     * Equality filter map: every check row with this serviceObjectId, converted to beans.
     */
    @Override
    public List<ServiceCheckBean> getServiceChecks(int aServiceObjectId) throws DAOCheckException
    {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("serviceObjectId", aServiceObjectId);
        return getVoObjects(parameters, ServiceCheckBean.class, SsmServicechecks.class);
    }
    
    @Override
    public List<ServicePerfDataBean> getServicePerfDatas(int aServiceObjectId) throws DAOCheckException
    {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("serviceObjectId", aServiceObjectId);
        return getVoObjects(parameters, ServicePerfDataBean.class, SsmServicePerfdataRaw.class);
    }

    /**
     * A null or empty aName array means no name filter. Rows come back grouped by name in
     * descending order, newest first within each name.
     */
    @Override
	public List<ServicePerfDataBean> getServicePerfDatas(int aServiceObjectId,
			Date aStartDate, Date aEndDate, String ... aName)
			throws DAOCheckException {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicePerfdataRaw.class);
		criteria.add(Restrictions.eq("serviceObjectId", aServiceObjectId));
		if(aName != null && aName.length > 0){
		    criteria.add(Restrictions.in("name", aName));
		}
		// Clears the start's milliseconds before the window is applied. The caller's Date is not
		// changed, because DateUtils returns a new instance.
		aStartDate = org.apache.commons.lang3.time.DateUtils.setMilliseconds(aStartDate, 0);
		criteria = addDurationRestriction(criteria, "measurementDate", aStartDate, aEndDate);
        criteria.addOrder(Order.desc("name"));
        criteria.addOrder(Order.desc("measurementDate"));
		
		return getVoObjects(criteria, ServicePerfDataBean.class, SsmServicePerfdataRaw.class);
	}

	/**
	 * Delegates to the ordered instance query, so rows come back oldest first.
	 */
	@Override
	public List<ServicePerfDataBean> getServicePerfDatasByInstance(
    		int aInstanceId, Date aStartDate, Date aEndDate) throws DAOCheckException{
        return getServicePerfDatasByDate(ServicePerfDataBean.class,
                SsmServicePerfdataRaw.class, aInstanceId, aStartDate, aEndDate);
    }

	/**
	 * Counts matching rows and turns the count into a number of delete passes: count / deleteLimit
	 * + 1. Check rows are windowed on startTime, every other class on measurementDate. With
	 * deleteLimit 20000, 0 rows give 1 pass and 40000 rows give 3.
	 */
	@Override
	public int getDeleteSize(Class<?> aClass, int aInstanceId, Date aStartDate, Date aEndDate) throws DAOCheckException {
		DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        if(aClass == SsmServicechecks.class){
        	criteria = addDurationRestriction(criteria, "startTime", aStartDate, aEndDate);
        	criteria.setProjection(Projections.count("startTime"));
        }
        else {
            criteria = addDurationRestriction(criteria, "measurementDate", aStartDate, aEndDate);
            criteria.setProjection(Projections.count("measurementDate"));
		}
        Long count = (Long)getPoObject(criteria);
        int deleteCount = (int) (count / deleteLimit);
        deleteCount++;
        return deleteCount;
	}
    
	/**
	 * Returns one batch of rows for the instance and window. deleteLimit is passed to
	 * findByCriteria, the same value used for the delete passes.
	 */
	@Override
	public List<?> getSSMServicePerfDatasByInstance(Class<?> aClass, int aInstanceId, Date aStartDate, Date aEndDate) throws DAOCheckException {
		DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria = addDurationRestriction(criteria, "measurementDate", aStartDate, aEndDate);
        return getSsmDao().findByCriteria(criteria, getDeleteLimit(), null);
	}
	
	/**
	 * Each excluded name adds its own NOT (name IN (x)) restriction. An empty excludeList adds
	 * none, and a null one throws when iterated.
	 */
	@Override
	public <T> List<T> getSSMServicePerfDatasByInstance(Class<T> aClass, int aInstanceId, Date aStartDate, Date aEndDate, List<String> excludeList){
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        for(String ignoreName : excludeList){
            criteria.add(Restrictions.not(Restrictions.in("name", ignoreName)));
        }
        DetachedCriteria criteria2 = addDurationRestriction(criteria, "measurementDate", aStartDate, aEndDate);
		return getSsmDao().findByCriteria(criteria2, getDeleteLimit(), null);
	}
	
	/**
	 * Delegates with an empty exclude list.
	 */
	@Override
	public List<?> getSSMServicePerfDatasByInstanceWithQuantity(Class<?> aClass, int aInstanceId, Date aStartDate, Date aEndDate, Integer startIndex, Integer fetchSize, String ... orderByCols) throws DAOCheckException {
        return getSSMServicePerfDatasByInstanceWithQuantity(aClass, aInstanceId, 
                aStartDate, aEndDate, startIndex, fetchSize, Collections.emptyList(), orderByCols);
	}

    /**
     * Each column in orderByCols becomes an ascending order in the order given, so the first one
     * is the primary sort key. startIndex and fetchSize are passed through for paging, and offset
     * paging gives consistent pages only when these columns order rows uniquely.
     */
    @Override
    public <T> List<T> getSSMServicePerfDatasByInstanceWithQuantity(
            Class<?> aClass, int aInstanceId, Date aStartDate, Date aEndDate,
            Integer startIndex, Integer fetchSize, List<String> excludeList, String... orderByCols)
            throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        for (String ignoreName : excludeList) {
            criteria.add(Restrictions.not(Restrictions.in("name", ignoreName)));
        }
        criteria = addDurationRestriction(criteria, "measurementDate",
                aStartDate, aEndDate);
        for (String columnName : orderByCols) {
            criteria.addOrder(Order.asc(columnName));
        }
        return getSsmDao().findByCriteriaWithQuantity(criteria, startIndex, fetchSize);
    }

    /**
     * Same pass count as the other getDeleteSize, but rows whose name is in excludeList are left
     * out of the count.
     */
    @Override
    public <T> int getDeleteSize(Class<T> aClass, int aInstanceId, Date aStartDate, Date aEndDate, List<String> excludeList)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        for (String ignoreName : excludeList) {
            criteria.add(Restrictions.not(Restrictions.in("name", ignoreName)));
        }
        DetachedCriteria criteria2;
        if (aClass == SsmServicechecks.class) {
            criteria2 = addDurationRestriction(criteria, "startTime", aStartDate, aEndDate);
            criteria2.setProjection(Projections.count("startTime"));
        } else {
            criteria2 = addDurationRestriction(criteria, "measurementDate",
                    aStartDate, aEndDate);
            criteria2.setProjection(Projections.count("measurementDate"));
        }
        Long count = (Long) getPoObject(criteria2);
        int deleteCount = (int) (count / deleteLimit);
        deleteCount++;
        return deleteCount;
    }

	/**
	 * Core query by instance and inclusive window, ordered by measurementDate ascending; the
	 * hourly and daily ByInstance methods reuse it.
	 */
	public <V, P> List<V> getServicePerfDatasByDate(Class<V> aVoClass,
	        Class<P> aPoClass, int aInstanceId, Date aStartDate, Date aEndDate) throws DAOCheckException {
	    DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria = addDurationRestriction(criteria, "measurementDate", aStartDate, aEndDate);
        criteria.addOrder(Order.asc("measurementDate"));
        return getVoObjects(criteria, aVoClass, aPoClass);
    }

    /**
     * Passes an empty name array, which the varargs overload treats as no name filter.
     */
    @Override
	public List<ServicePerfDataBean> getServicePerfDatas(int aServiceObjectId,
			Date aStartDate, Date aEndDate) throws DAOCheckException {
		
		return getServicePerfDatas(aServiceObjectId, aStartDate, aEndDate, new String[0]);
	}

    /**
     * The names filter applies only when names are given; results are newest first.
     */
    @Override
    public List<ServicePerfDataBean> getServicePerfDatas(int serviceObjectId,
            int type, String ... names) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmServicePerfdataRaw.class);
        if (names != null && names.length > 0) {
            criteria.add(Restrictions.in("name", names));
        }
        criteria.add(Restrictions.eq("serviceObjectId", serviceObjectId));
        criteria.add(Restrictions.eq("type", type));
        criteria.addOrder(Order.desc("measurementDate"));
        return getVoObjects(criteria, ServicePerfDataBean.class,
                SsmServicePerfdataRaw.class);
    }

    @Override
    public List<String> getAttributes(int aServiceObjectId) throws DAOCheckException {
        return getAttributes(SsmServicePerfdataRaw.class, aServiceObjectId);
    }
    
    /**
     * Grouping on name yields each distinct name once, in descending order.
     */
    private List<String> getAttributes(Class<?> aClass, int aServiceObjectId) throws DAOCheckException{
    	DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
    	criteria.add(Restrictions.eq("serviceObjectId", aServiceObjectId));
    	criteria.setProjection(Projections.groupProperty("name"));
    	criteria.addOrder(Order.desc("name"));
    	return getPoObjects(criteria);
    }
    
    /**
     * Only the raw and hourly classes map to a table; any other class throws
     * InternalErrorException before SQL is built. The table name comes from fixed literals, and
     * the result has one map per distinct SERVICE_OBJECT_ID and NAME pair.
     */
    private List<Map<String, Object>> getAttributesEx(Class<?> aClass) throws DAOCheckException {
    	String table = "";
    	if(aClass == SsmServicePerfdataRaw.class){
    		table = "ssm_service_pd_raw";
    	} else if( aClass == SsmServicePerfdataRaw1hour.class ){
    		table = "ssm_service_pd_raw_1hour";
    	} else {
    		throw new InternalErrorException("Invalid SQL NamedQuer.");
    	}
    	
    	String sql = "SELECT SERVICE_OBJECT_ID,NAME FROM " + table + " group by SERVICE_OBJECT_ID,NAME";
        return getSsmDao().queryforList(sql);
    }

    /**
     * Applies the caller's aggregate projection to one series in an inclusive window and returns
     * its first value. An empty result or a null aggregate returns 0.0, so a caller cannot tell an
     * empty window from a real zero.
     */
    public double getProjections(Class<?> aClass, int aServiceObjectId,
            String aName, Date aStartDate, Date aEndDate,
            AggregateProjection aAggregateProjection) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("serviceObjectId", aServiceObjectId));
        criteria.add(Restrictions.eq("name", aName));
        criteria = addDurationRestriction(criteria, "measurementDate", aStartDate, aEndDate);
        criteria.setProjection(aAggregateProjection);

        List<Double> aveValue = getPoObjects(criteria);
        if (aveValue != null && aveValue.size() != 0 && aveValue.get(0) != null) {
            return aveValue.get(0);
        }
        return 0.0;
   }

    /**
     * Flags one instance's hourly rows in the inclusive window as consumed; the is_trigger = 0
     * condition leaves rows that are already flagged untouched. Only the hourly class is accepted;
     * any other class throws InternalErrorException.
     */
    private void setTrigger(Class<?> aClass, Date aStartDate, Date aEndDate, int instanceId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("smeasurementDate", aStartDate);
        map.put("emeasurementDate", aEndDate);
        map.put("queryInstanceId", instanceId);
        
        String tableName = "";
        if( aClass == SsmServicePerfdataRaw1hour.class ){
        	tableName = "ssm_service_pd_raw_1hour"; 
        } else {
        	throw new InternalErrorException("Invalid table name.");        	
        }
        
        String sql = "update " + tableName
                + " set IS_TRIGGER=1 where MEASUREMENT_DATE>=:smeasurementDate and MEASUREMENT_DATE<=:emeasurementDate and INSTANCE_ID = :queryInstanceId  and is_trigger = 0 ";
        getSsmDao().update(sql, map);
    
    }
    
    /**
     * Flags one series in the raw or hourly table as consumed over the inclusive window. Unlike
     * the instance-wide overload, it does not check the current flag value.
     */
    private void setTrigger(Class<?> aClass, int aServiceObjectId, String aName, Date aStartDate, Date aEndDate) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", aName);
        map.put("serviceObjectId", aServiceObjectId);
        map.put("smeasurementDate", aStartDate);
        map.put("emeasurementDate", aEndDate);
        
        String tableName = "";
        if(aClass == SsmServicePerfdataRaw.class){
            tableName = "ssm_service_pd_raw";
        } else if( aClass == SsmServicePerfdataRaw1hour.class ){
        	tableName = "ssm_service_pd_raw_1hour"; 
        } else {
        	throw new InternalErrorException("Invalid table name.");        	
        }

        String sql = "update " + tableName
                + " set IS_TRIGGER=1 where NAME=:name  and SERVICE_OBJECT_ID=:serviceObjectId and MEASUREMENT_DATE>=:smeasurementDate and MEASUREMENT_DATE<=:emeasurementDate";

    	getSsmDao().update(sql, map);
    }

    /**
     * Runs the named average query for one series and window, with isTrigger 0 among its
     * parameters. It adds the series' uom to the single result row and returns that row. It
     * returns null when currentValueAvg is null, and the callers then skip the window.
     */
    private Map<String, Object> getUnTriggerPerfDatas(Class<?> aClass, int aServiceObjectId, String aName, Date aStartDate, Date aEndDate) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("name", aName);
        parameter.put("serviceObjectId", aServiceObjectId);
        parameter.put("smeasurementDate", aStartDate);
        parameter.put("emeasurementDate", aEndDate);
        parameter.put("isTrigger", 0);

    	String hql = "";
        if(aClass == SsmServicePerfdataRaw.class){
            hql = "Service_perfDataAvg_raw"; 
        } else if( aClass == SsmServicePerfdataRaw1hour.class ){
        	hql = "Service_perfDataAvg_raw_1hour"; 
        } else {
        	throw new InternalErrorException("Invalid HQL NamedQuer.");        	
        }
        
        List<Map<String, Object>> raws = getSsmDao().findByNamedQuery(hql, parameter);
        Map<String, Object> data = raws.get(0);
        if(raws.size() == 1 && null != data.get("currentValueAvg")) {
            raws.get(0).put("uom", this.getUOM(aClass, aServiceObjectId, aName));
            return raws.get(0);
        }
        return null;
    }

    /**
     * Distinct projection of uom for one series; the single value returned is copied into the
     * aggregated row.
     */
    private String getUOM(Class<?> aClass, int aServiceObjectId, String aName)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("serviceObjectId", aServiceObjectId));
        criteria.add(Restrictions.eq("name", aName));
        criteria.setProjection(Projections.distinct(Projections.projectionList().add(Projections.property("uom"))));
        return (String) getPoObject(criteria);
    }
    
    /**
     * 取一个Instance下所有，可用状态的Service
     * */
    private List<SsmObjects> getAllServices(int aInstanceId) {
    	Map<String, Object> parameter = new HashMap<String, Object>();
        
    	parameter.put("instanceId", aInstanceId);
    	parameter.put("objecttypeId", 2);
    	parameter.put("isActive", 1);
    	return getPoObjects(parameter, SsmObjects.class);
	}

    /**
     * aLimit 0 selects the oldest unflagged measurementDate; any other value selects the newest.
     * When no unflagged row exists, the current time is returned instead of null.
     */
    private Date getUnTriggerMeasurementDate(Class<?> aClass, int aInstanceId, int aLimit) {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.add(Restrictions.eq("isTrigger", 0));
        if (0 == aLimit) {
            criteria.setProjection(Projections.min("measurementDate"));
        } else {
            criteria.setProjection(Projections.max("measurementDate"));
        }
        Date d = (Date) getPoObject(criteria);
        if( null == d) {
        	d = new Date();  // 取不到值时，会取系统的当前时间
        }
        return d;
    }

    /**
     * Daily counterpart of the windowed raw query, without the millisecond reset on the start;
     * sorted by name, then date, both descending.
     */
    @Override
    public List<ServicePerfData1DayBean> getServicePerfData1Day(int aServiceObjectId, Date aStartDate, Date aEndDate, String ... aName) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicePerfdataRaw1day.class);
        if( aName != null && aName.length > 0 ) {
            criteria.add(Restrictions.in("name", aName));
        }
        criteria.add(Restrictions.eq("serviceObjectId", aServiceObjectId));
        criteria = addDurationRestriction(criteria, "measurementDate", aStartDate, aEndDate);
        criteria.addOrder(Order.desc("name"));
        criteria.addOrder(Order.desc("measurementDate"));
        return getVoObjects(criteria, ServicePerfData1DayBean.class, SsmServicePerfdataRaw1day.class);
    }

    /**
     * Ordered newest first, so the first element is the most recent daily row for this exact name,
     * type and extData1.
     */
    @Override
    public List<ServicePerfData1DayBean> getServicePerfData1DayLatestOne(
            int serviceObjectId, int type, String extData1, String name)
            throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicePerfdataRaw1day.class);
        criteria.add(Restrictions.eq("serviceObjectId", serviceObjectId));
        criteria.add(Restrictions.eq("name", name));
        criteria.add(Restrictions.eq("type", type));
        criteria.add(Restrictions.eq("extData1", extData1));
        criteria.addOrder(Order.desc("measurementDate"));
        return getVoObjects(criteria, ServicePerfData1DayBean.class,
                SsmServicePerfdataRaw1day.class, 1);
    }

    /**
     * Hourly counterpart of the windowed daily query, with the same descending name and date
     * order.
     */
    @Override
    public List<ServicePerfData1HourBean> getServicePerfData1Hour(int aServiceObjectId, Date aStartDate, Date aEndDate, String ... aName) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicePerfdataRaw1hour.class);
        if( aName != null && aName.length > 0 ) {
            criteria.add(Restrictions.in("name", aName));
        }
        criteria.add(Restrictions.eq("serviceObjectId", aServiceObjectId));
        criteria = addDurationRestriction(criteria, "measurementDate", aStartDate, aEndDate);
        criteria.addOrder(Order.desc("name"));
        criteria.addOrder(Order.desc("measurementDate"));
        return getVoObjects(criteria, ServicePerfData1HourBean.class, SsmServicePerfdataRaw1hour.class);
    }

    /**
     * Has only a lower bound: every hourly row at or after the normalized startDate for the exact
     * series key, newest first.
     */
    @Override
    public List<ServicePerfData1HourBean> getServicePerfData1Hour(
            int serviceObjectId, Date startDate, int type, String extData1,
            String name) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmServicePerfdataRaw1hour.class);
        criteria.add(Restrictions.eq("name", name));
        criteria.add(Restrictions.eq("serviceObjectId", serviceObjectId));
        criteria.add(Restrictions.eq("type", type));
        criteria.add(Restrictions.eq("extData1", extData1));
        criteria.add(Restrictions.ge("measurementDate",
                DateUtil.minMilliSecond(startDate)));
        criteria.addOrder(Order.desc("measurementDate"));
        return getVoObjects(criteria, ServicePerfData1HourBean.class,
                SsmServicePerfdataRaw1hour.class);
    }

    /**
     * Raw-table twin of the hourly query above, with the same lower bound and ordering.
     */
    @Override
    public List<ServicePerfDataBean> getServicePerfDatas(int serviceObjectId,
            Date startDate, int type, String extData1, String name)
            throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmServicePerfdataRaw.class);
        criteria.add(Restrictions.eq("name", name));
        criteria.add(Restrictions.eq("serviceObjectId", serviceObjectId));
        criteria.add(Restrictions.eq("type", type));
        criteria.add(Restrictions.eq("extData1", extData1));
        criteria.add(Restrictions.ge("measurementDate",
                DateUtil.minMilliSecond(startDate)));
        criteria.addOrder(Order.desc("measurementDate"));
        return getVoObjects(criteria, ServicePerfDataBean.class,
                SsmServicePerfdataRaw.class);
    }
    
	/**
	 * Deletes rows in the inclusive window across all instances in one SQL statement; only the
	 * three performance classes map to a table name.
	 */
	public void deleteByPeriod(Class<?> aClass, Date aStartDate, Date aEndDate) throws DAOCheckException {
		String tTable = "";
		if( aClass.equals(SsmServicePerfdataRaw.class)) {
    		tTable = "ssm_service_pd_raw";
    	} else if(aClass.equals(SsmServicePerfdataRaw1hour.class)) {
    		tTable = "ssm_service_pd_raw_1hour";
    	} else if(aClass.equals(SsmServicePerfdataRaw1day.class)) {
    		tTable = "ssm_service_pd_raw_1day";
    	} 

		String sql = "delete from " + tTable
                + " where MEASUREMENT_DATE>=:sMeasurementDate and MEASUREMENT_DATE<=:eMeasurementDate";
		
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sMeasurementDate", aStartDate);
        map.put("eMeasurementDate", aEndDate);
        
		getSsmDao().update(sql, map);
	}
	
	/**
	 * Deletes one instance's rows between aMinDate and aMaxDate, first in one-day slices and then
	 * in one statement over the whole range. A null aMinDate returns before any statement runs.
	 */
	public void deleteByPeriodEx(Class<?> aClass, int aInstance, Date aMinDate, Date aMaxDate) throws DAOCheckException {
		logger.debug("Delete All sarteDate: " + aMinDate + " endDate:" + aMaxDate );
		String tTable = "";
		if( aClass.equals(SsmServicePerfdataRaw.class)) {
    		tTable = "ssm_service_pd_raw";
    	} else if(aClass.equals(SsmServicePerfdataRaw1hour.class)) {
    		tTable = "ssm_service_pd_raw_1hour";
    	} else if(aClass.equals(SsmServicePerfdataRaw1day.class)) {
    		tTable = "ssm_service_pd_raw_1day";
    	} 
		
		String sql = "delete from " + tTable
                + " where INSTANCE_ID=:instanceId  and MEASUREMENT_DATE>=:sMeasurementDate and MEASUREMENT_DATE<=:eMeasurementDate";
		
        Map<String, Object> map = new HashMap<String, Object>();
        if (aMinDate == null) {
            return;
        }
        // Slicing happens only when DateUtil.subtractionDay reports more than one day. Example: a
        // result of 3 deletes [min, min+1d], [min+1d, min+2d] and [min+2d, min+3d], each bound
        // inclusive, before the full-range delete; the last slice's end may lie past aMaxDate.
        int result = DateUtil.subtractionDay(aMinDate, aMaxDate);
        if (result > 1) {
            Date startDate = aMinDate;
            for (int i = 0; i < result; i++) {
                Date endDate = org.apache.commons.lang3.time.DateUtils.addDays(startDate, 1);
                map.put("instanceId", aInstance);
                map.put("sMeasurementDate", startDate);
                map.put("eMeasurementDate", endDate);
                getSsmDao().update(sql, map);
                logger.debug("sarteDate: " + startDate + " endDate:" + endDate );
                startDate = endDate;
            }

        }
        // This statement always runs and removes whatever the slices did not reach; for a range of
        // one day or less, that is everything.
        map.put("instanceId", aInstance);
        map.put("sMeasurementDate", aMinDate);
        map.put("eMeasurementDate", aMaxDate);
        logger.debug("sarteDate: " + aMinDate + " endDate:" + aMaxDate );
        getSsmDao().update(sql, map);
	}

	/**
	 * Raw rows are removed through the batched deleteByPeriod overload.
	 */
	@Override
	public void deleteAllRaw(int aInstance, Date aStartDate, Date aEndDate) throws DAOCheckException {
		deleteByPeriod(SsmServicePerfdataRaw.class, aInstance, aStartDate, aEndDate);
	}
	
	/**
	 * Loads every matching daily row and deletes them in one deleteAll call, with no batching; an
	 * empty result skips the call.
	 */
	@Override
	public void deleteAllRaw1Day(int aInstance, Date aStartDate, Date aEndDate) throws DAOCheckException {
	    DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicePerfdataRaw1day.class);
	    criteria.add(Restrictions.eq("instanceId", aInstance));
	    criteria = addDurationRestriction(criteria, "measurementDate", aStartDate, aEndDate);
	    List raws = getPoObjects(criteria);
	    if(raws.size() > 0){
	        getSsmDao().deleteAll(raws);
	    }
	}

	@Override
	public void deleteAllRaw1Hour(int aInstance, Date aStartDate, Date aEndDate) throws DAOCheckException {
		// Hourly rows go through the same batched overload as raw rows.
		deleteByPeriod(SsmServicePerfdataRaw1hour.class, aInstance, aStartDate, aEndDate);
	}


	/**
	 * Every row up to the end of aDate, across all instances.
	 */
	public <V, P> List<V> getServicePerfDatasByDate(Class<V> aVoClass,
	        Class<P> aPoClass, Date aDate) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        criteria.add(Restrictions.le("measurementDate", DateUtil.maxMilliSecond(aDate)));
        return getVoObjects(criteria, aVoClass, aPoClass);
    }

    /**
     * No names are ignored, so every raw row up to and including beforeDate is deleted.
     */
    @Override
    public void deleteRawBeforeDate(Date beforeDate) {
        deleteBeforeDate("ssm_service_pd_raw", beforeDate, Collections.emptyList());
    }
    
    @Override
    public void deleteRaw1HourBeforeDate(Date beforeDate) {
        deleteBeforeDate("ssm_service_pd_raw_1hour", beforeDate, Collections.emptyList());
    }
    
    /**
     * Only the daily table honours ignoreNames.
     */
    @Override
    public void deleteRaw1DayBeforeDate(Date beforeDate, List<String> ignoreNames) {
        deleteBeforeDate("ssm_service_pd_raw_1day", beforeDate, ignoreNames);
    }
	
	public <V, P> List<V> getServicePerfDatasByDate(Class<V> aVoClass,
	        Class<P> aPoClass, int aInstanceId, Date aDate) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.add(Restrictions.le("measurementDate", DateUtil.maxMilliSecond(aDate)));
        return getVoObjects(criteria, aVoClass, aPoClass);
    }
    
	/**
	 * Same filter as the instance-and-date query, returned as an Iterable, with fetch handed to
	 * getVoObjects.
	 */
	@Override
	public Iterable<ServicePerfDataBean> getServicePerfDatas(int aInstanceId, Date aDate, Integer fetch) throws DAOCheckException { 
	    DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicePerfdataRaw.class);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.add(Restrictions.le("measurementDate", DateUtil.maxMilliSecond(aDate)));
        return getVoObjects(criteria, null, fetch, ServicePerfDataBean.class);
	}

    /**
     * Exact-match lookup: measurementDate must equal date with no normalization.
     */
    public <V, P> List<V> getServicePerfDatasByDate(Class<V> aVoClass,
            Class<P> aPoClass, int aInstanceId, Date date,
            Integer serviceObjectId, String name) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.add(Restrictions.eq("name", name));
        criteria.add(Restrictions.eq("measurementDate", date));
        criteria.add(Restrictions.eq("serviceObjectId", serviceObjectId));

        return getVoObjects(criteria, aVoClass, aPoClass);
    }

    @Override
    public List<ServicePerfDataBean> getServicePerfDatas(int aInstance, Date  aDate) throws DAOCheckException {
        return getServicePerfDatasByDate(ServicePerfDataBean.class, SsmServicePerfdataRaw.class, aInstance, aDate);
    }
    
    @Override
    public List<ServicePerfData1DayBean> getServicePerfDatas1Day(int aInstance, Date  aDate) throws DAOCheckException {
    	return getServicePerfDatasByDate(ServicePerfData1DayBean.class, SsmServicePerfdataRaw1day.class, aInstance, aDate);
    }
    
    @Override
    public List<ServicePerfData1HourBean> getServicePerfDatas1Hour(int aInstance, Date  aDate) throws DAOCheckException {
    	return getServicePerfDatasByDate(ServicePerfData1HourBean.class, SsmServicePerfdataRaw1hour.class, aInstance, aDate);
    }

    /**
     * Groups the perf names in the service's status perfdata by unit. The string is split on
     * spaces into name=value tokens, and the last run of letters or percent signs in the value
     * becomes the key. Example: "rta=0.5ms;100ms pl=0%;20 up=1" gives ms -> [rta], % -> [pl], and,
     * since up's value has no letters, the whole value "1" -> [up].
     */
    @Override
    public Map<String, List<String>> getMapUomPerfName(int aServiceObjectId) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicestatus.class);
        criteria.add(Restrictions.eq("serviceObjectId", aServiceObjectId));
        SsmServicestatus bean = (SsmServicestatus) getPoObject(criteria);
        // A missing status row or empty perfdata yields an empty, mutable map.
        if (bean == null) {
            return new HashMap<String, List<String>>();
        }
        String perfDate = bean.getPerfdata();
        if (StringUtils.isEmpty(perfDate)) {
            return new HashMap<String, List<String>>();
        }
        Map<String, List<String>> resultMap = new HashMap<String, List<String>>();
        StringTokenizer token = new StringTokenizer(perfDate, " ");
        while (token.hasMoreElements()) {
            String itemStr = token.nextToken();
            // Each token must contain '=' followed by at least one character; otherwise split
            // leaves no second element and index [1] throws. Text after a second '=' is dropped.
            String itemName = itemStr.split("=")[0];
            logger.debug("itemName:{}\t", itemName);
            String itemValue = itemStr.split("=")[1];
            // 替换 UOM
            Pattern pattern = Pattern.compile("[a-zA-Z%]+");
            Matcher matcher = pattern.matcher(itemValue);
            while (matcher.find()) {
                logger.debug("itemValue:{}\t", matcher.group());
                itemValue = matcher.group();
            }

            // A list is re-sorted each time a name joins it, so every list stays in ascending
            // order; a name that appears twice is listed twice.
            if (resultMap.containsKey(itemValue)) {
                resultMap.get(itemValue).add(itemName);
                Collections.sort(resultMap.get(itemValue));
            } else {
                List<String> list = new ArrayList<>();
                list.add(itemName);
                resultMap.put(itemValue, list);
            }
        }
        return resultMap;
    }
    
    /**
     * Builds daily rows for one instance from hourly rows, one midnight-to-midnight window per
     * pass, starting from the oldest unflagged hourly row's date.
     */
    @Override
	public void dumpToPerfData1Day(int aInstanceId) throws DAOCheckException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date minDate = getUnTriggerMeasurementDate(SsmServicePerfdataRaw1hour.class, aInstanceId, 0);
		if(minDate == null) {
		    logger.warn("service performance 1 hour data table empty");
			return;
		}
		String strMinDate = sdf.format(minDate);
		String strMaxDateformat = sdf.format(minDate);
        logger.debug("minDate:{}",strMinDate);
        logger.debug("maxDate:{}",strMaxDateformat);

		Date maxDate = new Date();
		int days = DateUtil.subtractionDay(minDate, maxDate);
		
		// Walks the windows oldest first. With days = 2 and now in day D, the passes cover [D-3
		// 00:00, D-2 00:00], [D-2 00:00, D-1 00:00] and [D-1 00:00, D 00:00], so the current day
		// is never aggregated here. Each window's hourly rows are flagged after the aggregator has
		// run for it.
		for(int i = days; i >= 0; i--){
			Date startDate = this.getStartDate(-1 * i, maxDate);
			Date endDate = this.getEndDate(-1 * i, maxDate);
			aggregator.aggregate1HourTo1Day(aInstanceId, startDate, endDate);
			this.setTrigger(SsmServicePerfdataRaw1hour.class, startDate, endDate, aInstanceId);
		}
    }
	
    /**
     * Midnight of aLastDate shifted by aDay - 1 days, which is always one day before getEndDate
     * for the same arguments; milliseconds are kept from aLastDate.
     */
    private Date getStartDate(int aDay, Date aLastDate)
    {
        Date cDay = aLastDate;
        cDay = org.apache.commons.lang3.time.DateUtils.setHours(cDay, 0);
        cDay = org.apache.commons.lang3.time.DateUtils.setMinutes(cDay, 0);
        cDay = org.apache.commons.lang3.time.DateUtils.setSeconds(cDay, 0);
        return org.apache.commons.lang3.time.DateUtils.addDays(cDay, aDay - 1);
    }
    
	/**
	 * Midnight of aLastDate shifted by aDay days; with aDay 0 it is the start of aLastDate's own
	 * day.
	 */
	private Date getEndDate(int aDay, Date aLastDate) {
		Date cDay = aLastDate;
        cDay = org.apache.commons.lang3.time.DateUtils.setHours(cDay, 0);
        cDay = org.apache.commons.lang3.time.DateUtils.setMinutes(cDay, 0);
        cDay = org.apache.commons.lang3.time.DateUtils.setSeconds(cDay, 0);
        return org.apache.commons.lang3.time.DateUtils.addDays(cDay, aDay);
    }
	
    /**
     * Oldest unflagged measurementDate for one series, excluding empty names; falls back to the
     * current time when no such row exists.
     */
    private Date getMinUnTriggerByName(Class<?> aClass, int aInstanceId, int aServiceObjectId, String aName)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.add(Restrictions.eq("isTrigger", 0));
        criteria.add(Restrictions.ne("name", ""));
        criteria.add(Restrictions.eq("name", aName));
        criteria.add(Restrictions.eq("serviceObjectId", aServiceObjectId));
        criteria.setProjection(Projections.min("measurementDate"));
        Date d = (Date) getPoObject(criteria);
        if (null == d)
        {
            d = new Date(); // 取不到值时，会取系统的当前时间
        }
        return d;
    }
   
    /**
     * Hourly first, then daily: the daily pass reads unflagged hourly rows, so running it second
     * lets it include the hours just created.
     */
    public void aggregateToPerfData(ServicePerfDataBean aServicePerfDataBean) {
    	this.aggregateToPerfDataHour(aServicePerfDataBean);
    	this.aggregateToPerfDataDay(aServicePerfDataBean);
    }
    
    /**
     * Rolls one series' unflagged raw rows into hourly rows, one hour window per pass, from the
     * oldest unflagged hour up to the current hour.
     */
    public void aggregateToPerfDataHour(ServicePerfDataBean aServicePerfDataBean) {
    	int instanceId = aServicePerfDataBean.getInstanceId();
    	int objectId = aServicePerfDataBean.getServiceObjectId();
    	String name = aServicePerfDataBean.getName();
    	Date minDate = this.truncateHour(this.getMinUnTriggerByName(SsmServicePerfdataRaw.class, instanceId, objectId, name));
    	Date cDate = this.truncateHour(new Date());
    	logger.debug("minDate:" + mSDF.format(minDate));
    	logger.debug("maxDate:" + mSDF.format(cDate));
    	int hours = DateUtil.subtractionHour(minDate, cDate);
    	logger.debug("hours:" + hours);
    	// Window i runs from cDate - (i+1) h to cDate - i h, and the hourly row is stamped with
    	// the window end. Example: cDate 10:00 and hours 2 give windows 07:00-08:00, 08:00-09:00
    	// and 09:00-10:00, stored at 08:00, 09:00 and 10:00.
    	for(int i = hours; i >= 0; i--){
            Date sDate = org.apache.commons.lang3.time.DateUtils.addHours(cDate, -i);
    		Date nDate = org.apache.commons.lang3.time.DateUtils.addHours(cDate, -i - 1);
    		logger.debug("S:" + mSDF.format(nDate));
    		logger.debug("E:" + mSDF.format(sDate));
    		Map<String, Object> data = this.getUnTriggerPerfDatas(SsmServicePerfdataRaw.class, objectId, name, nDate, sDate);
    		// Empty windows create nothing and flag nothing. The averages are cast to Double, so
    		// the named query must return them as that type.
    		if(null != data) {
    			SsmServicePerfdataRaw1hour hour = new SsmServicePerfdataRaw1hour();
    			hour.setCritValue((Double)data.get("critValueAvg"));
    			hour.setWarnValue((Double)data.get("warnValueAvg"));
    			hour.setMaxValue((Double)data.get("maxValueAvg"));
    			hour.setMinValue((Double)data.get("minValueAvg"));
    			hour.setCurrentValue((Double)data.get("currentValueAvg"));
    			hour.setUom((String)data.get("uom"));
    			hour.setName(name);
    			hour.setInstanceId(instanceId);
    			hour.setServiceObjectId(objectId);
    			hour.setMeasurementDate(sDate);
	            getSsmDao().save(hour);
	            // Flagging after the save keeps a later run from averaging these raw rows again.
	            // The update's bounds are inclusive, so a raw row exactly on a boundary is flagged
	            // by the earlier of the two windows that touch it.
	            this.setTrigger(SsmServicePerfdataRaw.class, objectId, name, nDate, sDate);
    		}
    	}
    }

    /**
     * Daily counterpart: averages one series' unflagged hourly rows per day window, stores the
     * result stamped with the window's end midnight, then flags the hourly rows it used.
     */
    public void aggregateToPerfDataDay(ServicePerfDataBean aServicePerfDataBean) {
    	int instanceId = aServicePerfDataBean.getInstanceId();
    	int objectId = aServicePerfDataBean.getServiceObjectId();
    	String name = aServicePerfDataBean.getName();
    	Date minDate = this.truncateDay(this.getMinUnTriggerByName(SsmServicePerfdataRaw1hour.class, instanceId, objectId, name));
    	Date cDate = this.truncateDay(new Date());
    	logger.debug("minDate:" + mSDF.format(minDate));
    	logger.debug("maxDate:" + mSDF.format(cDate));
    	int days = DateUtil.subtractionDay(minDate, cDate);
    	logger.debug("Day:" + days);
    	for(int i = days; i >= 0; i--){
            Date sDate = org.apache.commons.lang3.time.DateUtils.addDays(cDate, -i);
    		Date nDate = org.apache.commons.lang3.time.DateUtils.addDays(cDate, -i - 1);
    		logger.debug("S:" + mSDF.format(nDate));
    		logger.debug("E:" + mSDF.format(sDate));
    		Map<String, Object> data = this.getUnTriggerPerfDatas(SsmServicePerfdataRaw1hour.class, objectId, name, nDate, sDate);
    		if(null != data) {
    			SsmServicePerfdataRaw1day day = new SsmServicePerfdataRaw1day();
    			day.setCritValue((Double)data.get("critValueAvg"));
    			day.setWarnValue((Double)data.get("warnValueAvg"));
    			day.setMaxValue((Double)data.get("maxValueAvg"));
    			day.setMinValue((Double)data.get("minValueAvg"));
    			day.setCurrentValue((Double)data.get("currentValueAvg"));
    			day.setUom((String)data.get("uom"));
    			day.setName(name);
    			day.setInstanceId(instanceId);
    			day.setServiceObjectId(objectId);
    			day.setMeasurementDate(sDate);
	            getSsmDao().save(day);
	            this.setTrigger(SsmServicePerfdataRaw1hour.class, objectId, name, nDate, sDate);
    		}
    	}
    }
    
    /**
     * Clears minutes and seconds only; hours and milliseconds are kept, and each step returns a
     * new Date.
     */
    private Date truncateHour(Date aDate) {
        aDate = org.apache.commons.lang3.time.DateUtils.setMinutes(aDate, 0);
        aDate = org.apache.commons.lang3.time.DateUtils.setSeconds(aDate, 0);
		return aDate;
	}

	/**
	 * Clears hours, minutes and seconds; milliseconds stay as they were.
	 */
	private Date truncateDay(Date aDate) {
		aDate = org.apache.commons.lang3.time.DateUtils.setHours(aDate, 0);
		aDate = org.apache.commons.lang3.time.DateUtils.setMinutes(aDate, 0);
	    aDate = org.apache.commons.lang3.time.DateUtils.setSeconds(aDate, 0);
		return aDate;
	}
    
    /**
     * Grouping on name yields each distinct name of the instance once.
     */
    @Override
	public List<String> getServiceNames(Class<?> aClass, int aInstance) throws DAOCheckException{
		DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
		criteria.add(Restrictions.eq("instanceId", aInstance));
		criteria.setProjection(Projections.groupProperty("name"));
		return getPoObjects(criteria);
	}

	/**
	 * Reads rows of aClass for the instance and name; results are mapped to hourly beans whatever
	 * aClass is.
	 */
	@Override
	public List<ServicePerfData1HourBean> get1HourData(Class<?> aClass, int aInstance, String name) throws DAOCheckException{
	    DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
	    criteria.add(Restrictions.eq("instanceId", aInstance));
	    criteria.add(Restrictions.eq("name", name));
	    return getVoObjects(criteria, ServicePerfData1HourBean.class, aClass);
	}

	/**
	 * Same lookup, with results mapped to daily beans whatever aClass is.
	 */
	@Override
	public List<ServicePerfData1DayBean> get1DayData(Class<?> aClass, int aInstance, String name) throws DAOCheckException{
	    DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
	    criteria.add(Restrictions.eq("instanceId", aInstance));
	    criteria.add(Restrictions.eq("name", name));
	    return getVoObjects(criteria, ServicePerfData1DayBean.class, aClass);
	}

	/**
	 * Oldest measurementDate at or before aDate for the instance, or null when there is none.
	 */
	@Override
	public Date getServicePerfRawMinDate(int aInstance, Date aDate, Class aClass) throws DAOCheckException{
		DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
		criteria.add(Restrictions.eq("instanceId", aInstance));
		criteria.add(Restrictions.le("measurementDate", aDate));
		criteria.setProjection(Projections.min("measurementDate"));
		return (Date) getPoObject(criteria);
	}

	/**
	 * Newest measurementDate at or before aDate for the instance, or null when there is none.
	 */
	@Override
	public Date getServicePerfRawMaxDate(int aInstance, Date aDate, Class aClass) throws DAOCheckException{
		DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
		criteria.add(Restrictions.eq("instanceId", aInstance));
		criteria.add(Restrictions.le("measurementDate", aDate));
		criteria.setProjection(Projections.max("measurementDate"));
		return (Date) getPoObject(criteria);
	}
	
	@Override
	public List<ServicePerfData1HourBean> getServicePerfDatas1HourByInstance(
			int aInstance, Date aStartDate, Date aEndDate) throws DAOCheckException {
		return getServicePerfDatasByDate(ServicePerfData1HourBean.class,
                SsmServicePerfdataRaw1hour.class, aInstance, aStartDate, aEndDate);
	}

	@Override
	public List<ServicePerfData1DayBean> getServicePerfDatas1DayByInstance(
			int aInstance, Date aStartDate, Date aEndDate) throws DAOCheckException {
		return getServicePerfDatasByDate(ServicePerfData1DayBean.class,
                SsmServicePerfdataRaw1day.class, aInstance, aStartDate, aEndDate);
	}
	
	/**
	 * Runs getDeleteSize + 1 batched passes. With deleteLimit 20000 and 45000 matching checks that
	 * is 3 + 1 = 4 passes, and the last pass finds nothing.
	 */
	@Override
	public void eraseServiceChecks(int aInstance, Date aStartDate, Date aEndDate)
	{
		int deleteCount = this.getDeleteSize(SsmServicechecks.class, aInstance, aStartDate, aEndDate) + 1; 
		for(int i = 0; i < deleteCount; i++) {
			this.deleteServiceChecksByTimeWithLimit(aInstance, aStartDate, aEndDate);
		}
	}

	/**
	 * Fetches one batch of checks in the window, keyed on startTime, and deletes it; an empty
	 * batch skips the delete call.
	 */
	@Override
	public void deleteServiceChecksByTimeWithLimit(int aInstance, Date aStartDate, Date aEndDate)
	{
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicechecks.class);
    	criteria.add(Restrictions.eq("instanceId", aInstance));
    	criteria = addDurationRestriction(criteria, "startTime", aStartDate, aEndDate);
    	List<?> entitys = getSsmDao().findByCriteria(criteria, getDeleteLimit(), null);
    	if(entitys.size() > 0)
    	{
    		getSsmDao().deleteAll(entitys);
    	}
	}

	/**
	 * Returns the earliest startTime at or before aDate, or null when the instance has no such
	 * check.
	 */
	@Override
	public Date getServiceCheckLastDate(int aInstance, Date aDate) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicechecks.class);
		criteria.add(Restrictions.eq("instanceId", aInstance));
		criteria.add(Restrictions.le("startTime", aDate));
		criteria.setProjection(Projections.min("startTime"));
		return (Date) getPoObject(criteria);
	}
	
	/**
	 * Sizes its passes from the row count of the whole table, not of the matching rows. With 50000
	 * rows in total and deleteLimit 20000 it runs 50000 / 20000 + 1 = 3 passes, each loading and
	 * deleting one batch of this instance's rows in the window.
	 */
	public void deleteByPeriod(Class<?> aClass, int aInstance, Date aStartDate, Date aEndDate) throws DAOCheckException {
		String tTable = "";
		if( aClass.equals(SsmServicePerfdataRaw.class)) {
    		tTable = "ssm_service_pd_raw";
    	} else if(aClass.equals(SsmServicePerfdataRaw1hour.class)) {
    		tTable = "ssm_service_pd_raw_1hour";
    	} 
		
		String cSQL = "select count(*) as c from " + tTable;
		List<Map<String, Object>> counts = getSsmDao().queryforList(cSQL);
		if(counts.size() <= 0) {
			return;
		}
		// The count arrives as whatever numeric type the driver returns; going through its string
		// form lets Integer.parseInt read integral types such as Long or BigInteger.
		int count = Integer.parseInt("" + counts.get(0).get("c"));
		DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
		criteria.add(Restrictions.eq("instanceId", aInstance));
		criteria = addDurationRestriction(criteria, "measurementDate", aStartDate, aEndDate);
		// 先查满足条件的数据，再分段删除
		int deleteCount = count / deleteLimit + 1;
		for(int i = 0; i < deleteCount; i++)
		{
			List<?> entitys = getSsmDao().findByCriteria(criteria, getDeleteLimit(), null);	
			getSsmDao().deleteAll(entitys);
		}
	}
	
	/**
	 * Hands the list straight to the DAO's deleteAll, with no checks of its own.
	 */
	@Override
	public void deleteAll(List<?> tempList) throws DAOCheckException
	{
		getSsmDao().deleteAll(tempList);
	}
	
	/**
	 * Both bounds are inclusive: the start goes through DateUtil.minMilliSecond and the end
	 * through DateUtil.maxMilliSecond. The criteria object is changed in place and also returned,
	 * so callers may either reassign it or ignore the result.
	 */
	private DetachedCriteria addDurationRestriction(
            DetachedCriteria criteria, String propertyName, Date start, Date end) {
        criteria.add(Restrictions.ge(propertyName, DateUtil.minMilliSecond(start)));
        criteria.add(Restrictions.le(propertyName, DateUtil.maxMilliSecond(end)));
        return criteria;
    }
    
    @Override
    public void dbReSize(){
        // HSQL gets a defragmenting checkpoint; PostgreSQL is reindexed only when buildinDB is
        // exactly "Yes"; other database types are left as they are.
        DBTypeEnum dbtype = DBUtils.getDBType();
        
        if (dbtype == DBTypeEnum.HSQL) {
            getSsmDao().update("checkpoint defrag");
        }
        //rebuild indexes of the built-in PostgreSQL database.
        if (dbtype ==  DBTypeEnum.POSTGRESQL && this.buildinDB.compareTo("Yes")==0) {
            reindex();
        }
    }

    /**
	 * reindex
	 * */
    private void reindex() {
        // Reindexes seven tables in this order, one statement each: the raw, hourly and daily
        // service tables, the hostgroup raw and hourly tables, and the two check tables.
        reindexConcurrently("ssm_service_pd_raw");
        reindexConcurrently("ssm_service_pd_raw_1hour");
        reindexConcurrently("ssm_service_pd_raw_1day");
        
        reindexConcurrently("ssm_hostgroup_pd_raw");
        reindexConcurrently("ssm_hostgroup_pd_raw_1hour");
        
        reindexConcurrently("ssm_servicechecks");
        
        reindexConcurrently("ssm_hostchecks");
        
    }
    /**
    * reindex table
    */
   private void reindexConcurrently(String tableName) {
       // REINDEX with CONCURRENTLY is PostgreSQL syntax, and PostgreSQL refuses it inside a
       // transaction block, so this succeeds only when the update call runs outside one.
       String reindexSql = "reindex table concurrently " + tableName;
       getSsmDao().update(reindexSql);
   }
    
    /**
     * Get DB Name from DB URL 
     */
    private String getDBname() {
        // Takes everything after the last '/': a URL ending in "/db1" gives "db1". A URL with no
        // '/' is returned whole, since lastIndexOf gives -1; any text after the name stays
        // attached.
        String temp = DBUtils.getUrl();
        int i = temp.lastIndexOf('/');
        return temp.substring(i+1);
    }
	
	/**
	 * Delete all data whose {@code MEASUREMENT_DATE} column before param {@code beforeDate}.
	 * 
	 * @param tableName
	 * @param beforeDate
	 * @param ignoreNames the names which need ignore
	 */
	private void deleteBeforeDate(String tableName, Date beforeDate, List<String> ignoreNames) {
		// The bound is inclusive, so rows stamped exactly at beforeDate are deleted too. Each
		// ignore name adds its own parameter: ["a", "b"] gives "... where
		// MEASUREMENT_DATE<=:beforeDate and name!=:ignoreName0 and name!=:ignoreName1".
		StringBuilder sql = new StringBuilder();
		Map<String, Object> map = new HashMap<String, Object>();
	    map.put("beforeDate", beforeDate);
		sql.append("delete from ").append(tableName).append(" where MEASUREMENT_DATE<=:beforeDate");
		if (ignoreNames == null || ignoreNames.isEmpty()) {
		    getSsmDao().update(sql.toString(), map);
		    return ;
		}
		
		// Under SQL comparison rules, a row whose name is NULL fails name!= and is kept whenever
		// any ignore name is given.
		for (int i = 0; i < ignoreNames.size(); ++i) {
            sql.append(" and name!=:ignoreName" + i);
            map.put("ignoreName" + i, ignoreNames.get(i));
        }
        getSsmDao().update(sql.toString(), map);
	}

}
