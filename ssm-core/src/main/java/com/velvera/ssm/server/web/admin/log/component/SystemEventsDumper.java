/*
 * Builds a two-way map between object ids and display names for one instance's hosts, services and
 * host groups, and writes system events to a temporary CSV file. The map built by
 * getTargetIdNameMap is what systemEventsBeanToCSV expects as its second argument. Its Target
 * column turns each event's target id back into a name through that map. Any id that is not in the
 * map is written as the server name.
 */
package com.velvera.ssm.server.web.admin.log.component;

import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.enums.SeverityEnum;
import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.common.io.CSVConverter;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.event.vo.SystemEventsBean;
import com.velvera.ssm.dao.objects.ISsmObjectsDao;
import com.velvera.ssm.dao.objects.vo.SsmObjectsBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualTreeBidiMap;

public class SystemEventsDumper {
    /**
     * DualTreeBidiMap keeps keys and values sorted and allows lookup in both directions. Because a
     * BidiMap holds each value once, a later object with the same display name replaces the
     * earlier id for that name.
     */
    public static BidiMap getTargetIdNameMap(int instanceId, ISsmObjectsDao mSsmObjectsDao) {
        BidiMap map = new DualTreeBidiMap();
        List<SsmObjectsBean> hostsServices = mSsmObjectsDao.getSsmObjects(instanceId,
                new Integer[] { ObjectTypeEnum.host.getValue(), ObjectTypeEnum.service.getValue(),
                        ObjectTypeEnum.hostgroup.getValue() });

        // Id -1 is reserved for the server itself, so its events can be named even though it is
        // not one of the fetched objects.
        map.put(-1, SSMConsts.SSM_SERVER);
        for(SsmObjectsBean bean: hostsServices) {
            switch (ObjectTypeEnum.valueOf(bean.getObjecttypeId())) {
            case host:
                map.put(bean.getObjectId(), bean.getName1());
                break;
            case service:
                // Services are keyed by host and service name joined by a slash; for example,
                // name1 "web01" and name2 "http" give "web01/http".
                map.put(bean.getObjectId(), bean.getName1() + "/" + bean.getName2());
                break;
            case hostgroup:
                map.put(bean.getObjectId(), bean.getName1());
                break;
            // Only reached if the DAO returns a type other than the three requested, and such
            // objects are left out of the map.
            default:
                // do nothing for the other object types
                break;
            }
        }

        return map;
    }

    /**
     * Columns are written in the order they are added. Plain CSVColumn entries read the named bean
     * field as is, while the three anonymous columns override getValue to turn codes into readable
     * names.
     */
    public static File systemEventsBeanToCSV(
            List<SystemEventsBean> events, final BidiMap targetIdNameMap) throws IOException {
        CSVConverter convert = new CSVConverter();
        convert.addColumn(new CSVConverter.CSVColumn<SystemEventsBean>("Event ID", "eventId"));
        convert.addColumn(new CSVConverter.AbstractCSVColumn<SystemEventsBean>("Target", "eventObjectId"){
            private static final long serialVersionUID = -5074686526301143690L;
            @Override
            public String getValue(SystemEventsBean bean) throws SecurityException,
                    IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
                // The map is keyed by target id. A missing entry, or a value that is null, is
                // written as the server name instead of being left blank.
                String value = (String) targetIdNameMap.get(bean.getTargetId());
                return value == null ? SSMConsts.SSM_SERVER :  value;
            }
        });
        convert.addColumn(new CSVConverter.CSVColumn<SystemEventsBean>("Instance ID", "instanceId"));
        convert.addColumn(new CSVConverter.AbstractCSVColumn<SystemEventsBean>("Event Type", "eventType"){
            private static final long serialVersionUID = 8509483501627847430L;
            @Override
            public String getValue(SystemEventsBean bean) throws SecurityException,
                    IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
                // The stored integer code is mapped to its enum, and the enum's display name is
                // written.
                return SystemEventEnum.valueOf(bean.getEventType()).getName();
            }
        });
        convert.addColumn(new CSVConverter.CSVColumn<SystemEventsBean>("Event Time", "eventTime"));
        convert.addColumn(new CSVConverter.CSVColumn<SystemEventsBean>("Info", "info"));
        convert.addColumn(new CSVConverter.AbstractCSVColumn<SystemEventsBean>("Severity", "severity"){
            private static final long serialVersionUID = 3172951233872963028L;
            @Override
            public String getValue(SystemEventsBean bean) throws SecurityException,
                    IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
                return SeverityEnum.valueOf(bean.getSeverity()).getName();
            }
        });
        File logFile = null;
        // The file is created in the default temporary directory with prefix "logFile" and suffix
        // ".csv". Nothing here deletes it, so the caller must remove it when done.
        logFile = File.createTempFile("logFile", ".csv");
        convert.listToCSVFile(logFile, events);
        return logFile;
    }
}
