/*
 * Shows the host groups of the current SSM instance in a sortable, multi-select grid and keeps the
 * selected groups in a map keyed by host group object id. The grid model fetches the groups from
 * the DAO when it loads, drops selected entries that no longer appear, and flattens each bean into
 * a row map. A row click replaces the selection with fresh copies read by id. After a row click,
 * and after an ajax load of this panel, the detail pane gets a detail panel when exactly one group
 * is selected and a shared placeholder otherwise, and the east pane is redrawn. On each render a
 * script reselects the stored ids in the browser grid, and other panels read or replace the
 * selection through getSelectedHostGroup and setSelectedBeans.
 */
package com.velvera.ssm.server.web.admin.hostgroup;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.utils.GranularityEnum;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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

public class HostGroupListPanel extends PanePanel implements IHostGroupManage
{
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory
            .getLogger(HostGroupListPanel.class);

    @SpringBean(name = "hostGroupDao")
    protected IHostGroupDao                                     mHostGroupDao;

    /**
     * The current selection, read and written by the grid model, the row click handler, the header
     * script, the detail model and the public accessors; insertion order is kept, so the ids sent
     * to the browser follow the order in which they were added.
     */
    private Map<Integer, HostGroupBean>                         mSelectedMap      = new LinkedHashMap<>();

