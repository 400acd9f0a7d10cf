/*
 * Builds the command menus for the services selected in the master panel of the layout. get()
 * supplies the selected ServiceDetailBeans. A command whose executer type resolves to
 * HostDetailBean receives HostCmdDetailContext, which maps each service to its host through the
 * server model adapter, and one typed for ServiceDetailBean receives the panel itself. Head
 * scripts tagged "service" collapse, find and toggle the command groups on the client.
 */
package com.velvera.ssm.server.web.monitor.service;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.BaseHostWebCommandPanel;
import com.velvera.ssm.server.web.util.WebCommandUtil;
import com.velvera.ssm.web.ISelectedItems;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.IMenuProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.jodah.typetools.TypeResolver;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.protocol.http.request.WebClientInfo;

public class ServiceWebCommandPanel extends BaseHostWebCommandPanel<ServiceDetailBean> 
{
    // --------------------------------------------------------------------
    // constants
    // --------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

    // --------------------------------------------------------------------
    // instance fields
    // --------------------------------------------------------------------
	private HostCmdDetailContext hostDetailContext = new HostCmdDetailContext(this);

    /**
     * Initialize panel
     * 
     * @param aId panel ID 
     * @param aLayout the layout page
     */
    public ServiceWebCommandPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
    }

    @Override
    protected Set<Set<String>> fetchUnionTypes() {
    	// The adapter is looked up by this panel's instance id, and the union types are computed
    	// from the services currently selected.
    	ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(mInstanceId);
		return WebCommandUtil.fetchServiceUnionTypes(adapter, get());
	}

	@Override
	protected Behavior cmdGroupDisplay() {
		return new Behavior(){
			private static final long serialVersionUID = 1L;

			@Override
			public void renderHead(Component aComponent, IHeaderResponse aResponse) {
				// In debug mode the collapse of the command groups is reverted; otherwise the
				// groups listed in $.serviceCmdGroups are collapsed.
				if (mLayout.isDebugMode()) {
					aResponse.render(OnLoadHeaderItem.forScript("revertCmdGroupCollape()"));
				} else {
					aResponse.render(OnLoadHeaderItem.forScript("collapseCmds($.serviceCmdGroups, \"service\")"));
				}
			}
		};
	}

	@Override
	protected Component findCmdComponent(Component component) {
		component.add(new Behavior(){
			private static final long serialVersionUID = 1L;

			@Override
			public void renderHead(Component comp, IHeaderResponse response) {
				StringBuffer sb = new StringBuffer();
				// For a component with markup id "cmds1" this renders findCmds($("#cmds1"),
				// "service") on page load.
				sb.append("findCmds($(\"#").append(comp.getMarkupId()).append("\")");
				sb.append(", \"service\")");
				response.render(OnLoadHeaderItem.forScript(sb.toString()));
			}
		});
		return component;
	}
	
	@Override
	protected AttributeModifier toggleWebCmdGroup() {
		return new AttributeModifier("onclick", "toggleWebCmdGroup(this, \"service\");");
	}
	
	@Override
	protected List<IMenuProvider.CmdMenuData> fetchModuleMenus() {
		// Flattens the service menus of every provider, in provider order.
		return fetchMenuProviders().stream()
				.flatMap(p->p.getServiceCmdMenus().stream()).collect(Collectors.toList());
	}

	@Override
	protected List<IMenuProvider.CmdMenuData> createStandardCmds(Set<WebCommandSetting> filteredSet) {
		List<IMenuProvider.CmdMenuData> result = new ArrayList<>();
		// First pass: settings with a command class that pass the product-key check. TypeResolver
		// finds the type argument the class gives CmdMenu.IContextExecuter. HostDetailBean gets
		// the host context, ServiceDetailBean gets this panel, and any other type adds no menu.
		filteredSet.stream().filter(wc->wc.getCmdClass() != null).filter(this::checkProductKeys)
				  .forEach(wc->{
			Class<?> paramClass = TypeResolver.resolveRawArgument(CmdMenu.IContextExecuter.class, wc.getCmdClass());
			IMenuProvider.CmdMenuData menuData = null;
			if (paramClass.equals(HostDetailBean.class)) {
				menuData = wc.createCmdMenu(hostDetailContext);
			} 
			if (paramClass.equals(ServiceDetailBean.class)) {
				menuData = wc.createCmdMenu(this);
			} 
			if (menuData != null) {
				result.add(menuData);
			}
		});
		
		// Second pass: every setting with a non-empty command list adds a menu on the host
		// context, without the product-key check. A setting with both a class and commands can
		// therefore add two menus.
		filteredSet.stream().filter(wc->wc.getCmds().size() > 0)
				  .forEach(wc->{
			IMenuProvider.CmdMenuData menuData = wc.createCmdMenuByCmds(hostDetailContext);
			if (menuData != null) {
				result.add(menuData);
			}
		});
		
		return result;
	}
	
	@Override
	public Collection<ServiceDetailBean> get() {
		// Selection comes only from a master panel that implements ISelectedItems; any other
		// master gives an empty collection.
		if (mLayout.getMasterPanel() instanceof ISelectedItems) {
			@SuppressWarnings("unchecked")
			ISelectedItems<ServiceDetailBean> master = (ISelectedItems<ServiceDetailBean>)mLayout.getMasterPanel();
			Collection<ServiceDetailBean> selects = master.getSelectedItemMap().values();
			return selects;
		} else {
			return Collections.emptyList();
		}
	}
	
	@Override
	public Map<String, HostDetailBean> getSelectedHosts() {
		
		// Keyed by host name, and the merge function keeps the first entry. Three services on
		// hostA and two on hostB therefore give two entries.
		Map<String, HostDetailBean> map = get().stream()
			.map(this::convertToHostDetail)
			.collect(Collectors.toMap(hdb->hdb.getHost(), Function.identity(), (p1, p2)->p1));
		
		return map;
	}
	
	private HostDetailBean convertToHostDetail(ServiceDetailBean aServiceDetailBean) {
		ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(mInstanceId);
		ServiceDetailBean sb = aServiceDetailBean;
		// The host is found through the object key of the service's host object id. Both id and
		// hostObjectId are set to the host's id.
		IHostObject host = adapter.getHost(adapter.getObjectKey(sb.getHostObjectId()));
		HostDetailBean hdb = new HostDetailBean();
		hdb.setId(host.getId());
		hdb.setHostObjectId(host.getId());
		hdb.setHost(host.getHostName());
		hdb.setAlias(host.getAlias());
		hdb.setAddress(host.getAddress());
		hdb.setIpmiAddress(host.getIpmiAddress());
		hdb.setIpmiId(host.getIpmiId());
		hdb.setIpmiPassword(host.getIpmiPassword());
		hdb.setIpmiMacAddress(host.getIpmiMacAddress());
		// The NRPE port is copied only when the host has one, so otherwise the bean keeps its own
		// default.
		if (host.getNrpeKeypairPort() != null ) 
			hdb.setNrpeKeypairPort(host.getNrpeKeypairPort());
		hdb.setWolMacAddress(host.getWolMacAddress());
		hdb.setDisplayName(host.getDisplayName());
		return hdb;
	}
	
	/**
	 * Delegates everything to the panel and converts the selected services again on each get().
	 * Unlike getSelectedHosts, it does not merge hosts, so two services on one host produce two
	 * beans.
	 */
	private static class HostCmdDetailContext implements ICmdContext<HostDetailBean>{
		private static final long serialVersionUID = 1L;
		ServiceWebCommandPanel serviceWebCommandPanel;
		public HostCmdDetailContext(ServiceWebCommandPanel aServiceWebCommandPanel) {
			serviceWebCommandPanel = aServiceWebCommandPanel;
		}
		@Override
		public Collection<HostDetailBean> get() {
			return serviceWebCommandPanel.get().stream().map(serviceWebCommandPanel::convertToHostDetail).collect(Collectors.toList());
		}

		@Override
		public Dialog getDialog() {
			return serviceWebCommandPanel.getDialog();
		}

		@Override
		public ILayoutPage getLayout() {
			return serviceWebCommandPanel.getLayout();
		}

		@Override
		public WebClientInfo getClientInfo() {
			return serviceWebCommandPanel.getClientInfo();
		}

		@Override
		public IDaoFactory getDaoFactory() {
			return serviceWebCommandPanel.getDaoFactory();
		}

	}
}
