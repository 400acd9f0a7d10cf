/*
 * Stores and queries host check results and host performance measurements kept at three
 * granularities: raw rows, hourly rows and daily rows. Saving a raw measurement also folds it into
 * the hourly row for the same instance, host, name and hour. dumpToPerfData1Day averages hourly
 * rows whose IS_TRIGGER is 0 into daily rows and then sets IS_TRIGGER to 1 on them. Most queries
 * are Hibernate DetachedCriteria built with addDurationRestriction and mapped to beans by
 * getVoObjects; beans and entities are copied with SSMBeanUtils.populate. Deletes either load
 * entities and delete them, run native SQL by instance and date, or work in batches sized by
 * deleteLimit.
 */
package com.velvera.ssm.dao.internal.perfdata;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.ISQLDefinition;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.perfdata.IHostPerfData;
import com.velvera.ssm.dao.perfdata.vo.HostCheckBean;
import com.velvera.ssm.dao.perfdata.vo.HostPerfData1DayBean;
import com.velvera.ssm.dao.perfdata.vo.HostPerfData1HourBean;
import com.velvera.ssm.dao.perfdata.vo.HostPerfDataBean;
import com.velvera.ssm.dao.persistent.po.SsmHostPerfdataRaw;
import com.velvera.ssm.dao.persistent.po.SsmHostPerfdataRaw1day;
import com.velvera.ssm.dao.persistent.po.SsmHostPerfdataRaw1hour;
import com.velvera.ssm.dao.persistent.po.SsmHostchecks;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.exception.InternalErrorException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.hibernate.criterion.AggregateProjection;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * getSsmDao, getVoObjects, getPoObjects and getPoObject are inherited from SSMDaoSupport; every
 * query and write in this class goes through them.
 */
public class HostPerfDataImp extends SSMDaoSupport implements IHostPerfData, ISQLDefinition{
    private IDaoFactory mDaoFactory;
    private static Logger logger = LoggerFactory.getLogger(HostPerfDataImp.class);
    public IDaoFactory getDaoFactory(){
        return mDaoFactory;
    }
    
    public void setDaoFactory(IDaoFactory aDaoFactory){
        mDaoFactory = aDaoFactory;
    }

    /**
     * Batch size for the limited fetches in deleteHostChecksByTimeWithLimit and
     * getSSMHostPerfDatasByInstance, and the divisor in getDeleteSize, so changing it changes the
     * batch count as well.
     */
    private int deleteLimit = 20000;

    @Override
    public int getDeleteLimit() {
        return deleteLimit;
    }

    @Override
    public void setDeleteLimit(int deleteLimit) {
        this.deleteLimit = deleteLimit;
    }
    
    @Override
    public void delete(HostCheckBean aHostCheckBean) throws DAOCheckException{
        try {
            SsmHostchecks ssmHostchecks = getSsmDao().get(SsmHostchecks.class,aHostCheckBean.getHostchecksId());
            getSsmDao().delete(ssmHostchecks);
        }
        catch(Exception e) {
            throw new DAOCheckException(e.getMessage());
        }
    }

    @Override
    public void delete(HostPerfDataBean aHostPerfDataBean) throws DAOCheckException{
        try {
            SsmHostPerfdataRaw ssmHostPerfdataRaw =getSsmDao().get(SsmHostPerfdataRaw.class,aHostPerfDataBean.getHostPerfdataRawId());
            getSsmDao().delete(ssmHostPerfdataRaw);
        }
        catch(Exception e) {
            throw new DAOCheckException(e.getMessage());
        }       
    }

    @Override
    public int save(HostCheckBean aHostCheckBean) throws DAOCheckException{
        SsmHostchecks shc = new SsmHostchecks();
        SSMBeanUtils.populate(aHostCheckBean,shc);
        try{
            getSsmDao().save(shc);
            aHostCheckBean.setHostchecksId(shc.getHostchecksId());
        }
        catch(Exception e) {
            throw new DAOCheckException(e.getMessage());
        }       
        return shc.getHostchecksId();
    }
    
    @Override
    public void saveAll(List<HostCheckBean> list) {

        List<SsmHostchecks> checkList=new ArrayList<>();
        SsmHostchecks check=null;
        for(HostCheckBean bean:list)
        {
             check = new SsmHostchecks();
            SSMBeanUtils.populate(bean,check);
            checkList.add(check);
        }
        getSsmDao().saveAll(checkList);
    }

    @Override
    public int save(HostPerfDataBean aHostPerfDataBean) throws DAOCheckException {
        SsmHostPerfdataRaw raw = new SsmHostPerfdataRaw();
        SSMBeanUtils.populate(aHostPerfDataBean, raw);
        try {
            getSsmDao().save(raw);
            aHostPerfDataBean.setHostPerfdataRawId(raw.getHostPerfdataRawId());
        }
        catch(Exception e) {
            throw new DAOCheckException(e.getMessage());
        }
        // Runs after the try block, so the raw row is already saved when aggregation starts, and
        // an aggregation failure reaches the caller unwrapped.
        aggregateToPerfDataPerSave(aHostPerfDataBean);
        return raw.getHostPerfdataRawId();
        
    }
    
