/*
 * Builds a vertical menu with one link for each given page class. Each label comes from the page
 * class's "menuName" resource. The link to the page currently shown is disabled and its item gets
 * the "select" CSS class. The same optional pageParameters object is passed to every link.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.web.util.CssModifier;

import java.util.List;

import org.apache.wicket.Page;
import org.apache.wicket.Session;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.resource.loader.ClassStringResourceLoader;

/**
 * 垂直選單。
 */
public class VerticalMenuPanel extends Panel {
	private static final long serialVersionUID = -6349144155517573818L;
	/**
	 * This value is read each time the list items are populated, so it must be set before the
	 * panel renders to take effect.
	 */
	private PageParameters pageParameters;

	public void setPageParameters(PageParameters pageParameters) {
		this.pageParameters = pageParameters;
	}

	public PageParameters getPageParameters() {
		return this.pageParameters;
	}

	public VerticalMenuPanel(String id, final List<Class<? extends Page>> pageClasses) {
		super(id);
		ListView<Class<? extends Page>> menuView = new ListView<Class<? extends Page>>("menuList", pageClasses) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(final ListItem<Class<? extends Page>> item) {
				final Class<? extends Page> pageClass = item.getModelObject();
				String labelText = getMenuLabel(pageClass);
				Link<?> menuLink = new LabelLink("menuLink", labelText, pageClass,
						VerticalMenuPanel.this.pageParameters);
				item.add(menuLink);
				// The classes are compared exactly, so a subclass of a menu page does not mark
				// that menu entry as selected.
				if (getPage().getClass().equals(pageClass)) {
					menuLink.setEnabled(false);
					item.add(new CssModifier("select"));
				}
			}

			private String getMenuLabel(Class<?> pageClass) {
				ClassStringResourceLoader loader = new ClassStringResourceLoader(pageClass);
				String txt;
				txt = loader.loadStringResource(VerticalMenuPanel.this, "menuName", getLocale(),
						Session.get().getStyle(), null);
				// If the page class has no "menuName" resource, the label falls back to the
				// localizer string keyed by the page's fully qualified class name, looked up
				// relative to this panel.
				if (txt == null) {
					txt = getLocalizer().getString(pageClass.getName(), VerticalMenuPanel.this);
				}
				return txt;
			}
		};

		add(menuView);
	}

}
