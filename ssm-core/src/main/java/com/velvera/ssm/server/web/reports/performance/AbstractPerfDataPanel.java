/*
 * Builds a performance-data report panel: a checkbox tree picks which measurement names to plot,
 * and a query form holds a date-line chart, a static or dynamic time range, y-axis limits and
 * display toggles. Subclasses supply the uom-to-name grouping and the database rows. On every
 * render the grouping is reloaded into mUomGroupMap and the tree is rebuilt from it; tree clicks
 * rewrite mCheckPerfNameMap, whose flattened values drive PerfDataModel. PerfDataModel queries the
 * subclass only when marked dirty (first load, submit, dynamic-mode timer ticks) and otherwise
 * serves points and axis bounds from its cache. Both forms start hidden and are revealed by Ajax
 * callbacks that page-load scripts fire after a shared page layout is set up.
 */
package com.velvera.ssm.server.web.reports.performance;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.AjaxRadioChoicePanel;
import com.velvera.ssm.server.web.comp.DateTimePanel;
import com.velvera.ssm.server.web.comp.TimePeriodPanel;
import com.velvera.ssm.server.web.reports.comp.JQueryDateLineChart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AbstractAjaxTimerBehavior;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.extensions.markup.html.repeater.tree.DefaultNestedTree;
import org.apache.wicket.extensions.markup.html.repeater.tree.ITreeProvider;
import org.apache.wicket.extensions.markup.html.repeater.tree.content.CheckedFolder;
import org.apache.wicket.extensions.markup.html.repeater.util.ProviderSubset;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.EnumChoiceRenderer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IDetachable;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPerfDataPanel extends AbstractSSMPanel {

    /**
     * Used by isUse1HourDao when the instance property keepPdData is missing or does not parse to
     * an integer; with 2, ranges starting 48 or more hours back switch to the hourly source.
     */
    private static final int DEFAULT_KEEP_DAYS_LIMIT = 2;

    /**
     * Serves as the panel title and as the name of the single tree node under the hidden root;
     * tree code compares node names against it to tell uom nodes from property nodes.
     */
    private static final String PERFORMANCE_DATA = "Performance Data";

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(AbstractPerfDataPanel.class);

    @SpringBean(name = "monitorInfo")
    protected IMonitorInfo mMonitorInfoDao;

    /**
     * Only stored and returned by the accessors; the constructor taking a layout leaves it null.
     */
    private String mPerfName = null;

    /**
     * Refresh interval the current timer was built with, which resetTimer compares to decide
     * whether to rebuild it. Static mode sets it to -1, so a later switch back to dynamic always
     * differs and forces a new timer.
     */
    private int mRefershInterval;

    private TrendingType mTrendingType = TrendingType.STATIC;

    private YLimitType mYLimitType = YLimitType.DEFAULT;

    /**
     * Uom key to all its property names, as returned by fetchUomPerfNameMap; cleared and refilled
     * on each render and used in onUpdate to tell a clicked uom node from a property node.
     */
    private Map<String, List<String>> mUomGroupMap = new LinkedHashMap<>();

    /**
     * Uom key to the names currently selected for plotting. Entries are added for new keys but
     * never removed here, so selections survive the per-render rebuild; the tree's onUpdate leaves
     * at most one list non-empty.
     */
    private Map<String, List<String>> mCheckPerfNameMap = new LinkedHashMap<>();

    /**
     * A single model instance shared with the chart for the panel's lifetime, so its cache
     * persists across requests.
     */
    private PerfDataModel mPerfDataModel = new PerfDataModel();

    // Containers
    private AbstractAjaxTimerBehavior mbTimer;

    private DateTimePanel mcStaticTimeRange;

    private TimePeriodPanel mcDynamicTimeRange;

    private Form<Void> mcChoiceForm;

    private WebMarkupContainer mcTreeContainer;

    private WebMarkupContainer mcChoiceFormContainer;

    private Form<Void> mcQueryForm;

    private WebMarkupContainer mcChartContainer;

    private WebMarkupContainer mcQueryFormContainer;

    private JQueryDateLineChart mcPerfChart;

    private WebMarkupContainer mcYLimitContainer;

    private AjaxCheckBox mcShowAvg;

    private FeedbackPanel mFeedback;

    private WebMarkupContainer mcTimeRangeContainer;

    /**
     * Hidden root of the performance tree; setupTree replaces it on every render, and PerfModel
     * resolves nodes against whichever root is current.
     */
    private PerfNode mRoot;
    private DefaultNestedTree<PerfNode> tree;
    /**
     * Checked tree nodes. It holds PerfModel instances, which compare by name, so membership
     * survives the rebuild of the node objects on each render.
     */
    private ProviderSubset<PerfNode> checked;

    /**
     * Constructor for use inside a page layout; the performance name stays null.
     */
    public AbstractPerfDataPanel(String aId, ILayoutPage aLayout) {
        this(aId, aLayout, null);
    }

    /**
     * Constructor without a layout that records the given performance name.
     */
    public AbstractPerfDataPanel(String aId, String aPerfName) {
        this(aId, null, aPerfName);
    }

    /**
     * Order matters: the range panels must exist before initPerfChart reads begin and end dates
     * from them, and the chart must exist before the limit and display components bind
     * PropertyModels to it.
     */
    private AbstractPerfDataPanel(String aId, ILayoutPage aLayout, String aPerfName) {
        super(aId, aLayout);

        setOutputMarkupId(true);
        mPerfName = aPerfName;

        // layout behavior
        add(newLayoutBehavior());

        mcChartContainer = new WebMarkupContainer("chartContainer");
        mcChartContainer.setOutputMarkupId(true).setMarkupId("chartContainer");

        // resize behavior
        mcChartContainer.add(newQueryFormBehavior());
        add(mcChartContainer);

        mcQueryFormContainer = new WebMarkupContainer("queryFormContainer");
        mcQueryFormContainer.setOutputMarkupId(true);
        mcChartContainer.add(mcQueryFormContainer);

        mcQueryForm = new Form<Void>("queryForm");
        mcQueryForm.setOutputMarkupId(true);
        // Stays hidden until newQueryFormBehavior's callback fires after page load, so the chart
        // is first rendered in that Ajax response rather than with the initial page.
        mcQueryForm.setVisible(false);
        mcQueryFormContainer.add(mcQueryForm);

        mFeedback = new FeedbackPanel("feedback");
        mcQueryForm.add(mFeedback.setOutputMarkupId(true));

        initTimeRangeComponents();

        initPerfChart();

        initLimitComponents();

        initChartFunctionComponets();

        AjaxButton submit = newSubmitButton();
        submit.add(new NewButtonStyle());
        mcQueryForm.add(submit);

        // getTitle is read once here, so a subclass override is taken at construction time.
        add(new Label("title", getTitle()));
        // add choice tree componets
        add(newChoiceContainer());

    }

    /**
     * Submitting restarts or stops the timer to match the current mode and marks the data model
     * dirty, so the next load queries the database for the new range before the chart is
     * repainted. On validation failure only the feedback panel is refreshed, so its messages show.
     */
    private AjaxButton newSubmitButton() {
        AjaxButton submit = new AjaxButton("submit", mcQueryForm) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget aTarget) {
                if (logger.isDebugEnabled()) {
                    logger.debug("mPerfNameList={}", mCheckPerfNameMap);
                    logger.debug("yMin={},yMax={}", mcPerfChart.getYMin(), mcPerfChart.getYMax());
                }
                // Runs before the data update, so a changed refresh interval reaches the client in
                // the same response as the new chart.
                resetTimer(aTarget);
                mPerfDataModel.setDirty(true);
                updateChartData(aTarget);
                aTarget.add(mFeedback);
            }

            @Override
            protected void onError(AjaxRequestTarget aTarget) {
                aTarget.add(mFeedback);
            }
        };
        return submit;
    }

    /**
     * The average toggle only calls a client-side function with the new boolean and leaves the
     * chart markup alone. The marker toggle repaints the whole chart component, so it re-renders
     * with the new setting.
     */
    private void initChartFunctionComponets() {
        mcShowAvg = new AjaxCheckBox("showAvg", new PropertyModel<>(mcPerfChart, "showAvg")) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                target.appendJavaScript("$.drawAvgInfo(" + getModelObject() + ");");
            }
        };
        mcShowAvg.setOutputMarkupId(true).setMarkupId("showAvg");
        mcQueryForm.add(mcShowAvg);

        CheckBox showMarker = new CheckBox("showMarker", new PropertyModel<>(mcPerfChart, "showMarker"));
        showMarker.setOutputMarkupId(true).setMarkupId("showMarker");
        showMarker.add(new AjaxFormComponentUpdatingBehavior("click") {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget) {
                aTarget.add(mcPerfChart);
            }
        });
        mcQueryForm.add(showMarker);
    }

    /**
     * Both limit fields bind straight to the chart's yMin and yMax. They appear only in CUSTOM
     * mode and are disabled when the axis label is SWITCH or ThermalText. Changing the radio
     * choice repaints the container so the fields show or hide.
     */
    private void initLimitComponents() {
        mcYLimitContainer = new WebMarkupContainer("yLimitContainer");
        mcYLimitContainer.setOutputMarkupId(true);

        TextField<Double> yMin = new TextField<Double>("yMin", new PropertyModel<Double>(mcPerfChart, "yMin")) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                return getYLimitType() == YLimitType.CUSTOM;
            }

            @Override
            public boolean isEnabled() {
                // The axis label is set from the selected uom in onUpdate and setupUomGroupMap, so
                // selecting either of these two categories locks the limit fields.
                String label = mcPerfChart.getYAxisLabel();
                if (label.equals("SWITCH") || label.equals("ThermalText"))
                    return false;
                return true;
            }
        };
        yMin.setLabel(new StringResourceModel("name.chart.min"));

        TextField<Double> yMax = new TextField<Double>("yMax", new PropertyModel<Double>(mcPerfChart, "yMax")) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                return getYLimitType() == YLimitType.CUSTOM;
            }

            @Override
            public boolean isEnabled() {
                String label = mcPerfChart.getYAxisLabel();
                if (label.equals("SWITCH") || label.equals("ThermalText"))
                    return false;
                return true;
            }
        };
        yMax.setLabel(new StringResourceModel("name.chart.max"));
        mcYLimitContainer.add(yMin, yMax);

        AjaxRadioChoicePanel<YLimitType> yLimitChoice =
                new AjaxRadioChoicePanel<YLimitType>("yLimitChoice", new PropertyModel<>(this, "yLimitType"),
                        Arrays.asList(YLimitType.values()), new EnumChoiceRenderer<YLimitType>()) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    protected void onChanged(YLimitType aModelObject, AjaxRequestTarget aTarget) {
                        // Writes the chart's current limits back to it. The repaint of the
                        // container that follows is what shows or hides the fields.
                        mcPerfChart.setYMax(getMaxLimit());
                        mcPerfChart.setYMin(getMinLimit());
                        aTarget.add(mcYLimitContainer);
                    }
                };
        yLimitChoice.setSuffix("");
        mcYLimitContainer.add(yLimitChoice);
        mcQueryForm.add(mcYLimitContainer);
    }

    /**
     * The initial limits are the chart's own defaults read back. The time range starts as the
     * static panel's last-30-minutes window, because mTrendingType starts as STATIC.
     */
    private void initPerfChart() {
        mcPerfChart = new JQueryDateLineChart("perfChart", mPerfDataModel);
        mcPerfChart.setAutoWidth(true);
        mcPerfChart.setHeight(400);
        mcPerfChart.setShowLegend(true);
        mcPerfChart.setYMax(getMaxLimit());
        mcPerfChart.setYMin(getMinLimit());
        mcPerfChart.setTimeRange(getBeginDate(), getEndDate());
        mcQueryForm.add(mcPerfChart);
    }

    /**
     * Both range panels are always added, but only the one matching mTrendingType is visible. The
     * timer is attached to the dynamic panel in either mode, and resetTimer stops it in static
     * mode.
     */
    private void initTimeRangeComponents() {
        mcTimeRangeContainer = new WebMarkupContainer("timeRangeContainer");
        mcTimeRangeContainer.setOutputMarkupId(true);
        mcQueryForm.add(mcTimeRangeContainer);

        // time range components
        mcStaticTimeRange = new DateTimePanel("staticTimeRange", DateTimePanel.LastTimeEnum._30Minutes);
        mcTimeRangeContainer.add(mcStaticTimeRange.setVisible(mTrendingType == TrendingType.STATIC));

        mcDynamicTimeRange = new TimePeriodPanel("dynamicTimeRange", TimePeriodPanel.PeriodEnum._30Minutes);
        // The interval is in seconds, as newTimer turns it into Duration.seconds. It is read back
        // at once into mRefershInterval, so the first resetTimer in dynamic mode sees no change.
        mcDynamicTimeRange.setRefreshInterval(30);
        mcTimeRangeContainer.add(mcDynamicTimeRange.setVisible(mTrendingType == TrendingType.DYNAMIC));
        mRefershInterval = mcDynamicTimeRange.getRefreshInterval().intValue();
        mbTimer = newTimer();
        mcDynamicTimeRange.add(mbTimer);

        AjaxRadioChoicePanel<TrendingType> trendingTypeChoice = new AjaxRadioChoicePanel<TrendingType>("trendingTypeChoice",
                new PropertyModel<>(this, "TrendingType"), Arrays.asList(TrendingType.values()), new EnumChoiceRenderer<TrendingType>(this)) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onChanged(TrendingType aModelObject, AjaxRequestTarget aTarget) {
                // The field is set directly as well as through the property model. The range
                // panels are then swapped and the timer started or stopped before the container is
                // repainted.
                mTrendingType = aModelObject;
                mcStaticTimeRange.setVisible(mTrendingType == TrendingType.STATIC);
                mcDynamicTimeRange.setVisible(mTrendingType == TrendingType.DYNAMIC);
                resetTimer(aTarget);
                aTarget.add(mcTimeRangeContainer);
            }
        };
        trendingTypeChoice.setSuffix("");
        mcQueryForm.add(trendingTypeChoice);
    }

    /**
     * Builds the tree column in three layers: an outer container carrying the load-time callback,
     * an inner container that is repainted when revealed, and a hidden form holding the tree.
     */
    protected WebMarkupContainer newChoiceContainer() {
        mcTreeContainer = new WebMarkupContainer("treeContainer");
        mcTreeContainer.setOutputMarkupId(true).setMarkupId("treeContainer");
        mcTreeContainer.add(newChoiceFormBehavior());
        add(mcTreeContainer);

        mcChoiceFormContainer = new WebMarkupContainer("choiceFormContainer");
        mcChoiceFormContainer.setOutputMarkupId(true);
        mcTreeContainer.add(mcChoiceFormContainer);

        mcChoiceForm = new Form<Void>("choiceForm");
        mcChoiceForm.setOutputMarkupId(true);
        mcChoiceForm.setVisible(false);
        mcChoiceFormContainer.add(mcChoiceForm);

        //tree
        mcChoiceForm.add(newChoiceTree());

        return mcTreeContainer;
    }

    /**
     * Detachable model that keeps only a node name and finds the node again in the current tree on
     * load. equals and hashCode use the name alone, which lets ProviderSubset match checked
     * entries after setupTree has built new node objects.
     */
    private class PerfModel extends LoadableDetachableModel<PerfNode> {
        private static final long serialVersionUID = 1L;

        private String name;

        public PerfModel(String name) {
            this.name = name;
        }

        @Override
        protected PerfNode load() {
            // Returns the root itself when the name matches it, otherwise the first depth-first
            // match. With the same name under two uoms, the first one in tree order wins; a name
            // not in the tree yields null.
            if (mRoot.getName().equals(name)) {
                return mRoot;
            } else {
                return find(mRoot, name);
            }
        }

        private PerfNode find(PerfNode node, String name) {
            if (node == null)
                return null;

            for (PerfNode n : node.getChildren()) {
                if (n.getName().equals(name))
                    return n;
                PerfNode r = find(n, name);
                if (r != null)
                    return r;
            }
            return null;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PerfModel) { return ((PerfModel) obj).name.equals(this.name); }
            return false;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    /**
     * Exposes the children of the hidden root as the tree's roots, so the Performance Data node is
     * the top visible row. hasChildren reports true for any parentless node even when it has no
     * children.
     */
    public class TreeProvider implements ITreeProvider<PerfNode> {
        private static final long serialVersionUID = 1L;

        @Override
        public Iterator<? extends PerfNode> getRoots() {
            return mRoot.getChildren().iterator();
        }

        @Override
        public boolean hasChildren(PerfNode node) {
            return node.getParent() == null || !node.getChildren().isEmpty();
        }

        @Override
        public Iterator<? extends PerfNode> getChildren(PerfNode node) {
            return node.getChildren().iterator();
        }

        @Override
        public IModel<PerfNode> model(PerfNode object) {
            return new PerfModel(object.getName());
        }

        @Override
        public void detach() {
        }
    }

    /**
     * Creates the checked set and the tree. Each row is a CheckedFolder whose label is an HTML
     * label tied to its checkbox id and whose checkbox is hidden on the top row. The check model
     * lets only one uom be selected at a time, and onUpdate then copies the change into
     * mCheckPerfNameMap.
     */
    protected Component newChoiceTree() {
        ITreeProvider<PerfNode> provider = new TreeProvider();

        // Starts empty; onBeforeRender seeds it with the first uom and its properties.
        checked = new ProviderSubset<PerfNode>(provider, false);

        tree = new DefaultNestedTree<PerfNode>("tree", provider) {
            private static final long serialVersionUID = 1L;

            @Override
            protected Component newContentComponent(String id, IModel<PerfNode> node) {
                return new CheckedFolder<PerfNode>(id, this, node) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected Component newLabelComponent(String id, IModel<PerfNode> model) {

                        Label label = new Label(id, model.getObject().getName()) {
                            private static final long serialVersionUID = 1L;

                            @Override
                            protected void onComponentTag(ComponentTag tag) {
                                // Renders as a label element whose for attribute matches the
                                // checkbox markup id set in newCheckBox, so clicking the text
                                // toggles the box.
                                tag.setName("label");
                                super.onComponentTag(tag);
                            }
                        };
                        label.add(AttributeModifier.replace("for", "perf_" + model.getObject().getName()));
                        return label;
                    }

                    @Override
                    protected String getOpenStyleClass() {
                        // Only the Performance Data row gets a folder style class; every other row
                        // gets none.
                        if (node.getObject().getName().equals(PERFORMANCE_DATA))
                            return "tree-folder-root-perf";
                        return "";
                    }

                    @Override
                    protected String getClosedStyleClass() {
                        if (node.getObject().getName().equals(PERFORMANCE_DATA))
                            return "tree-folder-root-perf";
                        return "";
                    }

                    @Override
                    protected String getOtherStyleClass(PerfNode t) {
                        return "";
                    }

                    @Override
                    protected boolean isClickable() {
                        // Rows are not clickable links, so selection happens only through the
                        // checkboxes.
                        return false;
                    }

                    @Override
                    protected Component newCheckBox(String id, IModel<PerfNode> model) {
                        Component comp = super.newCheckBox(id, model);
                        PerfNode node = model.getObject();
                        // Hides the box on nodes directly under the hidden root, which is the
                        // Performance Data node. Every visible row has a parent, so getParent is
                        // non-null here.
                        if (node.getParent().equals(mRoot)) {
                            comp.setVisible(false);
                        }
                        comp.setMarkupId("perf_" + model.getObject().getName());
                        return comp;
                    }

                    @Override
                    protected IModel<Boolean> newCheckBoxModel(final IModel<PerfNode> model) {

                        return new IModel<Boolean>() {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public Boolean getObject() {
                                // Membership is checked through ProviderSubset, which compares
                                // models by node name.
                                return checked.contains(model.getObject());
                            }

                            @Override
                            public void setObject(Boolean check) {
                                PerfNode node = model.getObject();
                                // Checking a uom node clears every other uom and its properties,
                                // then checks this uom with all its properties. Checking a
                                // property clears every other uom branch and checks the property;
                                // its uom is also checked once all its sibling properties are. For
                                // example, with MilliWatts holding a and b and only a checked,
                                // checking b also checks MilliWatts.
                                if (check) {
                                    // Performance Data > MilliWatts > dcmi.PSU1_In_Power > currentValue
                                    if (node.getParent() != null && node.getParent().getName().equals(PERFORMANCE_DATA)) {
                                        // uom leaf
                                        // remove others check flags
                                        for (PerfNode n : node.getParent().getChildren()) {
                                            if (!n.getName().equals(node.getName())) {
                                                checked.remove(n);
                                                if (n.hasChildren()) {
                                                    for (PerfNode nn : n.getChildren()) {
                                                        checked.remove(nn);
                                                    }
                                                }
                                            }
                                        }
                                        checked.add(node);
                                        if (node.hasChildren()) {
                                            for (PerfNode n : node.getChildren()) {
                                                checked.add(n);
                                            }
                                        }
                                    }
                                    // MilliWatts > dcmi.PSU1_In_Power > currentValue
                                    if (!node.hasChildren()) {
                                        // property leaf
                                        // remove others check flags
                                        for (PerfNode n : node.getParent().getParent().getChildren()) {
                                            if (!n.getName().equals(node.getParent().getName())) {
                                                checked.remove(n);
                                                if (n.hasChildren()) {
                                                    for (PerfNode nn : n.getChildren()) {
                                                        checked.remove(nn);
                                                    }
                                                }
                                            }
                                        }
                                        checked.add(node);

                                        // This is true only when every sibling property, including
                                        // the one just added, is in the set.
                                        if (checked.containsAll(node.getParent().getChildren())) {
                                            // add parent
                                            checked.add(node.getParent());
                                        }
                                    }
                                } else {
                                    // Unchecking removes the node and its direct children, and
                                    // also unchecks the parent, so a uom stops showing as fully
                                    // checked once any of its properties is cleared.
                                    checked.remove(node);
                                    if (node.hasChildren()) {
                                        // remove childs of all
                                        for (PerfNode n : node.getChildren()) {
                                            checked.remove(n);
                                        }
                                    }
                                    if (node.getParent() != null) {
                                        checked.remove(node.getParent());
                                    }
                                }
                            }

                            @Override
                            public void detach() {
                            }
                        };
                    }

                    // Copies the click into mCheckPerfNameMap. A node named like a key of
                    // mUomGroupMap is a uom: checking it clears all lists and fills its own list
                    // with all its properties, and unchecking it clears all lists. Any other node
                    // is a property: its uom's list is copied, all lists are cleared, the property
                    // is added or removed, and the copy is written back. For example, MilliWatts
                    // [a] plus a check on b gives MilliWatts [a, b] and empty lists elsewhere.
                    @Override
                    protected void onUpdate(AjaxRequestTarget target) {
                        // Performance Data > MilliWatts > dcmi.PSU1_In_Power > currentValue
                        PerfNode node = getModelObject(); // such as property
                        String uom = node.getName();

                        String category;
                        // For a uom node the category is its own name, for a property it is the
                        // parent uom. mCheckPerfNameMap must already hold that key, which
                        // setupUomGroupMap ensures for every fetched uom.
                        if (node.getParent().getName().equals(PERFORMANCE_DATA)) // uom leaf
                            category = node.getName();
                        else
                            category = node.getParent().getName(); // uom

                        if (checked.contains(node)) {
                            if (mUomGroupMap.containsKey(uom)) {
                                // clear map
                                for (List<String> tmpList : mCheckPerfNameMap.values()) {
                                    tmpList.clear();
                                }
                                mCheckPerfNameMap.get(uom).addAll(new ArrayList<String>(mUomGroupMap.get(uom)));
                            } else {
                                List<String> list = new ArrayList<>();
                                list.addAll(mCheckPerfNameMap.get(category));
                                // clear map
                                for (List<String> tmpList : mCheckPerfNameMap.values()) {
                                    tmpList.clear();
                                }

                                if (!list.contains(uom)) {
                                    list.add(uom);
                                }
                                mCheckPerfNameMap.get(category).addAll(list);
                            }
                        } else {
                            if (mUomGroupMap.containsKey(uom)) {
                                // clear map
                                for (List<String> tmpList : mCheckPerfNameMap.values()) {
                                    tmpList.clear();
                                }
                            } else {
                                List<String> list = new ArrayList<>();
                                list.addAll(mCheckPerfNameMap.get(category));
                                // clear map
                                for (List<String> tmpList : mCheckPerfNameMap.values()) {
                                    tmpList.clear();
                                }
                                if (list.contains(uom))
                                    list.remove(uom);

                                mCheckPerfNameMap.get(category).addAll(list);
                            }
                        }
                        // The axis label follows the clicked category even on uncheck. The data
                        // model is not marked dirty, so newly selected names are served from the
                        // cached query result without a new query.
                        mcPerfChart.setYAxisLabel(category);
                        updateChartData(target);
                        target.add(mcYLimitContainer);
                        // The tree is repainted so the uom and sibling checkboxes changed by the
                        // check model show their new state.
                        target.add(tree);
                    }
                }.setOutputMarkupId(true);
            }

        };
        tree.setOutputMarkupId(true);
        return tree;
    }

    /**
     * Expands every node below the given root recursively. It runs after each rebuild, so the
     * whole tree is open on every render.
     */
    private void expandAll(DefaultNestedTree<PerfNode> tree, PerfNode root) {
        for (PerfNode node : root.getChildren()) {
            tree.expand(node);
            if (node.hasChildren()) {
                expandAll(tree, node);
            }
        }
    }

    /**
     * Adds the root and every descendant to the set, depth-first.
     */
    private void addInitCheckedNodes(ProviderSubset<PerfNode> set, PerfNode root) {
        set.add(root);
        for (PerfNode node : root.getChildren()) {
            addInitCheckedNodes(set, node);
        }
    }

    /**
     * Installs a page-wide layout on the body with a west pane 230 wide. Whenever the center pane
     * opens, its callback sends an Ajax request whose respond repaints the chart so it fits the
     * new size. The script declares the global mainLayout that the other behaviors call resizeAll
     * on, and is registered under that id so it is written once per page.
     */
    protected Behavior newLayoutBehavior() {
        AbstractDefaultAjaxBehavior behavior = new AbstractDefaultAjaxBehavior() {

            private static final long serialVersionUID = 1L;

            @Override
            protected void respond(AjaxRequestTarget aTarget) {
                aTarget.add(mcPerfChart);
            }

            @Override
            public void renderHead(Component component, IHeaderResponse response) {
                StringBuffer sb = new StringBuffer();
                sb.append("var mainLayout;");
                sb.append("$(document).ready(function () {");
                sb.append("mainLayout = $('body");
                sb.append("').layout({");
                sb.append("showErrorMessages: false,");
                sb.append("center :{");
                sb.append("onopen: function(){");
                sb.append(getCallbackScript());
                sb.append("}");
                sb.append("}");
                sb.append(",");
                sb.append("west : {");
                sb.append("    size : \"230\"");
                sb.append("}");
                sb.append("});");
                sb.append("});");
                response.render(JavaScriptHeaderItem.forScript(sb, "mainLayout"));
            }

        };
        return behavior;
    }

    /**
     * On page load the script puts a busy indicator inside the choice form container, resizes the
     * layout and calls back to the server. respond then makes the tree form visible and repaints
     * the container, which replaces the indicator, and resizes again for the new content.
     * Rendering of the tree is therefore put off until after the page is shown.
     */
    private Behavior newChoiceFormBehavior() {
        Behavior behavior = new AbstractDefaultAjaxBehavior() {

            private static final long serialVersionUID = 1L;

            @Override
            protected void respond(AjaxRequestTarget aTarget) {
                mcChoiceForm.setVisible(true);
                aTarget.add(mcChoiceFormContainer);
                aTarget.appendJavaScript("mainLayout.resizeAll();");
            }

            @Override
            public void renderHead(Component c, IHeaderResponse aResponse) {
                super.renderHead(c, aResponse);
                StringBuffer sb = new StringBuffer();
                sb.append("$('#").append(mcChoiceFormContainer.getMarkupId()).append("')");
                sb.append(".append('<div class=\"busy_indicator\"></div>');");
                sb.append("mainLayout.resizeAll();");
                sb.append(getCallbackScript().toString());
                aResponse.render(OnLoadHeaderItem.forScript(sb));
            }
        };
        return behavior;
    }

    /**
     * Same load-time reveal for the query form: the chart and its controls first render in the
     * callback's response, followed by a layout resize.
     */
    private Behavior newQueryFormBehavior() {
        Behavior behavior = new AbstractDefaultAjaxBehavior() {

            private static final long serialVersionUID = 1L;

            @Override
            protected void respond(AjaxRequestTarget aTarget) {
                mcQueryForm.setVisible(true);
                aTarget.add(mcQueryFormContainer);
                aTarget.appendJavaScript("mainLayout.resizeAll();");
            }

            @Override
            public void renderHead(Component c, IHeaderResponse aResponse) {
                super.renderHead(c, aResponse);
                StringBuffer sb = new StringBuffer();
                sb.append("$('#").append(mcQueryFormContainer.getMarkupId()).append("')");
                sb.append(".append('<div class=\"busy_indicator\"></div>');");
                sb.append("mainLayout.resizeAll();");
                sb.append(getCallbackScript().toString());
                aResponse.render(OnLoadHeaderItem.forScript(sb));
            }
        };
        return behavior;
    }

    public void setPerfName(String aPerfName) {
        mPerfName = aPerfName;
    }

    /**
     * Read and written by the radio choice through the yLimitType property model. The limit fields
     * read it for their visibility, and the data model reads it to choose between the user's
     * bounds and computed ones.
     */
    public YLimitType getYLimitType() {
        return mYLimitType;
    }

    public void setYLimitType(YLimitType aYLimitType) {
        mYLimitType = aYLimitType;
    }

    /**
     * The trending-type radio binds here through a property model, and its onChanged also writes
     * the field directly.
     */
    public TrendingType getTrendingType() {
        return mTrendingType;
    }

    public void setTrendingType(TrendingType aTrendingType) {
        mTrendingType = aTrendingType;
    }

    /**
     * DEFAULT lets the data model set the y bounds from the data; CUSTOM keeps whatever the limit
     * fields hold.
     */
    public static enum YLimitType {
        DEFAULT("0", "Default"), CUSTOM("1", "Custom");
        String name;
        String id;

        YLimitType(String aId, String aName) {
            this.id = aId;
            this.name = aName;
        }
    }

    /**
     * Model that views one fixed key of a map: reads and writes delegate to get and put for that
     * key. Detaching passes through to the current value when that value is itself detachable.
     */
    public static class MapDataModel<S, T> implements IModel<T> {

        private static final long serialVersionUID = 1L;

        private Map<S, T> mMap;

        private S mKey;

        public MapDataModel(Map<S, T> aMap, S aKey) {
            mMap = aMap;
            mKey = aKey;
        }

        @Override
        public void detach() {
            T obj = getObject();
            if (obj instanceof IDetachable) {
                ((IDetachable) obj).detach();
            }
        }

        @Override
        public T getObject() {
            return mMap.get(mKey);
        }

        @Override
        public void setObject(T aObject) {
            mMap.put(mKey, aObject);

        }

    }

    /**
     * Flattens all selected lists in mCheckPerfNameMap's insertion order. Since at most one list
     * is non-empty, the result is normally that one uom's selected names.
     */
    private List<String> getAllPerfNameList() {
        ArrayList<String> list = new ArrayList<>();
        if (mCheckPerfNameMap != null) {
            for (List<String> tmpList : mCheckPerfNameMap.values()) {
                list.addAll(tmpList);
            }
        }
        return list;
    }

    /**
     * Overridable chart title, applied on every render and every chart data update; empty by
     * default.
     */
    protected String getChartTitle() {
        return "";
    }

    /**
     * The uom map and the tree are rebuilt on every render. On the first render with uoms the first
     * uom and all its properties are checked, in line with the preselection made in setupUomGroupMap.
     */
    @Override
    protected void onBeforeRender() {
        super.onBeforeRender();

        setupUomGroupMap();
        setupTree();

        // setupTree always creates the Performance Data node, so it is the node picked here; the
        // hidden root is only a fallback.
        PerfNode node = mRoot;
        if (tree.getProvider().getRoots().hasNext()) {
            node = tree.getProvider().getRoots().next();
        }

        // Also reseeds when the hidden root is in the set. That happens when Performance Data had
        // no uoms: the whole two-node tree is then added, and each later render tries again until
        // uoms appear.
        if (checked.isEmpty() || checked.contains(mRoot)) {
            addInitCheckedNodes(checked, node.hasChildren() ? node.getChildren().get(0) : mRoot);
        }
        // Expanding after seeding keeps every uom and property row visible.
        expandAll(tree, mRoot);

        mcPerfChart.setTitle(getChartTitle());
    }

    /**
     * The period is fixed when the behavior is built, from the dynamic panel's refresh interval in
     * seconds, so a new interval needs a new behavior, which resetTimer supplies. Each tick marks
     * the model dirty, moves the chart's range to the panel's current window, and calls
     * updateChart on the chart instead of adding it to the target.
     */
    private AbstractAjaxTimerBehavior newTimer() {
        Duration du = Duration.seconds(mcDynamicTimeRange.getRefreshInterval().intValue());
        AbstractAjaxTimerBehavior timer = new AbstractAjaxTimerBehavior(du) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onTimer(AjaxRequestTarget aTarget) {

                mPerfDataModel.setDirty(true);
                Date begin = getBeginDate();
                Date end = getEndDate();
                logger.trace("on timer {}~{}", begin, end);
                mcPerfChart.setTimeRange(begin, end);
                mcPerfChart.setYMax(getMaxLimit());
                mcPerfChart.setYMin(getMinLimit());
                mcPerfChart.updateChart(aTarget);
            }

        };
        return timer;
    }

    /**
     * Both dates come from whichever range panel matches mTrendingType; the result is null only
     * when mTrendingType has been set to null.
     */
    protected Date getBeginDate() {
        Date d = null;
        if (mTrendingType == TrendingType.STATIC) {

            d = mcStaticTimeRange.getBeginDate();
        } else if (mTrendingType == TrendingType.DYNAMIC) {
            d = mcDynamicTimeRange.getBeginDate();
        }
        return d;
    }

    protected Date getEndDate() {
        Date d = null;
        if (mTrendingType == TrendingType.STATIC) {
            d = mcStaticTimeRange.getEndDate();

        } else if (mTrendingType == TrendingType.DYNAMIC) {
            d = mcDynamicTimeRange.getEndDate();

        }
        return d;
    }

    /**
     * Picks the hourly source when the range starts at least keepPdData days back, counted in
     * hours, but fewer than 30 days back, where isUse1DayDao takes over. For example, with
     * keepPdData unset (2 days) and DateUtil reporting 72 hours and 3 days to now, 72 >= 48 and 3
     * < 30 give true. A 30-minute window gives false. The property is read on every call.
     */
    protected boolean isUse1HourDao() {
        Date begin = getBeginDate();
        Date now = new Date();

        String keepPdData = getSSMApp().getInstanceProp().getProperty("keepPdData");
        Integer dayLimitInt = StringUtil.getIntegerValue(keepPdData);
        int dayLimit = (dayLimitInt != null ? dayLimitInt : DEFAULT_KEEP_DAYS_LIMIT);

        int hours = DateUtil.subtractionHour(begin, now);
        int days = DateUtil.subtractionDay(begin, now);
        return (hours >= 24 * dayLimit && days < 30);
    }

    /**
     * True from 30 days back onward, the exact complement of the upper bound in isUse1HourDao, so
     * the two flags are never both true.
     */
    protected boolean isUse1DayDao() {

        Date begin = getBeginDate();
        Date now = new Date();
        int days = DateUtil.subtractionDay(begin, now);
        if (days >= 30) { return true; }
        return false;
    }

    /**
     * In dynamic mode the timer is replaced only when the refresh interval differs from the one it
     * was built with. The old timer is stopped and removed, a new one added, and the panel
     * repainted so the client runs the new one. In static mode the timer is stopped and the stored
     * interval set to -1, so a later switch back to dynamic always rebuilds it.
     */
    private void resetTimer(AjaxRequestTarget aTarget) {

        logger.debug("resetTimer {}", mTrendingType);
        if (mTrendingType == TrendingType.DYNAMIC) {
            if (mRefershInterval != mcDynamicTimeRange.getRefreshInterval()) {//only change value re start timer
                mRefershInterval = mcDynamicTimeRange.getRefreshInterval().intValue();
                mbTimer.stop(aTarget);
                mcDynamicTimeRange.remove(mbTimer);
                logger.debug("add new Timer");
                mbTimer = newTimer();
                mcDynamicTimeRange.add(mbTimer);
                aTarget.add(mcDynamicTimeRange);
            }
        }

        if (mTrendingType == TrendingType.STATIC) {
            mRefershInterval = -1;
            mbTimer.stop(aTarget);
        }
    }

    private double getMaxLimit() {
        return mcPerfChart.getYMax();
    }

    private double getMinLimit() {
        return mcPerfChart.getYMin();
    }

    /**
     * Points the chart at the current range, then forces the data model to load before the title
     * and limits are set. A load triggered here can therefore reset the limits from the data, and
     * adding the chart renders the result.
     */
    private void updateChartData(AjaxRequestTarget aTarget) {
        Date begin = getBeginDate();
        Date end = getEndDate();
        logger.debug("{}~{}", begin, end);
        mcPerfChart.setTimeRange(begin, end);
        logger.debug("TimeRange={}", mcPerfChart.getTimeRange());

        mcPerfChart.getDefaultModelObject();
        mcPerfChart.setTitle(getChartTitle());
        mcPerfChart.setYMax(getMaxLimit());
        mcPerfChart.setYMin(getMinLimit());

        logger.trace("yMin={},yMax={}", mcPerfChart.getYMin(), mcPerfChart.getYMax());
        aTarget.add(mcPerfChart);
    }

    /**
     * Refills mUomGroupMap from the subclass and adds an entry to mCheckPerfNameMap for each uom
     * not seen before. Lists are copied, so later edits in onUpdate never change mUomGroupMap.
     */
    private void setupUomGroupMap() {
        mUomGroupMap.clear();
        Map<String, List<String>> map = fetchUomPerfNameMap(); // key, value
        mUomGroupMap.putAll(map);

        boolean first = true; // Init checked first
        // init check
        for (Map.Entry<String, List<String>> entry : mUomGroupMap.entrySet()) {
            String key = entry.getKey();

            if (!mCheckPerfNameMap.containsKey(key)) {
                // Only the first uom in iteration order, and only on the render where it first
                // appears, is preselected with all its names; that also sets the axis label.
                if (first) {
                    mCheckPerfNameMap.put(key, new ArrayList<String>(entry.getValue()));
                    mcPerfChart.setYAxisLabel(key);
                } else {
                    mCheckPerfNameMap.put(key, new ArrayList<String>());
                }

            }
            // This is cleared after the first entry whether or not that entry was new, so a uom
            // that appears later is never preselected.
            first = false;
        }
        logger.debug("===load mCheckPerfNameMap....({})", mCheckPerfNameMap);
    }

    /**
     * Builds the hidden root, then Performance Data, then one node per uom key and one leaf per
     * property name, in map iteration order. Each node gets its parent at construction and the
     * results are not kept, so the tree is reached only through mRoot.
     */
    private void setupTree() {
        // populate uom tree
        mRoot = new PerfNode("root");
        PerfNode pd = new PerfNode(mRoot, PERFORMANCE_DATA);
        mUomGroupMap.entrySet().stream().forEach((entry) -> {
            // uom
            PerfNode node = new PerfNode(pd, entry.getKey());
            entry.getValue().forEach((val) -> {
            // property name
                new PerfNode(node, val);
            });
        });
    }

    /**
     * Returns uom keys mapped to their property names; called on every render.
     */
    protected abstract Map<String, List<String>> fetchUomPerfNameMap();

    /**
     * Returns rows that internalLoad reads with SSMBeanUtils.getProperty: name, measurementDate, a
     * value, and a maximum and minimum, the last three each under one of two property names. The
     * two flags come from isUse1HourDao and isUse1DayDao.
     */
    protected abstract List<Object> fetchPerfDataFromDB(Date begin, Date end, boolean isUse1HourDao, boolean isUse1DayDao);

    /**
     * Maps each measurement name to its (date, value) points. The caches are fields, so they
     * outlive detach: load queries only when dirty and otherwise picks the selected names from the
     * cache, setting the chart's y bounds as it goes.
     */
    private final class PerfDataModel extends LoadableDetachableModel<Map<String, List<Pair<Date, Double>>>> {
        private static final long serialVersionUID = 1L;

        /**
         * Starts true, so the first load queries. internalLoad sets it back to false; submit and
         * timer ticks set it to true.
         */
        private boolean isDirty = true;

        private Map<String, List<Pair<Date, Double>>> mCacheMap = new LinkedHashMap<>();

        private Map<String, Double> mCacheMaxMap = new HashMap<>();

        private Map<String, Double> mCacheMinMap = new HashMap<>();

        /**
         * Returned when nothing is selected and never filled.
         */
        private Map<String, List<Pair<Date, Double>>> mEmptyMap = new HashMap<>();

        @Override
        protected Map<String, List<Pair<Date, Double>>> load() {
            String[] perfNames = getAllPerfNameList().toArray(new String[0]);
            // With no names selected, the chart gets a fixed axis from 0 to 100 with ticks of 10
            // and no series, and the cache is left as it is.
            if (perfNames.length == 0) {
                // set default empty chart
                mcPerfChart.setYMax(100);
                mcPerfChart.setYMin(0);
                mcPerfChart.setYTickInterval(10);
                logger.debug("============get mEmptyMap");
                return mEmptyMap;
            }

            if (isDirty) {
                mCacheMap.clear();
                mCacheMaxMap.clear();
                mCacheMinMap.clear();
                internalLoad();
            }

            return fetchReturnDataFromCache(perfNames);
        }

        private void internalLoad() {
            Date begin = getBeginDate();
            Date end = getEndDate();
            boolean isUse1HourDao = isUse1HourDao();
            boolean isUse1DayDao = isUse1DayDao();

            List<Object> list;

            // fetch data from db
            list = fetchPerfDataFromDB(begin, end, isUse1HourDao, isUse1DayDao);

            logger.debug("******* load data from db end.....size={}", list.size());

            // filter out data equal between begin and end date
            begin = DateUtils.addMilliseconds(begin, -500);
            end = DateUtils.addMilliseconds(end, 500);

            for (Object obj : list) {
                // prepare data
                final String name = SSMBeanUtils.getProperty(obj, "name").toString();
                // Every returned name gets a list even when none of its points fall in range, so
                // it later shows as an empty series.
                if (!mCacheMap.containsKey(name)) {
                    List<Pair<Date, Double>> pointList = new ArrayList<>();
                    mCacheMap.put(name, pointList);
                }
                List<Pair<Date, Double>> pointList = mCacheMap.get(name);
                // get currentValue and measureDate
                final Date measureDate = (Date) SSMBeanUtils.getProperty(obj, "measurementDate");
                final Double value = (Double) SSMBeanUtils.getProperty(obj, "currentValue", "totalAvgValue");
                if (DateUtil.isDateInRange(measureDate, begin, end)) {
                    Pair<Date, Double> pair = new Pair<>(measureDate, value);
                    pointList.add(pair);
                }

                // get maxvalue in range
                double maxval = (mCacheMaxMap.containsKey(name) ? mCacheMaxMap.get(name) : -999999);
                double max_tmp = (Double) SSMBeanUtils.getProperty(obj, "maxValue", "totalMaxValue");
                if (max_tmp > maxval) {
                    maxval = max_tmp;
                    mCacheMaxMap.put(name, maxval);
                }
                // get minvalue in range
                double minval = (mCacheMinMap.containsKey(name) ? mCacheMinMap.get(name) : 9999999);
                double min_tmp = (Double) SSMBeanUtils.getProperty(obj, "minValue", "totalMinValue");
                if (min_tmp < minval) {
                    minval = min_tmp;
                    mCacheMinMap.put(name, minval);
                }
            }

            // Marks the cache current, so tree clicks that only change the selection reuse it
            // without a query.
            setDirty(false);
            if (logger.isTraceEnabled()) {
                logger.debug("mCacheMaxMap={}", mCacheMaxMap);
                logger.debug("mCacheMinMap={}", mCacheMinMap);
                logger.debug("====end load data (size:{})", mCacheMap.size());
            }
        }

        /**
         * Builds the result for the selected names in their given order, with an empty list for
         * names missing from the cache, and computes axis bounds. currentMaxValue starts at 0 and
         * is never reset between names, so maxval ends as 1.1 times the largest positive point
         * across all selected names. Points 5 and 20 give 22; no positive point gives 0, which
         * becomes 1. A SWITCH axis always gets 2.1.
         */
        private Map<String, List<Pair<Date, Double>>> fetchReturnDataFromCache(String[] perfNames) {
            // get data from cache
            Map<String, List<Pair<Date, Double>>> map = new LinkedHashMap<>();
            double maxval = -999999;
            double minval = 999999;
            double currentMaxValue = 0;
            for (String name : perfNames) {
                if (mCacheMap.get(name) == null) {
                    map.put(name, new ArrayList<Pair<Date, Double>>());
                } else {
                    map.put(name, mCacheMap.get(name));
                }
                List<Pair<Date, Double>> pointList = map.get(name);

                for (Pair<Date, Double> pair : pointList) {
                    Double tmp = pair.getSecond();
                    if (tmp > currentMaxValue) {
                        currentMaxValue = tmp;
                    }
                }
                maxval = currentMaxValue * 1.1;

                String yLabel = mcPerfChart.getYAxisLabel();
                if (yLabel.equals("SWITCH")) {
                    maxval = 2.1;
                }

                // The minimum bound is the smallest cached minimum among the selected names. A
                // minimum below -100 is replaced by the negative of the running max, so -150 with
                // a top point of 20 becomes -20. With no cached minimum at all, the bound falls
                // back to 0.
                Double min_tmp = mCacheMinMap.get(name);
                if (min_tmp != null) {
                    if (min_tmp < -100) {
                        min_tmp = currentMaxValue * -1;
                    }
                    if (min_tmp < minval)
                        minval = min_tmp;
                }

            }

            if (maxval == -999999)
                maxval = 100;
            if (maxval == 0)
                maxval = 1;
            if (minval == 999999)
                minval = 0;
            logger.debug("maxval={},minval={}", maxval, minval);

            // In CUSTOM mode the chart's current bounds are kept; otherwise the computed ones
            // replace them. This runs inside load, so updateChartData reads back these values when
            // it sets the limits afterwards.
            if (map.size() > 0) {
                if (mYLimitType == YLimitType.CUSTOM) {
                    mcPerfChart.setYMax(mcPerfChart.getYMax());
                    mcPerfChart.setYMin(mcPerfChart.getYMin());
                } else {
                    mcPerfChart.setYMax(maxval);
                    mcPerfChart.setYMin(minval);
                }
            }

            return map;
        }

        public void setDirty(boolean aIsDirty) {
            isDirty = aIsDirty;
        }
    }

    /**
     * Title for the panel header, read once in the constructor.
     */
    protected String getTitle() {
        return PERFORMANCE_DATA;
    }

    /**
     * DYNAMIC uses the rolling period panel with the refresh timer; STATIC uses the fixed
     * date-time panel with the timer stopped.
     */
    public static enum TrendingType {
        DYNAMIC("0", "Dynamic"), STATIC("1", "Static");
        String name;
        String id;

        TrendingType(String aId, String aName) {
            this.id = aId;
            this.name = aName;
        }
    }

    public String getPerfName() {
        return mPerfName;
    }

}
