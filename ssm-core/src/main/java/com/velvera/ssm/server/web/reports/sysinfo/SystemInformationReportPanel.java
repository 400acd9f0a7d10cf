/*
 * Wicket report panel that searches system information for the hosts picked in a selector, shows
 * the rows in a SlickGrid and offers them as a CSV download. The query button replaces the shared
 * queryList; the grid's detachable model and the download resource both read it at request time,
 * so a render or download always reflects the last query. The grid setup fills orderMaps with
 * every column id and its CSV header, and seeds csvSet with the initially shown columns;
 * onColumnChange keeps csvSet in step with the browser. The download then keeps only the ids in
 * csvSet, in orderMaps order.
 */
package com.velvera.ssm.server.web.reports.sysinfo;

import com.velvera.ssm.dao.host.vo.HostSearchBean;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.reports.popup.HostSelectorPanel;
import com.velvera.ssm.usecase.host.gethost.SearchHostsException;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInput;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInteractor;
import com.velvera.ssm.usecase.host.gethost.SearchHostsSystinfoOutput;
import com.velvera.ssm.web.comp.slickgrid.ColumnValue;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.extensions.ajax.AjaxDownloadBehavior;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.IResource;
import org.apache.wicket.request.resource.ResourceStreamResource;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.FileResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringResourceStream;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInformationReportPanel extends PanePanel {

    private static final long serialVersionUID = 1L;

    /**
     * These ids serve as grid column ids, grid field names, keys of the row maps built in
     * convertToDataMap, and keys of orderMaps and csvSet, so all four must stay identical for a
     * column to show data and export.
     */
    private static final String BASEBOARD_SERIAL_NUMBER = "baseboardSerialNumber";
    private static final String BASEBOARD_MODEL = "baseboardModel";
    private static final String BASEBOARD_MANUFACTURER = "baseboardManufacturer";
    private static final String COMPUTER_SERIAL_NUMBER = "computerSerialNumber";
    private static final String COMPUTER_MODEL = "computerModel";
    private static final String BIOS_VER = "biosVer";
    private static final String BMC_VER = "bmcVer";
    private static final String ADDRESS = "address";
    private static final String HOST_NAME = "hostName";
    private static Logger logger = LoggerFactory.getLogger(SystemInformationReportPanel.class);

    /**
     * Resolved by Spring bean name; the wildcard type is never relied on, since fetchQueryList
     * supplies its own output object.
     */
    @SpringBean(name = "searchSimpleHostSysinfoSpecInteractor")
    private SearchHostsInteractor<?> searchHostInteractor;

    private HostSelectorPanel hostSelector;

    /**
     * Latest search result, shared by the grid model and the CSV resource; the query button
     * reassigns it when hosts are selected and clears it otherwise.
     */
    private List<HostSearchBean> queryList = new ArrayList<>();
    private SlickGrid mSlickGrid;

    /**
     * Ids of the columns currently visible in the grid, as last reported by onColumnChange or
     * seeded by createNewDataGrid; only membership is used, not its order.
     */
    private Set<String> csvSet = new LinkedHashSet<>();

    /**
     * Column id to fixed English CSV header, in the order the columns are declared; the CSV export
     * uses these literals rather than the localized grid captions.
     */
    private Map<String, String> orderMaps = new LinkedHashMap<>();

    public SystemInformationReportPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);

        add(new CssAppender("noMargin"));

        Dialog dialog = new Dialog("dialog");
        add(dialog);

        Form<Void> form = new Form<>("form");
        add(form);

        FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");
        feedbackPanel.setOutputMarkupId(true);
        form.add(feedbackPanel);

        // The selector shares the panel's dialog, which is added to the panel rather than to the
        // form.
        hostSelector = new HostSelectorPanel("hostSelector", mLayout, dialog);
        form.add(hostSelector);

        AjaxButton query = new AjaxButton("query", form) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget aTarget) {
                List<Integer> hostOids = hostSelector.getHostOids();
                // With no hosts selected nothing is searched, and the cleared list leaves both the
                // grid and any later download empty.
                if (hostOids.isEmpty()) {
                    queryList.clear();
                } else {
                    Map<String, Object> queryHosts = new HashMap<>();
                    // All selected object ids go into a single query entry keyed by the host
                    // detail object id, so one search returns every chosen host.
                    queryHosts.put("hostDetail.hostObjectId", hostOids);
                    long t1 = System.currentTimeMillis();
                    queryList = fetchQueryList(queryHosts);
                    logger.debug("query spent time: {} ms", System.currentTimeMillis() - t1);
                }

                logger.debug("queryList size={}", queryList.size());
                // Re-rendering the grid makes its detachable model reload from the new queryList.
                aTarget.add(form);
                aTarget.add(mSlickGrid);
            }

            @Override
            protected void onError(AjaxRequestTarget target) {
                // Runs when form processing fails; only the feedback panel is refreshed to show
                // the messages.
                target.add(feedbackPanel);
            }
        };
        query.add(new NewButtonStyle());
        form.add(query);

        ResourceStreamResource resource = new ResourceStreamResource() {
            private static final long serialVersionUID = 1L;

            @Override
            protected IResourceStream getResourceStream(IResource.Attributes attributes) {
                try {
                    logger.debug("csvSet={}", csvSet);
                    // keep only the visible columns, in the grid's column order
                    Map<String, String> returnMap = new LinkedHashMap<>();
                    // Filters orderMaps by csvSet, so the CSV keeps the declared order whatever
                    // order the client reported. With Address hidden and MB Model Name shown, the
                    // columns become Host Name, BMC Version, BIOS Version, SYS Model Name, SYS
                    // Serial Number, MB Manufacturer, MB Model Name.
                    orderMaps.entrySet().stream().forEach(enrty -> {
                        if (csvSet.contains(enrty.getKey())) {
                            returnMap.put(enrty.getKey(), enrty.getValue());
                        }
                    });
                    File f = SystemInformationCsvDumper.toCSV(queryList, returnMap);
                    return new FileResourceStream(f);
                } catch (IOException ex) {
                    logger.error("", ex);
                    // On failure the download still arrives under the CSV file name, but its body
                    // is the exception message.
                    return new StringResourceStream(ex.getMessage());
                }
            }
        };

        resource.setFileName("SystemInformationReport.csv");
        // Disables caching so a repeated download is not served an earlier query's file.
        resource.setCacheDuration(Duration.NONE);
        AjaxDownloadBehavior downloader = new AjaxDownloadBehavior(resource);
        form.add(downloader);

        AjaxButton save = new AjaxButton("save", form) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget aTarget) {
                // Triggers the download behavior from the Ajax response; the browser then fetches
                // the resource above.
                downloader.initiate(aTarget);
            }
        };
        save.add(new NewButtonStyle());
        form.add(save);

        // The grid is created last but added to the panel, not the form; the query button reads
        // mSlickGrid only when it is submitted, so it is set by then.
        mSlickGrid = createNewDataGrid();
        add(mSlickGrid);
    }

    /**
     * Copies the criteria into a fresh map, wraps them in a search request and runs the injected
     * interactor. A SearchHostsException is logged and yields an empty list, so the grid shows no
     * rows instead of failing; other exceptions propagate.
     */
    private List<HostSearchBean> fetchQueryList(Map<String, Object> map) {
        QueryRequest hostReq = new QueryRequest();
        Map<String, Object> wrapMap = new HashMap<String, Object>();
        wrapMap.putAll(map);
        hostReq.addQueries(wrapMap);
        SearchHostsInput input = new SearchHostsInput(hostReq);
        SearchHostsSystinfoOutput output = new SearchHostsSystinfoOutput();
        try {
            searchHostInteractor.execute(input, output);
            return output.getResult();
        } catch (SearchHostsException e) {
            logger.error("", e);
            return Collections.emptyList();
        }
    }

    private SlickGrid createNewDataGrid() {
        IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;

            @Override
            public List<Map<String, Object>> load() {
                return convertToDataMap(queryList);
            }
        };

        // Resets the visible set before the column blocks below seed it with each initially shown
        // column.
        csvSet.clear();
        SlickGrid slickGrid = new SlickGrid("slickGrid", model) {
            private static final long serialVersionUID = 1L;

            @Override
            public void onColumnChange(AjaxRequestTarget target, List<ColumnValue> aColumnValues) {
                // Replaces the whole set with the ids the client reports, so hidden columns drop
                // out and newly shown ones join the export.
                csvSet.clear();
                csvSet.addAll(aColumnValues.stream().map(ColumnValue::getId)
                        .collect(Collectors.toList()));
            }
        };

        slickGrid.setMultiSelect(false);
        slickGrid.setRowClick(false);
        slickGrid.setEnableSelection(false);
        slickGrid.enableGridMenu();

        SlickGridColumn col1 = new SlickGridColumn();
        col1.setId(HOST_NAME);
        col1.setName(new StringResourceModel("HostBean.hostName", this, null).setDefaultValue("Host Name"));
        col1.setField(HOST_NAME);
        col1.setWidth(90);
        col1.setSortable(true);
        // The sorter is given as a JavaScript expression naming both the host name and address
        // fields, and the address column reuses the same sorter.
        col1.setSorter("new Slick.Sorter.IP('hostName', new Array('hostName','address'))");
        slickGrid.addColumn(col1);
        // Each column follows one pattern: add it to the grid, to csvSet if shown initially, and
        // to orderMaps with its CSV header; a column missing from orderMaps can never be exported.
        csvSet.add(HOST_NAME);
        orderMaps.put(col1.getId(), "Host Name");

        SlickGridColumn col2 = new SlickGridColumn();
        col2.setId(ADDRESS);
        col2.setName(new StringResourceModel("HostBean.address", this, null).setDefaultValue("Address"));
        col2.setField(ADDRESS);
        col2.setWidth(90);
        col2.setSortable(true);
        col2.setSorter("new Slick.Sorter.IP('address', new Array('hostName','address'))");
        slickGrid.addColumn(col2);
        csvSet.add(ADDRESS);
        orderMaps.put(col2.getId(), "Address");

        SlickGridColumn col3 = new SlickGridColumn();
        col3.setId(BMC_VER);
        col3.setName(new StringResourceModel("name.bmcVer", this, null).setDefaultValue("BMC Version"));
        col3.setField(BMC_VER);
        col3.setWidth(60);
        col3.setSortable(true);
        slickGrid.addColumn(col3);
        csvSet.add(BMC_VER);
        orderMaps.put(col3.getId(), "BMC Version");

        SlickGridColumn col4 = new SlickGridColumn();
        col4.setId(BIOS_VER);
        col4.setName(new StringResourceModel("name.biosVer", this, null).setDefaultValue("BIOS Version"));
        col4.setField(BIOS_VER);
        col4.setWidth(60);
        col4.setSortable(true);
        slickGrid.addColumn(col4);
        csvSet.add(BIOS_VER);
        orderMaps.put(col4.getId(), "BIOS Version");
        
        SlickGridColumn col5 = new SlickGridColumn();
        col5.setId(COMPUTER_MODEL);
        col5.setName(new StringResourceModel("name.computer.modelName", this, null).setDefaultValue("SYS Model Name"));
        col5.setField(COMPUTER_MODEL);
        col5.setWidth(90);
        col5.setSortable(true);
        slickGrid.addColumn(col5);
        csvSet.add(COMPUTER_MODEL);
        orderMaps.put(col5.getId(), "SYS Model Name");

        SlickGridColumn col6 = new SlickGridColumn();
        col6.setId(COMPUTER_SERIAL_NUMBER);
        col6.setName(new StringResourceModel("name.computer.serialNumber", this, null).setDefaultValue("SYS Serial Number"));
        col6.setField(COMPUTER_SERIAL_NUMBER);
        col6.setWidth(90);
        col6.setSortable(true);
        slickGrid.addColumn(col6);
        csvSet.add(COMPUTER_SERIAL_NUMBER);
        orderMaps.put(col6.getId(), "SYS Serial Number");

        SlickGridColumn col7 = new SlickGridColumn();
        col7.setId(BASEBOARD_MANUFACTURER);
        col7.setName(new StringResourceModel("name.mb.manufacturer", this, null).setDefaultValue("MB Manufacturer"));
        col7.setField(BASEBOARD_MANUFACTURER);
        col7.setWidth(60);
        col7.setSortable(true);
        slickGrid.addColumn(col7);
        csvSet.add(BASEBOARD_MANUFACTURER);
        orderMaps.put(col7.getId(), "MB Manufacturer");

        SlickGridColumn col8 = new SlickGridColumn();
        col8.setId(BASEBOARD_MODEL);
        col8.setName(new StringResourceModel("name.mb.modelName", this, null).setDefaultValue("MB Model Name"));
        col8.setField(BASEBOARD_MODEL);
        col8.setWidth(180);
        col8.setSortable(true);
        // Hidden at first, so this column is not added to csvSet and only exports after the user
        // shows it in the grid menu.
        col8.setShow(false);
        slickGrid.addColumn(col8);
        orderMaps.put(col8.getId(), "MB Model Name");

        SlickGridColumn col9 = new SlickGridColumn();
        col9.setId(BASEBOARD_SERIAL_NUMBER);
        col9.setName(new StringResourceModel("name.mb.serialNumber", this, null).setDefaultValue("MB Serial Number"));
        col9.setField(BASEBOARD_SERIAL_NUMBER);
        col9.setWidth(180);
        col9.setSortable(true);
        col9.setShow(false);
        slickGrid.addColumn(col9);
        orderMaps.put(col9.getId(), "MB Serial Number");
        // Rows open sorted by host name, ascending.
        slickGrid.setSortCol(HOST_NAME);
        slickGrid.setSortAsc(true);
        return slickGrid;
    }

    @Override
    public String getCaption() {
        // Localized caption, falling back to the English text when no resource is found.
        return getLocalizer().getString("reports.ReportsTreePanel.host.SystemInformationReportPanel", this, "System Information Report");
    }

    @Override
    public PaneEnum[] getHiddenPane() {
        // This report hides the detail and east panes of the layout.
        return new PaneEnum[] { PaneEnum.DETAIL, PaneEnum.EAST };
    }

    /**
     * Builds one map per bean, keyed by the column field names plus an "id" entry holding the host
     * object id; a key that does not match a column field is never displayed. An empty collection
     * gives an empty list.
     */
    private List<Map<String, Object>> convertToDataMap(Collection<HostSearchBean> beans) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

        for (HostSearchBean bean : beans) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("id", bean.getHostObjectId());
            map.put(HOST_NAME, bean.getHostName());
            map.put(ADDRESS, bean.getAddress());
            map.put(BMC_VER, bean.getBmcVer());
            map.put(BIOS_VER, bean.getBiosVer());
            map.put(COMPUTER_SERIAL_NUMBER, bean.getComputerSerialNumber());
            map.put(COMPUTER_MODEL, bean.getComputerModel());
            map.put(BASEBOARD_MANUFACTURER, bean.getBaseboardManufacturer());
            map.put(BASEBOARD_MODEL, bean.getBaseboardModel());
            map.put(BASEBOARD_SERIAL_NUMBER, bean.getBaseboardSerialNumber());
            result.add(map);
        }

        return result;
    }

}
