/*
 * Stores threshold history per object and turns it into chart points for a time window.
 * getMeasurementPolicies loads every record up to endTime, newest first.
 * transferAndFilterToServicePerfDataList then pads and trims that list with
 * repairMeasurementPolicyData and converts the records inside the window into ServicePerfDataBean
 * points, breaking the line where a record has no threshold. That processing relies on the
 * newest-first order throughout: index 0 is taken as the latest record and the tail as the oldest.
 * save and the two other lookups work directly on stored rows without that processing.
 */
package com.velvera.ssm.dao.internal.perfdata;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.perfdata.IMeasurementPolicyData;
import com.velvera.ssm.dao.perfdata.vo.MeasurementPolicyBean;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfDataBean;
import com.velvera.ssm.dao.persistent.po.SsmMeasurementPolicy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 阈值历史数据（SsmMeasurementPolicy）的操作层实现类
 *
 */
public class MeasurementPolicyDataImp extends SSMDaoSupport implements IMeasurementPolicyData
{
    private static Logger logger = LoggerFactory.getLogger(MeasurementPolicyDataImp.class);
    private IDaoFactory mDaoFactory;
    public static String SERVICE_PERF_DATA_NAME = "Threshold";

    /**
     * 保存一条MeasurementPolicy记录
     * @param bean
     * @return 新记录的ID
     */
    @Override
    public int save(MeasurementPolicyBean bean) throws DAOCheckException
    {
        SsmMeasurementPolicy rawObject = new SsmMeasurementPolicy();
        SSMBeanUtils.populate(bean, rawObject);
        try {
            getSsmDao().save(rawObject);
            // The generated id is copied into the caller's bean as well as returned; any failure
            // is rethrown as DAOCheckException carrying only the message text of the failure.
            bean.setMeasurementId(rawObject.getMeasurementId());;
        } catch (Exception e) {
            throw new DAOCheckException(e.getMessage());
        }
        return bean.getMeasurementId();
    }

