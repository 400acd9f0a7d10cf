/*
 * Renders a jqPlot line chart whose x axis is time. The model maps each series label to a list of
 * (date, value) pairs. On page load the chart's options and data are turned into JSON and passed
 * to a $.createJqplot call. updateChart sends a smaller payload to $.updateJqplotData over Ajax.
 * Every date is formatted with the pattern of the current TimeRangeEnum in the session's time
 * zone, so setTimeRange should run before rendering. The y-axis label also picks the mode: the
 * labels Discrete and ThermalText replace the numeric format, the bounds and the tooltip axes with
 * fixed values.
 */
package com.velvera.ssm.server.web.reports.comp;

import com.google.gson.Gson;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.server.web.util.TimeZoneUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JQueryDateLineChart extends JQueryLineChart
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(JQueryDateLineChart.class);

    private Date mBeginDate;
    private Date mEndDate;
    /**
     * Stays at one hour until setTimeRange picks a range from the real window; getBeginDate and
     * getEndDate fall back to this range's min and max.
     */
    private TimeRangeEnum mTimeRange = TimeRangeEnum._1HOUR;
    private IModel<Map<String, List<Pair<Date, Double>>>> mModel;
    /**
     * Null means getYTickInterval has not yet derived a value.
     */
    private Double mYTickInterval;
    /**
     * The formatter is shared by every instance, so formatNumber locks on it. The pattern prints
     * up to four decimals with no trailing zeros, e.g. 100.0 becomes "100" and 0.123456 becomes
     * "0.1235".
     */
    private static NumberFormat nf = new DecimalFormat("#.####");

    private static String formatNumber(Object aValue)
    {
        synchronized (nf)
        {
            return nf.format(aValue);
        }
    }

    /**
     * Sent to the client as the argument of $.drawAvgInfo and as isShowAvg in the Ajax update
     * payload.
     */
    private boolean isShowAvg = false;

    /**
     * Compared for equality with the y-axis label to switch the chart into step-style, fixed-range
     * modes.
     */
    private static final String STATE_TYPE = "Discrete";
    private static final String THERMAL_TEXT = "ThermalText";

    public boolean isShowAvg()
    {
        return isShowAvg;
    }

    public void setShowAvg(boolean aIsShowAvg)
    {
        isShowAvg = aIsShowAvg;
    }

    public JQueryDateLineChart(String aId, IModel<Map<String, List<Pair<Date, Double>>>> aModel)
    {
        this(aId, aModel, null);
    }

    public JQueryDateLineChart(String aId, IModel<Map<String, List<Pair<Date, Double>>>> aModel,
            IModel<Double> aAvgModel)
    {
        super(aId, aModel);
        setOutputMarkupId(true);
        mModel = aModel;
    }

    @Override
    public String renderScriptAfterAutoWidth()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("if($('#showAvg').attr('checked')){");
        sb.append("$.drawAvgInfo(").append("true").append(");");
        sb.append("}else{");
        sb.append("$.drawAvgInfo(").append("false").append(");");
        sb.append("}");
        return sb.toString();
    };

    @Override
    protected void renderPlotScript(StringBuffer aSB)
    {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();

        map.put("id", getMarkupId());
        List<?> data = getSerialData();
        map.put("data", data);
        map.put("title", mTitle);
        map.put("series", getSeriesOptionArray());
        map.put("showMarker", isShowMarker());
        map.put("beginDate", getBeginDateString());
        map.put("endDate", getEndDateString());
        map.put("xLabel", getXAxisLabel());
        map.put("xFormat", mTimeRange.getFormatString());
        map.put("yLabel", getYAxisLabel());
        // The bounds are sent as strings, e.g. the default getYMax of 100.0 is sent as "100". The
        // special modes overwrite these strings.
        String maxStr = formatNumber(getYMax());
        String minStr = formatNumber(getYMin());
        String format = "%.4f";
        Object[] tooltipAxisGroups = new Object[]
        {
                new Object[]
                { "xaxis", "yaxis" }
        };
        if (getYAxisLabel().equals(STATE_TYPE))
        {
            format = "%d";
            maxStr = "4";
            minStr = "-2";
            tooltipAxisGroups = new Object[]
            { new Object[]
            { "xaxis" } };
        }
        if (getYAxisLabel().equals(THERMAL_TEXT))
        {
            format = "%c";
            maxStr = "6";
            minStr = "0";
            tooltipAxisGroups = new Object[]
            { new Object[]
            { "yaxis" } };
        }
        map.put("yFormat", format);
        map.put("min", minStr);
        map.put("max", maxStr);
        map.put("highlighterFormat", getHilighterFormatString());
        map.put("tooltipAxisGroups", tooltipAxisGroups);
        // Gson writes the nested Object arrays as JSON arrays, e.g. tooltipAxisGroups becomes
        // [["xaxis","yaxis"]].
        aSB.append("$.createJqplot(").append(gson.toJson(map)).append(");");
        // Appended after the plot call, so the average setting is applied once the plot exists.
        getAveragePointer(aSB);
    }

    private void getAveragePointer(StringBuffer sb)
    {
        sb.append("$.drawAvgInfo(").append(isShowAvg).append(");");
    }

    /**
     * Refreshes a chart already created by renderPlotScript. The Ajax script carries new data,
     * dates, bounds and formats, plus xNumberTicks and isShowAvg. It leaves out the id, series
     * options, marker flag, x label and tooltip axis groups, so those keep their first-render
     * values.
     */
    public void updateChart(AjaxRequestTarget aTarget)
    {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();

        List<?> data = getSerialData();
        map.put("data", data);
        map.put("title", mTitle);

        map.put("beginDate", getBeginDateString());
        map.put("endDate", getEndDateString());
        map.put("xFormat", mTimeRange.getFormatString());
        map.put("yLabel", getYAxisLabel());
        String maxStr = formatNumber(getYMax());
        String minStr = formatNumber(getYMin());
        String format = "%.4f";
        if (getYAxisLabel().equals(STATE_TYPE))
        {
            format = "%d";
            maxStr = "4";
            minStr = "-2";
        }
        if (getYAxisLabel().equals(THERMAL_TEXT))
        {
            format = "%c";
            maxStr = "6";
            minStr = "0";
        }
        map.put("yFormat", format);
        map.put("min", minStr);
        map.put("max", maxStr);
        map.put("numberTicks", format);
        map.put("xNumberTicks", getTickNumber());
        map.put("highlighterFormat", getHilighterFormatString());
        map.put("isShowAvg", isShowAvg);

        StringBuffer sb = new StringBuffer();

        sb.append("$.updateJqplotData(");
        sb.append(gson.toJson(map));
        sb.append(")");

        aTarget.appendJavaScript(sb.toString());
        logger.trace("update...{}\n", sb.toString());
    }

    private String getLineData()
    {
        Map<String, List<Pair<Date, Double>>> dataMap = mModel.getObject();

        StringBuffer sb = new StringBuffer();
        int orgLen = sb.length();

        logger.trace("{} mTimeRange.getDateFormat()={}", mTimeRange, mTimeRange.getDateFormat().toPattern());

        for (Iterator<Entry<String, List<Pair<Date, Double>>>> iterator = dataMap.entrySet().iterator();
                iterator.hasNext();)
        {
            Entry<String, List<Pair<Date, Double>>> entry = iterator.next();
            String key = entry.getKey();
            logger.trace("key={}", key);

            List<Pair<Date, Double>> dateList = entry.getValue();
            if (sb.length() > orgLen)
                sb.append(",");
            sb.append("[");
            int tempLen = sb.length();
            for (Pair<Date, Double> pair : dateList)
            {
                if (sb.length() > tempLen)
                    sb.append(",");
                sb.append("[");
                Date d = pair.getFirst();
                Double value = pair.getSecond();
                SimpleDateFormat sdf = mTimeRange.getDateFormat();
                TimeZone timeZone = TimeZoneUtils.getTimeZoneAttr(getSession());
                sdf.setTimeZone(timeZone);
                sb.append("'").append(sdf.format(d)).append("'");
                sb.append(",");
                sb.append(value.isNaN() ? "null" : nf.format(value));
                sb.append("]");
            }
            if (dateList.size() == 0)
                sb.append("[").append("null").append("]");
            sb.append("]");
        }
        if (sb.length() == 0)
            return "[[]]";
        return sb.toString();
    }

    /**
     * Returns one list per series, in the key order of the model's map, with each point as a
     * two-element array of the formatted date string and the value. An empty series yields an
     * empty list. getSeriesOptionArray iterates the same key set, so series options line up by
     * index as long as the model returns the same map.
     */
    private List<?> getSerialData()
    {
        Map<String, List<Pair<Date, Double>>> dataMap = mModel.getObject();
        List<Object> result = new ArrayList<>();
        logger.trace("{} mTimeRange.getDateFormat()={}", mTimeRange, mTimeRange.getDateFormat().toPattern());
        for (Iterator<Entry<String, List<Pair<Date, Double>>>> iterator = dataMap.entrySet().iterator();
                iterator.hasNext();)
        {
            Entry<String, List<Pair<Date, Double>>> entry = iterator.next();
            String key = entry.getKey();
            logger.trace("key={}", key);
            List<Object> list = new ArrayList<>();
            List<Pair<Date, Double>> dateList = entry.getValue();
            for (Pair<Date, Double> pair : dateList)
            {
                Object[] objs = new Object[2];

                Date d = pair.getFirst();
                Double value = pair.getSecond();

                // The formatter comes from the time range enum and its time zone is set again for
                // every point before use.
                SimpleDateFormat sdf = mTimeRange.getDateFormat();
                TimeZone timeZone = TimeZoneUtils.getTimeZoneAttr(getSession());
                sdf.setTimeZone(timeZone);
                objs[0] = sdf.format(d);
                // Gson rejects NaN by default, so NaN becomes null. Null values pass through as
                // JSON null.
                objs[1] = (value != null && value.isNaN()) ? null : value;
                list.add(objs);
            }
            result.add(list);
        }
        return result;
    }

    public TimeRangeEnum getTimeRange()
    {
        return mTimeRange;
    }

    /**
     * Rejects a null date or an end before the begin with a RuntimeException; equal dates are
     * allowed. It stores copies so later changes to the caller's Date objects do not move the
     * window. It then picks the range enum, and so the date pattern, from the span.
     */
    public void setTimeRange(Date aBeginDate, Date aEndDate)
    {
        if (aBeginDate == null || aEndDate == null)
            throw new RuntimeException("Start Date or End Date should not be null");
        if (aEndDate.getTime() < aBeginDate.getTime())
            throw new RuntimeException("Begin Date must be less than End Date");
        mBeginDate = new Date(aBeginDate.getTime());
        mEndDate = new Date(aEndDate.getTime());
        this.mTimeRange = TimeRangeEnum.getTimeRange(aBeginDate, aEndDate);
    }

    /**
     * The fallback from the range minimum is stored, so it stays fixed until setTimeRange replaces
     * it. The returned copy keeps callers from changing the field.
     */
    public Date getBeginDate()
    {
        if (mBeginDate == null)
            mBeginDate = mTimeRange.getMin();
        return new Date(mBeginDate.getTime());
    }

    public Date getEndDate()
    {
        if (mEndDate == null)
            mEndDate = mTimeRange.getMax();
        return new Date(mEndDate.getTime());
    }

    /**
     * Uses the same pattern and session time zone as the data points, so the window bounds and the
     * points are written alike.
     */
    private String getEndDateString()
    {
        SimpleDateFormat sdf = mTimeRange.getDateFormat();
        TimeZone timeZone = TimeZoneUtils.getTimeZoneAttr(getSession());
        sdf.setTimeZone(timeZone);
        return sdf.format(getEndDate());
    }

    private String getBeginDateString()
    {
        SimpleDateFormat sdf = mTimeRange.getDateFormat();
        TimeZone timeZone = TimeZoneUtils.getTimeZoneAttr(getSession());
        sdf.setTimeZone(timeZone);
        return sdf.format(getBeginDate());
    }

    private String getSeriesOption()
    {

        Set<String> keySet = mModel.getObject().keySet();
        StringBuffer sb = new StringBuffer();
        for (String key : keySet)
        {
            if (sb.length() > 0)
                sb.append(",");
            sb.append("{");
            sb.append("label:'").append(key).append("',");

            if (key.toLowerCase(Locale.ENGLISH).equals("current_power"))
            {
                sb.append("color: 'black',");
            }
            if (key.toLowerCase(Locale.ENGLISH).equals("max_power"))
            {
                sb.append("color: '#EAA228',");

            }
            if (key.toLowerCase(Locale.ENGLISH).equals("min_power"))
            {
                sb.append("color: 'green',");

            }
            if (key.toLowerCase(Locale.ENGLISH).equals("avg_power"))
            {
                sb.append("color: '#4BB2C5',");

            }
            if (key.toLowerCase(Locale.ENGLISH).equals("threshold"))
            {
                sb.append("lineCap: 'round',");
                sb.append("color: 'red',");

            }
            if (key.toLowerCase(Locale.ENGLISH).equals("threshold") || getYAxisLabel().equals(STATE_TYPE)
                    || getYAxisLabel().equals(THERMAL_TEXT))
            {
                sb.append("renderer:$.jqplot.StepRenderer,");
            }

            sb.append("breakOnNull: true,");
            sb.append("neighborThreshold: -1}");
        }
        return sb.toString();
    }

    /**
     * Builds one option map per series holding its label. Keys are matched case-insensitively to
     * fixed colors, e.g. "Current_Power" gets black. "threshold" gets red with a round line cap.
     * Any other key gets only its label.
     */
    private List<?> getSeriesOptionArray()
    {

        Set<String> keySet = mModel.getObject().keySet();
        List<Object> result = new ArrayList<>();

        for (String key : keySet)
        {
            Map<String, Object> map = new HashMap<>();
            map.put("label", key);

            if (key.toLowerCase(Locale.ENGLISH).equals("current_power"))
            {
                map.put("color", "black");
            }
            if (key.toLowerCase(Locale.ENGLISH).equals("max_power"))
            {
                map.put("color", "#EAA228");

            }
            if (key.toLowerCase(Locale.ENGLISH).equals("min_power"))
            {
                map.put("color", "green");

            }
            if (key.toLowerCase(Locale.ENGLISH).equals("avg_power"))
            {
                map.put("color", "#4BB2C5");

            }
            if (key.toLowerCase(Locale.ENGLISH).equals("threshold"))
            {
                map.put("color", "red");
                map.put("lineCap", "round");

            }

            result.add(map);
        }
        return result;
    }

    /**
     * Derived on first call as a tenth of the y span, e.g. max 100 and min 0 give 10.0. It is then
     * cached, so later setYMax or setYMin calls do not change it unless setYTickInterval is used.
     */
    public double getYTickInterval()
    {
        if (mYTickInterval == null)
        {
            double d = getYMax() - getYMin();
            mYTickInterval = d / 10.0;
        }
        return this.mYTickInterval;
    }

    public void setYTickInterval(double aTickInterval)
    {
        this.mYTickInterval = aTickInterval;
    }

    /**
     * Sent as xNumberTicks in the Ajax update payload.
     */
    private int getTickNumber()
    {
        return 11;

    }

    /**
     * Tooltip HTML in which %s takes the point's date. For numeric charts, %.3f also shows the
     * value followed by the y label, e.g. the label kW gives "[%s]<br/>%.3f kW". The two step
     * modes show only the date.
     */
    private String getHilighterFormatString()
    {
        StringBuffer sb = new StringBuffer();

        if (getYAxisLabel().equals(STATE_TYPE) || getYAxisLabel().equals(THERMAL_TEXT))
        {
            sb.append("<span style=\"font-size:12pt\">[%s]</span>");
        }
        else
        {
            sb.append("<span style=\"font-size:12pt\">[%s]<br/>%.3f ").append(getYAxisLabel()).append("</span>");
        }
        return sb.toString();
    }

    @Override
    public void renderHead(IHeaderResponse response)
    {
        super.renderHead(response);
        response.render(JavaScriptHeaderItem
                .forReference(new PackageResourceReference(JQueryDateLineChart.class, "JQueryDateLineChart.js")));
    }

}
