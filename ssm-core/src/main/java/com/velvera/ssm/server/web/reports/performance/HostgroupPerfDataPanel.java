/*
 * Feeds the chart panel with power data for one host group. It uses a fixed watt unit map with
 * four metric names, reads hourly or raw rows from the host group DAO, and appends the group's
 * measurement policies after them. Hourly rows are chosen when DateUtil.subtractionHour reports at
 * least 12 hours between the range start and now. The title and the fetch methods read the host
 * group bean directly.
 */
package com.velvera.ssm.server.web.reports.performance;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.perfdata.IHostGroupPerfData;
import com.velvera.ssm.dao.perfdata.IMeasurementPolicyData;
import com.velvera.ssm.server.web.ILayoutPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostgroupPerfDataPanel extends AbstractPerfDataPanel {

    private static final long        serialVersionUID = 1L;

    private static Logger            logger           = LoggerFactory.getLogger(HostgroupPerfDataPanel.class);

    @SpringBean(name = "measurementPolicyDao")
    private IMeasurementPolicyData   mMeasurementPolicyDao;

    @SpringBean(name = "hostGroupPrefDataDao")
    private IHostGroupPerfData       mPerfDataDao;

    private HostGroupBean            mHostGroup;

    public HostgroupPerfDataPanel(String aId, HostGroupBean aHostGroupBean, ILayoutPage aLayout) {
        super(aId, aLayout);
        mHostGroup = aHostGroupBean;
    }

    public HostgroupPerfDataPanel(String aId, HostGroupBean aHostGroupBean, String aPerfName) {
        super(aId, aPerfName);
        mHostGroup = aHostGroupBean;
    }

    @Override
    protected String getTitle() {
        // A fixed English title that is not run through the localizer.
        return "Power Consumption Trend";
    }

    @Override
    protected String getChartTitle() {
        StringBuffer sb = new StringBuffer();

        sb.append(getLocalizer().getString("name.hostGroup", null)).append(":");
        // The group name is escaped for XML 1.1, so "a<b" becomes "a&lt;b".
        String hostgroupName = StringEscapeUtils.escapeXml11(mHostGroup.getHostgroupName());
        sb.append(hostgroupName).append("\t");

        return sb.toString();
    }

    @Override
    protected Map<String, List<String>> fetchUomPerfNameMap() {
        Map<String, List<String>> map = new HashMap<>();
        // All four metric names share the unit "W".
        String[] perfNames = { "current_power", "max_power", "min_power", "avg_power" };
        map.put("W", Arrays.asList(perfNames));
        return map;
    }

    /**
     * The daily flag is ignored here; only the hourly and raw queries are used for host groups.
     */
    @Override
    protected List<Object> fetchPerfDataFromDB(Date aBegin, Date aEnd, boolean aIsUse1HourDao, boolean aIsUse1DayDao) {
        int oid = mHostGroup.getHostgroupObjectId();
        // fetch perf data
        List<Object> list;
        if (aIsUse1HourDao) {
            list = new ArrayList<>(mPerfDataDao.getHostgroupPerfData1Hours(oid, aBegin, aEnd));
        } else {
            list = new ArrayList<>(mPerfDataDao.getHostgroupPerfDatas(oid, aBegin, aEnd));
        }
        // fetch measurement policy
        list.addAll(mMeasurementPolicyDao.getMeasurementPolicies(oid, aBegin, aEnd));

        logger.debug("perf data size:{}", list.size());
        return list;
    }

    /**
     * Replaces the base decision. With a begin 13 hours ago the difference is 13, so hourly data
     * is used; with 11 hours, the raw rows are used.
     */
    @Override
    protected boolean isUse1HourDao() {
        Date begin = getBeginDate();
        Date now = new Date();
        int hours = DateUtil.subtractionHour(begin, now);
        if (hours >= 12) {
            return true;
        }
        return false;
    }
}
