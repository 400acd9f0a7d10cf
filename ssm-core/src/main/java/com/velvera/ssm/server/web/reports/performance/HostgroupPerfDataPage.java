/*
 * Page for a host group's performance chart. It reads the optional perfName and groupObjId
 * parameters, loads the host group by id and adds a HostgroupPerfDataPanel under the id "perf".
 * Without a group id it adds a NoDetailPanel in the same slot instead.
 */
package com.velvera.ssm.server.web.reports.performance;

import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.server.web.NoDetailPanel;

import org.apache.wicket.Component;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class HostgroupPerfDataPage extends AbstractPerfDataPage {
    private static final long serialVersionUID = 1L;

    @SpringBean(name = "hostGroupDao")
    protected IHostGroupDao mHostGroupDao;

    public HostgroupPerfDataPage(PageParameters aParam) {
        super(aParam);

        String perfName = null;
        if (aParam.getNamedKeys().contains(PerfDataConst.PARAM_PERF_NAME)) {
            perfName = aParam.get(PerfDataConst.PARAM_PERF_NAME).toString();
        }

        if (aParam.getNamedKeys().contains(PerfDataConst.PARAM_GROUP_ID)) {
            int groupObjId = 0;
            // StringValue.toInt throws a conversion exception when the parameter is not a number.
            groupObjId = aParam.get(PerfDataConst.PARAM_GROUP_ID).toInt();
            HostGroupBean hgb = mHostGroupDao.getHostGroup(groupObjId);

            AbstractPerfDataPanel perf = new HostgroupPerfDataPanel("perf", hgb, perfName);
            add(perf);
        } else {
            add(new NoDetailPanel("perf", null));
        }
    }
}
