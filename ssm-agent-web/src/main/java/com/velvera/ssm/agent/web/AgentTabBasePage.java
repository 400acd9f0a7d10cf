/*
 * Abstract base for the agent's tabbed pages, open only to sessions with ROLE_USER. init() builds
 * the shared page frame: a user label, a logout link, the tab strip, a version dialog opened by an
 * Ajax link, and a user-guide PDF download. The tab list is rebuilt from the application's tab
 * data providers on every render. The current page's class decides which tab is marked selected.
 * Subclasses get all of this through init() and the script added in renderHead.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.agent.web.tab.TabData;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.web.LocalizableBasePage;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.util.CssAppender;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.Page;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.ContextRelativeResource;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.util.file.Folder;
import org.apache.wicket.util.resource.FileResourceStream;
import org.apache.wicket.util.resource.IResourceStream;

@AuthorizeInstantiation("ROLE_USER")
abstract public class AgentTabBasePage extends LocalizableBasePage {

	private static final long serialVersionUID = 1L;
	
	protected Label mUserInfo;
	protected Link<Void> mLogout;
	private File useGuideFile;
	/**
	 * Created in init() after the version link. The link reads it only when clicked, so it is set
	 * by then.
	 */
	private Dialog versionDialog;
	
	
	public AgentTabBasePage(PageParameters parameters) {
		super(parameters);
	}
	public AgentTabBasePage() {
		
	}
	
	
	
	@Override
	protected void init() {
		super.init();
		
		// The property expression is evaluated against this page on each render, so the label
		// follows the session's current user.
		mUserInfo = new Label("userInfo", new PropertyModel<String>(this, "session.user"));
		add(mUserInfo);
		
		mLogout = new Link<Void>("logout") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                AuthenticatedWebSession session = (AuthenticatedWebSession) getSession();
                // Signing out before the redirect means the login page is shown to an
                // unauthenticated session.
                session.signOut();
                setResponsePage(LoginPage.class);
            }
        };
        add(mLogout);
		
		IModel<List<TabData>> tabModel = new IModel<List<TabData>>(){
			
			private static final long serialVersionUID = 1L;

			@Override
			public List<TabData> getObject() {
				// Evaluated on every render rather than cached. Tabs from every provider are
				// flattened into one list and put in natural order, so TabData must be comparable.
				return getApp().getTabDataProviders().stream()
						.flatMap(p->p.getTabDatas().stream())
						.sorted()
						.collect(Collectors.toList());
			}
			
		};
		
		ListView <TabData> tabs = new ListView<TabData>("tabs", tabModel){

			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(ListItem<TabData> aItem) {
				TabData tabData = aItem.getModelObject();
				Class<? extends Page> pageClass = tabData.getMainPageClass();
				// A tab is selected when the concrete subclass being shown belongs to it, not only
				// when that subclass is the tab's main page.
				if(tabData.containsPage(AgentTabBasePage.this.getClass())){
					aItem.add(new CssAppender("selected"));
				}
				BookmarkablePageLink<TabData> tabLink = new BookmarkablePageLink<TabData>("tabLink", pageClass);
				// The text key also serves as the default, so a missing resource shows the raw key
				// instead of failing.
				Label tabText = new Label("tabText", getString(tabData.getTextKey(), null, tabData.getTextKey()));
				tabLink.add(tabText);
				aItem.add(tabLink);
			}
		};
		add(tabs);
		
		
		// Show the agent version by clicking on the help icon
		AjaxLink<Void> dbVersionLink = new AjaxLink<Void>("versionLink") {

			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {

				SSMAgentApplication app = (SSMAgentApplication) getApplication();

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("agentVersion", app.getAgentVersion());

				versionDialog.setHeight(110);
				versionDialog.setWidth(520);
				versionDialog.setResizable(false);
				versionDialog.setShowCloseButton(true);
				versionDialog.setTitle((getLocalizer().getString("title.default.version", null)));
				versionDialog.setContent(new VersionPanel(versionDialog.getContentId(), map));
				
				versionDialog.open(target);
			}
		};

		versionDialog = new Dialog("modal1");
		add(versionDialog);
		add(dbVersionLink);
		
		
		// User guide download
		String docsPath = Consts.SD5_PATH + File.separatorChar + "docs" + File.separatorChar;
		// Uses the first file in the docs folder whose name contains UserGuide.pdf. If none is
		// found, a fixed default name in the same folder is used whether or not that file exists.
		Folder docFolder = new Folder(docsPath);
		File temp ;
		for (File file : docFolder.getFiles()) {
			temp = file ;
			if(temp.getName().contains("UserGuide.pdf")) {
				useGuideFile = file ;
				break ;
			}
		}
		if(useGuideFile==null){
			useGuideFile = new File(docsPath + "SuperDoctor5_UserGuide.pdf");
		}
		
		// Both callbacks read the field at download time, so they serve the file chosen when
		// init() ran.
		AjaxDownloadBehavior download = new AjaxDownloadBehavior() {
			
			
			private static final long serialVersionUID = 1L;
			@Override
			protected IResourceStream getResourceStream() {

				return new FileResourceStream(useGuideFile);
			}

			@Override
			protected String getFileName() {
				return useGuideFile.getName();
			}
		};
		
		
		
		AjaxLink<Void> UserGuide = new AjaxLink<Void>("UserGuide") {

			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				download.initiate(target);
			}
		};
		
		Image PDFIcon = new Image("PDFIcon", new ContextRelativeResource("/css/imgs/pdf.gif"));
		UserGuide.add(PDFIcon);
		
		// The behavior must be attached to the page so that initiate() in the link's handler has a
		// URL to call back.
		add(download);
		add(UserGuide);
	}
	
	
	@Override
	public void renderHead(IHeaderResponse response) {
		super.renderHead(response);
		// Resolved relative to this class's package, so every subclass loads the same script that
		// sits beside this class.
		response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(AgentTabBasePage.class, "AgentTabBasePage.js")));
	}
	
	public SSMAgentApplication getApp() {
		return (SSMAgentApplication) super.getApplication();
	}
}