    /**
     * One calculator instance is shared by every call to aggregateToPerfDataPerSave on this DAO.
     */
    private Calculate1HourPerfData<HostPerfDataBean, HostPerfData1HourBean> calcUtil  = new Calculate1HourPerfData<HostPerfDataBean, HostPerfData1HourBean> ();
    /**
     * Finds the hour stamp for the measurement with Calculate1HourPerfData.nextHourOfClockSharp
     * and looks up the hourly row for that instance, host, name and stamp. If none exists, calc
     * builds a fresh hourly bean that is saved as a new row; otherwise calc is applied to the
     * first existing bean and the stored row is updated.
     */
    public void aggregateToPerfDataPerSave(HostPerfDataBean perfDataBean) {
        Date oneHourTime = Calculate1HourPerfData.nextHourOfClockSharp(perfDataBean.getMeasurementDate());
        List<HostPerfData1HourBean> oneHourBeanList = get1HourPerDataByRawData(perfDataBean, oneHourTime);
        HostPerfData1HourBean oneHourBean = null;
        SsmHostPerfdataRaw1hour entity = null;
        if (oneHourBeanList.isEmpty()) {
            oneHourBean = calcUtil.calc(perfDataBean, new HostPerfData1HourBean(), oneHourTime);
            entity = new SsmHostPerfdataRaw1hour();
            SSMBeanUtils.populate(oneHourBean, entity);
            getSsmDao().save(entity);
        } else {
            oneHourBean = calcUtil.calc(perfDataBean, oneHourBeanList.get(0), oneHourTime);
            // The entity is reloaded by the id carried in the calculated bean so that populate
            // writes onto the stored row and update changes it instead of inserting a second row
            // for the same hour.
            entity = getSsmDao().get(SsmHostPerfdataRaw1hour.class, (oneHourBean.getHostPerfdataRaw1hourId()));
            SSMBeanUtils.populate(oneHourBean, entity);
            getSsmDao().update(entity);
        }
    }

