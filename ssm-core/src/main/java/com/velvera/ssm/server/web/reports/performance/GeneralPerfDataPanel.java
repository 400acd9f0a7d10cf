/*
 * Supplies one service's performance data to the inherited chart panel. It picks the raw, hourly
 * or daily DAO query for the requested range and appends the measurement policies of the service's
 * host. It also builds an XML-escaped host and service chart title and reads the
 * unit-to-metric-name map from the DAO. The service is identified only by mServObjId, and
 * mServiceDetail is reloaded from mMonitorInfoDao on each title or fetch call.
 */
package com.velvera.ssm.server.web.reports.performance;

import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.perfdata.IMeasurementPolicyData;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.server.web.ILayoutPage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneralPerfDataPanel extends AbstractPerfDataPanel {

    private static Logger logger = LoggerFactory.getLogger(GeneralPerfDataPanel.class);

    @SpringBean(name = "serviceCheck")
    private IServicePerfData mServicePerfDataDao;

    @SpringBean(name = "measurementPolicyDao")
    private IMeasurementPolicyData mMeasurementPolicyDao;

    /**
     * Object id of the service whose data is shown; it is fixed at construction.
     */
    private int mServObjId;

    /**
     * The most recently looked-up service detail, overwritten by both fetchMeasurementPoliciesDB
     * and getChartTitle.
     */
    private ServiceDetailBean mServiceDetail;

    public GeneralPerfDataPanel(String aId, ILayoutPage aLayout, int aServObjId) {
        super(aId, aLayout);
        mServObjId = aServObjId;
    }

    /**
     * Used by pages that open the panel with a preselected metric name and no layout.
     */
    public GeneralPerfDataPanel(String aId, int aServObjId, String aPerfName) {
        super(aId, aPerfName);
        mServObjId = aServObjId;
    }

    @Override
    protected List<Object> fetchPerfDataFromDB(Date aBegin, Date aEnd, boolean aIsUse1HourDao, boolean aIsUse1DayDao) {
        List<Object> list;

        // The hourly flag wins when both flags are set, and when neither is set the raw query
        // runs. Results are copied into a new list so that policies can be appended to it.
        if (aIsUse1HourDao) {
            list = new ArrayList<>(mServicePerfDataDao.getServicePerfData1Hour(mServObjId, aBegin, aEnd));
        } else if (aIsUse1DayDao) {
            list = new ArrayList<>(mServicePerfDataDao.getServicePerfData1Day(mServObjId, aBegin, aEnd));
        } else {
            list = new ArrayList<>(mServicePerfDataDao.getServicePerfDatas(mServObjId, aBegin, aEnd));
        }
        list = fetchMeasurementPoliciesDB(list, aBegin, aEnd);
        return list;
    }

    /**
     * Policies are looked up by the host object id of the service, so when the service is not
     * found the list comes back without policies.
     */
    private List<Object> fetchMeasurementPoliciesDB(List<Object> list, Date startTime, Date endTime) {
        mServiceDetail = mMonitorInfoDao.getServiceDetail(mServObjId);

        if (mServiceDetail != null) {
            list.addAll(mMeasurementPolicyDao.getMeasurementPolicies(mServiceDetail.getHostObjectId(),
                    startTime, endTime));
        }
        return list;
    }

    @Override
    protected String getChartTitle() {
        // Host and service names are escaped for XML 1.1 before going into the title, e.g. "a&b"
        // becomes "a&amp;b". A missing service gives the not-found message instead.
        mServiceDetail = mMonitorInfoDao.getServiceDetail(mServObjId);

        StringBuffer sb = new StringBuffer();

        if (mServiceDetail != null) {
            // If the labels resolve to Host and Service, the result reads "Host:web1 ,
            // \tService:http\t".
            sb.append(getLocalizer().getString("name.host", null)).append(":");

            String escapeHost = StringEscapeUtils.escapeXml11(mServiceDetail.getHost());
            sb.append(escapeHost).append(" , \t");

            sb.append(getLocalizer().getString("name.service", null)).append(":");

            String escapeService = StringEscapeUtils.escapeXml11(mServiceDetail.getService());
            sb.append(escapeService).append("\t");

        } else {
            sb.append(getString("message.noService", null, "Not found Service and Performance Data."));
        }
        return sb.toString();
    }

    @Override
    protected Map<String, List<String>> fetchUomPerfNameMap() {
        // Returns the map exactly as the DAO gives it, keyed by unit of measure.
        Map<String, List<String>> map = mServicePerfDataDao.getMapUomPerfName(mServObjId);

        return map;
    }

}
