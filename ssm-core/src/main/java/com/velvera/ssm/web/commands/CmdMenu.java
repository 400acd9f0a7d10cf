/*
 * Describes one entry of the web command menu: either a runnable command or a group holding
 * children, with its roles, optional icon, log key and confirmation text. Entries are built by
 * static factories as private AjaxLinkCommand variants. The panel calls getLink to render each
 * one, and a click logs the action, then passes control to the entry's executer. Ordering follows
 * the command order from WebCommandSettingFetcher. compare falls back to localized labels and
 * compareTo falls back to raw names.
 */
package com.velvera.ssm.web.commands;

import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.server.web.enums.RoleEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.Localizer;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.attributes.IAjaxCallListener;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.html.link.AbstractLink;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.resource.ResourceReference;

public abstract class CmdMenu implements Serializable, Comparable<CmdMenu> {
	
	private static final long serialVersionUID = 1L;
	private String mName;
	private String mActionName; //resource key name for log							
	private boolean mIsGroup = false;
	
	protected IExecuter mExecuter;
	private IAjaxCallListener mAjaxCallListener;		
	private List<CmdMenu> mChildren;
	private ResourceReference mIcon;
	
	private String confirmMessage;

	/**
	 * Fetched once, when the class loads, from the Wicket Application bound to the current thread,
	 * so an application must be attached at that moment.
	 */
	private static Localizer localizer = Application.get().getResourceSettings().getLocalizer();
	
	private CmdMenu(String aName, IExecuter aExecuter, boolean aIsGroup) {
		mName = aName;
		mIsGroup = aIsGroup;
		mExecuter = aExecuter;
		// mRoles is set by its declaration further down, which runs before this body. Every entry,
		// groups included, starts with the Administrator role.
		mRoles.add(RoleEnum.Administrator);
		if(mIsGroup) {
			// Only groups get a child list; for plain commands it stays null.
			mChildren = new ArrayList<>();
		}
	}
	
	
	public ResourceReference getIcon() {
		return mIcon;
	}

	public void setIcon(ResourceReference aIcon) {
		mIcon = aIcon;
	}

	public static interface IExecuter extends Serializable{
		public void execute(CmdMenu aCmdMenu,AjaxRequestTarget aTarget);
	}
	
	/**
	 * Lets a lambda that takes only the request target act as an executer; the CmdMenu argument is
	 * ignored.
	 */
	public static interface IExecuterConsumer extends IExecuter, Consumer<AjaxRequestTarget>{
		public default void execute(CmdMenu aCmdBean, AjaxRequestTarget aTarget) {
			this.accept(aTarget);
		}
	}
	
	/**
	 * Run by CollectionAjaxLinkCommand with its stored context; accept does nothing by default, so
	 * this type only acts through that path.
	 */
	public static interface IContextExecuter<T> extends IExecuterConsumer {
		public void execute(AjaxRequestTarget aTarget, ICmdContext<T> aCmdContext);
		public default boolean isShowConfirm(ICmdContext<T> aCmdContext) {
			return false;
		} 
		public default String getConfirmMessage() {
			return null;
		}

		public default void accept(AjaxRequestTarget aTarget) {};
	}

	
	private Set<RoleEnum> mRoles = new HashSet<>();
	
	
	public RoleEnum[] getRoles() {
		// Builds a new array on each call, in HashSet order rather than insertion order.
		return mRoles.toArray(new RoleEnum[0]);
	}
	
	public String[] getRoleStrings() {
		return mRoles.stream().map(r -> r.name()).toArray(String[]::new);
	}
	

	
	public CmdMenu addRole(RoleEnum ... aRoles) {
		for(RoleEnum role : aRoles ) mRoles.add(role);
		return this;
	}
	
	public CmdMenu removeRole(RoleEnum ... aRoles) {
		for(RoleEnum role : aRoles ) mRoles.remove(role);
		return this;
	}
	
	public abstract AbstractLink getLink();
	
	public IAjaxCallListener getAjaxCallListener() {
		return mAjaxCallListener;
	}
	