    /**
     * 获取MeasurementPolicy列表
     * @param objectId 节点Obj ID
     * @return List<MeasurementPolicyBean>
     */
    @Override
    public List<MeasurementPolicyBean> getMeasurementAllPolicies(int objectId) throws DAOCheckException
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmMeasurementPolicy.class);
        criteria.add(Restrictions.eq("objectId", objectId));
        criteria.addOrder(Order.desc("measurementDate"));
        return getVoObjects(criteria,MeasurementPolicyBean.class,SsmMeasurementPolicy.class);
    }

    /**
     * 获取最新的一条MeasurementPolicy记录
     * @param objectId 节点Obj ID
     * @return MeasurementPolicyBean
     */
    @Override
    public MeasurementPolicyBean getLastestMeasurementPolicy(int objectId) throws DAOCheckException
    {
        // The latest record is the one with the highest measurementId for the object, not the
        // latest measurementDate. The outer query matches that id through a subquery, so the
        // lookup runs as one statement.
        DetachedCriteria maxid = DetachedCriteria.forClass(SsmMeasurementPolicy.class);
        maxid.add(Restrictions.eq("objectId", objectId));
        maxid.setProjection(Projections.max("measurementId"));


        DetachedCriteria criteria2 = DetachedCriteria.forClass(SsmMeasurementPolicy.class);
        criteria2.add(Property.forName("measurementId").eq(maxid));

        SsmMeasurementPolicy result = (SsmMeasurementPolicy) getPoObject(criteria2);
        MeasurementPolicyBean bean = new MeasurementPolicyBean();
        SSMBeanUtils.populate(result, bean);
        return bean;
    }

    /**
     * 获取时间段内的阈值历史数据，并转成ServicePerfDataBean列表
     * @param objectId
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public List<ServicePerfDataBean> getMeasurementPolicies(int objectId, Date startTime, Date endTime)
    {
        //组合查询条件
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmMeasurementPolicy.class);
        criteria.add(Restrictions.eq("objectId", objectId));
        // Only the upper bound is applied, so records before startTime are still loaded and the
        // value already in force at startTime can be recovered during repair.
        criteria.add(Restrictions.le("measurementDate", endTime));
        criteria.addOrder(Order.desc("measurementDate"));
        List<MeasurementPolicyBean> beanList = getVoObjects(criteria,MeasurementPolicyBean.class,SsmMeasurementPolicy.class);
        return transferAndFilterToServicePerfDataList(beanList, startTime, endTime);
    }

    /**
     * 将DB取出的阈值历史数据转成中间类（ServicePerfDataBean），方便之后转出给前台展示画折
     * @param beanList
     * @param startTime
     * @param endTime
     * @return
     */
    public List<ServicePerfDataBean> transferAndFilterToServicePerfDataList(List<MeasurementPolicyBean> beanList,
                                                                               Date startTime,
                                                                               Date endTime)
    {
        // 补齐开始时间及结束时间的记录，并删除开始时间之前的多余记录
        beanList = repairMeasurementPolicyData(beanList, startTime, endTime);
        List<ServicePerfDataBean> resultList = new ArrayList<ServicePerfDataBean>();
        for (int i=0; i < beanList.size(); i++)
        {
            MeasurementPolicyBean bean = beanList.get(i);
            Date date = bean.getMeasurementDate();
            // 只处理开始时间之后的记录
            if (date.compareTo(startTime) >= 0)
            {
                // An avgValue of exactly -1 marks a period with no threshold.
                if (bean.getAvgValue() == -1)
                {
                    resultList = transferNoPolicyData(resultList, beanList, i, bean);
                }
                else
                {
                    resultList.add(transferToServicePerfData(bean));
                }
            }
        }
        return resultList;
    }

    /**
     * 根据画折的需求，补齐startTime-endTime区间的记录：
     * 最新一条记录被复制到endTime（以及早于startTime时复制到startTime）；
     * measurementDate早于startTime的记录被删除，其中最后删除的一条以startTime为时间补回。
     * @param beanList
     * @param startTime
     * @param endTime
     */
    public List<MeasurementPolicyBean> repairMeasurementPolicyData(List<MeasurementPolicyBean> beanList, Date startTime, Date endTime){
        if(!beanList.isEmpty()) {
            // The list must be mutable and sorted newest first; it is changed in place and also
            // returned.
            MeasurementPolicyBean lastestBean = beanList.get(0);
            // If even the newest record precedes startTime, its value is carried to startTime. If
            // it precedes endTime, it is carried to endTime, and because that clone is inserted
            // second it ends up at index 0.
            if(lastestBean.getMeasurementDate().before(startTime)) {
                beanList.add(0, cloneMeasurementPolicyBean(lastestBean, startTime));
            }
            if(lastestBean.getMeasurementDate().compareTo(endTime) < 0) {
                beanList.add(0, cloneMeasurementPolicyBean(lastestBean, endTime));

            }
            MeasurementPolicyBean lastRemovedBean = null;
            // Walks from the oldest entry upward, never reaching index 0, and removes entries
            // before startTime. The last one removed is the newest of those, the value in force at
            // startTime, and a copy dated startTime is appended at the tail. Example: window
            // 10:00-12:00 with records 11:00 A, 9:00 B, 8:00 C becomes 12:00 A, 11:00 A, 9:00 B,
            // 8:00 C after padding; then C and B are removed and B is re-added at 10:00.
            for(int i = beanList.size() - 1; i > 0 ; i--) {
                MeasurementPolicyBean bean = beanList.get(i);
                if(bean.getMeasurementDate().compareTo(startTime) >= 0) {
                    if(lastRemovedBean != null) {
                        MeasurementPolicyBean cloneBean= cloneMeasurementPolicyBean(lastRemovedBean, startTime);
                        beanList.add(cloneBean);
                    }
                    return beanList;
                }
                lastRemovedBean = beanList.remove(i);
            }
            // Reached when every entry after index 0 was earlier than startTime.
            if(lastRemovedBean != null) {
                beanList.add(cloneMeasurementPolicyBean(lastRemovedBean, startTime));
            }
            return beanList;
        }
        return beanList;
    }

    /**
     * 没有阈值的记录以NaN表示，使画线在此断开，并接上下一条记录的阈值
     * @param resultList
     * @param beanList
     * @param index
     * @param bean
     * @return
     */
    public List<ServicePerfDataBean> transferNoPolicyData(List<ServicePerfDataBean> resultList,
                                                          List<MeasurementPolicyBean> beanList,
                                                          int index,
                                                          MeasurementPolicyBean bean)
    {
        MeasurementPolicyBean cloneBean = null;
        // The bean in the caller's list is changed in place: its value becomes NaN, which breaks
        // the chart line, and its time moves 1 ms later.
        bean.setAvgValue(Double.NaN);
        bean.setMeasurementDate(DateUtils.addMilliseconds(bean.getMeasurementDate(), 1));
        resultList.add(transferToServicePerfData(bean));
        // Given the newest-first order, the next entry is the older record; its value is emitted
        // at the same shifted time right after the NaN point, so the line resumes from there. The
        // last entry has no successor and yields only the NaN point.
        if (beanList.size() > index + 1)
        {
            cloneBean = cloneMeasurementPolicyBean(bean, bean.getMeasurementDate());
            cloneBean.setAvgValue(beanList.get(index + 1).getAvgValue());
            resultList.add(transferToServicePerfData(cloneBean));
        }
        return resultList;
    }

    /**
     * 将DB取出的阈值历史数据转成中间类（ServicePerfDataBean）
     * @param bean
     * @return
     */
    private ServicePerfDataBean transferToServicePerfData(MeasurementPolicyBean bean)
    {
        ServicePerfDataBean servicePerfData = new ServicePerfDataBean();
        // Every point gets the fixed name Threshold; the average goes into currentValue and the
        // object id into serviceObjectId.
        servicePerfData.setName(SERVICE_PERF_DATA_NAME);
        servicePerfData.setMaxValue(bean.getMaxValue());
        servicePerfData.setMinValue(bean.getMinValue());
        servicePerfData.setCurrentValue(bean.getAvgValue());
        servicePerfData.setMeasurementDate(bean.getMeasurementDate());
        servicePerfData.setServiceObjectId(bean.getObjectId());
        return servicePerfData;
    }

    /**
     * 复制一条记录并设定其时间，时间不超过当前时间
     * @param bean
     * @param measurementDate
     * @return
     */
    private MeasurementPolicyBean cloneMeasurementPolicyBean(MeasurementPolicyBean bean, Date measurementDate)
    {
        MeasurementPolicyBean cloneObject = new MeasurementPolicyBean();
        cloneObject.setInstanceId(bean.getInstanceId());
        cloneObject.setAvgValue(bean.getAvgValue());
        cloneObject.setMinValue(bean.getMinValue());
        cloneObject.setMaxValue(bean.getMaxValue());
        // Times later than now are clamped to now, so a future endTime yields a point at the
        // current time. measurementId is not copied, so the clone carries no id.
        if (measurementDate.after(new Date()))
        {
            cloneObject.setMeasurementDate(new Date());
        }
        else
        {
            cloneObject.setMeasurementDate(measurementDate);
        }
        cloneObject.setObjectId(bean.getObjectId());
        return cloneObject;
    }

    public IDaoFactory getDaoFactory()
    {
        return mDaoFactory;
    }

    public void setDaoFactory(IDaoFactory aDaoFactory)
    {
        this.mDaoFactory = aDaoFactory;
    }
}
