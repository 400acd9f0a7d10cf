/*
 * A Wicket panel showing an icon, a title and a 3D pie chart that summarizes a list of SummaryBean
 * counts. Subclasses supply the data through fetchSummaryList. The panel's default model,
 * SummaryPanelModel, loads that list and in the same step builds the chart into chartModel, which
 * the chart image renders. Each slice's color comes from getColorContentFromSummaryBean by list
 * position, so a subclass that draws a legend with the same method and index gets matching colors.
 * Refresh settings are only stored here for callers to read.
 */
package com.velvera.ssm.server.web.monitor.summary;

import com.velvera.ssm.dao.summary.ISummary;
import com.velvera.ssm.dao.summary.vo.SummaryBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMColor;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.comp.JFreeChartImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.ContextRelativeResource;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.Rotation;
import org.jfree.util.UnitType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSummaryPanel extends Panel implements ISummaryPanel {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(AbstractSummaryPanel.class);

    /**
     * Default palette of seven colors; a list longer than the palette makes the index lookup in
     * getColorContentFromSummaryBean throw.
     */
    private static SSMColor[] COLOR_CONTENTS = new SSMColor[] {
            SSMColor.GREEN, SSMColor.RED, SSMColor.YELLOW, SSMColor.LIGHTBLUE, SSMColor.DARKVIOLET,
            SSMColor.ORANGERED, SSMColor.GRAY
    };

    protected PiePlot3D mPiePlot;
    protected DefaultPieDataset mDataset;
    protected SummaryPanelModel mItemListModel;

    @SpringBean(name = "summary")
    protected ISummary summary;
    private boolean mEnableRefresh = false;
    /**
     * This initializer runs after super(aId), reading the session's refresh interval once per
     * panel.
     */
    private int mRefreshInterval = TimeZoneUtils.getRefreshIntervalAttr(getSession());

    private Model<JFreeChart> chartModel;

    protected ILayoutPage mLayout;

    public AbstractSummaryPanel(String aId, ILayoutPage aLayout) {
        super(aId);

        mLayout = aLayout;
        // Set as the default model so that Wicket loading it also builds the chart.
        mItemListModel = new SummaryPanelModel();
        setDefaultModel(mItemListModel);

        Image icon = new Image("icon", new ContextRelativeResource(getIconPath()));
        add(icon);

        WebMarkupContainer titleContainer = createTitleLink("detail");
        titleContainer.add(new Label("title", new PropertyModel<>(this, "title")));
        add(titleContainer);

        // Starts empty, and SummaryPanelModel.load fills it, so there is no chart until the model
        // has been loaded.
        chartModel = new Model<JFreeChart>(null);
        Image chartImage = new JFreeChartImage("chart", chartModel, getImageToolTip(), 113, 113);
        // Points the image at a client-side map named by getImageToolTip(), with a '#' prefix.
        chartImage.add(new AttributeModifier("usemap", "#" + getImageToolTip()));
        add(chartImage);
    }

    /**
     * The base rule ignores the bean and returns the palette entry at aIndex; aIndex must be below
     * the palette length.
     */
    protected SSMColor getColorContentFromSummaryBean(SummaryBean aSummaryBean, int aIndex) {
        return getColorContents()[aIndex];
    }

    @Override
    public String getTitle() {
        return "Summary Title";
    }

    protected SSMColor[] getColorContents() {
        return COLOR_CONTENTS;
    }

    /**
     * Each bean becomes one slice, labeled with its localized key text, sized by getTotal and
     * colored by position. Slices are keyed by label, so two beans whose keys localize to the same
     * text share one slice, and the later value replaces the earlier one.
     */
    protected JFreeChart fetchChart(List<SummaryBean> aDataList) {
        DefaultPieDataset dataset = new DefaultPieDataset();

        String chartTitle = "";
        JFreeChart chart = ChartFactory.createPieChart3D(chartTitle, dataset, false, true, false);

        chart.getRenderingHints().put(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_OFF
        );

        chart.setBackgroundPaint(Color.white);

        PiePlot3D piePlot = (PiePlot3D) chart.getPlot();
        piePlot.setBackgroundPaint(Color.white);
        piePlot.setOutlinePaint(Color.white);

        String i18nMsg = "";

        for (int i = 0; i < aDataList.size(); ++i) {
            // OSUnknown gets a long hint text instead of its key; the English wording is the
            // fallback when the resource is missing.
            if (aDataList.get(i).getKey().equals("OSUnknown")) {
                i18nMsg = getLocalizer().getString("monitor.summary.OSSummaryPanel.chart.hint", this,
                        "For IPMI host, Thin Agent Service (TAS) is required to be installed on the managed system "
                        + "for more system information. Meanwhile, you should check the health of IPMI System Information service as well. "
                        + "This service is used to periodically gather information from an IPMI host. " + "Unknown");
            } else {
                // Other keys are looked up as resource keys, falling back to the raw key text.
                i18nMsg = new StringResourceModel(aDataList.get(i).getKey(), this)
                        .setDefaultValue(aDataList.get(i).getKey()).getObject().toString();
            }

            dataset.setValue(i18nMsg, aDataList.get(i).getTotal());
            piePlot.setSectionPaint(i18nMsg, getColorContentFromSummaryBean(aDataList.get(i), i).getColor());
        }

        piePlot.setDataset(dataset);
        set3DLabel(piePlot);

        setNoDataMessage(piePlot);
        setNullAndZeroValue(piePlot);

        return chart;
    }

    protected void set3DLabel(PiePlot pieplot) {
        // No section labels
        pieplot.setLabelGenerator(null);

        // Start angle, direction, transparency, label font and insets of the pie chart
        pieplot.setStartAngle(90);
        pieplot.setDirection(Rotation.CLOCKWISE);
        pieplot.setForegroundAlpha(0.5f);
        pieplot.setLabelFont(new Font("Verdana", Font.PLAIN, 12));

        // Insets are absolute: zero at the top and left, one unit at the bottom and right.
        pieplot.setInsets(new RectangleInsets(UnitType.ABSOLUTE, 0.00, 0.00, 1.0, 1.0));
    }

    protected void setNullAndZeroValue(PiePlot piePlot) {
        piePlot.setIgnoreNullValues(true);
        piePlot.setIgnoreZeroValues(true);
    }

    protected void setNoDataMessage(PiePlot pieplot) {

        pieplot.setNoDataMessage("No Data");
        pieplot.setNoDataMessageFont(new Font("Verdana", Font.BOLD, 14));
        pieplot.setNoDataMessagePaint(Color.red);
    }

    @Override
    public int getRefreshInterval() {
        return mRefreshInterval;
    }

    @Override
    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    @Override
    public void setEnableRefresh(boolean aEnableRefresh) {
        mEnableRefresh = aEnableRefresh;
    }

    @Override
    public void setRefreshInterval(int aRefreshInterval) {
        mRefreshInterval = aRefreshInterval;
    }

    protected WebMarkupContainer createTitleLink(String id) {
        return new WebMarkupContainer(id);
    }

    /**
     * Wicket calls load at most once per request and drops the list on detach; the chart is
     * rebuilt on each load, keeping it in step with the listed data.
     */
    protected final class SummaryPanelModel extends LoadableDetachableModel<List<SummaryBean>> {
        private static final long serialVersionUID = 1807566408345105857L;

        public SummaryPanelModel() {

        }

        @Override
        protected List<SummaryBean> load() {
            logger.debug("load Summary Model: {}", getTitle());

            List<SummaryBean> itemList = fetchSummaryList();
            chartModel.setObject(fetchChart(itemList));

            return itemList;
        }
    }

    /**
     * Calls fetchSummaryList again instead of reading the model's loaded list, and returns 0 for
     * an empty list.
     */
    @Override
    public int getTotal() {
        int total = 0;
        List<SummaryBean> itemList = getSummaryList();

        for (SummaryBean summaryBean : itemList) {
            total = total + summaryBean.getTotal();
        }
        return total;
    }

    public List<SummaryBean> getSummaryList() {
        return fetchSummaryList();
    }
}
