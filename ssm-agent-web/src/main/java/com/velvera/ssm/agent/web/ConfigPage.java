/*
 * Abstract base for configuration pages. It adds a vertical menu linking the alert, monitor-item,
 * admin-password and BIOS-flash pages, plus a title resolved for each subclass. Subclasses can
 * query the injected system info, as the baseboard manufacturer check does.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.web.comp.VerticalMenuPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.wicket.Page;
import org.apache.wicket.Session;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;
import org.apache.wicket.resource.loader.ClassStringResourceLoader;
import org.apache.wicket.resource.loader.IStringResourceLoader;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({ "ADMIN", "USER" })
public abstract class ConfigPage extends AgentTabBasePage {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(ConfigPage.class);

	@SpringBean(name = "systemInfo")
	protected ISystemInfo systemInfo;

	public ConfigPage() {
		ArrayList<Class<? extends Page>> list = new ArrayList<>();
		list.add(AlertConfigPage.class);
		list.add(MonitorItemConfigPage.class);
		list.add(SetupAdminPwdPage.class);
		list.add(FlashBIOSPage.class);
		VerticalMenuPanel adminMenu = new VerticalMenuPanel("adminMenu", list);
		add(adminMenu);
		Label configTitle = new Label("configTitle", new IModel<String>() {

			private static final long serialVersionUID = 1L;

			@Override
			public String getObject() {
				// The loader is built on the runtime subclass, so menuName is read from that
				// subclass's own properties for the page locale and session style.
				IStringResourceLoader loader = new ClassStringResourceLoader(ConfigPage.this.getClass());
				String label = loader.loadStringResource(ConfigPage.this, "menuName", ConfigPage.this.getLocale(),
						Session.get().getStyle(), null);
				// Without menuName, the fully qualified subclass name becomes the lookup key. For
				// example, a page class x.y.AlertConfigPage would look up the key
				// x.y.AlertConfigPage.
				if (label == null) {
					label = getLocalizer().getString(ConfigPage.this.getClass().getName(), ConfigPage.this);
				}
				return label;
			}
		});
		add(configTitle);

	}

	// Returns true only when the first baseboard for id 0 has a manufacturer containing
	// "velvera" in any case. An empty list gives false.
	protected boolean isVelveraManufacturer() {
		List<BaseboardBean> list = systemInfo.getBaseboardsById(0);
		if (list.size() > 0) {
			String manufacturer = list.get(0).getManufacturer();
			// Lower-casing with Locale.ENGLISH keeps the match independent of the server's default
			// locale.
			if (manufacturer.toLowerCase(Locale.ENGLISH).indexOf("velvera") > -1) {
				return true;
			}
		}
		return false;
	}

}
