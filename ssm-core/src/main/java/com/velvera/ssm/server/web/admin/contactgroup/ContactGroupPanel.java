/*
 * Shows the instance's contact groups in a multi-select grid and drives the detail and east panes
 * from the current selection. The selection lives in mSelectedMap, keyed by contact group object
 * id. It is read by the detail model, pruned on every grid reload, rebuilt on each row click,
 * replaced by setSelectedBeans, and sent back to the browser by a head script after each render.
 * The detail pane shows the detail panel only when exactly one group is selected, and the
 * no-detail panel otherwise.
 */
package com.velvera.ssm.server.web.admin.contactgroup;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.contact.IContactGroupDao;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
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

public class ContactGroupPanel extends PanePanel {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(ContactGroupPanel.class);
    @SpringBean(name = "contactGroup")
    protected IContactGroupDao mContactGroupDao;

    /**
     * Selection shared by the detail model, the grid's load and click handlers, the head script
     * and getDetailPanel; keys are contactgroupObjectId values, so a bean added again with the
     * same id replaces the earlier one.
     */
    private Map<Integer, ContactGroupBean> mSelectedMap = new HashMap<Integer, ContactGroupBean>();

    private SlickGrid mSlickGrid;

    /**
     * Evaluated on every getObject call, so the detail panel follows the live selection: exactly
     * one entry yields that bean, while zero or several entries yield a new empty bean.
     */
    private IModel<ContactGroupBean> mDetailModel = new IModel<ContactGroupBean>() {
        private static final long serialVersionUID = 1L;

        public ContactGroupBean getObject() {
            if (mSelectedMap.size() == 1) {
                return mSelectedMap.values().iterator().next();
            }

            return new ContactGroupBean();
        }
    };

    /**
     * Field initializers run after the superclass constructor returns, so mLayout here is whatever
     * that constructor set; both detail panels are built once and swapped, not recreated.
     */
    private ContactGroupDetailPanel mDetailPanel = new ContactGroupDetailPanel(PaneEnum.DETAIL.getId(), mLayout,
            mDetailModel);

