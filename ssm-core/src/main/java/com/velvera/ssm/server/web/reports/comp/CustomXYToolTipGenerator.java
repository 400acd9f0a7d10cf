package com.velvera.ssm.server.web.reports.comp;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.data.xy.XYDataset;

/**
 * XY tool tips whose y value is shown as a name where the map has one (e.g. state 3.0 as "OK");
 * other y values are formatted as numbers.
 */
public class CustomXYToolTipGenerator extends StandardXYToolTipGenerator {
    private static final long serialVersionUID = 1L;

    private final Map<Double, String> mYLabels;

    public CustomXYToolTipGenerator(String aFormat, DateFormat aXFormat, NumberFormat aYFormat,
            Map<Double, String> aYLabels) {
        super(aFormat, aXFormat, aYFormat);
        this.mYLabels = aYLabels != null ? new HashMap<>(aYLabels) : new HashMap<>();
    }

    @Override
    protected Object[] createItemArray(XYDataset dataset, int series, int item) {
        Object[] result = super.createItemArray(dataset, series, item);
        Number y = dataset.getY(series, item);
        if (y != null) {
            String label = mYLabels.get(y.doubleValue());
            if (label != null) {
                result[2] = label;
            }
        }
        return result;
    }
}