	public void setAjaxCallListener( IAjaxCallListener aAjaxCallListener) {
		mAjaxCallListener = aAjaxCallListener;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String aName) {
		mName = aName;
	}
	
	public CmdMenu setActionName( String aKey) {
		mActionName = aKey;
		return this;
	}
	
	public String getActionName() {
		return mActionName;
	}

	public void execute(AjaxRequestTarget aTarget) {
		mExecuter.execute(this,aTarget);
	}
	
	public boolean isGroup() {
		return mIsGroup;
	}

	public CmdMenu[] getChildren() {
		return mChildren.toArray(new CmdMenu[0]);
	}
	
	/**
	 * Pre-order walk: the entry first, then each child followed by that child's own descendants,
	 * with children ordered by compare.
	 */
	public List<CmdMenu> flat(){
		List<CmdMenu> list = new ArrayList<CmdMenu>();
		list.add(this);
		if(mChildren != null) {
			mChildren
			.stream()
			.sorted( CmdMenu::compare)
			.forEach((cm)->{
				list.addAll(cm.flat());
			});
		}
		return list;
	}
	
	/**
	 * If both names are in the configured order, they compare by position. For order [b, a],
	 * compare(a, b) = 1 - 0 = 1. A name in the order sorts before one that is not. Otherwise they
	 * compare by localized label, with the key as the fallback label.
	 */
	public static int compare(CmdMenu m1, CmdMenu m2) {

		List<String> order = WebCommandSettingFetcher.getCmdOrder();
		
		if(order.contains(m1.getName()) && order.contains(m2.getName())) {
			return order.indexOf(m1.getName())- order.indexOf(m2.getName());
		}
		if(order.contains(m1.getName()) != order.contains(m2.getName())) {
			return order.contains(m1.getName()) ? -1 : 1;
		}
		
		String k1=m1.getName();
		String n1=localizer.getString(k1, null, k1);
		String k2=m2.getName();
		String n2=localizer.getString(k2, null, k2);
		
		return n1.compareTo(n2);
	}
	
	/**
	 * On a non-group the child list is null, so nothing is added. Children are kept sorted by raw
	 * name here, and flat orders them again with compare.
	 */
	public void appendChild(CmdMenu aCmdMenu) {
		if(!mIsGroup) {
			if(mChildren != null) return;
		}
		if(mChildren!=null) {
			mChildren.add(aCmdMenu);
			Collections.sort(mChildren, (t1,t2) -> t1.getName().compareTo(t2.getName()));
		}
	}

	public String getConfirmMessage() {
		return confirmMessage;
	}

	public void setConfirmMessage(String aConfirmMessage) {
		confirmMessage = aConfirmMessage;
	}

	private static class AjaxLinkCommand extends CmdMenu {
		private static final long serialVersionUID = 1L;
		public AjaxLinkCommand( String aName, IExecuter aExecuter, boolean aIsGroup) {
			super(aName, aExecuter, aIsGroup);
		}
		
