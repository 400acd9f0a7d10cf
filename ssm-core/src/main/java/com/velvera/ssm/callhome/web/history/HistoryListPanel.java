/*
 * Renders a Wicket panel that queries callhome history records through a dao, shows them in a
 * sortable, paged table, and lets the user download a report of the queried records or delete
 * them. A form with a date range, a search text and a result cap drives a nested data provider.
 * The provider builds an IHistoryQuery only when needed, keeps it in the shared mQueryCondition
 * field, and asks the dao for one page at a time. The query button and refreshPanel set that field
 * to null so the next load rebuilds it from the form; the report and delete buttons reuse the same
 * query. A debug-mode flag read in onConfigure switches to an unfiltered query and shows extra
 * columns.
 */
package com.velvera.ssm.callhome.web.history;

import com.velvera.ssm.callhome.core.notification.NotificationHandler;
import com.velvera.ssm.callhome.dao.HistoryQuery;
import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.dao.IHistoryQuery;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.HistoryViewBean;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportException;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportInput;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportInteractor;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportOutput;
import com.velvera.ssm.callhome.usecase.report.NoReportDataException;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.DateTimePanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.page.DetectablePagingNavigator;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.enums.ServiceStatusEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.comp.AjaxLabelLink;
import com.velvera.ssm.web.util.CssAppender;
import com.velvera.ssm.web.util.LoadableDetachableDataProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.extensions.ajax.markup.html.repeater.data.sort.AjaxFallbackOrderByBorder;
import org.apache.wicket.extensions.markup.html.repeater.data.sort.ISortStateLocator;
import org.apache.wicket.extensions.markup.html.repeater.data.sort.SortOrder;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists the callhome history, with query, report download and delete of the
 * queried events.
 */
public class HistoryListPanel extends PanePanel {

    private static final long serialVersionUID = -7415604495535732274L;
    static Logger logger = LoggerFactory.getLogger(HistoryListPanel.class);

    /**
     * Dao used for the paged table query, the detail lookup and deletion; injected by bean name
     * from the Spring context.
     */
    @SpringBean(name = "callhomeHistoryDao")
    IHistoryDao mHistoryDao;

    /**
     * Use case that writes the report file for the save button from the current query condition.
     */
    @SpringBean(name = "generateCallhomeReportInteractor")
    private GenerateCallhomeReportInteractor generateCallhomeReportInteractor;

    /**
     * Supplies the begin and end dates of every query the data provider builds; refreshPanel
     * resets it to the last 31 days.
     */
    private DateTimePanel datePanel;
    /**
     * Dialog showing the event details.
     */
    protected Dialog mDialog;

    /**
     * Wrapper of the table and the pager.
     */
    WebMarkupContainer dataContainer;

    /**
     * A web (HTML) form for querying the history.
     */
    Form<Void> mForm;
    /**
     * The body of the table
     */
    private DataView<HistoryViewBean> mTableView;

    /**
     * Feeds mTableView. Its load builds and runs the query, and its size caps the dao total at the
     * selected maximum.
     */
    HistoryDataProvider mHistoryDataProvider;

    /**
     * Query shared by the table, the report and the delete action. Null means the next load
     * rebuilds it from the form, so the query button and refreshPanel set it to null to apply new
     * criteria.
     */
    IHistoryQuery mQueryCondition;

    /**
     * The search criteria input field.
     */
    private TextField<String> mFind;

    /**
     * Maximum number of search results - Dropdown Items
     */
    private DropDownChoice<Long> mMaxResult;

    /**
     * The generated report file to download.
     */
    private File reportFile;

    /**
     * Its click page index is the page that load asks the dao for; load rewrites it when it points
     * past the last page.
     */
    DetectablePagingNavigator mNavigator;

    /**
     * Query mode used to build the current query condition; a change forces a rebuild.
     */
    private AtomicBoolean queryEnableAtomic = new AtomicBoolean(false);

    /**
     * Choices for the result cap; the first, 100, is the default and the reset value.
     */
    List<Long> lsMaxResult = Arrays.asList(100L, 300L, 500L);

    /**
     * When true, the query drops the handler-stage and notified filters, and the stage, duration,
     * notified and output columns become visible.
     */
    boolean isQueryAllEnable;

