/*
 * Page for one service's performance chart. It reads an optional perfName and the servObjId
 * parameter and adds a GeneralPerfDataPanel for that service under "perf". When servObjId is
 * absent it adds a NoDetailPanel instead.
 */
package com.velvera.ssm.server.web.reports.performance;

import com.velvera.ssm.server.web.NoDetailPanel;

import org.apache.wicket.Component;
import org.apache.wicket.request.mapper.parameter.PageParameters;

public class PerfDataPage extends AbstractPerfDataPage {
    private static final long serialVersionUID = 1L;

    public PerfDataPage(PageParameters aParam) {
        super(aParam);

        String perfName = null;
        if (aParam.getNamedKeys().contains(PerfDataConst.PARAM_PERF_NAME)) {
            perfName = aParam.get(PerfDataConst.PARAM_PERF_NAME).toString();
        }

        if (aParam.getNamedKeys().contains(PerfDataConst.PARAM_SERVICE_ID)) {
            int servObjId = 0;
            // StringValue.toInt throws a conversion exception when the parameter is not a number.
            servObjId = aParam.get(PerfDataConst.PARAM_SERVICE_ID).toInt();

            AbstractPerfDataPanel perf = new GeneralPerfDataPanel("perf", servObjId, perfName);
            add(perf);
        } else {
            add(new NoDetailPanel("perf", null));
        }
    }
}
