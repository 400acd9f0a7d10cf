/*
 * Master panel listing ISO repository entries in a SlickGrid built from IsoManager's path-to-state
 * map. mIsoModel loads that map at most once per request, and mModel turns each entry into a row
 * and drops selected names that no longer appear. A row click replaces selectedISOs and redraws
 * the east pane. There, IsoCmdPanel reads the same list through getSelectedISOs and calls
 * checkCanDelete and checkCanCancel. While any entry is INIT or EXTRACTING, a 5-second Ajax timer
 * keeps re-rendering the grid until every entry has settled.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.deployos.iso.IsoManager;
import com.velvera.ssm.deployos.iso.IsoManager.IsoStateEnum;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.upload.FileUploadBehavior;
import com.velvera.ssm.web.upload.FileUploadJSResourceReference;
import com.velvera.ssm.web.upload.FileUploadResourceReference;
import com.velvera.ssm.web.util.CssAppender;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AbstractAjaxTimerBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.JavaScriptResourceReference;
import org.apache.wicket.request.resource.ResourceReference;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Master panel listing the OS repository ISOs.
 */
public class IsoViewerPanel extends PanePanel {
    private static final Logger logger = LoggerFactory.getLogger(IsoViewerPanel.class);

    private static final long serialVersionUID = 1L;

    /** the iso grid */
    private SlickGrid mSlickGrid;
    
    /** the selected isos */
    private List<String> selectedISOs = new ArrayList<>();
    
    /**
     * Built when the class initialises, so IsoManager.get() must already work then. Its scope is
     * the FileUploadResourceReference class name and its name is the deploy path.
     */
    public static final ResourceReference.Key ISO_UPLOAD_KEY = new ResourceReference.Key(
            FileUploadResourceReference.class.getName(),
            IsoManager.get().getDeployPath(), null, null, null);

    private static JavaScriptResourceReference JS = new JavaScriptResourceReference(IsoViewerPanel.class, "IsoViewerPanel.js") {
        private static final long serialVersionUID = 1L;

        // Reuses the file-upload script's dependencies, so Wicket renders them before
        // IsoViewerPanel.js.
        public List<HeaderItem> getDependencies() {
            return FileUploadJSResourceReference.get().getDependencies();
        }
    };
    /**
     * A LoadableDetachableModel caches the map until detach. Within one request the grid rows,
     * checkAllReadyISO, checkCanDelete and checkCanCancel therefore all see the same states, and
     * the next request fetches fresh ones.
     */
    private IModel<Map<Path, IsoStateEnum>> mIsoModel = new LoadableDetachableModel<Map<Path, IsoStateEnum>>() {
        /** serial version UID */
        private static final long serialVersionUID = 1L;

        @Override
        protected Map<Path, IsoStateEnum> load() {
            return IsoManager.get().fetchIsoState();
        }
    };
    private IModel<List<?>> mModel = new LoadableDetachableModel<List<?>>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected List<?> load() {
            List<Map<String, ?>> data = fetchISOFolderData();
            
            List<String> list = data.stream().map(m -> (String) m.get("id")).collect(Collectors.toList());
            // Pruning keeps the selection in step with the rows: selected [centos, ubuntu] with
            // only centos still listed leaves [centos]. Because IsoCmdPanel holds this same list,
            // its commands see the pruned result.
            selectedISOs.removeIf(aName -> !list.contains(aName)); 

            return data;
        }

