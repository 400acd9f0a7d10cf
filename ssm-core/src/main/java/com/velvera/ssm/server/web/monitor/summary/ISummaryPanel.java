/*
 * Contract for the summary panels a summary container holds: title, icon, tooltip, total, refresh
 * settings and the SummaryBean rows from fetchSummaryList; Serializable lets implementations sit
 * inside Wicket models.
 */
package com.velvera.ssm.server.web.monitor.summary;

import com.velvera.ssm.dao.summary.vo.SummaryBean;

import java.io.Serializable;
import java.util.List;

public interface ISummaryPanel extends Serializable
{
    public String getTitle();
    
    public int getRefreshInterval();
    
    public boolean isEnableRefresh();
    
    public void setEnableRefresh(boolean enableRefresh);
    
    public void setRefreshInterval(int refreshInterval);
    
    public String getImageToolTip();
    
    public String getIconPath();
    
    public int getTotal();
    
    public List<SummaryBean> fetchSummaryList();

}
