/*
 * Page for a service's power chart. With a servObjId parameter it adds a PowerPerfDataPanel under
 * "perf"; otherwise it adds a NoDetailPanel. Unlike the other pages, it reads no perfName
 * parameter.
 */
package com.velvera.ssm.server.web.reports.performance;

import com.velvera.ssm.server.web.NoDetailPanel;

import org.apache.wicket.Component;
import org.apache.wicket.request.mapper.parameter.PageParameters;

public class PowerPerfDataPage extends AbstractPerfDataPage {
    private static final long serialVersionUID = 1L;

    public PowerPerfDataPage(PageParameters aParam) {
        super(aParam);

        if (aParam.getNamedKeys().contains(PerfDataConst.PARAM_SERVICE_ID)) {
            int servObjId = 0;
            servObjId = aParam.get(PerfDataConst.PARAM_SERVICE_ID).toInt();

            AbstractPerfDataPanel perf = new PowerPerfDataPanel("perf", servObjId);
            add(perf);
        } else {
            add(new NoDetailPanel("perf", null));
        }

    }
}