        private List<Map<String, ?>> fetchISOFolderData() {
            List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();
            Map<Path, IsoStateEnum> stateMap = mIsoModel.getObject();
            for (Map.Entry<Path, IsoStateEnum> entry : stateMap.entrySet()) {
                
                HashMap<String, Object> map = new HashMap<>();
                Path path = entry.getKey();
                IsoStateEnum state = entry.getValue();
                Path filenamePath = path.getFileName();
                // getFileName is null only for a root path, which cannot be named as a row, so it
                // is skipped.
                if (filenamePath == null) {
                    continue;
                }

                // An image is shown by its name without the last extension. "centos7.iso" becomes
                // "centos7", and "my.os.iso" becomes "my.os" because the split happens only at the
                // final dot. Other entries, such as an extracted folder or "X.ISO" (the test is
                // case-sensitive), keep their full name.
                String repoName = filenamePath.toString().endsWith(".iso") ? path.toFile().getName().split("\\.(?=[^\\.]+$)")[0] : filenamePath.toString();
                map.put("id", repoName);
                map.put("isoRepos", repoName);
                // Stored as a formatted string in the user's locale and session time zone; the
                // grid sorts it with a client-side Date sorter.
                map.put("lastModified", DateUtil.toDateTimeString(new Date(path.toFile().lastModified()), getLocale(), TimeZoneUtils.getTimeZoneAttr(getSession())));

                try {
                    BasicFileAttributes attr = Files.readAttributes(path, BasicFileAttributes.class);
                    Date creationDate = new Date(attr.creationTime().toMillis());
                    map.put("creation", creationDate);
                } catch (IOException aE) {
                    // A row whose attributes cannot be read is still listed, just without a
                    // creation value.
                    logger.error("", aE);
                }
                // Shown text is the localized state key, falling back to the state's name.
                map.put("status", getString(state.key, null, state.name));
                list.add(map);
            }
                    
            return list;
        }
    };
    
    private AbstractAjaxTimerBehavior mTimer;

    /**
     * @param aId component id.
     * @param aLayout the layout page.
     */
    public IsoViewerPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
        // As the default model, mIsoModel is detached with the panel after each request, which is
        // what lets the timer see new states on every tick.
        this.setDefaultModel(mIsoModel);

        add(new FileUploadBehavior());
        add(new CssAppender("noMargin"));
        
        // Setup slick grid
        mSlickGrid = new SlickGrid("slickgrid", mModel) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
                selectedISOs.clear();
                for (String string : aSelect) {
                    selectedISOs.add(string);
                }
                String ids = StringUtil.arrayToDelimitedString(selectedISOs.toArray(new String[0]), ",");
                aTarget.appendJavaScript("if ($.uploads.iso) $.uploads.iso.addSelectedGridItem(" + JsonUtil.toJson(ids) + ");");
                aTarget.add(mLayout.getEastPanel());
            }
        };
        // Initial order is by name, descending.
        mSlickGrid.setSortCol("isoRepos");
        mSlickGrid.setSortAsc(false);
        mSlickGrid.setMultiSelect(true);
        mSlickGrid.setRowClick(true);

        SlickGridColumn colName = new SlickGridColumn();
        colName.setId("isoRepos");
        colName.setName(new StringResourceModel("name.isoRepos", this).setDefaultValue("OS Name"));
        colName.setField("isoRepos");
        colName.setWidth(250);
        colName.setSortable(true);
        mSlickGrid.addColumn(colName);

        SlickGridColumn colType = new SlickGridColumn();
        colType.setId("status");
        colType.setName(new StringResourceModel("name.status").setDefaultValue("Status"));
        colType.setField("status");
        colType.setWidth(100);
        // The status text is drawn by a client-side progress-bar formatter.
        colType.setFormatter("Slick.Formatters.ProgressbarFormatter");
        colType.setSortable(false);
        mSlickGrid.addColumn(colType);

        SlickGridColumn collastModify = new SlickGridColumn();
        collastModify.setId("lastModified");
        collastModify.setName(new StringResourceModel("name.lastModified").setDefaultValue("Last Modified"));
        collastModify.setField("lastModified");
        collastModify.setWidth(150);
        collastModify.setSorter("new Slick.Sorter.Date('lastModified')");
        collastModify.setSortable(true);
        mSlickGrid.addColumn(collastModify);

        add(mSlickGrid);
        
        mSlickGrid.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component aComponent, IHeaderResponse aResponse) {
                StringBuffer sb = new StringBuffer();
                // After every re-render, for example a timer refresh, the stored selection is
                // reapplied on the client so the highlighted rows survive the redraw.
                sb.append("$.selectSlickItem('#").append(aComponent.getMarkupId()).append("',");
                sb.append(JsonUtil.toJson(selectedISOs)).append(");\n");
                aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));                    
            }
        });
        // Each time the grid's data loads, the page script reloads upload status for the grid,
        // guarded in case the uploads script is not present.
        mSlickGrid.on("DataLoaded", "if ($.uploads.iso) $.uploads.iso.loadFileUploadStatus('" + mSlickGrid.getMarkupId() + "');");
        
        add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component aComponent, IHeaderResponse aResponse) {
                aResponse.render(JavaScriptHeaderItem.forReference(JS));
            }
        });
        
        // Polling starts at construction only if some entry is still INIT or EXTRACTING.
        createTimer();
        add(new PaneAjaxLoadedEventBehavior(PaneEnum.EAST) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onLoaded(AjaxRequestTarget aTarget) {
                // Redraws the command pane once the east pane finishes loading, so its commands
                // reflect the current selection.
                aTarget.add(mLayout.getEastPanel());
            }
        });

    }

    @Override
    public String getCaption() {
        return getString("admin.AdminTreePanel.menu.deploy.iso", null, "OS Repository");
    }

    @Override
    public PaneEnum[] getHiddenPane() {
        return new PaneEnum[] { PaneEnum.DETAIL };
    }

    /**
     * Ajax variant: puts a fresh IsoCmdPanel in the east pane through the request target. The
     * overload below does the same during a normal render.
     */
    @Override
    public void setupOtherPane(AjaxRequestTarget aTarget) {
        // create the commands
        IsoCmdPanel panel = new IsoCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(panel, aTarget);
    }

    /**
     * @see com.velvera.ssm.server.web.PanePanel#setupOtherPane()
     */
    @Override
    protected void setupOtherPane() {
        // create the commands
        IsoCmdPanel panel = new IsoCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(panel);
    }

    @Override
    public void refreshPanel(AjaxRequestTarget aTarget) {
        // Starts polling again if an entry has become pending since construction, and redraws the
        // command pane.
        createTimer();
        aTarget.add(mLayout.getEastPanel());
    }
    
    /**
     * Returns the live list, not a copy; callers see, and are affected by, later clicks and
     * pruning.
     */
    public List<String> getSelectedISOs() {
        return selectedISOs;
    }
    
    /**
     * Each tick checks the states first and then still re-renders the grid. This way the tick that
     * finds every entry settled also draws those final states before the timer stops.
     */
    private void createTimer() {
        if (!checkAllReadyISO()) {
            mTimer = new AbstractAjaxTimerBehavior(Duration.seconds(5)) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onTimer(AjaxRequestTarget aTarget) {
                    if (checkAllReadyISO()) {
                        mTimer.stop(aTarget);
                    }
                    aTarget.add(mSlickGrid);
                }
            };
            add(mTimer);
        }
    }
    
    /**
     * Returns true for an empty map. Any INIT or EXTRACTING entry returns false at once.
     */
    private boolean checkAllReadyISO() {
        Map<Path, IsoStateEnum> stateMap = mIsoModel.getObject();
        for(IsoStateEnum state : stateMap.values()) {
            if(state == IsoStateEnum.INIT) {
                return false;
            }
            else if(state == IsoStateEnum.EXTRACTING) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty selection, or any name starting with "id", disables delete. Each other name is
     * looked up as deploy/<name> and, if absent, as deploy/<name>.iso. Example: "centos" with only
     * "centos.iso" in the map and that entry EXTRACTING returns false. A name found under neither
     * key has a null state and does not block deletion.
     */
    public boolean checkCanDelete() {
        if(selectedISOs.size() == 0) {
            return false;
        }
        // upload OS , it cannot delete
        for(String isoName : selectedISOs) {
            if (isoName.startsWith("id")) {
                return false;
            }
        }
        
        Path deployPath = Paths.get(IsoManager.get().getDeployPath());
        Map<Path, IsoStateEnum> stateMap = mIsoModel.getObject();
        for(String isoName : selectedISOs) {
            Path path = deployPath.resolve(isoName);
            // An .iso not extracted yet is listed under its name without the extension.
            IsoStateEnum state = stateMap.getOrDefault(path, stateMap.get(deployPath.resolve(isoName + ".iso")));
            if(state == IsoStateEnum.INIT) {
                return false;
            }
            else if(state == IsoStateEnum.EXTRACTING) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty selection disables cancel, and a selection made up only of "id" names enables it.
     * Otherwise every name is looked up like in checkCanDelete, and any READY or FAILED entry
     * disables cancel. So ["id3", "centos"] with centos READY returns false, while names with no
     * state entry leave cancel enabled.
     */
    public boolean checkCanCancel() {
        if(selectedISOs.size() == 0) {
            return false;
        }
        // uploading OS entries only, they can always be cancelled
        boolean allIds = true;
        for(String isoName : selectedISOs) {
            if (!isoName.startsWith("id")) {
                allIds = false;
            }
        }
        if(allIds) {
            return true;
        }

        Path deployPath = Paths.get(IsoManager.get().getDeployPath());
        Map<Path, IsoStateEnum> stateMap = mIsoModel.getObject();
        for(String isoName : selectedISOs) {
            Path path = deployPath.resolve(isoName);
            // An .iso not extracted yet is listed under its name without the extension.
            IsoStateEnum state = stateMap.getOrDefault(path, stateMap.get(deployPath.resolve(isoName + ".iso")));
            if(state == IsoStateEnum.READY) {
                return false;
            }
            else if(state == IsoStateEnum.FAILED) {
                return false;
            }
        }
        return true;
    }

}
