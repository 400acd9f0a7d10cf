/*
 * A Wicket master pane that lists call-home setups in a SlickGrid tree, with each setup as a
 * parent row and its devices as child rows, and shows a detail pane and a command pane beside it.
 * The grid model reloads every setup through the setup-details interactor and rebuilds mAllMap,
 * which maps row ids to beans; row clicks copy the chosen ids from mAllMap into mSelectedMap. The
 * selection decides which of three prebuilt detail panels is shown, and it is replayed to the
 * browser on each render. The updateSelected… methods refresh only the selected beans, patch both
 * maps and the setup list, and push just the changed rows to the grid.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.CallHomeFeatures;
import com.velvera.ssm.callhome.CoreConfig;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;
import com.velvera.ssm.callhome.usecase.devicemanagement.DeviceUtil;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsOutput;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.enums.EnabledEnum;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.comp.Toggle;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public class SetupManagementPanel extends PanePanel
{
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(SetupManagementPanel.class);

    private SlickGrid mSlickGrid;
    private List<SetupDetailBean> mSetupList = new ArrayList<>();
    /**
     * Concurrent because the grid model fills it from a parallel stream over the setups.
     */
    private Map<String, Object> mAllMap = new ConcurrentHashMap<>();
    /**
     * Holds the current selection, keyed by grid row id: a setup id such as "42", or "42_7" for
     * device 7 under setup 42. Values are taken from mAllMap when rows are clicked.
     */
    private Map<String, Object> mSelectedMap = new HashMap<>();
    /**
     * Set in the constructor and cleared after the first render, so the head script resets the
     * client filter only on the first render.
     */
    private boolean mInitFilter = false;
    /**
     * Row ids are told apart by this separator alone: a key that contains it is a device, and any
     * other key is a setup.
     */
    private final String ID_SEPARATOR = "_";

    @SpringBean(name = "getDeviceInteractor")
    private GetDeviceInteractor getDeviceInteractor;

    @SpringBean(name = "getSetupDetailsInteractor")
    private GetSetupDetailsInteractor getSetupDetailsInteractor;

    @SpringBean(name = "getSetupDetailInteractor")
    private GetSetupDetailInteractor getSetupDetailInteractor;

    @SpringBean
    private CoreConfig config;
    @SpringBean
    private Environment env;

    private IModel<SetupDetailBean> mSelectedSetupModel = new LoadableDetachableModel<SetupDetailBean>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected SetupDetailBean load()
        {
            // Gives a bean only when the selection is exactly one setup and no device, the same
            // case in which getDetailPanel shows the setup panel; otherwise it gives null.
            if (getSelectedSetupCount() == 1 && getSelectedDeviceCount() == 0) {
                return (SetupDetailBean) mSelectedMap.values().iterator().next();
            }
            return null;
        }
    };

    private LoadableDetachableModel<DeviceBean> mSelectedDeviceModel = new LoadableDetachableModel<DeviceBean>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected DeviceBean load()
        {
            // Mirror of the setup model: it gives a bean only for a lone selected device.
            if (getSelectedDeviceCount() == 1 && getSelectedSetupCount() == 0) {
                return (DeviceBean) mSelectedMap.values().iterator().next();
            }
            return null;
        }
    };

    /**
     * Field initializers run after the super constructor returns, so these panels see the mLayout
     * it left. All three share the DETAIL id because only one of them is placed in the layout at a
     * time.
     */
    private PanePanel mSetupDetailPanel = new SetupDetailPanel(PaneEnum.DETAIL.getId(), mLayout, mSelectedSetupModel);
    private PanePanel mDeviceDetailPanel = new DeviceDetailPanel(PaneEnum.DETAIL.getId(), mLayout, mSelectedDeviceModel);
    private PanePanel mNoDetailPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);

    public int getSelectedSetupCount()
    {
        // Counts by key shape only. With keys {"42", "42_7", "43"} this returns 2 and
        // getSelectedDeviceCount returns 1.
        return (int) mSelectedMap.keySet().stream().filter(k -> !k.contains(ID_SEPARATOR)).count();
    }

    public int getSelectedDeviceCount()
    {
        return (int) mSelectedMap.keySet().stream().filter(k -> k.contains(ID_SEPARATOR)).count();
    }

    public SetupManagementPanel(String aId, ILayoutPage aLayout)
    {
        super(aId, aLayout, PaneEnum.MASTER);

        add(new CssAppender("noMargin"));

        mSlickGrid = createNewDataGrid();
        add(mSlickGrid);
        // Turned on only after the grid is built; the grid's head script reads it at render time,
        // not at build time.
        mInitFilter = true;

        // The toggle reads and writes the auto-sync flag straight on the injected config, so
        // detach has nothing cached to drop.
        Toggle toggle = new Toggle("toggle",
                new IModel<Boolean>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public Boolean getObject()
                    {
                        return config.isAutoSyncSystemInfo();
                    }

                    @Override
                    public void setObject(Boolean object)
                    {
                        config.setAutoSyncSystemInfo(object);
                    }

                    @Override
                    public void detach()
                    {
                    }
                });
        toggle.setConfirmOffMessage("SetupManagementPanel.sync.toggle.confirm");
        toggle.setVisible(Features.isEnabled(CallHomeFeatures.AUTO_SYNC_VISIBLE));
        add(toggle);

        // When the DETAIL and EAST panes finish loading over Ajax, it shows the detail panel that
        // matches the current selection and repaints the east pane.
        add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {
            private static final long serialVersionUID = 1L;

            protected void onLoaded(AjaxRequestTarget aTarget)
            {
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
                aTarget.add(mLayout.getEastPanel());
            }
        });
    }

    private SlickGrid createNewDataGrid()
    {
        // Detachable, so each request that renders the grid fetches every setup again and rebuilds
        // mAllMap and mSetupList.
        IModel<List<?>> model = new LoadableDetachableModel<List<?>>()
        {

            private static final long serialVersionUID = 1L;

            @Override
            public List<Map<String, Object>> load()
            {
                long t0 = System.currentTimeMillis();

                mSetupList.clear();
                mAllMap.clear();
                GetSetupDetailsOutput setupDetailOutput = new GetSetupDetailsOutput();
                try {
                    getSetupDetailsInteractor.execute(GetSetupDetailsInput.NO_INTPUT, setupDetailOutput);
                    // If the interactor throws, the error is only logged and mSetupList stays as
                    // the list cleared above, so the grid renders no rows.
                    mSetupList = setupDetailOutput.getSetupDetailList();
                } catch (GetSetupDetailsException e) {
                    logger.error("", e);
                }
                // Registers each setup under its id and each device under "setupId_deviceId", the
                // same ids that convertToDataMap writes into the rows, so row clicks can find
                // their beans.
                mSetupList.parallelStream().forEach(s -> {
                    String setupId = String.valueOf(s.getSetupId());
                    mAllMap.put(setupId, s);
                    s.getDevicesBeans().forEach(d -> {
                        String id = StringUtil.apendStrings(setupId, ID_SEPARATOR, String.valueOf(d.getDeviceId()));
                        mAllMap.put(id, d);
                    });
                });

                List<DeviceBean> devices = mSetupList.parallelStream().flatMap(s -> s.getDevicesBeans().parallelStream())
                        .collect(Collectors.toList());

                // Drops selected entries whose bean no longer appears in the reloaded data,
                // compared with contains and therefore with the beans' equals. A SetupBean is
                // checked against the setup list, and any other value against the flattened device
                // list.
                mSelectedMap.entrySet().removeIf(entry -> {
                    Object value = entry.getValue();
                    if (value instanceof SetupBean) {
                        return !mSetupList.contains(value);
                    }
                    else {
                        return !devices.contains(value);
                    }
                });

                // Runs after the pruning step and before the rows are built, so the device rows
                // are created from beans this call has already processed.
                DeviceUtil.resolveRealIP(devices);

                List<Map<String, Object>> list = convertToDataMap(mSetupList);
                logger.debug("load slickgrid model {}ms", System.currentTimeMillis() - t0);
                return list;
            }

        };

        SlickGrid slickGrid = new SlickGrid("slickGrid", model) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect)
            {
                // The click replaces the whole selection with the ids the client sends. An id that
                // is missing from mAllMap is stored with a null value but is still counted by its
                // key shape.
                mSelectedMap.clear();
                for (String idStr : aSelect) {
                    mSelectedMap.put(idStr, mAllMap.get(idStr));
                }

                // Changes the detail pane to match the new selection and repaints the east pane.
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
                aTarget.add(mLayout.getEastPanel());
            }

        };
        slickGrid.enableGroupSort();
        slickGrid.setMultiSelect(true);
        slickGrid.setRowClick(true);

        // Each column's field must match a key written by convertToDataMap or
        // createDeviceJsonData.
        SlickGridColumn col1 = new SlickGridColumn();
        col1.setId("setupName");
        col1.setName(new StringResourceModel("SetupBean.setupName", this, null));
        col1.setField("setupName");
        col1.setWidth(100);
        col1.setSortable(true);
        col1.setFormatter("Slick.Formatters.SetupNameFormatter");
        slickGrid.addColumn(col1);

        SlickGridColumn col2 = new SlickGridColumn();
        col2.setId("customer");
        col2.setName(new StringResourceModel("SetupBean.customer", this, null));
        col2.setField("customer");
        col2.setWidth(100);
        col2.setSortable(true);
        col2.setFormatter("Slick.Formatters.ParentFormatter");
        slickGrid.addColumn(col2);

        SlickGridColumn col3 = new SlickGridColumn();
        col3.setId("recipients");
        col3.setName(new StringResourceModel("SetupBean.recipients", this, null));
        col3.setField("recipients");
        col3.setWidth(150);
        col3.setSortable(true);
        col3.setFormatter("Slick.Formatters.ParentFormatter");
        slickGrid.addColumn(col3);

        SlickGridColumn col4 = new SlickGridColumn();
        col4.setId("group");
        col4.setName(new StringResourceModel("SetupBean.hostGroup", this, null));
        col4.setField("group");
        col4.setWidth(100);
        col4.setSortable(true);
        // Group and device use custom client sorters that are named here only as JavaScript
        // expressions.
        col4.setSorter("new Slick.Sorter.NullBigSorter('group')");
        slickGrid.addColumn(col4);

        SlickGridColumn col5 = new SlickGridColumn();
        col5.setId("device");
        col5.setName(new StringResourceModel("SetupBean.device", this, null));
        col5.setField("device");
        col5.setWidth(80);
        col5.setSortable(true);
        col5.setSorter("new Slick.Sorter.IP('device')");
        slickGrid.addColumn(col5);

        SlickGridColumn col6 = new SlickGridColumn();
        col6.setId("enable");
        col6.setName(new StringResourceModel("DeviceBean.isEnabled", this, null));
        col6.setField("enable");
        col6.setWidth(60);
        col6.setSortable(true);
        col6.setFormatter("RawFormatter");
        slickGrid.addColumn(col6);

        SlickGridColumn col7 = new SlickGridColumn();
        col7.setId("protocol");
        col7.setName(new StringResourceModel("DeviceBean.protocol", this, null));
        col7.setField("protocol");
        col7.setWidth(60);
        col7.setSortable(true);
        slickGrid.addColumn(col7);

        // Emits an on-load script that sets up the setup-name filter and the filter field on this
        // grid's markup id. It then reselects the keys of mSelectedMap, for example
        // $.selectSlickItem('#grid1',["42","42_7"]), so the selection lasts through a re-render.
        slickGrid.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component comp, IHeaderResponse response)
            {
                StringBuffer sb = new StringBuffer();
                sb.append("SSM.SetupName.setupNameFilter(")
                        .append("'#setupName'");
                sb.append(",'#").append(comp.getMarkupId()).append("');\n");
                if (mInitFilter) {
                    sb.append("$.callhomeFilter = 0;");
                }
                sb.append("SSM.SetupName.setupFilterField(")
                        .append("'#filter'");
                sb.append(",'#").append(comp.getMarkupId()).append("');\n");

                sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',")
                        .append(JsonUtil.toJson(mSelectedMap.keySet())).append(");\n");

                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });
        // Sorts by setup name in ascending order, with group as a further sort column.
        slickGrid.setSortCol("setupName");
        slickGrid.setSortOtherCols(new String[]{"group"});
        slickGrid.setSortAsc(true);

        return slickGrid;
    }

    @Override
    public String getCaption()
    {
        // Falls back to "Setup Management" when the resource key is missing.
        return getLocalizer().getString("admin.AdminTreePanel.menu.callhome.setup", this, "Setup Management");
    }

    /**
     * Ajax variant: it builds a new command panel and hands it to the layout with the target, so
     * the change reaches the browser within the request.
     */
    public void setupOtherPane(AjaxRequestTarget aTarget)
    {
        SetupManagementCmdPanel panel = new SetupManagementCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(panel, aTarget);
    }

    @Override
    protected void setupOtherPane()
    {
        SetupManagementCmdPanel panel = new SetupManagementCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(panel);
    }

    @Override
    public PaneEnum[] getShowPane()
    {
        return new PaneEnum[] {PaneEnum.DETAIL, PaneEnum.EAST};
    }

    private PanePanel getDetailPanel()
    {
        // For example, {"42_7"} selects the device panel and {"42"} selects the setup panel. An
        // empty selection or {"42","42_7"} shows the no-detail panel.
        if (getSelectedSetupCount() == 0 && getSelectedDeviceCount() == 1) {
            return mDeviceDetailPanel;
        }
        else if (getSelectedDeviceCount() == 0 && getSelectedSetupCount() == 1) {
            return mSetupDetailPanel;
        }
        else {
            return mNoDetailPanel;
        }
    }

    public Map<String, Object> getSelectedMap()
    {
        // Returns the live map, so callers see later changes and can make their own.
        return mSelectedMap;
    }

    @Override
    protected void onAfterRender()
    {
        super.onAfterRender();
        // Runs after each render, so only the first render's head script resets $.callhomeFilter.
        mInitFilter = false;
    }

    public void renderHead(IHeaderResponse response)
    {
        response.render(JavaScriptHeaderItem
                .forReference(new PackageResourceReference(SetupManagementPanel.class,
                        "SetupManagementPanel.js")));
    }

    /**
     * Builds one tree row per setup, with parent null and its device rows under "_children". A
     * device row with id "42_7" carries the setup id 42 as its parent. Every setup must have a
     * customer, because its company is read directly.
     */
    private List<Map<String, Object>> convertToDataMap(Collection<SetupDetailBean> aSetupDetailBean)
    {
        List<Map<String, Object>> result = new ArrayList<>();
        for (SetupDetailBean bean : aSetupDetailBean) {
            Map<String, Object> map = new LinkedHashMap<>();
            String setupId = String.valueOf(bean.getSetupId());
            map.put("id", setupId);
            map.put("setupName", bean.getSetupName());
            map.put("customer", bean.getCustomer().getCompany());
            map.put("recipients", bean.getRecipientNames());
            map.put("parent", null);

            List<Map<String, Object>> deviceList = new ArrayList<>();
            bean.getDevicesBeans().stream().forEach(d -> {
                Map<String, Object> device = new LinkedHashMap<>();
                device.put("group", d.getGroupName());
                device.put("device", d.getHostName());
                device.put("enable", EnabledEnum.valueOf(d.isEnabled()).toHtml());
                device.put("protocol", d.getProtocol());
                device.put("id", StringUtil.apendStrings(setupId, ID_SEPARATOR, String.valueOf(d.getDeviceId())));
                device.put("parent", bean.getSetupId());
                deviceList.add(device);
            });

            map.put("_children", deviceList);

            result.add(map);

        }
        return result;
    }

    public SlickGrid getSlickGrid()
    {
        return mSlickGrid;
    }

    void updateSelectedDeviceData(AjaxRequestTarget aTarget)
    {
        // Repaints the east pane first, whatever the outcome of the lookups.
        aTarget.add(mLayout.getEastPanel());

        Map<String, DeviceBean> updateDataMap = new HashMap<>();
        List<String> delList = new ArrayList<>();
        // Lookups happen while the map is being iterated, but changes are only collected here and
        // applied after the loop, because adding to or removing from the HashMap during forEach
        // would break the iteration.
        mSelectedMap.entrySet().forEach(e -> {//find selected DeviceBean from mSelectedMap
            String k = e.getKey();
            Object v = e.getValue();
            if (v instanceof DeviceBean) {
                DeviceBean dv = (DeviceBean) v;
                // Null when the device is gone. A failed lookup is logged and the row is left as is.
                GetDeviceInput input = new GetDeviceInput();
                input.setDeviceId(String.valueOf(dv.getDeviceId()));
                GetDeviceOutput output = new GetDeviceOutput();
                try {
                    getDeviceInteractor.execute(input, output);
                } catch (GetDeviceException e1) {
                    logger.error("", e1);
                    return;
                }
                DeviceBean dv2 = output.getDeviceBean();
                if (dv2 != null) {
                    updateDataMap.put(k, dv2);
                    DeviceUtil.resolveRealIP(Arrays.asList(dv2));
                }
                else {//dv2 == null, it has deleted by someone
                    delList.add(k);
                }
            }
        });
        // Removed device keys leave the selection and are sent to the grid for deletion. The
        // detail pane is re-chosen only when something was removed, since a refresh alone keeps
        // the same panel.
        delList.forEach(mSelectedMap::remove);
        if (!delList.isEmpty()) {
            mLayout.setDetailPanel(getDetailPanel(), aTarget);
        }
        mSelectedMap.putAll(updateDataMap);
        mAllMap.putAll(updateDataMap);
        // Every cached setup whose device list contains an equal bean gets the fresh bean through
        // addDevice.
        updateDataMap.values().forEach(dv -> {//replace Device in SetupBean
            mSetupList.forEach(s -> {
                if (s.getDevicesBeans().contains(dv)) {
                    s.addDevice(dv);
                }
            });
        });

        // Only the refreshed device rows are sent, in the same shape that convertToDataMap gives
        // device rows.
        List<Map<?, ?>> jsonData = new ArrayList<>();
        updateDataMap.entrySet().forEach(entry -> {
            String k = entry.getKey();
            DeviceBean d = entry.getValue();
            Map<?, ?> device = createDeviceJsonData(k, d);
            jsonData.add(device);
        });

        mSlickGrid.updateData(aTarget, jsonData, null, delList);
    }

    DeviceBean getDevice(int deviceId)
    {
        GetDeviceInput input = new GetDeviceInput();
        input.setDeviceId(String.valueOf(deviceId));
        GetDeviceOutput output = new GetDeviceOutput();
        try {
            // On failure the error is logged and whatever the output holds is returned.
            getDeviceInteractor.execute(input, output);
        } catch (GetDeviceException e) {
            logger.error("", e);
        }
        return output.getDeviceBean();
    }

    private Map<?, ?> createDeviceJsonData(String id, DeviceBean d)
    {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("group", d.getGroupName());
        device.put("device", d.getHostName());
        device.put("enable", EnabledEnum.valueOf(d.isEnabled()).toHtml());
        device.put("protocol", d.getProtocol());
        device.put("id", id);
        // The parent id comes from the key prefix: "42_7" splits into "42" and "7", so the parent
        // is "42".
        String sid = id.split(ID_SEPARATOR)[0];
        device.put("parent", sid);
        return device;
    }

    void updateSelectedSetupData(AjaxRequestTarget aTarget)
    {
        aTarget.add(mLayout.getEastPanel());

        Map<String, SetupDetailBean> updateDataMap = new HashMap<>();
        List<String> delList = new ArrayList<>();
        Set<Integer> updateIds = new HashSet<>();
        // Any setup lookup that fails throws here. Because the maps and the list are changed only
        // after the loop, the exception leaves them as they were.
        mSelectedMap.entrySet().forEach(e -> {//find selected SetupDetailBean from mSelectedMap
            String k = e.getKey();
            Object v = e.getValue();
            if (v instanceof SetupDetailBean) {
                SetupDetailBean s1 = (SetupDetailBean) v;

                GetSetupDetailInput input = new GetSetupDetailInput(String.valueOf(s1.getSetupId()));
                GetSetupDetailOutput output = new GetSetupDetailOutput();
                try {
                    getSetupDetailInteractor.execute(input, output);
                } catch (GetSetupDetailException e1) {
                    logger.error("", e1);
                    throw new RuntimeException(e1.getMessage(), e1);
                }
                SetupDetailBean s2 = output.getSetupDetail();

                if (s2 != null) {
                    updateDataMap.put(k, s2);
                    DeviceUtil.resolveRealIP(s2.getDevicesBeans());
                }
                else {//s2 == null, it has deleted by someone
                    delList.add(k);
                }
                // Recorded for both refreshed and deleted setups, so the removeIf below takes both
                // out of mSetupList.
                updateIds.add(s1.getSetupId());
            }
        });
        delList.forEach(mSelectedMap::remove);
        if (!delList.isEmpty()) {
            mLayout.setDetailPanel(getDetailPanel(), aTarget);
        }
        mSelectedMap.putAll(updateDataMap);
        mAllMap.putAll(updateDataMap);
        // Registers the refreshed setups' device ids, so later clicks on those child rows resolve
        // to the new beans.
        updateDataMap.values().forEach(s -> s.getDevicesBeans().forEach(d -> mAllMap.put(
                StringUtil.apendStrings(String.valueOf(s.getSetupId()), ID_SEPARATOR, String.valueOf(d.getDeviceId())), d)));
        mSetupList.removeIf(s -> updateIds.contains(s.getSetupId()));
        // Refreshed setups go back in at the end of the list, and the grid's sort settings decide
        // the order shown.
        mSetupList.addAll(updateDataMap.values());

        List<Map<String, Object>> jsonData = convertToDataMap(updateDataMap.values());

        mSlickGrid.updateData(aTarget, jsonData, null, delList);
    }

}