    private PanePanel mNoDetailPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);

    public ContactGroupPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.MASTER);
        logger.debug("create ContactGroupPanel");
        add(new CssAppender("noMargin"));

        mSlickGrid = createNewDataGrid();
        add(mSlickGrid);

        // When the detail and east panes finish loading, installs the detail panel that fits the
        // current selection and repaints the east pane.
        add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {
            private static final long serialVersionUID = 1L;

            protected void onLoaded(AjaxRequestTarget aTarget) {
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
                aTarget.add(mLayout.getEastPanel());
            };
        });
    }

    private SlickGrid createNewDataGrid() {
        // Detachable, so the DAO is queried again on each request that renders the grid, not once
        // per panel.
        IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;

            @Override
            @SuppressWarnings("unchecked")
            public List<Map<String, Object>> load() {
                List<ContactGroupBean> list = mContactGroupDao.getContactGroups(getSSMApp().getSSMInstanceID());
                // Drops selected entries whose bean is no longer in the fresh list, so a group
                // deleted elsewhere stops being selected; List.contains compares with
                // ContactGroupBean.equals.
                mSelectedMap.entrySet().removeIf(bean -> {
                    return !list.contains(bean.getValue());
                });
                return convertToDataMap(list);
            }
        };

        SlickGrid slickGrid = new SlickGrid("slickGrid", model) {
            private static final long serialVersionUID = 1L;

            // aSelect holds the clicked row ids as strings; Integer.parseInt throws on a
            // non-numeric id. The selection is rebuilt from scratch with beans fetched fresh from
            // the DAO, and each id that no longer resolves appends the same sentence once, so two
            // missing ids show it twice.
            protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
                logger.debug("aSelect id={}", StringUtil.arrayToDelimitedString(aSelect, ","));
                mSelectedMap.clear();
                StringBuffer sb = new StringBuffer();
                for (String idStr : aSelect) {
                    int id = Integer.parseInt(idStr);
                    ContactGroupBean newBean = mContactGroupDao.getContactGroup(id);
                    if (newBean == null) {
                        sb.append("Can't find contact group, maybe this contact group has been removed.");
                    } else {
                        mSelectedMap.put(newBean.getContactgroupObjectId(), newBean);
                    }
                }

                if (sb.length() > 0) {
                    mLayout.openDumpMessage(sb.toString(), aTarget, true);
                }

                // Repaints the east pane and then swaps in the detail panel matching the new
                // selection size.
                aTarget.add(mLayout.getEastPanel());
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
            };
        };
        slickGrid.setMultiSelect(true);
        slickGrid.setRowClick(true);
        SlickGridColumn col1 = new SlickGridColumn();
        col1.setId("contactGroupName");
        // Column headers come from resource keys resolved against this panel.
        col1.setName((IModel<String>) new StringResourceModel("ContactGroupBean.contactGroupName", this, null));
        col1.setField("contactGroupName");
        col1.setWidth(110);
        col1.setSortable(true);
        slickGrid.addColumn(col1);

        SlickGridColumn col2 = new SlickGridColumn();
        col2.setId("alias");
        col2.setName((IModel<String>) new StringResourceModel("ContactGroupBean.alias", this, null));
        col2.setField("alias");
        col2.setWidth(300);
        col2.setSortable(true);
        slickGrid.addColumn(col2);

        // On every render of the grid, emits an on-load script that calls $.selectSlickItem with
        // the grid's markup id and the selected ids as JSON, so rows stay highlighted after an
        // Ajax repaint or a setSelectedBeans call.
        slickGrid.add(new Behavior() {

            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(final Component comp, final IHeaderResponse response) {
                StringBuffer sb = new StringBuffer();
                sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',");
                sb.append(JsonUtil.toJson(mSelectedMap.keySet())).append(");\n");
                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });

        // Initial order is by group name, ascending.
        slickGrid.setSortCol("contactGroupName");
        slickGrid.setSortAsc(true);
        return slickGrid;
    }

    /**
     * Returns a new HashMap, so callers can't add or remove entries in the panel's selection,
     * though the beans themselves are shared.
     */
    public Map<Integer, ContactGroupBean> getSelectContactGroup() {
        return new HashMap<>(mSelectedMap);
    }

    /**
     * Only empties the selection; nothing is repainted until the caller adds a component to a
     * request target.
     */
    public void clearContact() {
        mSelectedMap.clear();
    }

    @Override
    public String getCaption() {
        return getLocalizer().getString("admin.contactgroup.ContactGroupPanel.title", this, "Contact Group");
    }

    @Override
    public void setupOtherPane(AjaxRequestTarget aTarget) {
        final ContactGroupCmdPanel panel = new ContactGroupCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(panel, aTarget);
    }

    @Override
    protected void setupOtherPane() {
        final ContactGroupCmdPanel panel = new ContactGroupCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(panel);
    }

    @Override
    public PaneEnum[] getShowPane() {
        return new PaneEnum[] {
                PaneEnum.EAST, PaneEnum.DETAIL
        };
    }

    /**
     * Exactly one selected group selects the shared detail panel; none or several select the
     * no-detail panel.
     */
    private PanePanel getDetailPanel() {
        if (mSelectedMap.size() == 1) {
            return mDetailPanel;
        }

        return mNoDetailPanel;
    }

    /**
     * Replaces the whole selection without repainting; the caller must add this panel to a target,
     * after which the head script re-selects those rows.
     */
    public void setSelectedBeans(ContactGroupBean... contactGroupBeans) {
        mSelectedMap.clear();
        for (ContactGroupBean hgb : contactGroupBeans) {
            mSelectedMap.put(hgb.getContactgroupObjectId(), hgb);
        }
    }

    /**
     * Builds one row map per bean: contactGroupName and alias match the column fields, and id
     * carries the object id, the same value used as key in mSelectedMap.
     */
    private List<Map<String, Object>> convertToDataMap(Collection<ContactGroupBean> aContactGroupBean) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (ContactGroupBean bean : aContactGroupBean) {
            final Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("id", bean.getContactgroupObjectId());
            map.put("contactGroupName", bean.getContactGroupName());
            map.put("alias", bean.getAlias());
            result.add(map);
        }

        return result;
    }
}
