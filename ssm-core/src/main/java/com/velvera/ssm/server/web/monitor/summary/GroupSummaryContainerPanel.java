/*
 * Builds the summary view for one host group by adding three tabbed blocks to the base summary
 * container. The first is a policy table that hides itself when the group has no policies. The
 * second is a detail block with name, alias, type and, for physical groups only, granularity. The
 * third lists server-policy events for the group and its hosts. The base class receives a host and
 * a service summary panel for the same group, and the pane overrides split on the inherited group
 * bean's object id: positive ids get the east command panel, while other ids such as -1 and -2
 * hide it.
 */
package com.velvera.ssm.server.web.monitor.summary;

import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.utils.GranularityEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.admin.log.SystemEventsPanel;
import com.velvera.ssm.server.web.comp.EnumColumn;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.enums.EnabledEnum;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.monitor.group.WebCommandPanel;
import com.velvera.ssm.server.web.policy.PolicyTypeEnum;
import com.velvera.ssm.web.ISelectedItems;
import com.velvera.ssm.web.util.LoadableDetachableDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.ajax.markup.html.repeater.data.table.AjaxFallbackDefaultDataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.grid.ICellPopulator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.EnumLabel;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupSummaryContainerPanel extends SummaryContainerPanel implements ISelectedItems<HostGroupBean>
{
    private static final long serialVersionUID = 4694496910323121517L;
    private static Logger logger = LoggerFactory.getLogger(GroupSummaryContainerPanel.class);

    @SpringBean(name = "policyDao")
    private IPolicyDao mPolicyDao;
    @SpringBean(name = "monitorInfo")
    protected IMonitorInfo mMonitorInfo;
    
    /**
     * Supplies the group's policies from the policy DAO by the inherited bean's object id; the
     * same provider feeds both the policy table and the policy block's visibility test below.
     */
    private LoadableDetachableDataProvider<PolicyBean> mPolicyProvider =  new LoadableDetachableDataProvider<PolicyBean>(){
        private static final long serialVersionUID = 1L;
        
        @Override
        protected List<PolicyBean> load()
        {
            logger.debug("load policy......");
            return mPolicyDao.getPolicys(mHostGroupBean.getHostgroupObjectId());
        }
        
    };
    private WebMarkupContainer mcPolicyBlock = new WebMarkupContainer("name.grouppolicy")
    {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isVisible()
        {
            return mPolicyProvider.getList().size()>0;
        }
    };
    private WebMarkupContainer mcGroupDetailBlock ;
    private WebMarkupContainer mcGroupEventsBlock;
    private DataTable<PolicyBean, String> mcPolicyTable ;
    private SystemEventsPanel systemEventsPanel;
    
    public GroupSummaryContainerPanel(String aId, ILayoutPage aLayout, HostGroupBean aHostGroupBean)
    {
        super(aId, aLayout, aHostGroupBean);
        
        
        add(mcPolicyBlock);
        
        mcGroupDetailBlock = new WebMarkupContainer("name.groupdetail");
        add(mcGroupDetailBlock);

        mcGroupEventsBlock = new WebMarkupContainer("name.hostGroupEvents");
        
        // The event panel is limited to the server-policy event type and to targets made of the
        // group id followed by its host ids, offers only the Delete button, and has auto refresh
        // turned off.
        SystemEventsPanel.Builder builder = new SystemEventsPanel.Builder(this.getSSMApp().getSSMInstanceID(),
                "groupEventsPanel", aLayout);
        
        systemEventsPanel = builder.setEventTypeList(false, SystemEventEnum.SSM_SERVER_POLICY)
                .setAllSeverityList(false).setTargets(false, createGroupAndHostIdList(aHostGroupBean)).setResultSize(true).setAllTimeRange(false)
                .setButtons(SystemEventsPanel.Builder.ButtonEnum.Delete).setAutoRefresh(false)
                .build();
        
        mcGroupEventsBlock.add(systemEventsPanel);
        mcGroupEventsBlock.setVisible(true);
      
        add(mcGroupEventsBlock);
        
        Tabs tabs =new Tabs("tabs", mcPolicyBlock,mcGroupDetailBlock, mcGroupEventsBlock);
        
        add(tabs);
        // The table shows up to 1000 rows per page; escaping is off so the HTML produced for the
        // enabled column reaches the page as markup.
        mcPolicyTable = new AjaxFallbackDefaultDataTable("policyTable", Arrays.asList(newColumns()),mPolicyProvider,  1000);
        mcPolicyTable.setEscapeModelStrings(false);
        mcPolicyBlock.add(mcPolicyTable);

        // The group name is treated as a resource key on each render, and when no resource
        // matches, the name itself is shown unchanged.
        Label hostgroupName = new Label("hostgroupName", new IModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                String groupNameKey =aHostGroupBean.getHostgroupName();
                return getString(groupNameKey, null, groupNameKey) ;
            }
        });
        mcGroupDetailBlock.add(hostgroupName);
        
        Label alias = new Label("alias",aHostGroupBean.getAlias());
        mcGroupDetailBlock.add(alias);
        
        // The stored type number is mapped to a GroupType once, at construction, so a later change
        // to the bean's type does not update this label.
        IHostgroupObject.GroupType type = IHostgroupObject.GroupType.valueOf(aHostGroupBean.getHostgroupType());
        EnumLabel<IHostgroupObject.GroupType> hostgroupType = new EnumLabel("hostgroupType",type);
        mcGroupDetailBlock.add(hostgroupType);

        // Recomputed on each render: the stored granularity is narrowed to a short and mapped to a
        // GranularityEnum, and an empty string is returned when the bean, its granularity or the
        // mapped constant is null.
        IModel<String> granularityModel = new IModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                HostGroupBean hgb = mHostGroupBean;
                if (hgb != null && hgb.getGranularity() != null) {
                    GranularityEnum granularity = GranularityEnum.valueOf(hgb.getGranularity().shortValue());
                    if (granularity != null) {
                        return granularity.toString();
                    }
                }
                return "";
            }
        };

        mcGroupDetailBlock.add(new Label("granularity", granularityModel) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                HostGroupBean hgb = mHostGroupBean;
                // Compares the raw type number with the PHYSICAL index, so every other group type
                // hides the granularity label.
                return hgb.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex();
            }
        });
        

    }
    
    /**
     * Collects event targets: the group's own object id first, then the object id of each host the
     * monitor reports in that group. For group 5 holding hosts 11 and 12 the result is [5, 11,
     * 12]; a group without hosts yields just [5]. The elapsed time is logged at debug level.
     */
    private List<Integer> createGroupAndHostIdList(HostGroupBean bean)
    {
        long t1 = System.currentTimeMillis();
        List<HostDetailBean> hostDetailList = mMonitorInfo.getHostsByHostGroup(bean.getInstanceId(), bean.getHostgroupObjectId());
        List<Integer> nameList = new ArrayList<>();       
        nameList.add(bean.getHostgroupObjectId());
        for (HostDetailBean b : hostDetailList)
        {
            nameList.add(b.getHostObjectId());
        }
        
        logger.debug("TIME: summary createGroupAndHostIdList={}ms", (System.currentTimeMillis() - t1));
        return nameList;
    }
    
    /**
     * Builds four columns: policy name, policy type, server return code and enabled state. Each
     * header is looked up under PolicyBean.<property>, and the key itself, for example
     * PolicyBean.policyType, is shown when no resource exists.
     */
    @SuppressWarnings("unchecked")
    private IColumn<PolicyBean, String>[] newColumns()
    {
        List<IColumn<PolicyBean, String>>  columns = new ArrayList<>();
        
        String key = PolicyBean.class.getSimpleName() + ".ptpolicyName";
        @SuppressWarnings("rawtypes")
        IModel<String> model = (IModel) new StringResourceModel(key, this).setDefaultValue(key);
        columns.add(new PropertyColumn<>(model, "ptpolicyName"));
        
        key = PolicyBean.class.getSimpleName() + ".policyType";
        model = (IModel) new StringResourceModel(key, this).setDefaultValue(key);
        columns.add(new EnumColumn(model, "policyType", PolicyTypeEnum.class));
        
        key = PolicyBean.class.getSimpleName() + ".serverReturnCode";
        model = (IModel) new StringResourceModel(key, this).setDefaultValue(key);
        columns.add(new EnumColumn(model, "serverReturnCode", ExitCodeEnum.class));
        
        key = PolicyBean.class.getSimpleName() + ".enabled";
        model = (IModel) new StringResourceModel(key, this).setDefaultValue(key);
        columns.add(new AbstractColumn<PolicyBean, String>(model, "enabled"){
            private static final long serialVersionUID = 1L;

            @Override 
            @SuppressWarnings("unchecked")
            public void populateItem(Item<ICellPopulator<PolicyBean>> item, String componentId, IModel<PolicyBean> rowModel)
            {
                // The stored enabled value is mapped to EnabledEnum and rendered as its localized
                // HTML, with escaping switched off on the cell label so that HTML stays markup.
                EnabledEnum enumObj = EnabledEnum.valueOf((rowModel.getObject()).getEnabled());
                item.add(new Label(componentId, new Model(enumObj.toHtmlI18N().toString())).setEscapeModelStrings(false));
            }
        });
        
        
        return columns.toArray(new IColumn[]{});
    }
    
    /**
     * Both panels use the component id "panel" and get the same layout and group bean; hosts come
     * first in the list, then services.
     */
    @Override
    protected List<IModel<ISummaryPanel>> createSummaryClassNameList()
    {
        List<IModel<ISummaryPanel>> list = new ArrayList<IModel<ISummaryPanel>>();
        list.add(Model.of(new HostSummaryByGroupPanel("panel", mLayout, mHostGroupBean)));
        list.add(Model.of(new ServiceSummaryByGroupPanel("panel", mLayout, mHostGroupBean)));
        return list;
    }

    @Override
    public String getCaption()
    {
        // The built-in groups (object ids -1 and -2) store a resource key as their name,
        // so the key is resolved before it is put into the caption.
        if (mHostGroupBean.getHostgroupObjectId() == -1 || mHostGroupBean.getHostgroupObjectId() == -2)
        {
            // A temporary bean carries the resolved name, so the caption template reads translated
            // text from its model while the original bean keeps its key.
            HostGroupBean hgb = new HostGroupBean();
            hgb.setHostgroupName(getString(mHostGroupBean.getHostgroupName()));
            return getLocalizer().getString("title.monitoring.group.overview", null, Model.of(hgb), "Group Monitoring Overview");
        }
        return getLocalizer().getString("title.monitoring.group.overview", null, Model.of(mHostGroupBean), "Group Monitoring Overview");
    }
    @Override
    public PaneEnum[] getShowPane()
    {
        // The built-in groups -1 and -2, like any other non-positive id, show no extra pane.
        if (mHostGroupBean.getHostgroupObjectId() > 0)
        {
            return new PaneEnum[] { PaneEnum.EAST};
        }
        else
        {
            return new PaneEnum[] {};
        }
    }
    
    @Override
    public PaneEnum[] getHiddenPane()
    {
        // Detail and advanced-west panes are hidden for every group, and the east pane is hidden
        // too whenever getShowPane does not show it.
        if( mHostGroupBean.getHostgroupObjectId() > 0)
        {
            return new PaneEnum[]{ PaneEnum.DETAIL, PaneEnum.WEST_ADVANCE };
        }
        else
        {
            return new PaneEnum[]{ PaneEnum.DETAIL, PaneEnum.WEST_ADVANCE, PaneEnum.EAST };
        }
    }
    
    @Override
    protected void setupOtherPane(AjaxRequestTarget aTarget)
    {
        // Same positive-id rule as the overload below; here the new east panel is sent through the
        // Ajax target.
        if (mHostGroupBean.getHostgroupObjectId() > 0)
        {
            PanePanel cmdPanel = new WebCommandPanel(PaneEnum.EAST.getId(), mLayout);
            mLayout.setEastPanel(cmdPanel, aTarget);
        }
    }

    @Override
    protected void setupOtherPane()
    {
        if (mHostGroupBean.getHostgroupObjectId() > 0)
        {
            PanePanel cmdPanel = new WebCommandPanel(PaneEnum.EAST.getId(), mLayout);
            mLayout.setEastPanel(cmdPanel);
        }
    }
    @Override
    public Map<String, HostGroupBean> getSelectedItemMap()
    {
        // A new single-entry map keyed by group name, so the shown group itself counts as the
        // selection.
        Map<String, HostGroupBean> map = new HashMap<>();
        map.put(mHostGroupBean.getHostgroupName(), mHostGroupBean);
        return map;
    }
}
