/*
 * Base Wicket panel for status reports that sizes and shows four chart images and a grid, all of
 * which subclasses must assign before updateVisible runs, since it uses them without null checks.
 * An Ajax client-info behavior records the browser size into the full image dimensions.
 * updateVisible then applies either a fixed small size or that recorded size, depending on the
 * time period. It also adds or removes an "undetermined" grid column and picks the visible image
 * from the chart type and undetermined flag. Date formats are built lazily from the time period
 * and discarded whenever the period changes.
 */
package com.velvera.ssm.server.web.reports;

import com.velvera.ssm.server.web.reports.comp.ReportTimePeriod;
import com.velvera.ssm.web.comp.JFreeChartImage;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxClientInfoBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.http.request.WebClientInfo;

public abstract class AbstractStatusReportIncludePanel extends Panel {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed size given to every chart image when the period is YEAR, whatever the browser size is.
     */
    private static final int SMALL_IMG_WIDTH = 520;
    private static final int SMALL_IMG_HEIGHT = 320;
    /**
     * Allowed values for mChartType; with any other value updateVisible hides all four images
     * unless showAll is set.
     */
    public static final int SHOW_TYPE_BARCHART = 0;
    public static final int SHOW_TYPE_LINECHART = 1;
    private SimpleDateFormat mDateFormat = null;
    private SimpleDateFormat mShortDateFormat = null;

    protected DecimalFormat mDnf = new DecimalFormat("0.00%");
    protected SlickGrid mSlickGrid;

    protected WebMarkupContainer mReportChartDiv1;
    protected WebMarkupContainer mReportChartDiv2;

    protected JFreeChartImage mBarChartImage1;
    protected JFreeChartImage mBarChartImage2;
    protected JFreeChartImage mLineChartImage1;
    protected JFreeChartImage mLineChartImage2;

    /**
     * Defaults used until the client-info callback reports the browser size.
     */
    protected int mFullImgWidth = 280;
    protected int mFullImgHeight = 400;
    private boolean isShowUndetermined = false;
    private int mChartType = SHOW_TYPE_BARCHART;
    private boolean showAll = false;

    protected ReportTimePeriod mTimePeriod = ReportTimePeriod.YEAR;
    /**
     * True while the grid holds the extra undetermined column, so repeated updateVisible calls
     * neither add it twice nor remove a column that was never added.
     */
    private boolean hadAddUndeterminedColumn=false;

    /**
     * Copied once from the full size at construction (280 x 400) and not updated afterwards by
     * this class.
     */
    protected int mImgWidth = mFullImgWidth;
    protected int mImgHeight = mFullImgHeight;

