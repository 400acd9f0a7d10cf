/*
 * A variant of the general service panel. It keeps that panel's data queries and chart-title
 * lookup but fixes the metric map to four power names in watts and sets a fixed title.
 */
package com.velvera.ssm.server.web.reports.performance;

import com.velvera.ssm.server.web.ILayoutPage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PowerPerfDataPanel extends GeneralPerfDataPanel {

    private static final long serialVersionUID = 1L;

    public PowerPerfDataPanel(String aId, ILayoutPage aLayout, int aServObjId) {
        super(aId, aLayout, aServObjId);
    }

    public PowerPerfDataPanel(String aId, int aServObjId) {
        // Passes a null layout to the layout constructor.
        this(aId, null, aServObjId);
    }

    @Override
    protected Map<String, List<String>> fetchUomPerfNameMap() {
        Map<String, List<String>> map = new HashMap<>();
        String[] perfNames = { "current_power", "max_power", "min_power", "avg_power" };
        map.put("W", Arrays.asList(perfNames));
        return map;
    }

    @Override
    protected String getTitle() {
        return "Power Consumption Trend";
    }
}