    /**
     * Runs before each render, so the flag follows the layout's debug mode without recreating the
     * panel.
     */
    @Override
    protected void onConfigure() {
        super.onConfigure();
        // In debug mode, query all the callhome events.
        isQueryAllEnable = mLayout.isDebugMode();
    }

    /**
     * Reset the query, pager and query form.
     */
    public void refreshPanel(AjaxRequestTarget aTarget) {
        // With the query cleared, the next load rebuilds it from the reset form values: page 0,
        // the first cap, a 31-day range and no search text. Nothing is added to aTarget here, so
        // re-rendering is left to the caller.
        mQueryCondition = null;
        mNavigator.setClickPageIndex(0);
        mMaxResult.setModelObject(lsMaxResult.get(0));
        datePanel.setLastTimeOption(DateTimePanel.LastTimeEnum._31days);
        mFind.setModelObject("");
    }

    /**
     * Creates the history list panel.
     *
     * @param aId Wicket component id
     * @param aLayout The layout page
     */
    public HistoryListPanel(String aId, ILayoutPage aLayout) {
        // Delegates with an empty hosts string.
        this(aId, aLayout, "");
    }

    /**
     * Builds the table, pager, sort headers, detail dialog and query form. The provider is created
     * before the DataView because the view takes it as its data source.
     */
    public HistoryListPanel(String aId, ILayoutPage aLayout, String aHosts) {
        super(aId, aLayout);

        mFind = new TextField<String>("find", Model.of(""));

        // the dataProvider of the table
        mHistoryDataProvider = new HistoryDataProvider();
        // Newest events first by default; the sort property and direction go into the dao query
        // rather than into an in-memory sort.
        mHistoryDataProvider.setSort("datetime", SortOrder.DESCENDING);

        dataContainer = new WebMarkupContainer("dataContainer");
        dataContainer.setOutputMarkupId(true);

        // Each row adds the components of both the single-row and the two-row layout and sets
        // visibility on some of them according to isTwoRow.
        mTableView = new DataView<HistoryViewBean>("historyList", mHistoryDataProvider) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(Item<HistoryViewBean> item) {
                HistoryViewBean bean = item.getModelObject();
                DeviceBean device = bean.getDevice();
                // Two rows are used when the notifications map holds exactly two values. In
                // query-all mode, any non-null map switches to two rows.
                boolean isTwoRow = bean.getNotifications() != null && bean.getNotifications().values().size() == 2;
                if (isQueryAllEnable) {
                	isTwoRow = bean.getNotifications() != null;
                }
                // Picks the first log found: 1 if a level-1 log exists, else 2 if a level-2 log
                // exists, else 0. For example, a bean with only a level-2 log gets level 2, which
                // gives the label "Vendor Service" and that log's summary.
                int level = bean.getNotifications() == null ? 0 :
                    (bean.getNotificationLog(1) != null ? 1 :
                    (bean.getNotificationLog(2) != null ? 2 : 0));

                // Single-row layout

                item.add(new Label("sEventId", bean.getEventLogId()).setVisible(!isTwoRow));

                // A datetime of 0 renders as an empty cell instead of a formatted epoch date.
                item.add(new Label("sDate", bean.getDatetime() != 0 ? getDateStr(bean.getDatetime()) : ""));
                item.add(new Label("sDevice", bean.getHostName() != null
                		? bean.getHostName() : ""));
                // Stage, duration, notified flag and output are visible only in query-all mode.
                item.add(new Label("sHandlerStage", bean.getHandlerStage() != null
                		? bean.getHandlerStage() : "").setVisible(isQueryAllEnable));
                item.add(new Label("sDuration", bean.getDuration() != null
                		? bean.getDuration() : "").setVisible(isQueryAllEnable));
                item.add(new Label("sIsNotified", bean.isNotified()).setVisible(isQueryAllEnable));
                item.add(new Label("sAssetTag", device != null && device.getAssetTag() != null
                        ? device.getAssetTag() : ""));
                item.add(new Label("sSystemSerialNumber", device != null && device.getSystemSerialNumber() != null
                        ? device.getSystemSerialNumber() : ""));
                item.add(new Label("sSerialNumber", device != null && device.getMBSerialNumber() != null
                        ? device.getMBSerialNumber() : ""));
                item.add(new Label("sIpAddress", device != null && device.getIPAddress() != null
                		? device.getIPAddress() : ""));
                item.add(new Label("sOutput", bean.getOutput() != null ? bean.getOutput() : "").setVisible(isQueryAllEnable));
                item.add(new Label("sTriggerLevel", getLevelString(level)));
                // Level 0 means no log was found, so getNotificationLog is called only for level 1
                // or 2.
                item.add(new Label("sSummary", level != 0 ? bean.getNotificationLog(level).getSummary() : ""));

                // Show service error icon
                item.add(new Label("sErrorIcon", "") {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean isVisible() {
                    	// Evaluated on each render, so the icon shows whenever the bean has any
                    	// error.
                    	return bean.getErrors().size() > 0;
                    }
                }.add(new CssAppender(ServiceStatusEnum.WARNING.getCssForIcon())));

                // In the two-row layout this link becomes an empty label, because each level row
                // has its own link. Otherwise the link opens the detail for the level computed
                // above.
                item.add(isTwoRow ?
                    new Label("sViewDetail", "") :
                    new AjaxLabelLink("sViewDetail") {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public void onClickLink(AjaxRequestTarget aTarget) {
                            openDetailDialog(aTarget, bean, level);
                        }

                        @Override
                        public IModel<String> getLabelModel() {
                            return new StringResourceModel("HistoryListPanel.viewDetail", this, null);
                        }
                    });

                // Two-row layout

                item.add(new Label("mEventId", bean.getEventLogId()).setVisible(isTwoRow));

                // These cells repeat the single-row values; the event id is the only cell here
                // whose visibility follows isTwoRow.
                item.add(new Label("mDate", bean.getDatetime() != 0 ? getDateStr(bean.getDatetime()) : ""));
                item.add(new Label("mDevice", bean.getHostName() != null
                		? bean.getHostName() : ""));
                item.add(new Label("mHandlerStage", bean.getHandlerStage() != null
                		? bean.getHandlerStage() : "").setVisible(isQueryAllEnable));
                item.add(new Label("mDuration", bean.getDuration() != null
                		? bean.getDuration() : "").setVisible(isQueryAllEnable));
                item.add(new Label("mIsNotified", bean.isNotified()).setVisible(isQueryAllEnable));
                item.add(new Label("mAssetTag", device != null && device.getAssetTag() != null
                        ? device.getAssetTag() : ""));
                item.add(new Label("mSystemSerialNumber", device != null && device.getSystemSerialNumber() != null
                        ? device.getSystemSerialNumber() : ""));
                item.add(new Label("mSerialNumber", device != null && device.getMBSerialNumber() != null
                        ? device.getMBSerialNumber() : ""));
                item.add(new Label("mIpAddress", device != null && device.getIPAddress() != null
                		? device.getIPAddress() : ""));
                item.add(new Label("mOutput", bean.getOutput() != null ? bean.getOutput() : "").setVisible(isQueryAllEnable));

                // Notification 

                item.add(new Label("mTriggerLevel_level1", bean.getNotifications() != null
                        && bean.getNotificationLog(1) != null ? "Local Administrator" : ""));
                // Each level row shows its label and summary only when that level's log exists.
                item.add(new Label("mTriggerLevel_level2", bean.getNotifications() != null
                        && bean.getNotificationLog(2) != null ? "Vendor Service" : ""));
                item.add(new Label("mSummary_level1", bean.getNotifications() != null
                        && bean.getNotificationLog(1) != null ? bean.getNotificationLog(1).getSummary() : ""));
                item.add(new Label("mSummary_level2", bean.getNotifications() != null
                        && bean.getNotificationLog(2) != null ? bean.getNotificationLog(2).getSummary() : ""));

                item.add(new Label("mErrorIcon1", "") {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean isVisible() {
                        // Errors of level 1 or 0 show this icon, so a level-0 error appears on
                        // both level rows.
                        return bean.getErrors().stream()
                                .filter(error -> error.getLevel() == 1 || error.getLevel() == 0)
                                .count() > 0;
                    }
                }.add(new CssAppender(ServiceStatusEnum.WARNING.getCssForIcon())));

                // Links fixed to level 1 or 2 open the detail dialog for that level; in the
                // single-row layout they become empty labels.
                item.add(isTwoRow ? new AjaxLabelLink("mViewDetail_level1") {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void onClickLink(AjaxRequestTarget aTarget) {
                        openDetailDialog(aTarget, bean, 1);
                    }

                    @Override
                    public IModel<String> getLabelModel() {
                        return new StringResourceModel("HistoryListPanel.viewDetail", this, null);
                    }
                } : new Label("mViewDetail_level1", ""));

                item.add(new Label("mErrorIcon2", "") {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean isVisible() {
                        return bean.getErrors().stream()
                                .filter(error -> error.getLevel() == 2 || error.getLevel() == 0)
                                .count() > 0;
                    }
                }.add(new CssAppender(ServiceStatusEnum.WARNING.getCssForIcon())));
                
                item.add(isTwoRow ? new AjaxLabelLink("mViewDetail_level2") {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void onClickLink(AjaxRequestTarget aTarget) {
                        openDetailDialog(aTarget, bean, 2);
                    }

                    @Override
                    public IModel<String> getLabelModel() {
                        return new StringResourceModel("HistoryListPanel.viewDetail", this, null);
                    }
                } : new Label("mViewDetail_level2", ""));

            }

            // Formats the date with the request locale and the time zone stored in the session.
            private String getDateStr(long date) {
                return DateUtil.toDateTimeString(new Date(date), getLocale(),
                        TimeZoneUtils.getTimeZoneAttr(getSession()));
            }

            // Loads the EventLogBean for the row with a contains query on its id and shows it in
            // the shared dialog, at 900 by 550 pixels and not resizable.
            final void openDetailDialog(AjaxRequestTarget aTarget, HistoryViewBean bean, int aShowLevel) {
                IHistoryQuery queryCondition = new HistoryQuery();
                queryCondition.contains(bean.getEventLogId());
                IHistoryDao.QueryResult queryResult = mHistoryDao.getEventLogBeanByQuery(queryCondition);
                // Comparing ids keeps only the row's own event log out of the contains query's
                // result list.
                EventLogBean eventLogBean = queryResult.getList()
                        .stream()
                        .filter(r -> r.getEventLogId().equals(bean.getEventLogId()))
                        .findFirst()
                        .get();

                AbstractSSMPanel panel = new HistoryDetailPanel(mDialog.getContentId(), mLayout, eventLogBean, aShowLevel);
                panel.setOutputMarkupId(true);
                mDialog.setWidth(900);
                mDialog.setHeight(550);
                // The title takes the event id and the level label as its two parameters.
                StringResourceModel model = new StringResourceModel("HistoryDetailPanel.title", this)
                        .setParameters(String.valueOf(bean.getEventLogId()), getLevelString(aShowLevel));
                mDialog.setTitle(model.getObject().toString());
                mDialog.setContent(panel, aTarget);
                mDialog.setResizable(false);
                mDialog.open(aTarget);
            }

            // Ceiling of the capped size divided by the page size. For example, 250 rows at 100
            // per page gives 2, and since 200 < 250 the count becomes 3.
            @Override
            public long getPageCount() {
                long itemsPerPage = getItemsPerPage();
                long total = mHistoryDataProvider.size();
                long count = total / itemsPerPage;
                if (itemsPerPage * count < total) {
                    count++;
                }
                return count;
            }

            @Override
            protected void onBeforeRender() {
                // Hides the pager when the provider reports no rows. This is set before super so
                // the change applies to this render.
                mNavigator.setVisible(getItemCount() > 0);
                super.onBeforeRender();
            }
        };