    public AbstractStatusReportIncludePanel(String aId, IModel<?> aModel) {
        super(aId, aModel);


        add(new Behavior[]{new AjaxClientInfoBehavior() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onClientInfo(AjaxRequestTarget target, WebClientInfo clientInfo) {
                int w = clientInfo.getProperties().getBrowserWidth();
                int h = clientInfo.getProperties().getBrowserHeight();

                // Example: a 1200 px wide, 800 px high browser gives 920 x 360; any width under
                // 560 clamps to 280, and a non-positive height falls back to 400. The new values
                // only reach the images on the next updateVisible call.
                mFullImgWidth = Math.max(w - 280, 280);
                mFullImgHeight = h > 0 ? Math.round(clientInfo.getProperties().getBrowserHeight() * 0.45F) : 400;
            }
        }});
    }

    public boolean isShowUndetermined() {
        return isShowUndetermined;
    }

    public void setShowUndetermined(boolean aIsShowUndetermined) {
        isShowUndetermined = aIsShowUndetermined;
    }

    public int getChartType() {
        return mChartType;
    }

    public void setChartType(int aChartType) {
        mChartType = aChartType;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean aShowAll) {
        showAll = aShowAll;
    }

    public void updateVisible() {
        // YEAR gets the small fixed size and the "report2column" class; every other period gets
        // the browser-derived size and "report1column".
        if (mTimePeriod == ReportTimePeriod.YEAR) {
            this.mBarChartImage1.setWidth(SMALL_IMG_WIDTH);
            this.mBarChartImage1.setHeight(SMALL_IMG_HEIGHT);
            this.mBarChartImage2.setWidth(SMALL_IMG_WIDTH);
            this.mBarChartImage2.setHeight(SMALL_IMG_HEIGHT);
            this.mLineChartImage1.setWidth(SMALL_IMG_WIDTH);
            this.mLineChartImage1.setHeight(SMALL_IMG_HEIGHT);
            this.mLineChartImage2.setWidth(SMALL_IMG_WIDTH);
            this.mLineChartImage2.setHeight(SMALL_IMG_HEIGHT);
            this.add(new AttributeModifier("class", Model.of("report2column")));
        } else {
            this.mBarChartImage1.setWidth(mFullImgWidth);
            this.mBarChartImage1.setHeight(mFullImgHeight);
            this.mBarChartImage2.setWidth(mFullImgWidth);
            this.mBarChartImage2.setHeight(mFullImgHeight);
            this.mLineChartImage1.setWidth(mFullImgWidth);
            this.mLineChartImage1.setHeight(mFullImgHeight);
            this.mLineChartImage2.setWidth(mFullImgWidth);
            this.mLineChartImage2.setHeight(mFullImgHeight);
            this.add(new AttributeModifier("class", Model.of("report1column")));
        }

        // With showAll set, all four images are shown and the method returns before the
        // undetermined column is added or removed.
        if (showAll) {
            mBarChartImage1.setVisible(true);
            mBarChartImage2.setVisible(true);
            mLineChartImage1.setVisible(true);
            mLineChartImage2.setVisible(true);
            return;
        }
        if (hadAddUndeterminedColumn) {
            if (!isShowUndetermined) {
                // Removes the last column on the assumption that the undetermined column was
                // appended last and nothing has been added since.
                mSlickGrid.removeColumnIndex(this.mSlickGrid.getColumns().length - 1);
                hadAddUndeterminedColumn = false;
            }
        } else {
            if (isShowUndetermined) {
                SlickGridColumn col = new SlickGridColumn();
                col.setId("undetermined");
                col.setName(new StringResourceModel("status.undetermined", this, null));
                col.setField("undetermined");
                col.setWidth(100);
                col.setSortable(false);
                col.setCssClass("cell_undetermined");
                mSlickGrid.addColumn(col);
                hadAddUndeterminedColumn = true;
            }
        }

        // The "2" images serve the undetermined view, so at most one image is visible; for
        // example, undetermined plus SHOW_TYPE_LINECHART shows only mLineChartImage2.
        mBarChartImage1.setVisible(!isShowUndetermined && mChartType == SHOW_TYPE_BARCHART);
        mBarChartImage2.setVisible(isShowUndetermined && mChartType == SHOW_TYPE_BARCHART);
        mLineChartImage1.setVisible(!isShowUndetermined && mChartType == SHOW_TYPE_LINECHART);
        mLineChartImage2.setVisible(isShowUndetermined && mChartType == SHOW_TYPE_LINECHART);
    }

    /**
     * Built on first use from the current period's pattern and cached until setTimePeriod clears
     * it.
     */
    public SimpleDateFormat getDateFormat() {
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat(mTimePeriod.getFormatPattern());
        }
        return mDateFormat;
    }

    public SimpleDateFormat getShortDateFormat() {
        if (mShortDateFormat == null) {
            mShortDateFormat = new SimpleDateFormat(mTimePeriod.getShortFormatePattern());
        }
        return mShortDateFormat;
    }

    public ReportTimePeriod getTimePeriod() {
        return mTimePeriod;
    }

    public void setTimePeriod(ReportTimePeriod aTimePeriod) {
        // Clearing both cached formats makes the next getter call use the new period's patterns;
        // image sizes change only when updateVisible is next called.
        this.mTimePeriod = aTimePeriod;
        this.mShortDateFormat = null;
        this.mDateFormat = null;
    }

}
