/*
 * Base Wicket panel for the east pane that lists web commands as links, filtered by the session's
 * roles. The constructor builds a ListView over CommandListModel. On each load that model asks the
 * subclass's getCommands, optionally sorts the result, flattens groups into their children and
 * keeps only entries whose roles the session holds. Group rows become non-clickable headers whose
 * members are shown or hidden by page scripts, and a head behavior restores the collapse state on
 * load. Subclasses can call applyModulesMenu to merge commands from module menu providers into
 * their list before returning it.
 */
package com.velvera.ssm.web.commands;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.util.CssModifier;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.link.AbstractLink;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.JavaScriptResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCmdPanel extends PanePanel {
	private static final long serialVersionUID = 1L;
	
	private final static Logger logger = LoggerFactory.getLogger(AbstractCmdPanel.class);

	/**
	 * Injected by the Wicket Spring integration under this bean name; the constructors do not set
	 * it.
	 */
	@SpringBean(name = "ssmDataModel")
	protected IDaoFactory mDaoFactory;
	
	public IDaoFactory getDaoFactory() {
		return mDaoFactory;
	}
	
	protected Dialog mDialog;
	public Dialog getDialog() {
		return mDialog;
	}

	@SpringBean(name = "serverModelContextAdapterProvider")
	protected IServerModelContextAdapterProvider serverModelContextAdapterProvider;
	/**
	 * Parameters passed in at construction; the two-argument constructor supplies an empty
	 * ValueMap, so that path never leaves it null.
	 */
	protected ValueMap mParam;
	protected int mInstanceId;
	
	
	public AbstractCmdPanel(String aId, ILayoutPage aLayout) {
		this(aId, aLayout, new ValueMap());
	}
	
	public AbstractCmdPanel(String aId, ILayoutPage aLayout, ValueMap aParam) {
		super(aId,aLayout, PaneEnum.EAST);
		mParam = aParam;
		mLayout = aLayout;
		mDialog = aLayout.getDialog();
		// Read once here, so the panel keeps the instance id it was built with.
		mInstanceId = getSSMApp().getSSMInstanceID();
		
		// The detachable model is dropped after each request, so the next render rebuilds the list
		// from getCommands.
		ListView<CmdMenu> listView = new ListView<CmdMenu>("webCmdListView", new CommandListModel()) {
			private static final long serialVersionUID = 1L;
			@Override
			protected void populateItem(ListItem<CmdMenu> aItem) {
				CmdMenu cm = aItem.getModelObject();
				AbstractLink link = cm.getLink();
				String key = aItem.getModelObject().getName();
				
				// The command name serves as the resource key, and the raw name is shown when no
				// resource is found.
				StringResourceModel sm = new StringResourceModel(key).setDefaultValue(key);
				Label label = new Label("webCmdLabel",sm);
				link.add(label);
				
				// icon
				if(cm.getIcon()!=null) {
					// The icon resource becomes a URL that is appended to the row's style
					// attribute, with ';' as the separator so existing style declarations are
					// kept.
					var url=this.getRequestCycle().urlFor(cm.getIcon(), null);
					aItem.add(  // apply background image
							new AttributeAppender("style",Model.of("background-image: url(\""+url+"\");"),";")
					);
				}
				
				aItem.add(link);
				// A group row's markup id is the group name, which gives the toggle script a
				// stable element. Its link is disabled, so a click on the row only runs the
				// onclick toggle.
				if(cm.isGroup()) {
					aItem.setOutputMarkupId(true);
					aItem.setMarkupId(cm.getName());
					aItem.add( new CssModifier("webcommandGroup") );
					aItem.add( toggleWebCmdGroup() );
					link.setEnabled(false);					
				}
			}
		};
		add(listView);
		
		// Hidden by default through findCmdComponent; a subclass overrides that hook to show or
		// wrap it.
		final TextField<String> findCmd = new TextField<String>("findCmd");
		findCmd.add( new AttributeModifier("placeholder", new StringResourceModel("AbstractCmdPanel.cmdFind").setDefaultValue("Find Commands") ) );
		findCmd.setMarkupId("findCmd");
		add( findCmdComponent(findCmd) );
		
		// Attached to the panel itself, so the restore script is queued each time the panel
		// renders.
		add( cmdGroupDisplay() );
	}
	
	/**
	 * manage the component present the find command 
	 * 
	 * @param component
	 * @return {@link Component}
	 */
	protected Component findCmdComponent(Component component) {
		component.setVisible(false);
		return component;
	}
	
	private class CommandListModel extends LoadableDetachableModel<List<CmdMenu>> {
		private static final long serialVersionUID = 1L;

		@Override
		protected List<CmdMenu> load() {
			// With the east pane hidden nothing is built, and getCommands is not called.
			if(!mLayout.isPaneShow(PaneEnum.EAST)) {
				return Collections.emptyList();	
			}
			Stream<CmdMenu> sorted = loadCommands();
			// filter to check role
			return sorted.flatMap((cmd) -> cmd.flat().stream()).filter((cmdMenu) -> checkRole(cmdMenu)).collect(Collectors.toList());
		}
		
		private Stream<CmdMenu> loadCommands(){
			// Sorting uses CmdMenu.compareTo: names in the configured order come first, then the
			// rest by raw name.
			if(isGroupSorting()) return getCommands().stream().sorted();
			return getCommands().stream();
		}	
	}
	/**
	 * Prepare the {@link CmdMenu} with group
	 * @return
	 */
	protected abstract List<CmdMenu> getCommands();

	/**
	 * This is a hook method for defining the group in command menu if needed. It will return false by default.
	 * 
	 * @return true to sort in group, or false
	 */
	protected boolean isGroupSorting() {
		return false;
	}

	protected AttributeModifier toggleWebCmdGroup() {
		// Calls a page script with the row element and the literal "other", so that script must be
		// present on the page.
		return new AttributeModifier("onclick", "toggleWebCmdGroup(this, \"other\");");
	}
	
	/**
	 * Runs the script restoring the collapse state of the command groups on page load.
	 */
	protected Behavior cmdGroupDisplay() {
		Behavior display=new Behavior(){
			private static final long serialVersionUID = 1L;
			public void renderHead(Component aComponent, IHeaderResponse aResponse) {
				aResponse.render( OnLoadHeaderItem.forScript("revertCmdGroupCollape()") );
			}
		};
		return display;
	}
	
	/**
	 * Each CmdMenu carries Administrator plus any added roles, and an entry is shown if the
	 * session holds at least one of them.
	 */
	private boolean checkRole(CmdMenu aCmdMenu) {
		//check role
		return getSSMSession().hasAnyRole(aCmdMenu.getRoles());
	}
	
	@Override
	public String getCaption() {
		return getLocalizer().getString("AbstractCmdPanel.title.commands", this);
	}
	
	@Override
	public void renderHead(IHeaderResponse aResp) {
		// Adds the script that opens windows with a POST request to every page that renders this
		// panel.
		aResp.render(JavaScriptHeaderItem.forReference(new JavaScriptResourceReference(AbstractCmdPanel.class, "OpenWindowWithPost.js" )));		
	}
	
	protected List<IMenuProvider> fetchMenuProviders(){
		// One provider is created for each registered factory, and each is given this panel.
		var list= getSSMApp().getModules(IMenuProviderFactory.class).stream()
		.map((f)->f.createProvider(this))
		.collect(Collectors.toList());
		
		return list;
	}
	
	/**
	 * It will append menu data into original list and Empty group name won't be add another submenu
	 * 
	 * @param orgList 		indicate the original list command menu
	 * @param aModuleSupplier adding the command menu 
	 */
	protected void applyModulesMenu(List<CmdMenu> orgList,Supplier<List<IMenuProvider.CmdMenuData>> aModuleSupplier) {
		
	
		// Existing groups indexed by name, in the order they appear in orgList.
		Map<String, CmdMenu> groupMap = new LinkedHashMap<>();
		orgList.stream().filter(CmdMenu::isGroup).forEach((cmd)-> groupMap.put(cmd.getName(), cmd));
		
		// Entries with no command are dropped before either pass.
		List<IMenuProvider.CmdMenuData> newMenuData = aModuleSupplier.get().stream()
		.filter((cmd)->cmd.cmdMenu!=null)
		.collect(Collectors.toList());
		
		newMenuData.stream()
		.filter((cmd)->cmd.groupName!=null)
		.map( (cmd)->{
			// An unknown group name creates a new group at the end of orgList, and later entries
			// with that name reuse it.
			if(!groupMap.containsKey(cmd.groupName))
			{
				CmdMenu groupMenu=CmdMenu.newGroup(cmd.groupName);
				groupMap.put(cmd.groupName, groupMenu);
				orgList.add(groupMenu);
			}
			return cmd;
		})
		.map( (cmd)->{
			// The group gains each child's roles. Because checkRole filters the group row on its
			// own, anyone who can see one of its children also sees the group.
			groupMap.get(cmd.groupName).addRole(cmd.cmdMenu.getRoles());
			return cmd;
		})
		.forEach((cmd)->  groupMap.get(cmd.groupName).appendChild(cmd.cmdMenu));
		
		// Ungrouped entries go after all others, in the order the supplier gave them.
		newMenuData.stream()
		.filter(  (cmd)->cmd.groupName==null )
		.forEach(  (cmd) ->  orgList.add(cmd.cmdMenu));
	}
	
}
