/*
 * Rolls service performance samples up into hourly rows, and hourly rows up into daily rows,
 * choosing by unit of measure whether values are summed, taken from the latest sample, or
 * averaged. aggregateRawTo1Hour groups a batch of raw samples by name, by the hour key from
 * Calculate1HourPerfData, and by service object id, type and extData1. It builds one hourly bean
 * per group, and only after every group is built does it insert each bean or overwrite the
 * matching stored hourly row. aggregate1HourTo1Day runs three grouped SQL queries over the hourly
 * table, one per aggregate kind, and saves the combined rows as new daily entities. Both paths
 * reach the database only through the SSMDaoSupport given to the constructor.
 */
package com.velvera.ssm.dao.internal.perfdata;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.ExceptionTypeEnum;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfData1HourBean;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfDataBean;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1day;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1hour;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class ServicePerfDataAggregator {
    /**
     * Named parameter keys shared by the three daily queries. Each appears both as a :key
     * placeholder in the SQL text and as a key in the params map, so the two must change together.
     */
    private static final String MEASUREMENT_DATE_RANGE_START_KEY = "measurementDateRangeStart";
    private static final String MEASUREMENT_DATE_RANGE_END_KEY = "measurementDateRangeEnd";
    private static final String QUERY_INSTANCE_ID_KEY = "queryInstanceId";
    private static final String QUERY_UOMS_KEY = "queryUoms";
    private static final String IGNORE_UOMS_KEY = "ignoreUoms";
    /**
     * Stored in place of a null extData1 on raw samples, so grouping keys, Criteria lookups and
     * the daily query's EXT_DATA1 join compare a real value instead of null.
     */
    private static final String DEFAULT_EXT_DATA1 = "";

    /**
     * These uom lists from AggregateTypeEnum choose the daily aggregate kind: SUM_UOMS are summed,
     * LAST_MEASUREMENT_DATE_UOMS take the latest hourly row, and every other uom is averaged.
     */
    private static final List<String> SUM_UOMS = AggregateTypeEnum.getUoms(AggregateTypeEnum.SUM);
    private static final List<String> LAST_MEASUREMENT_DATE_UOMS = AggregateTypeEnum
            .getUoms(AggregateTypeEnum.LAST);
    /**
     * A separate ArrayList, so that adding the LAST uoms in the static block changes only this
     * list and not SUM_UOMS.
     */
    private static final List<String> IGNORE_UOMS = new ArrayList<>(SUM_UOMS);

    /**
     * Source of the DAO used for every query, lookup and write in this class.
     */
    private final SSMDaoSupport ssmDaoSupport;

    public ServicePerfDataAggregator(SSMDaoSupport ssmDaoSupport) {
        this.ssmDaoSupport = ssmDaoSupport;
    }

    // aggregate from 1 hour to 1 day
    public void aggregate1HourTo1Day(int instanceId, Date startDate, Date endDate) {
        // The average query excludes IGNORE_UOMS, which is SUM_UOMS plus the LAST uoms, so a group
        // of service, name, uom, type and extData1 comes from one query as long as the SUM and
        // LAST lists share no uom.
        List<Map<String, Object>> aggregate1DayResultRecords = new ArrayList<>();

        // SUM
        aggregate1DayResultRecords.addAll(aggregate1DaySumWithUoms(instanceId, startDate,
                endDate, SUM_UOMS));

        // LAST
        aggregate1DayResultRecords.addAll(aggregate1DayLastMeasurementDateValueWithUoms(
                instanceId, startDate, endDate, LAST_MEASUREMENT_DATE_UOMS));

        // AVG with some excluded uoms
        aggregate1DayResultRecords.addAll(aggregate1DayAvgButIgnoreSomeUoms(instanceId,
                startDate, endDate, IGNORE_UOMS));

        // Every result row is stamped with endDate as its daily measurement date. New rows are
        // saved without looking up existing daily rows, so each call adds a fresh set.
        save(instanceId, endDate, aggregate1DayResultRecords);
    }
    
    /**
     * Example: samples named cpu at two times that nextHourOfClockSharp maps to the same hour, for
     * one service object id, type and extData1, end up in one group and become one hourly bean.
     */
    public void aggregateRawTo1Hour(List<SsmServicePerfdataRaw> rawDatas) {
        // The stream is collected into a list before update1HourPerfData runs, so the SUM and AVG
        // paths read stored hourly rows before any row from this batch is written.
        // extData1GetOrDefault sets the default on the caller's own sample objects.
        List<SsmServicePerfdataRaw1hour> oneHourMetrics =
            classifyMetricAndSettingExtData1(rawDatas)
                .entrySet()
                .stream()
                .map(Map.Entry::getValue)
                .map(this::calcOneHourRange)
                .flatMap(ele -> ele.entrySet().stream())
                .map(this::aggregateDiffServiceAndTypeAndExtData1ToOneHour)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        
        // save or update the 1 hour perf data for each service, type and ext_data1
        update1HourPerfData(oneHourMetrics);
    }

    /**
     * Maps each query row to a daily entity by column name, so every query must alias its columns
     * to exactly these names. The LAST query's extra MEASUREMENT_DATE column is ignored in favour
     * of oneDayMeasurementDate. All entities go to saveAll in one call.
     */
    private void save(int instanceId, Date oneDayMeasurementDate,
            List<Map<String, Object>> aggregate1DayResultRecords) {
        List<SsmServicePerfdataRaw1day> days = new ArrayList<>();
        for (Map<String, Object> record : aggregate1DayResultRecords) {
            SsmServicePerfdataRaw1day day = new SsmServicePerfdataRaw1day();
            // Column values arrive as Object from the row map, so each numeric one is converted
            // with Converter.getDoubleOfNumber before getAccurateThirdDecimal.
            day.setCritValue(Converter.getAccurateThirdDecimal(Converter
                    .getDoubleOfNumber(record.get("CRIT_VALUE"))));
            day.setWarnValue(Converter.getAccurateThirdDecimal(Converter
                    .getDoubleOfNumber(record.get("WARN_VALUE"))));
            day.setMaxValue(Converter.getAccurateThirdDecimal(Converter
                    .getDoubleOfNumber(record.get("MAX_VALUE"))));
            day.setMinValue(Converter.getAccurateThirdDecimal(Converter
                    .getDoubleOfNumber(record.get("MIN_VALUE"))));
            day.setCurrentValue(Converter.getAccurateThirdDecimal(Converter
                    .getDoubleOfNumber(record.get("CURRENT_VALUE"))));
            // TYPE and SERVICE_OBJECT_ID are turned into text and then parsed, which accepts
            // whatever integral Number type the query returns; for example, a Long 3 becomes "3"
            // and then 3.
            day.setType(Integer.parseInt("" + record.get("TYPE")));
            day.setExtData1(record.get("EXT_DATA1").toString());
            day.setUom(record.get("UOM").toString());
            day.setName(record.get("NAME").toString());
            day.setInstanceId(instanceId);
            day.setServiceObjectId(Integer.parseInt("" + record.get("SERVICE_OBJECT_ID")));
            day.setMeasurementDate(oneDayMeasurementDate);
            days.add(day);
        }
        ssmDaoSupport.getSsmDao().saveAll(days);
    }

    /**
     * Both date bounds are inclusive. Example: hourly current values 2, 5 and 4 for one group give
     * CURRENT_VALUE 11. MIN, MAX, WARN and CRIT are summed the same way rather than taken as
     * extremes.
     */
    private List<Map<String, Object>> aggregate1DaySumWithUoms(int instanceId, Date startDate,
            Date endDate, List<String> uoms) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(MEASUREMENT_DATE_RANGE_START_KEY, startDate);
        params.put(MEASUREMENT_DATE_RANGE_END_KEY, endDate);
        params.put(QUERY_INSTANCE_ID_KEY, instanceId);
        params.put(QUERY_UOMS_KEY, uoms);

        StringBuilder sql = new StringBuilder();
        sql.append("select SERVICE_OBJECT_ID, NAME, UOM, TYPE, EXT_DATA1,")
                .append("sum(CURRENT_VALUE) as CURRENT_VALUE,")
                .append("sum(MIN_VALUE) as MIN_VALUE,").append("sum(MAX_VALUE) as MAX_VALUE,")
                .append("sum(WARN_VALUE) as WARN_VALUE,")
                .append("sum(CRIT_VALUE) as CRIT_VALUE ")
                .append("from ssm_service_pd_raw_1hour ")
                .append("where MEASUREMENT_DATE >= :")
                .append(MEASUREMENT_DATE_RANGE_START_KEY)
                .append(" ")
                .append("and MEASUREMENT_DATE <= :")
                .append(MEASUREMENT_DATE_RANGE_END_KEY)
                .append(" ")
                .append("and INSTANCE_ID = :")
                .append(QUERY_INSTANCE_ID_KEY)
                .append(" ")
                .append("and UOM in (:")
                .append(QUERY_UOMS_KEY)
                .append(") ")
                .append("group by SERVICE_OBJECT_ID, NAME, UOM, TYPE, EXT_DATA1");

        return ssmDaoSupport.getSsmDao().queryforList(sql.toString(), params);
    }

    /**
     * The subquery finds the latest MEASUREMENT_DATE per group within the range, and the join
     * picks the hourly rows at that date, returning their stored values unchanged. The join
     * compares EXT_DATA1 with =, which never matches SQL NULL, so it relies on hourly rows
     * carrying the non-null extData1 that aggregateRawTo1Hour sets.
     */
    private List<Map<String, Object>> aggregate1DayLastMeasurementDateValueWithUoms(
            int instanceId, Date startDate, Date endDate, List<String> uoms) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(MEASUREMENT_DATE_RANGE_START_KEY, startDate);
        params.put(MEASUREMENT_DATE_RANGE_END_KEY, endDate);
        params.put(QUERY_INSTANCE_ID_KEY, instanceId);
        params.put(QUERY_UOMS_KEY, uoms);

        StringBuilder sql = new StringBuilder();
        sql.append(
                "select item.SERVICE_OBJECT_ID, item.NAME, item.UOM, item.TYPE, item.EXT_DATA1, ")
                .append("item.CURRENT_VALUE, item.MIN_VALUE, item.MAX_VALUE, item.WARN_VALUE, item.CRIT_VALUE, item.MEASUREMENT_DATE ")
                .append("from ssm_service_pd_raw_1hour item ")
                .append("inner join ( ")
                .append("select SERVICE_OBJECT_ID, NAME, UOM, TYPE, EXT_DATA1, max(MEASUREMENT_DATE) as MEASUREMENT_DATE ")
                .append("from ssm_service_pd_raw_1hour ")
                .append("where MEASUREMENT_DATE >= :")
                .append(MEASUREMENT_DATE_RANGE_START_KEY)
                .append(" ")
                .append("and MEASUREMENT_DATE <= :")
                .append(MEASUREMENT_DATE_RANGE_END_KEY)
                .append(" ")
                .append("and INSTANCE_ID = :")
                .append(QUERY_INSTANCE_ID_KEY)
                .append(" ")
                .append("and UOM in (:")
                .append(QUERY_UOMS_KEY)
                .append(") ")
                .append("group by SERVICE_OBJECT_ID, NAME, UOM, TYPE, EXT_DATA1 ")
                .append(") max_item on item.SERVICE_OBJECT_ID = max_item.SERVICE_OBJECT_ID ")
                .append("and item.NAME = max_item.NAME ")
                .append("and item.UOM = max_item.UOM ")
                .append("and item.TYPE = max_item.TYPE ")
                .append("and item.EXT_DATA1 = max_item.EXT_DATA1 ")
                .append("and item.MEASUREMENT_DATE = max_item.MEASUREMENT_DATE");

        return ssmDaoSupport.getSsmDao().queryforList(sql.toString(), params);
    }

    /**
     * Covers every uom not in ignoreUoms, so a uom missing from both AggregateTypeEnum lists is
     * averaged. Example: hourly current values 2 and 4 for one group give CURRENT_VALUE 3, and the
     * other value columns are averaged the same way.
     */
    private List<Map<String, Object>> aggregate1DayAvgButIgnoreSomeUoms(int instanceId,
            Date startDate, Date endDate, List<String> ignoreUoms) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(MEASUREMENT_DATE_RANGE_START_KEY, startDate);
        params.put(MEASUREMENT_DATE_RANGE_END_KEY, endDate);
        params.put(QUERY_INSTANCE_ID_KEY, instanceId);
        params.put(IGNORE_UOMS_KEY, ignoreUoms);

        StringBuilder sql = new StringBuilder();
        sql.append("select SERVICE_OBJECT_ID, NAME, UOM, TYPE, EXT_DATA1, ")
                .append("avg(CURRENT_VALUE) as CURRENT_VALUE,")
                .append("avg(MIN_VALUE) as MIN_VALUE,").append("avg(MAX_VALUE) as MAX_VALUE,")
                .append("avg(WARN_VALUE) as WARN_VALUE,")
                .append("avg(CRIT_VALUE) as CRIT_VALUE ")
                .append("from ssm_service_pd_raw_1hour ")
                .append("where MEASUREMENT_DATE >= :")
                .append(MEASUREMENT_DATE_RANGE_START_KEY)
                .append(" ")
                .append("and MEASUREMENT_DATE <= :")
                .append(MEASUREMENT_DATE_RANGE_END_KEY)
                .append(" ")
                .append("and INSTANCE_ID = :")
                .append(QUERY_INSTANCE_ID_KEY)
                .append(" ")
                .append("and UOM not in (:")
                .append(IGNORE_UOMS_KEY)
                .append(") ")
                .append("group by SERVICE_OBJECT_ID, NAME, UOM, TYPE, EXT_DATA1");

        return ssmDaoSupport.getSsmDao().queryforList(sql.toString(), params);
    }
    
    /**
     * Each hourly bean is matched to a stored row by instance id, name, hour, service object id,
     * type and extData1. With no match a new entity is saved; otherwise the first match is loaded
     * and overwritten. Each bean gets its own lookup and write.
     */
    private void update1HourPerfData(List<SsmServicePerfdataRaw1hour> oneHourMetrics) {
        oneHourMetrics
                .forEach(oneHourMetric -> {
                    List<ServicePerfData1HourBean> oriOneHourRaws =
                        get1HourPerData(oneHourMetric, oneHourMetric.getMeasurementDate());
                    if(oriOneHourRaws.isEmpty()){
                        SsmServicePerfdataRaw1hour entity = new SsmServicePerfdataRaw1hour();
                        SSMBeanUtils.populate(oneHourMetric, entity);
                        ssmDaoSupport.getSsmDao().save(entity);
                    }else{
                        // Putting the stored id on the metric keeps its id equal to that of the
                        // row being overwritten when its fields are copied into the loaded entity.
                        Long id = oriOneHourRaws.get(0).getServicePerfdataRaw1hourId();
                        oneHourMetric.setServicePerfdataRaw1hourId(id);
                        SsmServicePerfdataRaw1hour entity = ssmDaoSupport.getSsmDao().get(SsmServicePerfdataRaw1hour.class, id);
                        SSMBeanUtils.populate(oneHourMetric, entity);
                        ssmDaoSupport.getSsmDao().update(entity);
                    }
                });
    }

    /**
     * Looks up rows at the given hour rather than at the bean's own measurementDate, which on the
     * AVG path is still a raw sample's time.
     */
    private List<ServicePerfData1HourBean> get1HourPerData(
            SsmServicePerfdataRaw1hour bean, Date date) throws DAOCheckException {
        return getServicePerfDatasByDateAndTypeAndExtData1(ServicePerfData1HourBean.class,
            SsmServicePerfdataRaw1hour.class, bean, date);
    }

    /**
     * Example: samples named cpu and mem give two groups. The HashMap gives no order between them,
     * so across names hourly rows are written in no fixed order.
     */
    private Map<String, List<SsmServicePerfdataRaw>> classifyMetricAndSettingExtData1(
            List<SsmServicePerfdataRaw> rawDatas) {
        return rawDatas.stream().map(this::extData1GetOrDefault)
            .collect(Collectors.groupingBy(SsmServicePerfdataRaw::getName, HashMap::new, Collectors.toList()));
    }

    private SsmServicePerfdataRaw extData1GetOrDefault(SsmServicePerfdataRaw raw) {
        if (raw.getExtData1() == null) {
            raw.setExtData1(DEFAULT_EXT_DATA1);
        }

        return raw;
    }

    /**
     * Keys each sample by Calculate1HourPerfData.nextHourOfClockSharp of its measurement date.
     * Samples with the same key share one hourly row, and that key is passed on as the row's hour.
     */
    private Map<Date, List<SsmServicePerfdataRaw>> calcOneHourRange(
            List<SsmServicePerfdataRaw> metricRaws) {
        return metricRaws
            .stream()
            .collect(Collectors.groupingBy(
                raw -> Calculate1HourPerfData.nextHourOfClockSharp(raw.getMeasurementDate()),
                HashMap::new, Collectors.toList()));
    }

    /**
     * Builds one hourly bean per group of service object id, type and extData1, passing the
     * entry's hour key down to each. The key omits uom, so the uom of a group's first sample
     * decides that group's aggregate kind.
     */
    private List<SsmServicePerfdataRaw1hour> aggregateDiffServiceAndTypeAndExtData1ToOneHour(
            Map.Entry<Date, List<SsmServicePerfdataRaw>> oneHourRawsEntry) {
        Date oneHour = oneHourRawsEntry.getKey();
        List<SsmServicePerfdataRaw> oneHourRaws = oneHourRawsEntry.getValue();

        return classifyServiceOidAndTypeAndExtData1(oneHourRaws)
            .entrySet()
            .stream()
            .map(classifyResult -> {
                List<SsmServicePerfdataRaw> oneHourRawsWithTypeAndExtData1s =
                    classifyResult.getValue();
                return aggregateOneHour(oneHourRawsWithTypeAndExtData1s, oneHour);
            })
            .collect(Collectors.toList());
    }

    /**
     * The key joins the three fields with commas through StringUtil.apendStrings. groupingBy never
     * yields an empty list, so getFirstOne downstream always finds a sample.
     */
    private Map<String, List<SsmServicePerfdataRaw>> classifyServiceOidAndTypeAndExtData1(
            List<SsmServicePerfdataRaw> oneHourRaws) {
        return oneHourRaws
            .stream()
            .collect(
                Collectors.groupingBy(raw -> StringUtil.apendStrings(raw.getServiceObjectId(), ",", raw.getType(), ",",
                        raw.getExtData1()), Collectors.toList()));
    }

    /**
     * The first sample supplies the uom that picks the branch and the identifying fields of the
     * result.
     */
    private ServicePerfData1HourBean aggregateOneHour(List<SsmServicePerfdataRaw> oneHourRaws,
            Date oneHour) {
        SsmServicePerfdataRaw oneHourRaw = getFirstOne(oneHourRaws);
        switch (AggregateTypeEnum.getAggregateType(oneHourRaw.getUom())) {
            case SUM:
                return sumValueInOneHour(oneHourRaws, oneHour, oneHourRaw);
            case LAST:
                return getLastMeasurementDateInOneHour(oneHourRaws, oneHour, oneHourRaw);
            default:
                // The AVG and SUM paths read the stored hourly row and merge the new samples into
                // it. LAST uses just this batch, and its result then replaces the stored row's
                // values in update1HourPerfData.
                return averageValueInOneHourWithOriOneHour(oneHourRaws, oneHour);
        }
    }

    /**
     * Example: batch values 2 and 3 give 5 with counter 2. With a stored row at 10 and counter 4,
     * the bean ends at 15 with counter 6, and that total then overwrites the stored row. Only
     * currentValue is summed; the other fields are whatever populate copies from the first sample.
     */
    private ServicePerfData1HourBean sumValueInOneHour(List<SsmServicePerfdataRaw> oneHourRaws,
            Date oneHour, SsmServicePerfdataRaw oneHourRaw) {
        double calcResult =
            oneHourRaws.stream().mapToDouble(SsmServicePerfdataRaw::getCurrentValue).sum();
        ServicePerfData1HourBean oneHourMetric = new ServicePerfData1HourBean();
        SSMBeanUtils.populate(oneHourRaw, oneHourMetric);
        oneHourMetric.setMeasurementDate(oneHour);
        // The stored row for this hour, if any, carries the total and count of earlier batches.
        List<ServicePerfData1HourBean> oriOneHourRaws = get1HourPerData(oneHourMetric, oneHour);
        oneHourMetric.setCurrentValue(calcResult);
        oneHourMetric.setCounter(oneHourRaws.size());
        if (!oriOneHourRaws.isEmpty()) {
            ServicePerfData1HourBean oriOneHourRaw = oriOneHourRaws.get(0);
            oneHourMetric.setCurrentValue(calcResult + oriOneHourRaw.getCurrentValue());
            oneHourMetric.setCounter(oneHourRaws.size() + oriOneHourRaw.getCounter());
        }

        return oneHourMetric;
    }

    /**
     * Keeps only the current value of the sample with the latest measurement date in the batch.
     * The counter is the batch size alone, with no stored count added. The list is never empty
     * here because getFirstOne in aggregateOneHour has already checked it, so the orElseThrow
     * branch is not reached from this class.
     */
    private ServicePerfData1HourBean getLastMeasurementDateInOneHour(
            List<SsmServicePerfdataRaw> oneHourRaws, Date oneHour,
            SsmServicePerfdataRaw oneHourRaw) {
        double calcResult =
            oneHourRaws.stream().max(Comparator.comparing(SsmServicePerfdataRaw::getMeasurementDate))
                .orElseThrow(() -> new DAOCheckException(String.format(
                    "Not found last ServicePerfdataRaw. serviceOid: %d, name: %s, uom: %s",
                    oneHourRaw.getServiceObjectId(), oneHourRaw.getName(), "exit_code"), ExceptionTypeEnum.ObjectNotFound)).getCurrentValue();

        ServicePerfData1HourBean oneHourMetric = new ServicePerfData1HourBean();
        SSMBeanUtils.populate(oneHourRaw, oneHourMetric);
        oneHourMetric.setMeasurementDate(oneHour);
        oneHourMetric.setCurrentValue(calcResult);
        oneHourMetric.setCounter(oneHourRaws.size());

        return oneHourMetric;
    }

    /**
     * A plain SsmServicePerfdataRaw1hour is built only to supply the lookup fields. Type and
     * extData1 are set on the result afterwards, so the bean written later matches the key that
     * update1HourPerfData looks up.
     */
    private ServicePerfData1HourBean averageValueInOneHourWithOriOneHour(
            List<SsmServicePerfdataRaw> oneHourRaws, Date oneHour) {
        SsmServicePerfdataRaw oneHourRaw = getFirstOne(oneHourRaws);

        SsmServicePerfdataRaw1hour oneHourMetric = new SsmServicePerfdataRaw1hour();
        SSMBeanUtils.populate(oneHourRaw, oneHourMetric);
        List<ServicePerfData1HourBean> oriOneHourRaws = get1HourPerData(oneHourMetric, oneHour);
        List<ServicePerfDataBean> currentBeans = oneHourRaws
            .stream()
            .map(this::genServicePerfDataBean)
            .collect(Collectors.toList());
        ServicePerfData1HourBean oneHourAvgResult = calcOneHourAvg(currentBeans, oriOneHourRaws, oneHour);
        oneHourAvgResult.setType(oneHourRaw.getType());
        oneHourAvgResult.setExtData1(oneHourRaw.getExtData1());
        return oneHourAvgResult;
    }

    /**
     * Folds one ServicePerfDataBean into a running hourly bean for the given hour. calcOneHourAvg
     * calls it once per sample, and every call on this instance shares it.
     */
    private Calculate1HourPerfData<ServicePerfDataBean, ServicePerfData1HourBean> calcUtil =
        new Calculate1HourPerfData<>();

    static {
        // Static initializers run in textual order, so SUM_UOMS, LAST_MEASUREMENT_DATE_UOMS and
        // IGNORE_UOMS are already set here. If this block were placed above them, it would meet a
        // null IGNORE_UOMS.
        IGNORE_UOMS.addAll(LAST_MEASUREMENT_DATE_UOMS);
    }

    /**
     * With no stored row, the first sample is folded into an empty bean and the rest follow.
     * Otherwise every sample is folded onto the stored row, so earlier batches carry into the
     * result. currentBeans is never empty when called from averageValueInOneHourWithOriOneHour, so
     * the second branch runs only when a stored row is present for get(0).
     */
    private ServicePerfData1HourBean calcOneHourAvg(List<ServicePerfDataBean> currentBeans,
            List<ServicePerfData1HourBean> oriOneHourRaws, Date oneHour) {
        if (oriOneHourRaws.isEmpty() && !currentBeans.isEmpty()) {
            ServicePerfData1HourBean oneHourAvgResult = calcUtil.calc(currentBeans.get(0),
                new ServicePerfData1HourBean(), oneHour);
            for (int index = 1; index < currentBeans.size(); ++index) {
                oneHourAvgResult = calcUtil.calc(currentBeans.get(index), oneHourAvgResult, oneHour);
            }
            return oneHourAvgResult;
        }

        ServicePerfData1HourBean oneHourAvgResult = oriOneHourRaws.get(0);
        for (ServicePerfDataBean currentBean : currentBeans) {
            oneHourAvgResult = calcUtil.calc(currentBean, oneHourAvgResult, oneHour);
        }
        return oneHourAvgResult;
    }

    /**
     * Copies a raw sample into the bean type that calcUtil accepts.
     */
    private ServicePerfDataBean genServicePerfDataBean(SsmServicePerfdataRaw raw) {
        ServicePerfDataBean bean = new ServicePerfDataBean();
        SSMBeanUtils.populate(raw, bean);
        return bean;
    }

    /**
     * An empty list gets a DAOCheckException with a message rather than an index error.
     */
    private SsmServicePerfdataRaw getFirstOne(List<SsmServicePerfdataRaw> raws) {
        if (raws.isEmpty()) {
            throw new DAOCheckException("SsmServicePerfdataRaw list is empty.");
        }
        return raws.get(0);
    }
    
    /**
     * Adds six equality restrictions on the persistent class. An empty result is read by callers
     * as no stored row, and when several rows match, callers use only the first.
     */
    private <V, P> List<V> getServicePerfDatasByDateAndTypeAndExtData1(Class<V> voClass,
            Class<P> poClass, SsmServicePerfdataRaw1hour bean, Date date)
            throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(poClass);
        criteria.add(Restrictions.eq("instanceId", bean.getInstanceId()));
        criteria.add(Restrictions.eq("name", bean.getName()));
        criteria.add(Restrictions.eq("measurementDate", date));
        criteria.add(Restrictions.eq("serviceObjectId", bean.getServiceObjectId()));
        criteria.add(Restrictions.eq("type", bean.getType()));
        criteria.add(Restrictions.eq("extData1", bean.getExtData1()));

        return ssmDaoSupport.getVoObjects(criteria, voClass, poClass);
    }
}
