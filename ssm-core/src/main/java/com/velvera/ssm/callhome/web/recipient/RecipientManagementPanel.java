/*
 * Lists call-home recipients in a multi-select SlickGrid and keeps the current selection in a map
 * keyed by recipient id. On each request, the grid model loads recipients through the interactor,
 * drops selected entries that are no longer listed, and turns each bean into a row map. A row
 * click rebuilds the selection from the DAO and swaps the detail pane: the recipient detail panel
 * for exactly one selection, and the no-detail panel otherwise. A head behavior reselects the
 * chosen rows after every render, and the east pane holds the recipient command panel.
 */
package com.velvera.ssm.callhome.web.recipient;

import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsOutput;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipientManagementPanel extends PanePanel {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(RecipientManagementPanel.class);

    @SpringBean
    private GetRecipientsInteractor getRecipientsInteractor;

    private SlickGrid mSlickGrid;

    /**
     * Selection state shared by the grid model, the click handler, the detail model, the reselect
     * script and outside callers through getSelectedMap.
     */
    private Map<Integer, RecipientBean> mSelectedMap = new HashMap<>();
    @SpringBean(name = "recipientDao")
    private IRecipientDao mRecipientDao;
    
    /**
     * Yields the bean only when exactly one recipient is selected, and null for none or several,
     * which is the same test getDetailPanel uses to pick the pane.
     */
    private LoadableDetachableModel<RecipientBean> mSelectedModel = new LoadableDetachableModel<RecipientBean>() {
        private static final long serialVersionUID = 1L;
        @Override
        protected RecipientBean load() {
            if (mSelectedMap.size() == 1) {
                return mSelectedMap.values().iterator().next();
            } 
            return null;
        }
    };

    /**
     * Both pane panels are built once and reused, and they share the DETAIL pane id because only
     * one of them fills that slot at a time.
     */
    private PanePanel mDetailPanel = new RecipientDetailPanel(PaneEnum.DETAIL.getId(), mLayout, mSelectedModel);
    private PanePanel mNoDetailPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);

    public RecipientManagementPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.MASTER);

        // set no margin
        add(new CssAppender("noMargin"));

        mSlickGrid = createNewDataGrid();
        add(mSlickGrid);

        // Once the DETAIL and EAST panes finish their Ajax load, installs the detail panel that
        // fits the current selection and repaints the east pane.
        add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {
            private static final long serialVersionUID = 1L;
            @Override
            protected void onLoaded(AjaxRequestTarget aTarget) {
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
                aTarget.add(mLayout.getEastPanel());
            }
        });
    }

    private SlickGrid createNewDataGrid() {

        IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;
            @Override
            public List<Map<String, Object>> load() {
                GetRecipientsOutput output = new GetRecipientsOutput();
                try {
                    // The interactor fills the output object in place; its checked exception is
                    // wrapped because load cannot declare it.
                    getRecipientsInteractor.execute(GetRecipientsInput.NO_INPUT, output);
                } catch (GetRecipientsException e) {
                    throw new UnhandledException(e);
                }
                List<RecipientBean> list = output.getRecipients();

                // not in the list -> remove from selected map 
                mSelectedMap.entrySet().removeIf((bean) -> !list.contains(bean.getValue()));
                
                return convertToDataMap(list);
            }
        };

        SlickGrid slickGrid = new SlickGrid("slickGrid", model) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
                // Each click replaces the selection rather than adding to it, so the map ends up
                // holding only the rows in aSelect.
                mSelectedMap.clear();
                // get selected ids
                List<Integer> ids = Stream.of(aSelect).map((idStr) -> {
                    logger.debug("Click Recipient view id = {}", idStr);
                    // A non-numeric id string makes parseInt throw NumberFormatException, which
                    // ends the click handling before the selection is refilled.
                    return Integer.parseInt(idStr);
                }).collect(Collectors.toList());
                
                // The selection is rebuilt from fresh DAO data rather than grid row maps; ids the
                // DAO does not return are left out, and a repeated recipient id would make toMap
                // throw IllegalStateException.
                Map<Integer, RecipientBean> recipientMap = mRecipientDao.getRecipients(ids).stream()
                                .collect(Collectors.toMap((dv) -> dv.getRecipientId(), (dv) -> dv));
                mSelectedMap.putAll(recipientMap);

                // update option panel
                aTarget.add(mLayout.getEastPanel());
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
            }
        };
        // With multi-select, clicking two rows fills the map with two entries, so getDetailPanel
        // falls back to the no-detail panel.
        slickGrid.setMultiSelect(true);
        slickGrid.setRowClick(true);
        // Each column field must match a key written by convertToDataMap, or that column renders
        // empty.
        SlickGridColumn col1 = new SlickGridColumn();
        col1.setId("company");
        col1.setName(new StringResourceModel("RecipientBean.company",this, null));
        col1.setField("company");
        col1.setWidth(100);
        col1.setSortable(true);
        slickGrid.addColumn(col1);

        SlickGridColumn col2 = new SlickGridColumn();
        col2.setId("address");
        col2.setName(new StringResourceModel("RecipientBean.address",this, null));
        col2.setField("address");
        col2.setWidth(100);
        col2.setSortable(true);
        slickGrid.addColumn(col2);

        SlickGridColumn col3 = new SlickGridColumn();
        col3.setId("contact");
        col3.setName(new StringResourceModel("RecipientBean.contactPersons",this, null));
        col3.setField("contact");
        col3.setWidth(150);
        col3.setSortable(true);
        slickGrid.addColumn(col3);

        SlickGridColumn col4 = new SlickGridColumn();
        col4.setId("level");
        col4.setName(new StringResourceModel("RecipientBean.level",this, null));
        col4.setField("level");
        col4.setWidth(100);
        col4.setSortable(true);
        slickGrid.addColumn(col4);

        // reselect the previously selected rows on render
        slickGrid.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            public void renderHead(Component comp, IHeaderResponse response) {
                StringBuffer sb = new StringBuffer();
                sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',");
                sb.append(JsonUtil.toJson(mSelectedMap.keySet())).append(");\n");
                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });

        // Initial ordering is ascending by company.
        slickGrid.setSortCol("company");
        slickGrid.setSortAsc(true);

        return slickGrid;
    }


    @Override
    public String getCaption() {
        // Falls back to the literal caption when the resource key is not found.
        return getLocalizer().getString("admin.AdminTreePanel.menu.callhome.recipient", this, "Recipient Management");
    }

    /**
     * Ajax variant: it builds a new command panel and has the layout repaint it through the
     * target.
     */
    @Override
    public void setupOtherPane(AjaxRequestTarget aTarget) {
        RecipientManagementCmdPanel panel = new RecipientManagementCmdPanel(
                PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(panel, aTarget);
    }

    /**
     * Non-Ajax variant for the plain render path, which places a new command panel without a
     * request target.
     */
    @Override
    protected void setupOtherPane() {
        RecipientManagementCmdPanel panel = new RecipientManagementCmdPanel(
                PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(panel);
    }

    @Override
    public PaneEnum[] getShowPane() {
        // Panes that this master panel needs shown next to it.
        return new PaneEnum[] {PaneEnum.DETAIL, PaneEnum.EAST};
    }
    
    /**
     * One selected recipient gives the detail panel; zero or two or more give the placeholder.
     */
    private PanePanel getDetailPanel() {
        if ( mSelectedMap.size() == 1 ) {
            return mDetailPanel;
        }
        return mNoDetailPanel;
    }
    
    /**
     * Returns the live map, so changes made by callers alter the selection that the grid, the
     * detail model and the reselect script see.
     */
    public Map<Integer, RecipientBean> getSelectedMap() {
        return mSelectedMap;
    }
    
    /**
     * One LinkedHashMap per bean keeps keys in insertion order; the four keys after "id" match the
     * column fields, and "id" carries the recipient id without being shown as a column.
     */
    private List<Map<String, Object>> convertToDataMap(Collection<RecipientBean> aRecipientBean) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (RecipientBean bean : aRecipientBean) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", bean.getRecipientId());
            map.put("company", bean.getCompany());
            map.put("address", bean.getAddress());
            map.put("contact", bean.getContactPersons());
            map.put("level", bean.getTriggerLevel());
            result.add(map);
        }
        return result;
    }
}
