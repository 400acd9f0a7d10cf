/*
 * Narrows the service status summary to one host group. It reuses the parent panel's rendering and
 * keeps the latest rows for getSummaryList. The host group passed to the constructor decides the
 * query on every fetch, and an object id of -1 means all services.
 */
package com.velvera.ssm.server.web.monitor.summary;

import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.summary.vo.SummaryBean;
import com.velvera.ssm.server.web.ILayoutPage;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceSummaryByGroupPanel extends ServiceSummaryPanel {
    private static final long serialVersionUID = 1L;
    
    private static Logger logger = LoggerFactory.getLogger(ServiceSummaryByGroupPanel.class);
    
    @SpringBean(name = "monitorInfo")
    private IMonitorInfo mMonitorInfoDao;
    private HostGroupBean mHostGroupBean;
    private List<SummaryBean> mSummaryList = new ArrayList<SummaryBean>();
    
    public ServiceSummaryByGroupPanel(String aId, ILayoutPage aLayout,  HostGroupBean aHostGroupBean) {
        super(aId, aLayout);
        mHostGroupBean = aHostGroupBean;
    }

    @Override
    public List<SummaryBean> fetchSummaryList() {
    	long t1 = System.currentTimeMillis();

    	// One list object is reused: it is cleared and refilled, so anyone holding it sees the new
    	// rows.
    	mSummaryList.clear();

		int hostgroupObjectId = mHostGroupBean.getHostgroupObjectId();
		// An object id of -1 selects the unfiltered query, and any other id filters by that host
		// group.
		mSummaryList.addAll(
				hostgroupObjectId == -1? 
					summary.getServices() : 
					summary.getServices(mHostGroupBean.getHostgroupObjectId()));

        logger.debug("TIME: service fetchSummaryList={}ms", System.currentTimeMillis()-t1);
		// Applies the inherited ServiceSummaryPanel prefix, so row names resolve against the same
		// resources as the parent panel.
		mSummaryList = fetchI18nKey(mSummaryList);
        return mSummaryList;
    }

    @Override
    public List<SummaryBean> getSummaryList() {
        return mSummaryList;
    }

}
