/*
 * Stores call-home event logs in PostgreSQL and reads them back as EventLogBean, HistoryViewBean
 * or ReportViewBean objects. Writes go through CallhomeHistoryRepository after each bean becomes a
 * CallhomeEventLog entity. That entity holds device, setup, trigger, error and top-level data as
 * JSON text, one notification row per notification, and a lowercase search column. Reads by id
 * reverse this with Gson, while paged, counted, report and delete queries are native SQL strings
 * with named parameters run through ssmDao. Every ssmDao call is bracketed by statements that turn
 * the enable_nestloop setting on and then off.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.google.common.base.CaseFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.callhome.core.notification.NotificationLog;
import com.velvera.ssm.callhome.core.notification.SensorItemBean;
import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.dao.IHistoryQuery;
import com.velvera.ssm.callhome.dao.vo.ContactBaseBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.HistoryViewBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.ReportViewBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.repository.CallhomeHistoryRepository;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.persistent.po.CallhomeEventLog;
import com.velvera.ssm.dao.persistent.po.CallhomeNotificationLog;
import com.velvera.ssm.dao.persistent.po.TopLevelLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class HistoryDaoPostgresImpl implements IHistoryDao {

    /**
     * For a sort name such as "log.hostName", find() matches the character before the first dot
     * and the dot itself, so group 1 is "hostName".
     */
    private static Pattern SORT_NAME_PATTERN = Pattern.compile("^*.\\.(.*)$");

    @Autowired
    private CallhomeHistoryRepository mHistoryRepository;

    @Autowired
    @Resource(name = "ssmDao")
    private ISSMDao ssmDao;

    @Override
    public EventLogBean getById(String aEventLogId) {
        // Returns null when no row has this id; otherwise the entity is converted, and that
        // conversion logs failures and returns whatever it had filled in.
        CallhomeEventLog eventlog = mHistoryRepository.findOne(aEventLogId);
        if (eventlog == null) {
            return null;
        }
        return eventLog2EventLogBean(eventlog);
    }

    @Override
    public void save(EventLogBean... aEventLogs) {
        // The varargs form wraps the array as a list and uses the list overload, so both paths
        // convert beans the same way.
        save(Arrays.asList(aEventLogs));
    }

    @Override
    public void save(List<EventLogBean> aEventLogs) {
        // Each bean is converted, with its notification rows and search text, before the whole
        // list goes to the repository in one save call.
        List<CallhomeEventLog> listLog = eventLogBean2eventLog(aEventLogs);
        mHistoryRepository.save(listLog);
    }

    @Override
    public void delete(String... aEventLogIds) {
        mHistoryRepository.deleteByeventIdIn(Arrays.asList(aEventLogIds));
    }

    @Override
    public void deleteAll() {
        mHistoryRepository.deleteAll();
    }

    @Override
    public void deleteByQuery(IHistoryQuery aQuery) {
        // Wraps the caller's query so the private SQL builders work on a CallhomeHistoryQuery.
        CallhomeHistoryQuery query = new CallhomeHistoryQuery(aQuery);
        deleteByDeleteInternal(query);
    }

    @SuppressWarnings("unchecked")
    @Override
    public QueryResult getEventLogBeanByQuery(IHistoryQuery aQuery) {
        CallhomeHistoryQuery query = new CallhomeHistoryQuery(aQuery);
        // The count query uses the same WHERE clauses as the page query but no LIMIT or OFFSET, so
        // the total covers every matching event and not just this page.
        long count = getCountByQueryByNativeSQL(query);
        List<Map<String, Object>> list = getHistoryBeanPageByQueryByNativeSQL(query);
        List<EventLogBean> beanList = HistoryDaoPostgresUtil.convertToEventLogBeanByJackson(list);

        QueryResult result = new QueryResult();
        result.setList(beanList);
        // The page index is copied from the caller's query; it plays no part in the SQL, which
        // uses the query's from and size.
        result.setPageIndex(aQuery.getPageIndex());
        result.setTotal(count);
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public QueryResult getHistoryViewBeanByQuery(IHistoryQuery aQuery) {

        CallhomeHistoryQuery query = new CallhomeHistoryQuery(aQuery);

        long count = getCountByQueryByNativeSQL(query);
        List<Map<String, Object>> list = getHistoryViewBeanPageByQueryByNativeSQL(query);
        List<HistoryViewBean> beanList = HistoryDaoPostgresUtil.convertToHistoryViewBeanByJackson(list);

        QueryResult result = new QueryResult();
        result.setHistoryViewBeanList(beanList);
        result.setPageIndex(aQuery.getPageIndex());
        result.setTotal(count);
        return result;
    }

    private List<Map<String, Object>> getHistoryBeanPageByQueryByNativeSQL(CallhomeHistoryQuery aQuery) {
        List<String> sqlList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // Notification errors are renamed to notification_errors so they do not collide with the
        // event's own errors column, which comes in through A.*.
        sqlList.add("SELECT A.*,B.level, B.problem_items,B.recover_items,B.addtional_items," +
            "B.errors as notification_errors ,B.recipients, B.service_portal_message, B.service_portal_status ");

        // Opens the inner subquery over event logs; setupSqlQuery adds its filters and paging and
        // closes it with ") A".
        sqlList.add("FROM (SELECT * FROM callhome_eventlogs");

        String sql = setupSqlQuery(aQuery, sqlList, map);

        logger.trace("sql={}", sql);

        // The session setting is switched on only around this query and set to off again after it
        // returns.
        ssmDao.executeSql("set enable_nestloop=on;");
        List<Map<String, Object>> list = ssmDao.queryforList(sql, map);
        ssmDao.executeSql("set enable_nestloop=off;");

        return list;
    }

    private List<Map<String, Object>> getReportViewBeanByQueryByNativeSQL(CallhomeHistoryQuery aQuery) {
        List<String> sqlList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // The setup JSON supplies the setup name and the customer company, and the subquery joins
        // the company of every recipient in setup.recipients into one comma-separated string.
        sqlList.add("SELECT A.event_id,A.datetime,A.device,A.host_name,A.errors,A.trigger_settings," +
            "A.setup->>'setupName' as setupName," +
            "A.setup#>>'{customer,company}' as customerName," +
            "(select array_to_string(array_agg(t ->> 'company'),',' ) as recipientNames from jsonb_array_elements(A.setup -> 'recipients') as t)," +
            "B.level, B.problem_items,B.recover_items,B.addtional_items");

        sqlList.add("FROM (SELECT * FROM callhome_eventlogs");

        String sql = setupSqlQuery(aQuery, sqlList, map);

        logger.trace("sql={}", sql);

        ssmDao.executeSql("set enable_nestloop=on;");
        List<Map<String, Object>> list = ssmDao.queryforList(sql, map);
        ssmDao.executeSql("set enable_nestloop=off;");

        return list;
    }

    /**
     * Builds the inner event query (filters, optional sort, LIMIT, OFFSET), then left-joins
     * notification logs on event_id. Every event on the page therefore appears even without
     * notifications, once per matching notification row. For size 20 and from 40 the page part
     * reads "LIMIT 20 OFFSET 40".
     */
    private String setupSqlQuery(CallhomeHistoryQuery aQuery, List<String> sqlList, Map<String, Object> map) {
        setupSqlConditions(aQuery, sqlList, map);
        if (aQuery.getSort() != null) {
            sqlList.add("ORDER BY");
            sqlList.add(convertSortColumn(aQuery.getSort()));
            sqlList.add((aQuery.isSortAsc()) ? "ASC" : "DESC");
        }
        // Paging sits inside the subquery so LIMIT counts events, not the extra rows the join can
        // produce.
        sqlList.add("LIMIT");
        sqlList.add(String.valueOf(aQuery.getSize()));
        sqlList.add("OFFSET");
        sqlList.add(String.valueOf(aQuery.getFrom()));
        sqlList.add(") A LEFT OUTER JOIN callhome_notificationlogs B");
        sqlList.add("ON A.event_id=B.event_id");

        // The sort is applied again after the join because the joined rows carry no ordering of
        // their own.
        if (aQuery.getSort() != null) {
            sqlList.add("ORDER BY A.");
            sqlList.add(convertSortColumn(aQuery.getSort()));
            sqlList.add((aQuery.isSortAsc()) ? "ASC" : "DESC");
        }

        return String.join(" ", sqlList);
    }

    /**
     * Adds one clause and one named parameter for each filter that is set and joins them with AND.
     * A blank contain text, a zero start or end date, and a null notified flag or handler stage
     * all mean no filter.
     */
    private void setupSqlConditions(CallhomeHistoryQuery aQuery, List<String> sqlList, Map<String, Object> map) {
        List<String> sqlConditions = new ArrayList<>();
        if (!StringUtil.isEmpty(aQuery.getContain())) {
            // The contain value is bound exactly as given, so any % wildcards must already be in
            // it; without them LIKE compares the whole search text.
            sqlConditions.add("eventlog_search LIKE :conditions");
            map.put("conditions", aQuery.getContain());
        }
        if (aQuery.getStartDate() != 0) {
            // Start and end dates are epoch milliseconds turned into Date so the driver binds them
            // as timestamps; both bounds are inclusive.
            sqlConditions.add("datetime>=:startDate");
            map.put("startDate", new Date(aQuery.getStartDate()));
        }
        if (aQuery.getEndDate() != 0) {
            sqlConditions.add("datetime<=:endDate");
            map.put("endDate", new Date(aQuery.getEndDate()));
        }
        if (aQuery.getIsNotified() != null) {
            sqlConditions.add("is_notified=:isNotified");
            map.put("isNotified", aQuery.getIsNotified());
        }
        if (aQuery.getHanlderStage() != null) {
            sqlConditions.add("handler_stage=:handlerStage");
            map.put("handlerStage", aQuery.getHanlderStage());
        }
        if (sqlConditions.size() > 0) {
            sqlList.add("WHERE");
        }

        // With no conditions the join yields an empty string, which adds only a space to the SQL.
        sqlList.add(String.join(" AND ", sqlConditions));
    }

    private List<Map<String, Object>> getHistoryViewBeanPageByQueryByNativeSQL(CallhomeHistoryQuery aQuery) {
        List<String> sqlList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        sqlList.add("SELECT A.event_id,A.datetime,A.toplevel_log,A.device,A.is_notified,A.host_name,A.handler_stage,A.errors," +
            "B.level, B.problem_items,B.recover_items,B.addtional_items");

        sqlList.add("FROM (SELECT * FROM callhome_eventlogs");

        String sql = setupSqlQuery(aQuery, sqlList, map);

        logger.trace("sql={}", sql);

        ssmDao.executeSql("set enable_nestloop=on;");
        List<Map<String, Object>> list = ssmDao.queryforList(sql, map);
        ssmDao.executeSql("set enable_nestloop=off;");

        return list;
    }

    /**
     * Counts matching events in callhome_eventlogs alone, with no join, sort or paging, so
     * notification rows never inflate the total.
     */
    private long getCountByQueryByNativeSQL(CallhomeHistoryQuery aQuery) {
        List<String> sqlList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        sqlList.add("SELECT count(*) FROM callhome_eventlogs");

        setupSqlConditions(aQuery, sqlList, map);
        String sql = String.join(" ", sqlList);
        logger.trace("sql={}", sql);

        ssmDao.executeSql("set enable_nestloop=on;");
        List<Map<String, Object>> list = ssmDao.queryforList(sql, map);
        ssmDao.executeSql("set enable_nestloop=off;");
        // PostgreSQL names the count(*) column "count" and returns it as a bigint, which the
        // driver hands back as a Long, hence the cast.
        return (long) list.get(0).get("count");
    }

    /**
     * Builds two DELETE statements from the same filters and runs them as one string with one
     * parameter map. Notification rows go first, chosen by a subquery on the events. The events
     * are deleted after that, so the subquery still finds the event ids. With only a start date
     * the result is "DELETE FROM callhome_notificationlogs WHERE event_id in (SELECT event_id FROM
     * callhome_eventlogs WHERE datetime>=:startDate );DELETE FROM callhome_eventlogs WHERE
     * datetime>=:startDate".
     */
    private void deleteByDeleteInternal(CallhomeHistoryQuery aQuery) {
        List<String> sqlList1 = new ArrayList<>();
        List<String> sqlList2 = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        sqlList1.add("DELETE  FROM callhome_notificationlogs WHERE event_id in (SELECT event_id FROM callhome_eventlogs");

        sqlList2.add("DELETE  FROM callhome_eventlogs");

        List<String> sqlConditions = new ArrayList<>();
        if (!StringUtil.isEmpty(aQuery.getContain())) {
            sqlConditions.add("eventlog_search LIKE :conditions");
            map.put("conditions", aQuery.getContain());
        }
        if (aQuery.getStartDate() != 0) {
            sqlConditions.add("datetime>=:startDate");
            map.put("startDate", new Date(aQuery.getStartDate()));
        }
        if (aQuery.getEndDate() != 0) {
            sqlConditions.add("datetime<=:endDate");
            map.put("endDate", new Date(aQuery.getEndDate()));
        }
        if (aQuery.getIsNotified() != null) {
            sqlConditions.add("is_notified=:isNotified");
            map.put("isNotified", aQuery.getIsNotified());
        }
        if (aQuery.getHanlderStage() != null) {
            sqlConditions.add("handler_stage=:handlerStage");
            map.put("handlerStage", aQuery.getHanlderStage());
        }
        if (sqlConditions.size() > 0) {
            sqlList1.add("WHERE");
            sqlList2.add("WHERE");
        }

        sqlList1.add(String.join(" AND ", sqlConditions));
        // Closes the subquery and ends the first statement so the second can follow straight after
        // it in the same string.
        sqlList1.add(");");

        sqlList2.add(String.join(" AND ", sqlConditions));

        String sql1 = String.join(" ", sqlList1);
        String sql2 = String.join(" ", sqlList2);
        String sql = sql1 + sql2;

        logger.trace("sql={}", sql);

        ssmDao.executeSql("set enable_nestloop=on;");
        ssmDao.update(sql, map);
        ssmDao.executeSql("set enable_nestloop=off;");
    }

    /**
     * Turns a camel-case sort name into a snake_case column, first dropping any prefix up to the
     * first dot. For example "log.hostName" becomes "host_name" and "datetime" stays "datetime".
     */
    private String convertSortColumn(String aSortName) {
        Matcher matcher = SORT_NAME_PATTERN.matcher(aSortName);
        if (!matcher.find()) {
            // the column name goes into the SQL text, so only identifier characters are kept
            return CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, aSortName).replaceAll("[^A-Za-z0-9_]", "");
        }

        // remove unused prefix
        String sortName = matcher.group(1);

        return CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, sortName).replaceAll("[^A-Za-z0-9_]", "");
    }

    private static final Logger logger = LoggerFactory.getLogger(HistoryDaoPostgresImpl.class);

    @Override
    public long getByQuerySize(IHistoryQuery aQuery) {
        return 0;
    }

    private List<CallhomeEventLog> eventLogBean2eventLog(List<EventLogBean> beanIterable) {
        return beanIterable.stream()
            .map(bean -> eventLogBean2eventLog(bean))
            .collect(Collectors.toList());
    }

    /**
     * Builds the notification row for one level. Problem and recover items come from the
     * notification, while errors and recipients are the event's own lists filtered to that level.
     * If anything throws, the failure is logged and the partly filled row is still returned.
     */
    private CallhomeNotificationLog notiLog2CallnotiLog(EventLogBean bean, NotificationLog notilog) {
        CallhomeNotificationLog log = new CallhomeNotificationLog();

        try {
            int level = notilog.getLevelNum();
            log.setLevel(level);
            log.setEventId(bean.getEventLogId());
            // Empty or missing item lists leave the column unset instead of storing "[]".
            if (notilog.getProblemItems() != null && notilog.getProblemItems().size() > 0) {
                log.setProblemItems(JsonUtil.toJson(notilog.getProblemItems()));
            }
            if (notilog.getRecoverItems() != null && notilog.getRecoverItems().size() > 0) {
                log.setRecoverItems(JsonUtil.toJson(notilog.getRecoverItems()));
            }
            List<EventLogBean.ErrorResult> err = getErrorByLevel(bean, level);
            if (err.size() > 0) {
                log.setErrors(JsonUtil.toJson(err));
            }

            // Only recipients whose level equals this notification's level are stored with it; a
            // recipient with a null level throws here and ends up in the catch.
            List<RecipientBean> recipients = bean.getSetup().getRecipients().stream()
                .filter(r -> r.getLevel().intValue() == level)
                .collect(Collectors.toList());
            if (recipients.size() > 0) {
                log.setRecipients(JsonUtil.toJson(recipients));
            }

            // The notification row takes the event's timestamp.
            log.setDatetime(new Date(bean.getDatetime()));

        } catch (Exception e) {
            logger.error("notiLog2CallnotiLog fail", e);
        }
        return log;
    }

    /**
     * Copies the flat columns straight across and stores the nested objects as JSON text. No try
     * block guards this method, so a null device or setup makes it throw and stops the whole save.
     */
    private CallhomeEventLog eventLogBean2eventLog(EventLogBean bean) {

        CallhomeEventLog eventLog = new CallhomeEventLog();
        DeviceBean deviceBean = bean.getDevice();
        eventLog.setEventId(bean.getEventLogId());
        eventLog.setNotified(bean.isNotified());
        eventLog.setHostName(bean.getHostName());
        eventLog.setIpAddress(deviceBean.getIPAddress());
        eventLog.setGroupName(bean.getGroupName());
        eventLog.setHandlerStage(bean.getHandlerStage());
        eventLog.setDatetime(new Date(bean.getDatetime()));
        eventLog.setDatetimeStr(bean.getDatetimeStr());
        // TopLevelLog keeps iid, output, exit code and duration, which eventLog2EventLogBean reads
        // back from it.
        eventLog.setToplevelLog(JsonUtil.toJson(new TopLevelLog(bean)));
        eventLog.setDevice(JsonUtil.toJson(deviceBean));
        eventLog.setSetup(JsonUtil.toJson(bean.getSetup()));
        eventLog.setTriggerSettings(JsonUtil.toJson(bean.getTriggerSetting()));
        if (bean.getErrors() != null && bean.getErrors().size() > 0) {
            eventLog.setErrors(JsonUtil.toJson(bean.getErrors()));
        }
        // The search text is computed once at write time; the LIKE filter on eventlog_search
        // searches this value.
        eventLog.setEventlogSearch(createEventLogSearchText(bean));


        if (bean.getNotifications() != null && bean.getNotifications().size() > 0) {
            // One row is built per notification map value and collected into a set.
            Set<CallhomeNotificationLog> set = bean.getNotifications().values()
                .stream()
                .map(n -> notiLog2CallnotiLog(bean, n))
                .collect(Collectors.toSet());
            eventLog.setNotificationLogs(set);
        } else {
            // An event without notifications gets an empty set rather than null, so readers can
            // stream it directly.
            eventLog.setNotificationLogs(new HashSet<>());

        }

        return eventLog;
    }


    /**
     * Rebuilds a bean from the stored columns with the Gson instance kept on EventLogBean. Any
     * exception is logged, and the bean is returned with only the fields set before the failure.
     */
    private EventLogBean eventLog2EventLogBean(CallhomeEventLog eventlog) {
        EventLogBean logBean = new EventLogBean();
        try {
            Gson gson = EventLogBean.gson;
            DeviceBean deviceBean = gson.fromJson(eventlog.getDevice(), DeviceBean.class);
            TopLevelLog topLog = gson.fromJson(eventlog.getToplevelLog(), TopLevelLog.class);
            SetupBean setupBean = gson.fromJson(eventlog.getSetup(), SetupBean.class);
            List<ITrigger> triggerSettings = gson.fromJson(eventlog.getTriggerSettings(), new TypeToken<List<ITrigger>>() {
            }.getType());
            logBean.setEventLogId(eventlog.getEventId());
            logBean.setNotified(eventlog.isNotified());
            logBean.setHostName(eventlog.getHostName());
            logBean.setGroupName(eventlog.getGroupName());
            logBean.setHandlerStage(eventlog.getHandlerStage());
            // The stored timestamp is converted back to epoch milliseconds.
            logBean.setDatetime(eventlog.getDatetime().getTime());
            logBean.setIid(topLog.getIid());
            logBean.setOutput(topLog.getOutput());
            logBean.setExitCode(topLog.getExitCode());
            logBean.setDuration(topLog.getDuration());
            logBean.setDevice(deviceBean);
            logBean.setSetup(setupBean);
            logBean.setTriggerSetting(triggerSettings);
            // A null errors column means no errors were saved, so none are added.
            if (eventlog.getErrors() != null) {
                List<EventLogBean.ErrorResult> errors = gson.fromJson(eventlog.getErrors(), new TypeToken<List<EventLogBean.ErrorResult>>() {
                }.getType());
                errors.forEach(error -> logBean.addError(error));
            }
            Set<CallhomeNotificationLog> callhomeNotiLogSet = eventlog.getNotificationLogs();

            // Each stored notification row is converted and added to the bean through addLog.
            callhomeNotiLogSet.stream()
                .forEach(callNotiLog -> logBean.addLog(callNotiLog2notiLog(callNotiLog)));
        } catch (Exception e) {
            logger.error("eventLog2EventLogBean fail", e);
        }
        return logBean;
    }

    /**
     * Gson returns null for a null column, so an item column left unset on save comes back as a
     * null list, not an empty one.
     */
    private NotificationLog callNotiLog2notiLog(CallhomeNotificationLog callNotilog) {
        NotificationLog notiLog = new NotificationLog();
        try {
            Gson gson = new Gson();
            List<SensorItemBean> problemItems = gson.fromJson(callNotilog.getProblemItems(), new TypeToken<List<SensorItemBean>>() {
            }.getType());
            List<SensorItemBean> recoverItems = gson.fromJson(callNotilog.getRecoverItems(), new TypeToken<List<SensorItemBean>>() {
            }.getType());
            // The level is rebuilt as a name; level 2 becomes "level2".
            notiLog.setLevel("level" + callNotilog.getLevel());
            notiLog.setProblemItems(problemItems);
            notiLog.setRecoverItems(recoverItems);
        } catch (Exception e) {
            logger.error("callNotiLog2notiLog fail", e);
        }
        return notiLog;
    }

    /**
     * Requires a non-null error list on the bean; a null list throws, and the caller's catch logs
     * it.
     */
    private List<EventLogBean.ErrorResult> getErrorByLevel(EventLogBean bean, int level) {
        return bean.getErrors().stream()
            .filter(err -> err.getLevel() == level)
            .collect(Collectors.toList());
    }

    /**
     * Collects identifying text from the event, device, setup, contacts and sensor items into an
     * insertion-ordered set, so repeated values appear once. The set is then joined with spaces
     * and lowercased. If a step throws, the text gathered so far is still returned, and
     * String.join writes any null entry as the word "null".
     */
    private String createEventLogSearchText(EventLogBean aEventLogBean) {
        Set<String> textList = new LinkedHashSet<>();
        try {
            DeviceBean deviceBean = aEventLogBean.getDevice();
            textList.add(aEventLogBean.getEventLogId());
            textList.add(aEventLogBean.getHostName());
            textList.add(deviceBean.getIPAddress());
            textList.add(aEventLogBean.getGroupName());
            textList.add(deviceBean.getAssetTag());
            textList.add(deviceBean.getMBModelNumber());
            textList.add(deviceBean.getMBSerialNumber());
            textList.add(deviceBean.getSystemModelNumber());
            textList.add(deviceBean.getSystemSerialNumber());
            textList.add(aEventLogBean.getHandlerStage());
            textList.add(aEventLogBean.getSetup().getSetupName());
            // The customer, the device contract and every recipient all contribute a company name
            // plus each contact's name and email.
            List<ContactBaseBean> contactBases = new ArrayList<>();
            contactBases.add(aEventLogBean.getSetup().getCustomer());
            contactBases.add(aEventLogBean.getDevice().getContract());
            contactBases.addAll(aEventLogBean.getSetup().getRecipients());

            contactBases.forEach(contactBase -> {
                textList.add(contactBase.getCompany());
                contactBase.getContacts().forEach(cd -> {
                    textList.add(cd.getContactName());
                    textList.add(cd.getEmailAddress());
                });
            });
            // Sensor type, message and source event id come from both problem and recover items of
            // every notification.
            if (aEventLogBean.getNotifications() != null) {
                List<SensorItemBean> items = new ArrayList<>();
                aEventLogBean.getNotifications().values().forEach(aNotificationLog -> {
                    items.addAll(aNotificationLog.getProblemItems());
                    items.addAll(aNotificationLog.getRecoverItems());
                });

                items.forEach(item -> {
                    textList.add(item.getSensorType());
                    textList.add(item.getMessage());
                    textList.add(item.getSourceEventId());
                });
            }
        } catch (Exception e) {
            logger.error("createEventLogSearchText fail", e);
        }

        // Lowercasing here lets callers match the search column with a lowercase pattern.
        return String.join(" ", textList).toLowerCase();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ReportViewBean> getReportByQuery(IHistoryQuery aQuery) {
        // Report rows use the same filters, sort and paging as the other page queries, but no
        // count is run.
        CallhomeHistoryQuery query = new CallhomeHistoryQuery(aQuery);
        List<Map<String, Object>> list = getReportViewBeanByQueryByNativeSQL(query);
        return HistoryDaoPostgresUtil.convertToReportViewBeanByJackson(list);
    }
}