        // Page size comes from a per-session attribute.
        mTableView.setItemsPerPage(TimeZoneUtils.getNumPerPageAttr(getSSMSession()).intValue());
        dataContainer.add(mTableView);

        // Page clicks re-render the whole container so the rows, the count label and the pager
        // stay in step.
        mNavigator = new DetectablePagingNavigator("pager", mTableView) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onAjaxEvent(AjaxRequestTarget aTarget) {
                aTarget.add(dataContainer);
            }
        };
        dataContainer.add(mNavigator);

        // A dynamic model, so the count is re-read from the provider on each render; it shows the
        // capped size, not the dao's full total.
        Label queryResult = new Label("queryResult", new IModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                return String.valueOf(mHistoryDataProvider.size());
            }
        });
        queryResult.setOutputMarkupId(true);
        dataContainer.add(queryResult);

        // Only the device, date and IP address headers sort, and their property names are passed
        // to the dao as sort keys. The other headers are plain labels shown only in query-all
        // mode.
        dataContainer.add(newSortLink("orderByDevice", "hostName", mHistoryDataProvider));
        dataContainer.add(new Label("orderByDeviceStage", "Stage") {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                return isQueryAllEnable;
            }
        });
        dataContainer.add(new Label("orderByDuration", "Duration(ms)") {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                return isQueryAllEnable;
            }
        });
        dataContainer.add(new Label("orderByIsNotified", "IsNotified") {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                return isQueryAllEnable;
            }
        });
        dataContainer.add(newSortLink("orderByDate", "datetime", mHistoryDataProvider));
        dataContainer.add(newSortLink("orderByIpAddress", "device.ipAddress", mHistoryDataProvider));
        dataContainer.add(new Label("orderByOutput", "Output") {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                return isQueryAllEnable;
            }
        });

        add(dataContainer);
        add(new CssAppender("noMargin"));

        // Initial Dialog
        mDialog = new Dialog("dialog");
        // One dialog instance is reused for every row's detail view.
        add(mDialog);
        // ---------------------------------------------------------------------
        // SETTING FORM START (Basic)
        // ---------------------------------------------------------------------
        mForm = new Form<Void>("form");

        // Starts on the last 31 days, the same range that refreshPanel resets to.
        datePanel = new DateTimePanel("datePanel", DateTimePanel.LastTimeEnum._31days);

        // Shows the messages from the error() calls in this panel; it needs a markup id so Ajax
        // handlers can re-render it.
        FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");
        feedbackPanel.setOutputMarkupId(true);

        mForm.add(datePanel);
        mForm.add(mFind);
        mForm.add(feedbackPanel);

        // Cap on how many rows the table and the report cover; it defaults to the first choice.
        mMaxResult = new DropDownChoice<Long>("maxResult", Model.of(lsMaxResult.get(0)), Model.ofList(lsMaxResult));

        mMaxResult.setOutputMarkupId(true);
        mMaxResult.setMarkupId("maxResult");

        // Changing the cap re-renders the table without rebuilding the query, because size and
        // load read the new cap on that render.
        mMaxResult.add(new AjaxFormComponentUpdatingBehavior("change") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget) {
                aTarget.add(dataContainer);
            }
        });

        mForm.add(mMaxResult);

        // Streams reportFile, which the save button sets before calling initiate; both methods
        // below read the field at download time.
        AjaxDownloadBehavior downloadReport = new AjaxDownloadBehavior() {
            private static final long serialVersionUID = 1L;

            @Override
            protected IResourceStream getResourceStream() {
                return new AbstractResourceStream() {
                    private static final long serialVersionUID = 1L;

                    // Transient because a stream cannot be serialized with the page; close
                    // releases it and resets it to null.
                    private transient InputStream inputStream;

                    @Override
                    public InputStream getInputStream() throws ResourceStreamNotFoundException {
                        try {
                            // If the report file is gone, the error is logged and
                            // ResourceStreamNotFoundException is thrown.
                            inputStream = new FileInputStream(reportFile);
                            return inputStream;
                        } catch (FileNotFoundException e) {
                            logger.error("", e);
                            throw new ResourceStreamNotFoundException(e);
                        }
                    }

                    @Override
                    public void close() throws IOException {
                        // The null check makes close do nothing when no stream was opened or it
                        // was already closed.
                        if (inputStream != null) {
                            inputStream.close();
                            inputStream = null;
                        }
                    }
                };
            }

            @Override
            protected String getFileName() {
                // The downloaded file keeps the generated file's name.
                return reportFile.getName();
            }
        };

        /**
         * Save data to file and download the file.
         *
         */
        AjaxButton save = new AjaxButton("save", mForm) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget target) {
                // Until a table load has built a query, there is nothing to report on.
                if (mQueryCondition == null) {
                    return;
                }
                // The report requests up to the cap, starting from page 0, so it covers every row
                // the table can show rather than only the current page. This changes the shared
                // query, and load sets size and page again on the next render.
                mQueryCondition.setSize(mMaxResult.getModelObject());
                mQueryCondition.setPageIndex(0L);

                GenerateCallhomeReportInput input = new GenerateCallhomeReportInput(mQueryCondition);

                GenerateCallhomeReportOutput output = new GenerateCallhomeReportOutput();
                try {
                    // The interactor writes the report and hands the file back through output.
                    generateCallhomeReportInteractor.execute(input, output);
                    reportFile = output.getFile();
                    // reportFile must be set before initiate because the download behavior reads
                    // it.
                    downloadReport.initiate(target);

                } catch (NoReportDataException ex) {
                    // Missing data is shown with the exception's own message; other report
                    // failures are logged and shown with a localized text.
                    error(ex.getMessage());
                    target.add(feedbackPanel);
                } catch (GenerateCallhomeReportException ex) {
                    logger.error("", ex);
                    error(getString("HistoryListPanel.genReportFail"));
                    target.add(feedbackPanel);
                }
            }

            @Override
            protected void onError(AjaxRequestTarget target) {
                target.add(feedbackPanel);
            }

            @Override
            protected void onBeforeRender() {
                // Enabled only when the provider has rows; delete follows the same rule.
                setEnabled(mHistoryDataProvider.size() > 0);
                super.onBeforeRender();
            }
        };

        mForm.add(downloadReport);
        mForm.add(save);

        // Confirm the delete action
        AjaxButton delete = new AjaxButton("delete", mForm) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget target) {
                // Does nothing until a load has built a query.
                if (mQueryCondition == null) {
                    return;
                }

                logger.debug("Delete service calls history ....");

                // Runs only if the user confirms. Deletion uses the current query condition as it
                // is, including the size and page index that load last set.
                Dialog.IDialogEventCallback submit = new Dialog.IDialogButtonAutoCloseCallback() {
                    private static final long serialVersionUID = 1L;

                    public void onEvent(AjaxRequestTarget aTarget) {
                        try {
                            mHistoryDao.deleteByQuery(mQueryCondition);
                            // Waits one second after deleting, before the table and the form are
                            // re-rendered.
                            ThreadUtil.sleep(1000);
                        } catch (Exception ex) {
                            logger.error("", ex);
                            // A failed delete is logged and reported, and the table and form are
                            // still refreshed.
                            error(ex.getMessage());
                        }
                        aTarget.add(dataContainer);
                        aTarget.add(mForm);
                    }

                    public String getButtonName() {
                        return "button.submit";
                    }
                };

                String title = getLocalizer().getString("HistoryListPanel.confirm_delete.title", this, "Delete Events");
                String message = getLocalizer().getString("HistoryListPanel.confirm_delete.message", this,
                        "Do you want to delete the queried events?");
                // Opens a 300 by 150 pixel confirm dialog with the submit callback and a cancel
                // button.
                mLayout.openDumpMessage(message, title, null, target, 300, 150,
                        new Dialog.IDialogEventCallback[]{submit, Dialog.IDialogNamedCallback.CANCEL_BUTTON});

            }

            @Override
            protected void onError(AjaxRequestTarget target) {
                target.add(feedbackPanel);
            }

            @Override
            protected void onBeforeRender() {
                setEnabled(mHistoryDataProvider.size() > 0);
                super.onBeforeRender();
            }
        };
        mForm.add(delete);

        AjaxButton query = new AjaxButton("query", mForm) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget target) {
                logger.debug("Query service calls history ....");

                // Clearing the query makes the next load build it from the current date range and
                // text, and page 0 restarts the results.
                mQueryCondition = null;
                mNavigator.setClickPageIndex(0);
                // Re-rendering the container triggers that load. Re-rendering the form lets the
                // enabled state of save and delete follow the new size.
                target.add(dataContainer);
                target.add(mForm);
            }

            @Override
            protected void onError(AjaxRequestTarget target) {
                target.add(feedbackPanel);
            }
        };
        mForm.add(query);

        // All three buttons share the same style behavior.
        save.add(new NewButtonStyle());
        delete.add(new NewButtonStyle());
        query.add(new NewButtonStyle());

        add(mForm);
    }

    /**
     * Create an order by link for the specified property name.
     *
     * @param id Wicket component id
     * @param sort property name
     * @param dataProvider sort state locator
     * @return AjaxFallbackOrderByBorder
     */
    private Component newSortLink(String id, String sort, ISortStateLocator<String> dataProvider) {
        // Sort clicks re-render the container, which reloads the page with the new sort.
        return new AjaxFallbackOrderByBorder<String>(id, sort, dataProvider) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onAjaxClick(AjaxRequestTarget target) {
                target.add(dataContainer);
            }
        };
    }

    @Override
    public PaneEnum[] getHiddenPane() {
        // This pane hides the detail and east panes of the layout.
        return new PaneEnum[]{PaneEnum.DETAIL, PaneEnum.EAST};
    }

    @Override
    public String getCaption() {
        // Falls back to "History" when the key has no localized text.
        return getLocalizer().getString(
            "admin.AdminTreePanel.menu.callhome.history", this, "History");
    }

    /**
     * Maps levels 1 and 2 to their labels; any other value gives an empty string.
     */
    final String getLevelString(int level) {
        if (level == 1) {
            return "Local Administrator";
        } else if (level == 2) {
            return "Vendor Service";
        } else {
            return "";
        }
    }

    /**
     * Loads one page of HistoryViewBeans per render through the dao. It keeps the last dao result
     * to cap size and to find the last page.
     */
    final class HistoryDataProvider extends
            LoadableDetachableDataProvider<HistoryViewBean> {
        private static final long serialVersionUID = 1L;

        /**
         * Last dao result. It is null before the first load and after a failed one, and in that
         * case size falls back to getTransientList.
         */
        private IHistoryDao.QueryResult queryResult;

        private HistoryDataProvider() {
        }

        public long size() {
            long maxResult = mMaxResult.getModelObject();

            // The load must run first so that queryResult holds the current total.
            internalLoad();
            if (queryResult != null) {
                // Returns the smaller of the total and the cap: 750 matches with a cap of 500 give
                // 500, while 80 matches give 80.
                if (queryResult.getTotal() > maxResult) {
                    return maxResult;
                } else {
                    return queryResult.getTotal();
                }
            } else {
                return getTransientList().size();
            }
        }

        /**
         * Returns false; the dao does the sorting, using the sort fields that load sets on the
         * query.
         */
        @Override
        protected boolean isSelfSort() {
            // The results are sorted by the dao; the user-selected sort is
            // passed in the query.
            return false;
        }

        /**
         * Default query: the date range, the notification handler stage and notified events only,
         * plus the search text when one is given.
         */
        private IHistoryQuery createQurey() {
            // do filter
            Date start = datePanel.getBeginDate();
            Date end = datePanel.getEndDate();
            String text = mFind.getModelObject();
            IHistoryQuery query = new HistoryQuery()
                    .duration(start, end);
            // Uses the handler class's simple name as the stage value, so only events recorded at
            // that stage match.
            query.handlerStage(NotificationHandler.class.getSimpleName());
            query.isNotified(true);
            // A null or empty search text adds no contains filter.
            if (text != null && !text.isEmpty()) {
                query.contains(text);
            }
            return query;
        }

        /**
         * Debug query with only the date range and search text, so events of any stage and
         * notified state are listed.
         */
        private IHistoryQuery createAllQuery() {
            Date start = datePanel.getBeginDate();
            Date end = datePanel.getEndDate();
            String text = mFind.getModelObject();
            IHistoryQuery query = new HistoryQuery().duration(start, end);
            if (text != null && !text.isEmpty()) {
                query.contains(text);
            }
            return query;
        }

        /**
         * aFirst and aCount are not used; the loaded list is already the page the dao returned for
         * the navigator's page index.
         */
        @Override
        public Iterator<HistoryViewBean> iterator(long aFirst, long aCount) {
            internalLoad();
            return getTransientList().iterator();
        }

        /**
         * Zero-based index of the last page. For example, 300 rows at 100 per page give 3, minus 1
         * for the exact fit, so 2; 250 rows give 2; 0 rows give -1, which load clamps to 0.
         */
        private long computeLastPage(long total, long pageSize) {
            long pageIndex = total / pageSize;
            if (total % pageSize == 0) {
                pageIndex--;
            }
            return pageIndex;
        }

        /**
         * Clamps the page index, builds or reuses the query, sets size, page and sort on it, and
         * retries once when the returned page is empty.
         */
        @Override
        protected List<HistoryViewBean> load() {

            logger.debug("Click page index:{}", mNavigator.getClickPageIndex());

            // The page index comes from the navigator, not from the DataView's current page.
            long pageIndex = mNavigator.getClickPageIndex();
            long pageSize = mTableView.getItemsPerPage();
            long maxResult = mMaxResult.getModelObject();

            // Uses the previous dao result, so before the first load the last page index is 0.
            long lastPageIndex = 0;
            if (queryResult != null) {
                // The capped total limits the pages: with a cap of 100, 500 matches and 20 rows
                // per page, the last index is 4.
                long outputTotal = maxResult > queryResult.getTotal() ?
                        queryResult.getTotal() : maxResult;
                lastPageIndex = computeLastPage(outputTotal, pageSize);
                if (lastPageIndex < 0) {
                    lastPageIndex = 0;
                }
            }

            // A page index of -1, or one past the end, moves to the last page and updates the
            // navigator. For example, with a last index of 4, a click on page 7 loads page 4.
            if ((pageIndex == -1) || pageIndex > lastPageIndex) {
                pageIndex = lastPageIndex;
                mNavigator.setClickPageIndex(pageIndex);
            }

            logger.debug("pageIndex={}, sort=({},{})", pageIndex,
                    getSort().getProperty(), getSort().isAscending());

            // Rebuilds the query when it was cleared or when the debug mode differs from the mode
            // it was built in. Otherwise the filters from the last build stay in use, even if the
            // form has changed since.
            if (mQueryCondition == null || queryEnableAtomic.get() != isQueryAllEnable) {
                mQueryCondition = isQueryAllEnable ? createAllQuery() :createQurey();
                queryEnableAtomic.set(isQueryAllEnable);
            }

            // Requests the smaller of the page size and the cap: 200 rows per page with a cap of
            // 100 requests 100.
            long querySize = pageSize > mMaxResult.getModelObject()
                    ? mMaxResult.getModelObject()
                    : pageSize;
            mQueryCondition.setSize(querySize);
            mQueryCondition.setPageIndex(pageIndex);

            // The sort is set on every load, so a header click takes effect without rebuilding the
            // query.
            mQueryCondition.setSort(getSort().getProperty());
            mQueryCondition.setSortAsc(getSort().isAscending());

            long start2 = System.currentTimeMillis();
            try {

                queryResult = mHistoryDao.getHistoryViewBeanByQuery(mQueryCondition);

                // Empty page although there are results: query again with the page index returned by the dao
                if (queryResult.getHistoryViewBeanList().size() == 0 &&
                        queryResult.getTotal() > 0) {
                    // Only one retry is made, and the page index the dao returned replaces the
                    // requested one on the shared query.
                    logger.info(">>>Second query: {},{}", queryResult.getTotal(), queryResult.getPageIndex());
                    mQueryCondition.setPageIndex(queryResult.getPageIndex());
                    queryResult = mHistoryDao.getHistoryViewBeanByQuery(mQueryCondition);
                }

                logger.debug("total:{}, page:{} ({}ms), {}",
                        queryResult.getTotal(),
                        queryResult.getPageIndex(),
                        System.currentTimeMillis() - start2,
                        mTableView.getCurrentPage());

                // Returns the page's beans; queryResult is kept for size and for the next page
                // clamp.
                return queryResult.getHistoryViewBeanList();

            } catch (Exception ex) {
                logger.error("", ex);
                // Clearing queryResult makes size use getTransientList instead of a stale dao
                // total.
                queryResult = null;
                // A socket timeout as the cause gets a localized not-available message; other
                // failures show the exception's own message.
                if (ex.getCause() instanceof SocketTimeoutException) {
                    error(getString("error.history.notAvailiable"));
                } else {
                    error(ex.getMessage());
                }
                return Collections.emptyList();
            }
        }

    }

}
