/*
 * Supplies the host-specific parts of the shared command panel base. Client scripts collapse,
 * locate and toggle command groups, all scoped to "host". Host menus come from the module
 * providers, and standard commands are built from the filtered command settings. The selection is
 * read from the layout's master panel when it implements ISelectedItems. get() exposes that
 * selection, and fetchUnionTypes passes it to WebCommandUtil to compute union types.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.monitor.BaseHostWebCommandPanel;
import com.velvera.ssm.server.web.util.WebCommandUtil;
import com.velvera.ssm.web.ISelectedItems;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.IMenuProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.jodah.typetools.TypeResolver;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;

public class HostWebCommandPanel extends BaseHostWebCommandPanel<HostDetailBean> {
	private static final long serialVersionUID = 1L;



	public HostWebCommandPanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout);
	}

	@Override
	protected Behavior cmdGroupDisplay() {
		return new Behavior() {
			private static final long serialVersionUID = 1L;

			@Override
			public void renderHead(Component aComponent, IHeaderResponse aResponse) {
				// Debug mode leaves every command group expanded. Otherwise the host groups start
				// collapsed on load.
				if ( mLayout.isDebugMode() ) {
					aResponse.render(OnLoadHeaderItem.forScript("revertCmdGroupCollape()"));
				}
				else {
					aResponse.render(OnLoadHeaderItem.forScript("collapseCmds($.hostCmdGroups, \"host\")"));
				}
			}
		};
	}

	@Override
	protected Component findCmdComponent(Component component) {
		// Runs findCmds on page load against this component's markup id, scoped to "host". The
		// same component is returned.
		component.add(new Behavior() {
			private static final long serialVersionUID = 1L;

			@Override
			public void renderHead(Component comp, IHeaderResponse response) {
				StringBuffer sb = new StringBuffer();
				sb.append("findCmds($(\"#").append(comp.getMarkupId()).append("\")");
				sb.append(", \"host\")");
				response.render(OnLoadHeaderItem.forScript(sb.toString()));
			}
		});
		return component;
	}

	@Override
	protected AttributeModifier toggleWebCmdGroup() {
		return new AttributeModifier("onclick", "toggleWebCmdGroup(this, \"host\");");
	}

	@Override
	protected List<IMenuProvider.CmdMenuData> fetchModuleMenus() {
		// Each provider's host command menus are flattened into one list, in provider order.
		return fetchMenuProviders().stream().flatMap((p) -> p.getHostCmdMenus().stream())
				.collect(Collectors.toList());
	}

	@Override
	protected Map<String, HostDetailBean> getSelectedHosts() {
		// This cast is unchecked. The master panel must hold HostDetailBean items. Any other
		// master yields an empty map.
		if (mLayout.getMasterPanel() instanceof ISelectedItems) {
			ISelectedItems<HostDetailBean> master = (ISelectedItems<HostDetailBean>) mLayout.getMasterPanel();
			return master.getSelectedItemMap();
		}
		return Collections.emptyMap();
	}

	@Override
	protected List<IMenuProvider.CmdMenuData> createStandardCmds(Set<WebCommandSetting> filteredSet) {
		List<IMenuProvider.CmdMenuData> result = new ArrayList();

		// Create context cmds
		filteredSet.stream().filter((wc) ->
				wc.getCmdClass() != null).filter(this::checkProductKeys).forEach((wc) -> {
			// Resolves the raw type argument that the command class gives to
			// CmdMenu.IContextExecuter. Only commands whose argument is HostDetailBean become host
			// context menus here. Executers for other item types are skipped.
			Class<?> paramClass = TypeResolver.resolveRawArgument(CmdMenu.IContextExecuter.class, wc.getCmdClass());
			if ( paramClass.equals(HostDetailBean.class) ) {
				// createCmdMenu may return null, and such entries are dropped rather than added.
				IMenuProvider.CmdMenuData menuData = wc.createCmdMenu(this);
				if ( menuData != null ) {
					result.add(menuData);
				}
			}
		});

		// Create cmds from command lists
		filteredSet.stream().filter((wc) ->  wc.getCmds().size() > 0)
				.forEach((wc)->{
					// This second pass is independent of the first. A setting with a
					// HostDetailBean command class and a non-empty command list can therefore add
					// two entries, one from each pass.
					IMenuProvider.CmdMenuData menuData = wc.createCmdMenuByCmds(this);
					if ( menuData != null ) {
						result.add(menuData);
					}
				});

		return result;
	}

	@Override
	protected Set<Set<String>> fetchUnionTypes() {
		// The adapter is looked up for this panel's instance id before the selection is examined.
		ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(mInstanceId);
		// Union types are computed from the hosts currently selected.
		return WebCommandUtil.fetchHostUnionTypes(adapter, get());
	}

	@Override
	public Collection<HostDetailBean> get() {
		// This is the values view of the selection map. When the master panel is not an
		// ISelectedItems it is empty, so union types are computed over no hosts.
		return getSelectedHosts().values();
	}

}