    /**
     * Matches hourly rows exactly on instance, host, name and measurement date, so only a row
     * stamped with exactly factor is found.
     */
    public List<HostPerfData1HourBean> get1HourPerDataByRawData(HostPerfDataBean bean, Date factor) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostPerfdataRaw1hour.class);
        // The instance id is unboxed with intValue, so the bean must carry a non-null instance id
        // here.
        criteria.add(Restrictions.eq("instanceId", bean.getInstanceId().intValue()));
        criteria.add(Restrictions.eq("hostObjectId", bean.getHostObjectId()));
        criteria.add(Restrictions.eq("name", bean.getName()));
        criteria.add(Restrictions.eq("measurementDate", factor));
        return getVoObjects(criteria, HostPerfData1HourBean.class, SsmHostPerfdataRaw1hour.class);
    }

    /**
     * Exact match on instance, name and measurementDate for any entity class, mapped to the given
     * bean class.
     */
    public <V, P> List<V> getHostPerfDatasByDate(Class<V> aVoClass, Class<P> aPoClass, int aInstanceId, Date date,String name) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.add(Restrictions.eq("name", name));
        criteria.add(Restrictions.eq("measurementDate", date));
        return getVoObjects(criteria, aVoClass, aPoClass);
    }
    
    @Override
    public int update(HostCheckBean aHostCheckBean) throws DAOCheckException{
        try{
            SsmHostchecks shc=getSsmDao().get(SsmHostchecks.class,aHostCheckBean.getHostchecksId());

            SSMBeanUtils.populate(aHostCheckBean, shc);
            getSsmDao().update(shc);
        }
        catch(Exception e) {
            throw new DAOCheckException(e.getMessage());
        }  
        return aHostCheckBean.getHostchecksId();
    }

    @Override
    public int update(HostPerfDataBean aHostPerfDataBean) throws DAOCheckException {
        try {
            SsmHostPerfdataRaw raw = getSsmDao().get(SsmHostPerfdataRaw.class,aHostPerfDataBean.getHostPerfdataRawId());
            SSMBeanUtils.populate(aHostPerfDataBean, raw);
            getSsmDao().update(raw);
        }
        catch(Exception e) {
            throw new DAOCheckException(e.getMessage());
        }       
        return aHostPerfDataBean.getHostPerfdataRawId();
    }

    @Override
    public List<HostCheckBean> getHostChecks(int aHostObjectId) throws DAOCheckException{
        Map <String, Object> parameters = new HashMap<String, Object>();
        parameters.put("hostObjectId", aHostObjectId);
        return getVoObjects(parameters, HostCheckBean.class, SsmHostchecks.class);
    }

    @Override
    public List<HostPerfDataBean> getHostPerfDatas(int aHostObjectId) throws DAOCheckException{
        Map <String, Object> parameters = new HashMap<String, Object>();
        parameters.put("hostObjectId", aHostObjectId);
        return getVoObjects(parameters, HostPerfDataBean.class, SsmHostPerfdataRaw.class);
    }

    @Override
    public List<HostPerfDataBean> getHostPerfDatas(int aHostObjectId, String aName,
        Date aStartDate, Date aEndDate) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostPerfdataRaw.class);
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.add(Restrictions.eq("name", aName));
        criteria=addDurationRestriction(criteria,"measurementDate",aStartDate, aEndDate);
        return getVoObjects(criteria, HostPerfDataBean.class, SsmHostPerfdataRaw.class);
    }

    @Override
    public List<HostPerfDataBean> getHostPerfDatas(int aHostObjectId, Date aStartDate, Date aEndDate) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostPerfdataRaw.class);
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria=addDurationRestriction(criteria,"measurementDate",aStartDate, aEndDate); 
        criteria.addOrder(Order.desc("name"));
        return getVoObjects(criteria, HostPerfDataBean.class, SsmHostPerfdataRaw.class);
    }

    @Override
    public List<String> getAttributes(int aHostObjectId) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostPerfdataRaw.class);
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.setProjection(Projections.groupProperty("name"));
        criteria.addOrder(Order.desc("name"));
        return getPoObjects(criteria);
    }

    /**
     * Runs the given aggregate, for example Projections.avg or max on a value property, over one
     * host and name in the window. It returns 0.0 when no row comes back or the aggregate is null,
     * so an empty window cannot be told apart from a real zero.
     */
    public double getProjections(Class aClass, int aHostObjectId, String aName, Date aStartDate, Date aEndDate,AggregateProjection aAggregateProjection)throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.add(Restrictions.eq("name", aName));
        // Together with the equality above, an empty aName matches no rows, so the result is 0.0.
        criteria.add(Restrictions.ne("name",""));
        criteria=addDurationRestriction(criteria,"measurementDate",aStartDate, aEndDate);
        criteria.setProjection(aAggregateProjection);
        // The result is read as Double, so the projection must produce a Double value.
        List<Double> aveValue = getPoObjects(criteria);
        if (aveValue != null && aveValue.size() != 0 && aveValue.get(0)!=null) {
            return aveValue.get(0);
        } else {
            return 0.0d;
        }
    }
    
    /**
     * Like the public getAttributes but for any entity class, and names equal to the empty string
     * are left out; it supplies the attribute loop of aggregateToPerfDataDay.
     */
    private List<String> getAttributes(Class aClass , int aHostObjectId)throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.add(Restrictions.ne("name", ""));
        criteria.setProjection(Projections.groupProperty("name"));
        criteria.addOrder(Order.desc("name"));
        return getPoObjects(criteria);
    }
    
    /**
     * SsmObjects rows with objecttypeId 1 and isActive 1 across all instances.
     */
    private List<SsmObjects> getAllHosts() {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("objecttypeId", 1);
        parameter.put("isActive", 1);
        return getPoObjects(parameter, SsmObjects.class);
    }

    @Override
    public List<HostPerfData1DayBean> getHostPerfData1Day(int aHostObjectId, String aName, Date aStartDate,Date aEndDate) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostPerfdataRaw1day.class);
        criteria.add(Restrictions.eq("name", aName));
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria=addDurationRestriction(criteria,"measurementDate",aStartDate, aEndDate);
        criteria.addOrder(Order.desc("name"));
        return getVoObjects(criteria, HostPerfData1DayBean.class, SsmHostPerfdataRaw1day.class);
    }

    @Override
    public List<HostPerfData1HourBean> getHostPerfData1Hour(int aHostObjectId, String aName, Date aStartDate,Date aEndDate) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostPerfdataRaw1hour.class);
        criteria.add(Restrictions.eq("name", aName));
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria=addDurationRestriction(criteria,"measurementDate",aStartDate, aEndDate);
        criteria.addOrder(Order.desc("name"));
        return getVoObjects(criteria, HostPerfData1HourBean.class, SsmHostPerfdataRaw1hour.class);
    }
    
    /**
     * Loads the matching entities and deletes them through the DAO. For raw and hourly classes
     * only rows with isTrigger 1, which have already been rolled up, are removed; daily rows have
     * no such filter.
     */
    public void deleteByPeriod(Class aClass, Date aStartDate,Date aEndDate) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        if(aClass!=SsmHostPerfdataRaw1day.class){
            criteria.add(Restrictions.eq("isTrigger", 1));
        }
        criteria=addDurationRestriction(criteria,"measurementDate",aStartDate, aEndDate);
        List raws = getPoObjects(criteria);
        // deleteAll is skipped when nothing matched.
        if(raws.size()>0){
            getSsmDao().deleteAll(raws);
        }
    }
    
    /**
     * Deletes by native SQL for one instance with both ends inclusive. The entity class chooses
     * the table, covering raw, hourly and daily rows.
     */
    public void deleteByPeriod(Class aClass,int aInstance, Date aStartDate,Date aEndDate) throws DAOCheckException{
        String tTable="";
        if (aClass.equals(SsmHostPerfdataRaw.class)) {
            tTable="ssm_host_pd_raw";
        }else if (aClass.equals(SsmHostPerfdataRaw1hour.class)) {
            tTable="ssm_host_pd_raw_1hour";
        }else if(aClass.equals(SsmHostPerfdataRaw1day.class)){
            tTable="ssm_host_pd_raw_1day";
        }
        String sql="delete from " + tTable
                + " where INSTANCE_ID=:instanceId  and MEASUREMENT_DATE>=:sMeasurementDate and MEASUREMENT_DATE<=:eMeasurementDate";
        Map<String,Object> map = new HashMap();
        // A null start date returns without deleting anything; the map and SQL built above are
        // never used then.
        if(aStartDate==null){
            return;
        }
        // Spans longer than a day are deleted one day at a time before the full range
        int result= DateUtil.subtractionDay(aStartDate,aEndDate);
        if(result>1){
            Date startDate = aStartDate;
            // Example: if subtractionDay reports 3 for the range, three statements cover [start,
            // start+1d], [start+1d, start+2d] and [start+2d, start+3d], each moving startDate
            // forward by the end of the previous slice. Reusing the same map is safe because all
            // three keys are overwritten on each pass.
            for(int i=0;i<result;i++){
                Date endDate =DateUtils.addDays(startDate, 1);
                map.put("instanceId",aInstance);
                map.put("sMeasurementDate",startDate);
                map.put("eMeasurementDate",endDate);
                getSsmDao().update(sql,map);
                startDate = endDate;
            }
        }
        // The last statement always runs over the exact requested range, so rows past the last
        // full day slice are removed too; on short spans it is the only statement.
        map.put("instanceId",aInstance);
        map.put("sMeasurementDate",aStartDate);
        map.put("eMeasurementDate",aEndDate);
        getSsmDao().update(sql,map);
    }
    
    @Override
    public void deleteAllRaw(int aInstance, Date aStartDate,Date aEndDate) throws DAOCheckException{
        deleteByPeriod(SsmHostPerfdataRaw.class,aInstance,aStartDate,aEndDate);
    }

    @Override
    public void deleteAllRaw1Day(int aInstance, Date aStartDate, Date aEndDate) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostPerfdataRaw1day.class);
        criteria.add(Restrictions.eq("instanceId",aInstance));
        criteria=addDurationRestriction(criteria,"measurementDate",aStartDate, aEndDate);
        List raws = getPoObjects(criteria);
        if(raws.size()>0){
            getSsmDao().deleteAll(raws);
        }
    }

    @Override
    public void deleteAllRaw1Hour(int aInstance, Date aStartDate, Date aEndDate) throws DAOCheckException{
        deleteByPeriod(SsmHostPerfdataRaw1hour.class,aInstance,aStartDate,aEndDate);
    }

    /**
     * Every row at or before date, across all instances, with no lower bound.
     */
    public <V, P> List<V> getHostPerfDatasByDate(Class<V> aVoClass, Class<P> aPoClass, Date date) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        criteria.add(Restrictions.le("measurementDate",date));
        return getVoObjects(criteria, aVoClass, aPoClass);
    }
    
    /**
     * Rows of one instance at or before date, with no lower bound.
     */
    public <V, P> List<V> getHostPerfDatasByDate(Class<V> aVoClass, Class<P> aPoClass, int aInstance, Date date) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        criteria.add(Restrictions.eq("instanceId", aInstance));
        criteria.add(Restrictions.le("measurementDate",date));
        return getVoObjects(criteria, aVoClass, aPoClass);
    }
    /**
     * Rows of one instance and name inside the inclusive window.
     */
    public <V, P> List<V> getHostPerfDatasByDate(Class<V> aVoClass, Class<P> aPoClass, int aInstance,Date aStartDate,Date aEndDate,String name) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        criteria.add(Restrictions.eq("instanceId", aInstance));
        criteria.add(Restrictions.eq("name", name));
        criteria=addDurationRestriction(criteria,"measurementDate",aStartDate, aEndDate);
        return getVoObjects(criteria, aVoClass, aPoClass);
    }


    @Override
    public List<HostPerfDataBean> getHostPerfDatas(int aInstance, Date aDate) throws DAOCheckException {
        return getHostPerfDatasByDate(HostPerfDataBean.class, SsmHostPerfdataRaw.class, aInstance, aDate);
    }


    @Override
    public List<HostPerfData1DayBean> getHostPerfDatas1Day(int aInstance, Date aDate) throws DAOCheckException {
        return getHostPerfDatasByDate(HostPerfData1DayBean.class, SsmHostPerfdataRaw1day.class, aInstance, aDate);
    }


    @Override
    public List<HostPerfData1HourBean> getHostPerfDatas1Hour(int aInstance, Date aDate) throws DAOCheckException {
        return getHostPerfDatasByDate(HostPerfData1HourBean.class, SsmHostPerfdataRaw1hour.class, aInstance, aDate);
    }

    /**
     * Returns the earliest measurement date among rows with isTrigger 0 of the instance when
     * aLimit is 0, and the latest one for any other value. When no such row exists it falls back
     * to the current time.
     */
    private Date getUnTriggerMeasurementDate(Class aClass, int aInstanceId, int aLimit) {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.add(Restrictions.eq("isTrigger", 0));        
        if(aLimit==0){
            criteria.setProjection(Projections.min("measurementDate"));
        }else{      
            criteria.setProjection(Projections.max("measurementDate"));
        }
        Date d = (Date) getPoObject(criteria);
        if(null==d){
            d=new Date();
        }
        return d;
    }

    @Override
    public void dumpToPerfData1Day(int aInstanceId) throws DAOCheckException {
        // The formatter is only used for the debug log lines below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date minDate = getUnTriggerMeasurementDate(SsmHostPerfdataRaw1hour.class,aInstanceId, 0);
        Date maxDate = new Date();
        if (minDate == null) {
            logger.warn("host performance 1 hour data table empty");
            return;
        }
        logger.debug("minDate:" + sdf.format(minDate));
        logger.debug("maxDate:" + sdf.format((maxDate)));
        int days = DateUtil.subtractionDay(minDate, maxDate);
        // getUntriggerSize counts untriggered hourly rows of every instance, not only aInstanceId,
        // so rows of another instance can let this loop run.
        if(this.getUntriggerSize()>0)
        {
            // Example: if minDate gives days = 3, the offsets passed are -3, -2, -1 and 0, oldest
            // first; offset 0 covers the window from the previous midnight to today's midnight.
            for(int i = days;i>=0;i--)
            {
                aggregateToPerfDataDaySQL(-1*i,maxDate,aInstanceId);
            }
        }
    }

    /**
     * Active objects with objecttypeId 1 in one instance; these drive the per-object loop of
     * aggregateToPerfDataDay.
     */
    private List<SsmObjects> getAllServices(int aInstanceId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("instanceId", aInstanceId);
        parameter.put("objecttypeId", 1);
        parameter.put("isActive", 1);
        return getPoObjects(parameter, SsmObjects.class);
    }

    /**
     * Truncates aLastDate to midnight and forms the window [nDate, sDate], one day long. Example:
     * aLastDate of the 10th at 15:30 with aDay -2 gives sDate the 8th at 00:00 and nDate the 7th
     * at 00:00. The daily row is stamped sDate, the end of the window.
     */
    private void aggregateToPerfDataDaySQL(int aDay, Date aLastDate,int aInstanceId) {
        Date cDay = aLastDate;
        // Only hours, minutes and seconds are reset; the milliseconds of aLastDate are kept in
        // cDay.
        cDay=DateUtils.setHours(cDay, 0);
        cDay=DateUtils.setMinutes(cDay, 0);
        cDay=DateUtils.setSeconds(cDay, 0);
        Date sDate=DateUtils.addDays(cDay, aDay);
        Date nDate=DateUtils.addDays(cDay, aDay-1);
        List<SsmHostPerfdataRaw1day> days=new ArrayList<SsmHostPerfdataRaw1day>();
        SsmHostPerfdataRaw1day day = null ;
        Map<String,Object> map = new HashMap();
        // Key names here must match the named parameters in both the select and the update below.
        map.put("smeasurementDate",nDate);
        map.put("emeasurementDate",sDate);
        map.put("instanceId",aInstanceId);
        // Untriggered hourly rows of aInstanceId in the date window are picked and averaged per
        // host, name and unit. Every resulting day row is then given aInstanceId.
        String sql = "select HOST_OBJECT_ID,NAME,UOM,avg(CURRENT_VALUE) as CURRENT_VALUE,avg(MIN_VALUE) as MIN_VALUE,avg(MAX_VALUE) as MAX_VALUE,avg(WARN_VALUE) as WARN_VALUE,avg(CRIT_VALUE) as CRIT_VALUE from ssm_host_pd_raw_1hour where INSTANCE_ID=:instanceId and IS_TRIGGER=0 and MEASUREMENT_DATE>=:smeasurementDate and MEASUREMENT_DATE<=:emeasurementDate group by HOST_OBJECT_ID,NAME,UOM";
        // Each returned row is one host, name and unit group with the averages of its hourly
        // values.
        List<Map<String, Object>> rows = getSsmDao().queryforList(sql,map);
         for (Map<String,Object> row:rows)
         {
             day = new SsmHostPerfdataRaw1day();
             // Values arrive as database numbers; Converter turns each into a double and passes it
             // through getAccurateThirdDecimal before it is stored.
             day.setCritValue(Converter.getAccurateThirdDecimal(Converter.getDoubleOfNumber(row.get("CRIT_VALUE")))); 
             day.setWarnValue(Converter.getAccurateThirdDecimal(Converter.getDoubleOfNumber(row.get("WARN_VALUE"))));
             day.setMaxValue(Converter.getAccurateThirdDecimal(Converter.getDoubleOfNumber(row.get("MAX_VALUE"))));
             day.setMinValue(Converter.getAccurateThirdDecimal(Converter.getDoubleOfNumber(row.get("MIN_VALUE"))));
             day.setCurrentValue(Converter.getAccurateThirdDecimal(Converter.getDoubleOfNumber(row.get("CURRENT_VALUE"))));
             day.setUom(row.get("UOM").toString());
             day.setName(row.get("NAME").toString());
             day.setInstanceId(aInstanceId);
             // Concatenating with an empty string lets parseInt take whatever numeric type the
             // driver returns for HOST_OBJECT_ID.
             day.setHostObjectId(Integer.parseInt("" + row.get("HOST_OBJECT_ID")));
             day.setMeasurementDate(sDate);
             days.add(day);
         }
         // The hourly rows in the window are marked as rolled up before the day rows are saved.
         // Like the select, this update filters by instance and date.
         getSsmDao().update("update ssm_host_pd_raw_1hour set IS_TRIGGER=1 where INSTANCE_ID=:instanceId and MEASUREMENT_DATE>=:smeasurementDate and MEASUREMENT_DATE<=:emeasurementDate", map);
         // Daily rows are saved together after the update, so none are written if the update
         // fails.
         getSsmDao().saveAll(days);
    }
    
    /**
     * Per-object variant of the daily rollup: for each active object and each of its hourly names,
     * the named average query gives one daily row stamped sDate. setTrigger runs for every name,
     * so hourly rows are marked even when no average came back and no daily row was saved.
     */
    private void aggregateToPerfDataDay(int aDay, Date aLastDate,int aInstanceId) {
        Date cDay = aLastDate;
        cDay=DateUtils.setHours(cDay, 0);
        cDay=DateUtils.setMinutes(cDay, 0);
        cDay=DateUtils.setSeconds(cDay, 0);
        Date sDate=DateUtils.addDays(cDay, aDay);
        Date nDate=DateUtils.addDays(cDay, aDay-1);
        List<SsmObjects> services = getAllServices(aInstanceId);
        int instanceId=-1;
        int sObjectId=-1;
        for (SsmObjects ssmObjects : services) {
            instanceId = ssmObjects.getInstanceId();
            sObjectId=ssmObjects.getObjectId();
            List<String> atts = getAttributes(SsmHostPerfdataRaw1hour.class,ssmObjects.getObjectId());
            for (String att : atts) {
                Map<String, Object> data = getUnTriggerPerfDatas(SsmHostPerfdataRaw1hour.class,ssmObjects.getObjectId(), att, nDate, sDate);
                if (null != data) {
                    SsmHostPerfdataRaw1day day = new SsmHostPerfdataRaw1day();
                    day.setCritValue(Converter.getAccurateThirdDecimal((Double) data.get("critValueAvg")));
                    day.setWarnValue(Converter.getAccurateThirdDecimal((Double) data.get("warnValueAvg")));
                    day.setMaxValue(Converter.getAccurateThirdDecimal((Double) data.get("maxValueAvg")));
                    day.setMinValue(Converter.getAccurateThirdDecimal((Double) data.get("minValueAvg")));
                    day.setCurrentValue(Converter.getAccurateThirdDecimal((Double) data.get("currentValueAvg")));
                    day.setUom((String)data.get("uom"));
                    day.setName(att);
                    day.setInstanceId(instanceId);
                    day.setHostObjectId(sObjectId);
                    day.setMeasurementDate(sDate);
                    getSsmDao().save(day);
                }
                this.setTrigger(SsmHostPerfdataRaw1hour.class,sObjectId,att, nDate, sDate);
            }
        }
    }
    
    /**
     * Counts hourly rows with isTrigger 0 of all instances; the count is read as Long.
     */
    private Long getUntriggerSize()
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostPerfdataRaw1hour.class);
        criteria.add(Restrictions.eq("isTrigger", 0));
        criteria.setProjection(Projections.count("measurementDate"));
        return (Long)getPoObject(criteria);
    }
    
    /**
     * Sets IS_TRIGGER to 1 on hourly rows in the window for all instances and hosts; any class
     * other than the hourly entity throws InternalErrorException.
     */
    private void setTrigger(Class<?> aClass ,Date aStartDate, Date aEndDate) {
        Map<String,Object> map = new HashMap();
        map.put("smeasurementDate",aStartDate);
        map.put("emeasurementDate",aEndDate);
        String tableName="";
        String sql="";
        if(aClass==SsmHostPerfdataRaw1hour.class){
            tableName="ssm_host_pd_raw_1hour";
            sql = "update " + tableName
                    + " set IS_TRIGGER=1 where MEASUREMENT_DATE>=:smeasurementDate and MEASUREMENT_DATE<=:emeasurementDate";
        }else{
            throw new InternalErrorException("Invalid table name.");
        }
        getSsmDao().update(sql,map);
    }
    
    /**
     * Sets IS_TRIGGER to 1 for one host and name in the inclusive window, in the raw or hourly
     * table picked by class; any other class throws InternalErrorException.
     */
    private void setTrigger(Class aClass ,int aHostObjectId,String aName,Date aStartDate, Date aEndDate) {
        Map<String,Object> map = new HashMap();
        map.put("name",aName);
        map.put("hostObjectId",aHostObjectId);
        map.put("smeasurementDate",aStartDate);
        map.put("emeasurementDate",aEndDate);
        String tableName="";
        String sql="";
        if(aClass==SsmHostPerfdataRaw.class){
            tableName="ssm_host_pd_raw";
        }else if(aClass==SsmHostPerfdataRaw1hour.class){
            tableName="ssm_host_pd_raw_1hour";
        }else{
            throw new InternalErrorException("Invalid table name.");
        }
        sql = "update " + tableName
                + " set IS_TRIGGER=1 where NAME=:name  and HOST_OBJECT_ID=:hostObjectId and MEASUREMENT_DATE>=:smeasurementDate and MEASUREMENT_DATE<=:emeasurementDate";
        getSsmDao().update(sql,map);
    }

    /**
     * Runs the named average query of the raw or hourly table for one host, name and window. A
     * single result whose currentValueAvg is present comes back with a uom entry added; otherwise
     * null is returned.
     */
    private Map<String, Object> getUnTriggerPerfDatas(Class aClass ,int aHostObjectId, String aName, Date aStartDate, Date aEndDate) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("name", aName);
        parameter.put("hostObjectId", aHostObjectId);
        parameter.put("smeasurementDate", aStartDate);
        parameter.put("emeasurementDate", aEndDate);
        String hql="";
        if(aClass==SsmHostPerfdataRaw.class){
            hql="Host_perfDataAvg_raw";
        }else if(aClass==SsmHostPerfdataRaw1hour.class){
            hql="Host_perfDataAvg_raw_1hour";
        }else{
            throw new InternalErrorException("Invalid HQL NamedQuer.");
        }        
        List<Map<String, Object>> raws = getSsmDao().findByNamedQuery(hql,parameter);
        Map<String,Object> data=raws.get(0);

        if (raws.size() == 1 && (null != data.get("currentValueAvg"))) {
            // The unit is not part of the average query, so it is looked up separately and placed
            // into the returned map under the key uom.
            raws.get(0).put("uom", getUOM(aClass, aHostObjectId,aName));
            return raws.get(0);
        } else {
            return null;
        }

    }

    /**
     * Distinct uom values of one host and name, read as one String.
     */
    private String getUOM(Class aClass ,int aHostObjectId, String aName) {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.add(Restrictions.eq("name", aName));
        criteria.setProjection(Projections.distinct(Projections.projectionList().add(Projections.property("uom"))));
        return (String) getPoObject(criteria);
    }
    @Override
    public List<String> getHostNames(Class aClass,int aInstance) throws DAOCheckException{
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstance));
        criteria.setProjection(Projections.groupProperty("name"));
        return getPoObjects(criteria);
    }

    @Override
    public List<HostPerfData1HourBean> get1HourData(Class aClass,int aInstance,String name) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstance));
        criteria.add(Restrictions.eq("name", name));
        return (List<HostPerfData1HourBean>) getVoObjects(criteria, HostPerfData1HourBean.class, aClass);
    }

    @Override
    public List<HostPerfData1DayBean> get1DayData(Class aClass,int aInstance,String name) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstance));
        criteria.add(Restrictions.eq("name", name));
        return (List<HostPerfData1DayBean>) getVoObjects(criteria, HostPerfData1DayBean.class, aClass);
    }

    @Override
    public Date getHostPerfRawMinDate(Integer aInstance, Date aDate,Class aClass) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstance));
        criteria.add(Restrictions.lt("measurementDate", aDate));
        criteria.setProjection(Projections.min("measurementDate"));
        return (Date) getPoObject(criteria);
    }

    @Override
    public List<HostPerfDataBean> getHostPerfDatasByInstance(Integer aInstance, Date aStartDate, Date aEndDate) throws DAOCheckException {
        return getHostPerfDatasByDate(HostPerfDataBean.class, SsmHostPerfdataRaw.class, aInstance, aStartDate, aEndDate);
    }

    /**
     * Overload selected by the Integer instance parameter; it has no name filter, unlike the
     * public int overload that also takes a name.
     */
    private <V, P> List<V> getHostPerfDatasByDate(Class<V> aVoClass, Class<P> aPoClass, Integer aInstance, Date aStartDate, Date aEndDate) {
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        criteria.add(Restrictions.eq("instanceId", aInstance));
        criteria=addDurationRestriction(criteria,"measurementDate",aStartDate, aEndDate);
        return getVoObjects(criteria, aVoClass, aPoClass);
    }

    @Override
    public void eraseHostChecks(int aInstance,Date aStartDate,Date aEndDate)throws DAOCheckException {
        int deleteCount = this.getDeleteSize(SsmHostchecks.class,aInstance, aStartDate, aEndDate)+1;
        for (int i = 0; i < deleteCount; i++) {
            deleteHostChecksByTimeWithLimit(aInstance,aStartDate,aEndDate);

        }
    }
    
    @Override
    public void deleteHostChecksByTimeWithLimit(Integer instance, Date startTime, Date endTime) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostchecks.class);
        criteria.add(Restrictions.eq("instanceId", instance));
        criteria=addDurationRestriction(criteria,"startTime",startTime, endTime);
        List<?> entitys = getSsmDao().findByCriteria(criteria,Integer.valueOf(this.getDeleteLimit()),null);
        if (entitys.size() > 0) {
            getSsmDao().deleteAll(entitys);
        }
    }

    @Override
    public Date getHostCheckLastDate(int aInstance,Date aDate) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostchecks.class);
        criteria.add(Restrictions.eq("instanceId", aInstance));
        criteria.add(Restrictions.lt("startTime", aDate));
        criteria.setProjection(Projections.min("startTime"));
        return (Date) getPoObject(criteria);
    }

    @Override
    public Date getHostPerfRawMaxDate(Integer aInstance, Date startDate,Class aClass) {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstance));
        criteria.add(Restrictions.lt("measurementDate", startDate));
        criteria.setProjection(Projections.max("measurementDate"));
        return (Date) getPoObject(criteria);
    }

    @Override
    public List<?> getSSMHostPerfDatasByInstance(Class<?> aClass,int aInstanceId, Date aStartDate, Date aEndDate) throws DAOCheckException{
       
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria=addDurationRestriction(criteria,"measurementDate",aStartDate, aEndDate);
        return getSsmDao().findByCriteria(criteria,Integer.valueOf(this.getDeleteLimit()),null);
    }
    
    @Override
    public void deleteAll(List<?> tempList)throws DAOCheckException {
        getSsmDao().deleteAll(tempList);
    }
    
    /**
     * Returns the number of delete batches of {@code deleteLimit} rows needed for the period.
     */
    @Override
    public int getDeleteSize(Class<?> aClass,Integer aInstance,Date aStartDate,Date aEndDate)throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
        criteria.add(Restrictions.eq("instanceId", aInstance));
        if(aClass==SsmHostchecks.class){
            criteria=addDurationRestriction(criteria,"startTime",aStartDate, aEndDate);
            criteria.setProjection(Projections.count("startTime"));
        }else{
            criteria=addDurationRestriction(criteria,"measurementDate",aStartDate, aEndDate);
            criteria.setProjection(Projections.count("measurementDate"));
        }
        Long count=(Long) getPoObject(criteria);
        // Integer division plus one. Example: 45000 rows with limit 20000 gives 2 + 1 = 3, and 0
        // rows still gives 1. A deleteLimit of 0 makes this division throw ArithmeticException.
        return (int)(count / deleteLimit)+1;
    }
    
    /**
     * Both bounds are inclusive and are passed through DateUtil.minMilliSecond and
     * DateUtil.maxMilliSecond first. The criteria object is changed in place, and it is also
     * returned for reassignment.
     */
    private DetachedCriteria addDurationRestriction(DetachedCriteria criteria,String propertyName,Date start,Date end ){
        criteria.add(Restrictions.ge(propertyName, DateUtil.minMilliSecond(start)));
        criteria.add(Restrictions.le(propertyName, DateUtil.maxMilliSecond(end)));
        return criteria;

    }
}