    private SlickGrid                                           mSlickGrid;
    /**
     * Resolved against the selection each time it is read, so the detail panel always sees the one
     * selected bean; with zero or several groups selected it gets a new empty HostGroupBean
     * instead of null.
     */
    private IModel<HostGroupBean>                               mDetailModel      =
          new IModel<HostGroupBean>()
          {
              private static final long serialVersionUID = 1L;

              @Override
              public HostGroupBean getObject()
              {
                  if (mSelectedMap.size() == 1)
                  {
                      return mSelectedMap.values().iterator().next();
                  }
                  else
                  {
                      return new HostGroupBean();
                  }
              }
          };
    /**
     * Built while fields are initialized, which runs after the PanePanel constructor returns, so
     * mLayout is whatever that constructor assigned; this single instance is reused for every
     * selection that is not exactly one group.
     */
    private PanePanel                                           mNoDetailPanel    =
          new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);

    public HostGroupListPanel(String aId, ILayoutPage aLayout)
    {
        super(aId, aLayout, PaneEnum.MASTER);
        this.add(new CssAppender("noMargin"));

        mSlickGrid = createNewDataGrid();
        add(mSlickGrid);

        this.add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL,
                PaneEnum.EAST)
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onLoaded(AjaxRequestTarget aTarget)
            {
                // After an ajax call on this panel is done, prepare
                // the detail pane.
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
                // The east pane is redrawn together with the detail pane, so both reflect the
                // selection after the call.
                aTarget.add(mLayout.getEastPanel());
            }
        });
    }

    /**
     * Builds the grid with four sortable columns over row maps from convertToDataMap, initially
     * sorted by name in ascending order.
     */
    private SlickGrid createNewDataGrid()
    {
        IModel<List<?>> model = new LoadableDetachableModel<List<?>>()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public List<Map<String, Object>> load()
            {
                // Only groups of this SSM instance are fetched.
                List<HostGroupBean> list = mHostGroupDao
                        .getHostGroups(getSSMApp().getSSMInstanceID());
                // list.contains compares with HostGroupBean.equals, so a selected group missing
                // from the fresh list is dropped before the rows are built.
                mSelectedMap.entrySet().removeIf(bean -> !list.contains(bean.getValue()));
                return convertToDataMap(list);
            }
        };
        SlickGrid slickGrid = new SlickGrid("slickGrid", model)
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onRowClick(AjaxRequestTarget aTarget,
                    String[] aSelect)
            {
                logger.debug("aSelect id={}",
                        StringUtil.arrayToDelimitedString(aSelect, ","));
                // Clearing first makes each click replace the selection rather than extend it, and
                // every id is read again from the DAO, so the map holds current copies.
                mSelectedMap.clear();
                HostGroupBean newBean;
                StringBuffer sb = new StringBuffer();
                for (String idStr : aSelect)
                {
                    // An id that is not numeric throws NumberFormatException here, since nothing
                    // catches it.
                    int id = Integer.parseInt(idStr);
                    newBean = mHostGroupDao.getHostGroup(id);
                    // A group that can no longer be found is skipped and the sentence is appended;
                    // with two missing ids it appears twice, back to back, with no separator.
                    if (newBean == null)
                    {
                        sb.append(
                                "Can't find host group, maybe this host group has been removed.");
                    }
                    else
                    {
                        mSelectedMap.put(newBean.getHostgroupObjectId(),
                                newBean);
                    }
                }
                // The message only opens if at least one lookup failed, and groups that were found
                // stay selected.
                if (sb.length() > 0)
                {
                    mLayout.openDumpMessage(sb.toString(), aTarget, true);
                }

                aTarget.add(mLayout.getEastPanel());
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
            }
        };

        slickGrid.setMultiSelect(true);
        slickGrid.setRowClick(true);
        SlickGridColumn col1 = new SlickGridColumn();
        col1.setId("hostgroupName");
        col1.setName(new StringResourceModel(
                "HostGroupBean.hostgroupName", this, null));
        col1.setField("hostgroupName");
        col1.setWidth(90);
        col1.setSortable(true);

        slickGrid.addColumn(col1);

        SlickGridColumn col2 = new SlickGridColumn();
        col2.setId("alias");
        col2.setName(new StringResourceModel("HostGroupBean.alias", this,
                null));
        col2.setField("alias");
        col2.setWidth(300);
        col2.setSortable(true);
        slickGrid.addColumn(col2);

        SlickGridColumn col3 = new SlickGridColumn();
        col3.setId("hostgroupType");
        col3.setName(new StringResourceModel("HostGroupBean.hostgroupType",
                this, null));
        col3.setField("hostgroupType");
        col3.setWidth(90);
        col3.setSortable(true);
        slickGrid.addColumn(col3);

        SlickGridColumn col4 = new SlickGridColumn();
        col4.setId("granularity");
        col4.setName(new StringResourceModel("HostGroupBean.granularity",
                this, null));
        col4.setField("granularity");
        col4.setWidth(50);
        col4.setSortable(true);
        slickGrid.addColumn(col4);

        slickGrid.add(new Behavior()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component comp, IHeaderResponse response)
            {
                // Emits an onload script such as $.selectSlickItem('#grid1',[3,7]); so the browser
                // grid selects the stored ids again after each render; an empty selection sends
                // [].
                StringBuffer sb = new StringBuffer();
                sb.append("$.selectSlickItem('#")
                        .append(comp.getMarkupId()).append("',");

                sb.append(JsonUtil
                        .toJson(mSelectedMap.keySet()))
                        .append(");\n");
                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });

        slickGrid.setSortCol("hostgroupName");
        slickGrid.setSortAsc(true);
        return slickGrid;
    }

    @Override
    protected void setupOtherPane(AjaxRequestTarget aTarget)
    {
        // The east pane always gets a new command panel bound to the same layout.
        AbstractCmdPanel panel = new HostGroupCmdPanel(
                PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(panel, aTarget);
    }

    @Override
    public String getCaption()
    {
        // Falls back to "Host Group" when the resource key is missing.
        return this.getLocalizer().getString(
                "admin.hostgroup.HostGroupListPanel.title", this,
                "Host Group");
    }

    @Override
    public PaneEnum[] getShowPane()
    {
        return new PaneEnum[] { PaneEnum.DETAIL, PaneEnum.EAST };
    }

    @Override
    public Map<Integer, HostGroupBean> getSelectedHostGroup()
    {
        // A copy, so callers cannot change the selection map; the beans inside are the same
        // objects, and the copy does not keep insertion order.
        return new HashMap<>(mSelectedMap);
    }

    @Override
    public HostGroupBean getParentHostGroup()
    {
        // The top-level list has no parent group.
        return null;
    }

    private PanePanel getDetailPanel()
    {
        // A new detail panel is created on every call, each bound to the live detail model.
        if (mSelectedMap.size() == 1)
        {
            return new HostGroupDetailPanel(PaneEnum.DETAIL.getId(),
                    mLayout, mDetailModel);
        }
        else
        {
            return mNoDetailPanel;
        }
    }

    /**
     * Replaces the whole selection without redrawing anything, so the caller must add this panel
     * to the ajax target; beans with the same object id collapse to the last one, and a call with
     * no arguments clears the selection.
     */
    public void setSelectedBeans(HostGroupBean... hostGroupBeans)
    {
        mSelectedMap.clear();
        for (HostGroupBean hgb : hostGroupBeans)
        {
            mSelectedMap.put(hgb.getHostgroupObjectId(), hgb);
        }
    }

    private List<Map<String, Object>> convertToDataMap(
            Collection<HostGroupBean> aHostGroupBean)
    {
        List<Map<String, Object>> result = new ArrayList<>();

        for (HostGroupBean bean : aHostGroupBean)
        {
            Map<String, Object> map = new LinkedHashMap<>();
            // The "id" key carries the object id, the same value that row clicks send back and
            // that the selection is keyed by.
            map.put("id", bean.getHostgroupObjectId());
            map.put("hostgroupName", bean.getHostgroupName());
            map.put("alias", bean.getAlias());
            // The type code is shown as the upper-cased type name; Locale.ENGLISH keeps the result
            // the same whatever the server locale is.
            map.put("hostgroupType", IHostgroupObject.GroupType
                    .valueOf(bean.getHostgroupType()).getName()
                    .toUpperCase(Locale.ENGLISH));
            // A null granularity, or a code for which GranularityEnum.valueOf returns null, is
            // shown as an empty cell.
            if (bean.getGranularity() == null)
            {
                map.put("granularity", "");
            }
            else
            {
                GranularityEnum granularityEnum = GranularityEnum
                        .valueOf(bean.getGranularity().shortValue());
                map.put("granularity", granularityEnum == null ? ""
                        : granularityEnum.getName().toUpperCase(Locale.ENGLISH));
            }
            result.add(map);
        }
        return result;
    }
}