		@Override
		public AbstractLink getLink() {
			AbstractLink link = new AjaxLink<CmdMenu>("webCmdLink", new Model<CmdMenu>(this)) {
				private static final long serialVersionUID = 1L;
				protected void onComponentTag( ComponentTag aTag) {
					// A group is rendered as a span without href, so it does not act as a link.
					if( isGroup() && aTag.getName().equalsIgnoreCase( "a")) {
						aTag.setName( "span");
						aTag.remove( "href");
					}
					super.onComponentTag(aTag);
				}

				public void onClick(AjaxRequestTarget aTarget ) { 
					// An empty id is logged when there is no session.
					String sessionId = getSession() != null ? getSession().getId() : "";
					ActionLogUtil.logAction(sessionId, "Click webcommand [" + getActionName() + "]");
					// For a group the click is only logged.
					if(!isGroup()) AjaxLinkCommand.this.execute(aTarget);
				}
				
				@Override
				protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
					super.updateAjaxAttributes(aAttributes);
					CmdMenu cmdMenu = this.getModelObject();
					
					if(cmdMenu.confirmMessage !=null) {
						// The confirm text is a resource key, with the text itself as fallback. As
						// an Ajax precondition, declining the browser confirm dialog stops the
						// request.
						String msg = getString(cmdMenu.confirmMessage, null, cmdMenu.confirmMessage);
						
						aAttributes.getAjaxCallListeners().add(new AjaxCallListener() {
							private static final long serialVersionUID = 1L;

							@Override
							public CharSequence getPrecondition(Component aComponent) {
								return "return confirm(\"" + msg + "\");";
							}
						});
					}
					  // run cmd executer precondition
					  if(cmdMenu.getAjaxCallListener()!=null)
						  aAttributes.getAjaxCallListeners().add(  AjaxLinkCommand.this.getAjaxCallListener());
				}
				
			};
			return link;
		}
	}
	private static class CollectionAjaxLinkCommand<T> extends AjaxLinkCommand {
		private static final long serialVersionUID = 1L;
		private ICmdContext<T> mCmdContext;
		
		public CollectionAjaxLinkCommand( String aName, ICmdContext<T> aCmdContext,  IContextExecuter<T> aExecuter) {
			
			super( aName, aExecuter, false);
			mCmdContext = aCmdContext;
			// Whether to confirm is decided once, here, from the context given at construction.
			if (aExecuter.isShowConfirm(mCmdContext)) {
				this.setConfirmMessage(aExecuter.getConfirmMessage());
			}			
		}

		@Override
		public void execute(AjaxRequestTarget aTarget) {
			// not a context executer: fall back to the plain execution
			if( !(mExecuter instanceof IContextExecuter) ) {
				super.execute(aTarget);
				return;
			}
			@SuppressWarnings("unchecked")
			var exec=(IContextExecuter<T>)mExecuter;
			// The stored context is handed to the executer on every click.
			exec.execute(aTarget,mCmdContext);
		}	
	}
	
	public static CmdMenu newGroup(String aName) {
		// Groups have no executer; onClick never calls execute for them.
		CmdMenu cmd = new AjaxLinkCommand(aName, null, true);
		cmd.setActionName(aName);
		return cmd;
	}
	
	
	/**
	 * @param aName
	 * @param aExecuter
	 * @return {@link CmdMenu}
	 */
	public static CmdMenu newAjax(String aName, IExecuterConsumer aExecuter) {
		CmdMenu cmd = new AjaxLinkCommand(aName, aExecuter, false);
		cmd.setActionName(aName);
		return cmd;
	}
	/**
	 * @param <T>
	 * @param aName
	 * @param aCmdContext (require when cmd execute)
	 * @param aExecuter
	 * @return {@link CmdMenu}
	 */
	public static <T> CmdMenu newAjax(String aName, ICmdContext<T> aCmdContext, IContextExecuter<T> aExecuter) {
		CmdMenu cmd = new CollectionAjaxLinkCommand<T>(aName, aCmdContext, aExecuter);
		cmd.setActionName(aName);
		return cmd;
	}
	
	/**
	 * For executers that need the CmdMenu itself as well as the request target.
	 */
	public static CmdMenu newAjax(String aName, IExecuter aExecuter) {
		CmdMenu cmd =new AjaxLinkCommand(aName, aExecuter, false);
		cmd.setActionName(aName);
		return cmd;
	}

	/**
	 * Names in the configured order compare by position and sort before names not in it. If
	 * neither name is in the order, plain names are compared.
	 */
	@Override
	public int compareTo(CmdMenu other) {
		// With order [x, y], comparing y to x gives 1 - 0 = 1, comparing a to x gives 1 because
		// only x is listed, and comparing a to b falls through to the name comparison.
		List<String> order = WebCommandSettingFetcher.getCmdOrder();
		if(order.contains(mName) && order.contains(other.getName())) {
			return order.indexOf(mName)-order.indexOf(other.getName());
		}
		if(order.contains(mName) != order.contains(other.getName())) {
			return order.contains(mName) ? -1 : 1;
		}
		return mName.compareTo(other.getName());
	}
	
	public IExecuter getExecuter() {
		return mExecuter;
	}


	@Override
	public int hashCode() {
		// Identity semantics from Object, so two entries with the same name are still different
		// set or map keys.
		return super.hashCode();
	}


	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	
	
}
