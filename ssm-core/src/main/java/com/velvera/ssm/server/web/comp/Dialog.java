/*
 * Wraps a jQuery UI dialog in a Wicket panel whose single child, under the id from getContentId(),
 * is swapped by setContent. open() builds a JavaScript options object from the size, title and
 * modal fields and the registered button behaviors, then appends an openDialog call to the Ajax
 * response. Buttons are Ajax behaviors added to this panel and kept in mButtonEvents, whose order
 * is the button order on screen. A close in the browser fires mClosedBehavior, which marks the
 * dialog closed, re-enables monitoring refresh once no enclosing dialog is open, and puts the
 * empty placeholder back. On a full, non-Ajax page render, a behavior on the current content
 * re-emits the open script so an open dialog reappears.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.monitor.MonitoringBasePanel;
import com.velvera.ssm.web.lambda.ISerializableConsumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.attributes.CallbackParameter;
import org.apache.wicket.ajax.form.AjaxFormSubmitBehavior;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.core.util.string.JavaScriptUtils;
import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.util.io.IClusterable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * jQuery UI Dialog Component
 */
public class Dialog extends Panel {
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(Dialog.class);

	/**
	 * Current child under getContentId(). setContent replaces it, and the close callback compares
	 * it with mEmptyContent to decide whether to reset it.
	 */
	private WebMarkupContainer mContent;
	/**
	 * Used both as a resource key, with itself as the fallback, in createOpenScript and as raw
	 * text in the action log messages.
	 */
	private String mTitle = "";

	/**
	 * Only sent to the client when mAutoHeight is false; setHeight turns auto height off.
	 */
	private int mHeight = 400;
	private int mWidth = 600;

	private int mMinHeight = 100;
	private int mMinWidth = 150;

	/**
	 * -1 leaves the option out of the script entirely. close() resets both limits to -1, so they
	 * must be set again before each open.
	 */
	private int mMaxHeight = -1;
	private int mMaxWidth = -1;

	/**
	 * Sent whenever it is non-null, so the default "" still yields dialogClass: "". close() and
	 * destroy() reset it to "".
	 */
	private String mDialogClass = "";

	private boolean mCloseOnEscape = false;
	private boolean mAutoHeight = true;
	private boolean mModal = true;
	private boolean mResizable = true;

	/**
	 * When false, the dialog's open handler hides the title bar close icon.
	 */
	private boolean mShowCloseButton = false;

	/**
	 * Set by open(), cleared by close() and by the close callback. It is read by the render
	 * behavior and by nested dialogs that check whether their ancestors are still open.
	 */
	private AtomicBoolean isOpen = new AtomicBoolean(false);

	/**
	 * Consumed by the next open(), which clears it after use.
	 */
	private String mHelpMessage;

	/**
	 * Pairs of button name and the behavior that serves the click. Each behavior is also added to
	 * this panel, so setContent must remove them from both places.
	 */
	private List<Pair<String, AbstractDefaultAjaxBehavior>> mButtonEvents = new ArrayList<>();

	/**
	 * A single placeholder instance reused by close(), destroy() and the close callback. It is
	 * separate from the placeholder built in the constructor, so the equality check in the close
	 * callback fails once for that first instance.
	 */
	private WebMarkupContainer mEmptyContent = new WebMarkupContainer(getContentId());
	/**
	 * Nearest enclosing Dialog, looked up in onInitialize. Its open script is prepended to this
	 * dialog's script on full page renders.
	 */
	private Dialog parentDialog;
	/**
	 * Rebuilt on every onConfigure and rendered only by mOpenScriptBehavior.
	 */
	private HeaderItem renderOpenScriptItem;
	/**
	 * Created lazily on the first open() and attached to whatever content is current at that time.
	 */
	private Behavior mOpenScriptBehavior;

	/**
	 * Button click callback. A non-null precondition is JavaScript used only by form-bound
	 * buttons, through an AjaxCallListener; null means no precondition.
	 */
	public interface IDialogEventCallback extends IClusterable {
		void onEvent(AjaxRequestTarget aTarget);
		default CharSequence getPrecondition(Component component) {
			return null;
		}
	}

	/**
	 * onError runs when a form-bound button's submit fails validation.
	 */
	public interface IDialogErrorCallback extends IDialogEventCallback {
		void onError(AjaxRequestTarget aTarget);
	}

	/**
	 * Content that implements this supplies its own buttons during setContent. Callbacks that are
	 * IDialogFormCallback get bound to getForm(), and the rest become plain Ajax buttons.
	 */
	public interface IDialogButtonCreator extends IClusterable {
		List<IDialogNamedCallback> createButtonEvent();
		Form<?> getForm();
	}

	/**
	 * open() calls onOpen. Only close() calls onClose; a close started in the browser (escape,
	 * auto-close) goes through mClosedBehavior, which does not call it.
	 */
	public interface IDialogEventListener extends IClusterable {
		default void onOpen(AjaxRequestTarget aTarget) {}
		default void onClose(AjaxRequestTarget aTarget) {}
	}

	/**
	 * The button name serves both as the localizer key for the label and as the button's element
	 * id. CLOSE_BUTTON and CANCEL_BUTTON are compared by identity in createButtonBehavior and
	 * become buttons that call close() on the server.
	 */
	public interface IDialogNamedCallback extends IDialogEventCallback {
		static IDialogNamedCallback CLOSE_BUTTON = new IDialogNamedCallback() {
					private static final long serialVersionUID = 1L;
					@Override
					public void onEvent(AjaxRequestTarget aTarget) {
					}
					@Override
					public String getButtonName() {
						return "button.close";
					}
				};
		static IDialogNamedCallback CANCEL_BUTTON = new IDialogNamedCallback() {
					private static final long serialVersionUID = 1L;
					@Override
					public void onEvent(AjaxRequestTarget aTarget) {
					}
					@Override
					public String getButtonName() {
						return "button.cancel";
					}
				};
		String getButtonName();
	}

	/**
	 * Callbacks of this type are routed by setContent to form-submitting buttons.
	 */
	public interface IDialogFormCallback extends IDialogEventCallback, IDialogErrorCallback, IDialogNamedCallback {
	}

	/**
	 * Outside setContent, meaning through addButton(String, IDialogEventCallback), these become
	 * buttons that also close the dialog in the browser.
	 */
	public interface IDialogButtonAutoCloseCallback extends IDialogFormCallback {
		default void onError(AjaxRequestTarget aTarget) {
		}
	}

	/**
	 * getBeforeCloseScript must be a JavaScript expression. Its value is stored in b, and when
	 * isClose() is true the dialog closes only if b is truthy.
	 */
	public interface IDialogBeforeCloseCallback extends IDialogNamedCallback {
		String getBeforeCloseScript();
		default boolean isClose() {
			return true;
		}
		default void onEvent(AjaxRequestTarget aTarget) {
		}
	}

	public Dialog(String aId) {
		this(aId, null);
	}

	/**
	 * Markup ids are needed because every generated script addresses the panel and the content by
	 * id. The appended display:none renders the panel hidden.
	 */
	public Dialog(String aId, IModel<?> aModel) {
		super(aId, aModel);

		setOutputMarkupId(true);

		// Starts with a placeholder so a child under the content id always exists.
		mContent = newEmptyContent();

		// it is default content
		add(mContent);

		add(new AttributeAppender("style", new Model<String>("display:none"), ";"));

	}

	/**
	 * Reflects server-side tracking only; it becomes false after the close callback request or
	 * close() has been processed.
	 */
	public boolean isOpen() {
		return isOpen.get();
	}

	/**
	 * The placeholder tag lets an invisible or empty content still be targeted and replaced
	 * through Ajax.
	 */
	private WebMarkupContainer newEmptyContent() {
		WebMarkupContainer empty = new WebMarkupContainer(getContentId());

		empty.setOutputMarkupId(true);
		empty.setOutputMarkupPlaceholderTag(true);

		return empty;
	}

	/**
	 * aContent must use getContentId() as its id, because replace() swaps children by id. Every
	 * existing button behavior is removed and the list cleared, so buttons added with addButton
	 * before this call are lost. Add buttons after setContent, or let the content implement
	 * IDialogButtonCreator.
	 */
	public Dialog setContent(WebMarkupContainer aContent) {
		aContent.setOutputMarkupId(true);
		aContent.setOutputMarkupPlaceholderTag(true);

		mContent = aContent;

		replace(mContent);

		for (Pair<String, AbstractDefaultAjaxBehavior> pair : mButtonEvents) {
			remove(pair.getSecond());
		}

		mButtonEvents.clear();

		// For example, a creator returning [CLOSE_BUTTON, a form callback] gets one close button
		// and one button that submits getForm(), in that order.
		if(aContent instanceof IDialogButtonCreator){
			IDialogButtonCreator creator = (IDialogButtonCreator)aContent;
			List<IDialogNamedCallback> list = creator.createButtonEvent();
			for(IDialogNamedCallback callback: list){
				if(callback instanceof IDialogFormCallback)
					addButton(callback.getButtonName(), creator.getForm(), (IDialogFormCallback)callback);
				else
					addButton(callback.getButtonName(), callback);
			}
		}

		return this;
	}

	/**
	 * Repaints only the new content; the buttons and options of a dialog already shown in the
	 * browser stay as they were until the open script runs again.
	 */
	public Dialog setContent(WebMarkupContainer aContnet, AjaxRequestTarget aTarget) {
		setContent(aContnet);
		aTarget.add(aContnet);

		return this;
	}

	public WebMarkupContainer getContent() {
		return mContent;
	}


	/**
	 * Shared by the constructor placeholder, mEmptyContent, setContent (via replace) and
	 * remove(String), so all content components need this id.
	 */
	public String getContentId() {
		return "content";
	}

	/**
	 * The parent lookup and the close behavior are done here because both depend on the panel
	 * being in a component tree.
	 */
	protected void onInitialize() {
		super.onInitialize();

		parentDialog = findParent(Dialog.class);
		add(mClosedBehavior);
	}

	/**
	 * Builds the script for full page renders. Only the immediate parent's open script is
	 * prepended, so the parent dialog is opened before this one; dialogs further up are not
	 * included.
	 */
	@Override
	protected void onConfigure() {
		super.onConfigure();
		String script = createOpenScript();
		script = parentDialog != null ? parentDialog.createOpenScript() + script : script;
		renderOpenScriptItem = new OnDomReadyHeaderItem(script);
	}

	private ILayoutPage fetchLayout() {
		ILayoutPage layout = findParent(ILayoutPage.class);

		return layout;
	}

	/**
	 * Returns null when there is no ILayoutPage ancestor or when its master panel is not a
	 * MonitoringBasePanel; callers skip the refresh toggle in that case.
	 */
	private MonitoringBasePanel<?> fetchMonitoringBase() {
		ILayoutPage layout = fetchLayout();

		if (layout == null)
			return null;

		Panel panel = layout.getMasterPanel();

		if (panel instanceof MonitoringBasePanel<?>) {
			return (MonitoringBasePanel<?>)panel;
		}

		return null;
	}

	/**
	 * With default fields and no buttons the output is: var
	 * option={modal:true,title:"",resizable:true,width:600,height:"auto",minWidth:150,minHeight:100,closeOnEscape:false,dialogClass:
	 * "",open: function(){...hide()},close: function(){...}}; followed by openDialog("#id",
	 * option);.
	 */
	private String createOpenScript() {

		StringBuffer sb = new StringBuffer();

		sb.append("var option=");
		sb.append("{");
		sb.append("modal:"+mModal);
		sb.append(",");
		sb.append("title:\"" + getString(mTitle, null, mTitle) + "\"");
		sb.append(",");
		sb.append("resizable:"+mResizable);
		sb.append(",");
		sb.append("width:" + mWidth);
		sb.append(",");

		if (mAutoHeight) {
			sb.append("height:\"auto\"");
		}
		else {
			sb.append("height:" + mHeight);
		}
		sb.append(",");

		sb.append("minWidth:"+mMinWidth);
		sb.append(",");
		sb.append("minHeight:"+mMinHeight);
		sb.append(",");
		sb.append("closeOnEscape:"+mCloseOnEscape);

		if (mMaxWidth != -1) {
			sb.append(",");
			sb.append("maxWidth:" + mMaxWidth);
		}

		if (mMaxHeight != -1) {
			sb.append(",");
			sb.append("maxHeight:" + mMaxHeight);
		}

		if (mDialogClass != null) {
			sb.append(",");
			sb.append("dialogClass: \"" + mDialogClass + "\"");
		}

		if (!mShowCloseButton) {
			sb.append(",");
			sb.append("open: function(){");
			sb.append("$(this).parent().find(\".ui-dialog-titlebar-close\").hide()");
			sb.append("}");
		}

		// The close handler posts to mClosedBehavior, so the server learns of every close done in
		// the browser. Its callback script needs the behavior to be bound, which onInitialize
		// takes care of.
		if (mClosedBehavior != null) {
			sb.append(",");
			sb.append("close: function(){");
			sb.append("\n");
			sb.append(mClosedBehavior.getCallbackScript());
			sb.append("\n");
			sb.append("}");
		}

		if (mButtonEvents.size() > 0) {
			sb.append(",");
			sb.append("buttons: [");
			// i marks the buffer length just after "buttons: [", so a comma is written before
			// every entry except the first. Two buttons give [{...},{...}].
			int i = sb.length();
			for(Pair<String, AbstractDefaultAjaxBehavior> pair: mButtonEvents) {
				String buttonName = pair.getFirst();

				// The label is localized with the name as key and fallback, while the element id
				// uses the raw name.
				String i18nName = getLocalizer().getString(buttonName, this, buttonName);

				if (sb.length() > i)
					sb.append(",");

				sb.append("{ text:");
				sb.append("\"");
				sb.append(i18nName);
				sb.append("\",");
				sb.append("id:");
				sb.append("\"");
				sb.append(buttonName);
				sb.append("\",");
				sb.append("click:");
				sb.append("function(){");
				sb.append("\n");
				AbstractDefaultAjaxBehavior behavior = pair.getSecond();
				// The click body comes from the behavior's callback function body. The subclasses
				// override it to add a client-side close or to replace the Ajax call.
				if(behavior instanceof DialogEventBehavior){
					DialogEventBehavior beh = (DialogEventBehavior) behavior;
					sb.append(beh.getCallbackFunctionBody());
				}
				else if (behavior instanceof DialogFormEventBehavior) {
					DialogFormEventBehavior beh = (DialogFormEventBehavior) behavior;
					sb.append(beh.getCallbackFunctionBody());
				}
				sb.append("\n");
				sb.append("}");
				sb.append("}");
			}
			sb.append("\n");
			sb.append("]");
		}

		sb.append("};");
		sb.append("\n");
		sb.append("openDialog(");
		sb.append("\"#");
		sb.append(getMarkupId());
		sb.append("\"");
		sb.append(", option);");
		sb.append("\n");

		return sb.toString();
	}

	/**
	 * The script is built at call time, so options, title and buttons must be set before open().
	 * Refresh of the monitoring panel is paused until the close callback turns it back on.
	 */
	public Dialog open(AjaxRequestTarget aTarget) {
		String sessionId = getSession() != null ? getSession().getId() : "";
		ActionLogUtil.logAction(sessionId,"Open dialog [" + mTitle + "]");

		mContent.setVisible(true);
		aTarget.add(mContent);

		String script = createOpenScript();

		aTarget.appendJavaScript(script);

		// The help icon is appended after the open script, which lets it find the dialog it
		// belongs to.
		if (mHelpMessage != null) {
			aTarget.appendJavaScript("appendHelpIcon(\"#" + getMarkupId() + "\",\"" + mHelpMessage + "\")");
			// Help message only accepted for once
			setHelpMessage(null);
		}

		if (mContent instanceof IDialogEventListener) {
			((IDialogEventListener)mContent).onOpen(aTarget);
		}

		MonitoringBasePanel<?> monitoringBase = fetchMonitoringBase();

		if (monitoringBase != null) {
			monitoringBase.disableRefresh();
		}

		isOpen.set(true);

		// Renders only on non-Ajax requests, while the dialog is open, and for the current
		// mContent. Earlier contents that still carry this behavior are therefore ignored.
		if (mOpenScriptBehavior == null) {
			mOpenScriptBehavior = new Behavior() {

				private static final long serialVersionUID = 1L;

				@Override
				public void renderHead(Component aComponent, IHeaderResponse aResponse) {
					Optional<AjaxRequestTarget> target = RequestCycle.get().find(AjaxRequestTarget.class);

					if (!target.isPresent() && isOpen.get() && aComponent == mContent) {
						aResponse.render(renderOpenScriptItem);
					}
				}

			};
		}
		if (!mContent.getBehaviors().contains(mOpenScriptBehavior)) {
			mContent.add(mOpenScriptBehavior);
		}

        return this;
	}

	/**
	 * Passing autoOpen:false first creates the widget without showing it when the element has not
	 * been made a dialog yet, so the following close call has an instance to act on.
	 */
	public String getCloseDailogScript() {
		StringBuffer sb = new StringBuffer();

		sb.append("$('#" + getMarkupId() + "').dialog({autoOpen:false}).dialog('close')");

		return sb.toString();
	}

	/**
	 * onClose runs before the content swap so the listener is still the current content.
	 * Monitoring refresh is not re-enabled here; that happens when the browser's close event
	 * reaches mClosedBehavior.
	 */
	public Dialog close(AjaxRequestTarget aTarget) {
		String sessionId = getSession() != null ? getSession().getId() : "";
		ActionLogUtil.logAction(sessionId, "Close dialog [" + mTitle + "]");

		if (mContent instanceof IDialogEventListener) {
			((IDialogEventListener)mContent).onClose(aTarget);
		}

		setContent(mEmptyContent);

		mDialogClass = "";

		aTarget.appendJavaScript(getCloseDailogScript());

		isOpen.set(false);

		setMaxHeight(-1);
		setMaxWidth(-1);

		return this;
	}

	/**
	 * Unlike close(), this leaves isOpen and the max sizes untouched and does not notify an
	 * IDialogEventListener.
	 */
	public Dialog destroy(AjaxRequestTarget aTarget) {
		String sessionId = getSession() != null ? getSession().getId() : "";
		ActionLogUtil.logAction(sessionId, "Destroy dialog [" + mTitle + "]");

		setContent(mEmptyContent);

		mDialogClass = "";

		StringBuffer sb = new StringBuffer();

		sb.append("$('#" + getMarkupId() + "').dialog('destroy')");

		aTarget.appendJavaScript(sb.toString());

		return this;
	}

	public int getHeight() {
		return mHeight;
	}

	/**
	 * A fixed height switches off auto height; call setAutoHeight(true) to restore it.
	 */
	public void setHeight(int aHieght) {
		this.mHeight = aHieght;

		setAutoHeight(false);
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int aWidth) {
		this.mWidth = aWidth;
	}

	public boolean isModal() {
		return mModal;
	}

	public void setModal(boolean aModal) {
		this.mModal = aModal;
	}

	public boolean isResizable() {
		return mResizable;
	}

	public void setResizable(boolean aResizable) {
		this.mResizable = aResizable;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String aTitle) {
		this.mTitle = aTitle;
	}

	/**
	 * Updates a dialog already shown in the browser, with quotes escaped for the single-quoted
	 * literal. Unlike createOpenScript, the title is not localized here.
	 */
	public void setTitle(String aTitle, AjaxRequestTarget aTarget) {
		this.mTitle = aTitle;
		aTarget.appendJavaScript("$('#"+ getMarkupId() +"').dialog({autoOpen:false}).dialog('option', 'title', '"+ JavaScriptUtils.escapeQuotes(aTitle) +"')");
	}

    /**
     * Runs when the browser closes the dialog. compareAndSet leaves an already-closed flag alone.
     */
    private AfterCloseDialogEventBehavior mClosedBehavior = new AfterCloseDialogEventBehavior(target -> {
		isOpen.compareAndSet(true, false);

		// Walks every ancestor Dialog. Refresh is resumed only when none of them is still open, so
		// closing a nested dialog inside an open one keeps refresh paused.
		Supplier<Boolean> checkAllParentDialogsClosed = () -> {
			for (Dialog parentDialog = findParent(Dialog.class);
					parentDialog != null;
					parentDialog = parentDialog.findParent(Dialog.class)) {

				if (parentDialog.isOpen.get()) {
					return false;
				}
			}

			return true;
		};

		if (checkAllParentDialogsClosed.get()) {
			MonitoringBasePanel<?> monitoringBase = fetchMonitoringBase();

			if (monitoringBase != null) {
				monitoringBase.enableRefresh();
			}
		}

		// The content is skipped when it is already the placeholder, which is the case after
		// close() has run.
		if (!mContent.equals(mEmptyContent)) {
			setContent(mEmptyContent);
		}
	});

    /**
     * Handlers added here run once, after the built-in close handling, and are then dropped, so
     * they must be registered again for each opening.
     */
    public Dialog onAfterClose(ISerializableConsumer<AjaxRequestTarget> aHandler) {
        mClosedBehavior.addHandler(aHandler);
        return this;
    }

	public boolean isShowCloseButton() {
		return mShowCloseButton;
	}

	public void setShowCloseButton(boolean aShowCloseButton) {
		this.mShowCloseButton = aShowCloseButton;
	}

	public void setHelpMessage(String aHelpMessage) {
		mHelpMessage = aHelpMessage;
	}

	/**
	 * Removing the content by id puts a fresh placeholder back, so a child under the content id
	 * always exists.
	 */
	@Override
	public MarkupContainer remove(final String id) {
		MarkupContainer result = super.remove(id);
		if (id.equals(getContentId())) {
			add(newEmptyContent());
		}
		return result;
	}

	public int getMinHeight() {
		return mMinHeight;
	}

	public void setMinHeight(int aMinHeight) {
		this.mMinHeight = aMinHeight;
	}

	public int getMinWidth() {
		return mMinWidth;
	}

	public void setMinWidth(int aMinWidth) {
		this.mMinWidth = aMinWidth;
	}

	public int getMaxHeight() {
		return mMaxHeight;
	}

	public void setMaxHeight(int aMaxHeight) {
		this.mMaxHeight = aMaxHeight;
	}

	public int getMaxWidth() {
		return mMaxWidth;
	}

	public void setMaxWidth(int aMaxWidth) {
		this.mMaxWidth = aMaxWidth;
	}

	public String getDialogClass() {
		return mDialogClass;
	}

	public void setDialogClass(String aDialogClass) {
		this.mDialogClass = aDialogClass;
	}

	public boolean isCloseOnEscape() {
		return mCloseOnEscape;
	}

	public void setCloseOnEscape(boolean aCloseOnEscape) {
		this.mCloseOnEscape = aCloseOnEscape;
	}

	/**
	 * Applies the option both to the field and to the dialog already shown in the browser.
	 */
	public void setCloseOnEscape(boolean aCloseOnEscape, AjaxRequestTarget aTarget) {
		this.mCloseOnEscape = aCloseOnEscape;
		aTarget.appendJavaScript("$('#"+ getMarkupId() +"').dialog({autoOpen:false}).dialog('option', 'closeOnEscape', " + aCloseOnEscape + ");");
	}

	/**
	 * Appended after any existing buttons. It appears in the browser only when the open script
	 * runs again, and setContent discards it.
	 */
	public void addButton(String aName, IDialogEventCallback aEventCallBack) {
		DialogEventBehavior beh = createButtonBehavior(aEventCallBack);
		beh.name = aName;

		add(beh);

		mButtonEvents.add(new Pair<String, AbstractDefaultAjaxBehavior>(aName, beh));
	}

	public void addButton(String aName, ISerializableConsumer<AjaxRequestTarget> aHandler) {
		DialogEventBehavior beh = createButtonBehavior(aHandler);
		beh.name = aName;

		add(beh);

		mButtonEvents.add(new Pair<String, AbstractDefaultAjaxBehavior>(aName, beh));
	}

	/**
	 * Checked in this order: the two sentinels by identity, then before-close, then auto-close,
	 * then a plain callback. A callback implementing both interfaces is treated as a before-close
	 * callback.
	 */
	private DialogEventBehavior createButtonBehavior(IDialogEventCallback aEventCallBack) {
		if(aEventCallBack == IDialogNamedCallback.CLOSE_BUTTON ||
		   aEventCallBack == IDialogNamedCallback.CANCEL_BUTTON) {
			return new CloseRequestEventBehavior((IDialogNamedCallback)aEventCallBack, this);
		}
		else if(aEventCallBack instanceof IDialogBeforeCloseCallback)
			return new BeforeCloseJSBehavior((IDialogBeforeCloseCallback)aEventCallBack,this);
		else if(aEventCallBack instanceof IDialogButtonAutoCloseCallback)
			return new AutoCloseEventBehavior((IDialogButtonAutoCloseCallback) aEventCallBack, this);
		else {
			return new DialogEventBehavior(target -> aEventCallBack.onEvent(target));
		}

	}

	private DialogEventBehavior createButtonBehavior(ISerializableConsumer<AjaxRequestTarget> aHandler) {
		return new DialogEventBehavior(aHandler);
	}

	/**
	 * Submits aForm through Ajax, so validation decides whether the callback's onEvent or onError
	 * runs.
	 */
	public void addButton(String aName, Form<?> aForm, IDialogEventCallback aEventCallBack) {
		DialogFormEventBehavior beh = new DialogFormEventBehavior(aEventCallBack, aForm);
		beh.name = aName;

		add(beh);

		mButtonEvents.add(new Pair<String, AbstractDefaultAjaxBehavior>(aName, beh));
	}

	public void addButton(String aName, Form<?> aForm, ISerializableConsumer<AjaxRequestTarget> aHandler) {
		DialogFormEventBehavior beh = new DialogFormEventBehavior(aHandler, aForm);
		beh.name = aName;

		add(beh);

		mButtonEvents.add(new Pair<String, AbstractDefaultAjaxBehavior>(aName, beh));
	}

    /**
     * Default handlers stay for the lifetime of the behavior, while added handlers are cleared
     * after each close event.
     */
    private static class AfterCloseDialogEventBehavior extends AbstractDefaultAjaxBehavior {

        private static final long serialVersionUID = 1L;

        private List<ISerializableConsumer<AjaxRequestTarget>> defaultHandlers;
		private List<ISerializableConsumer<AjaxRequestTarget>> handlers = new ArrayList<>();

        public AfterCloseDialogEventBehavior(ISerializableConsumer<AjaxRequestTarget> aDefaultHandler) {
            this(Arrays.asList(aDefaultHandler));
        }

        private AfterCloseDialogEventBehavior(List<ISerializableConsumer<AjaxRequestTarget>> aDefaultHandlers) {
            defaultHandlers = new ArrayList<>(aDefaultHandlers);
        }

        @Override
        protected void respond(AjaxRequestTarget target) {
            // Defaults run first, then added handlers in the order they were registered, all with
            // the same target.
            List<ISerializableConsumer<AjaxRequestTarget>> list = new ArrayList<>(defaultHandlers);
            list.addAll(handlers);
            list.forEach(h -> h.accept(target));
			handlers.clear();
        }

        public AfterCloseDialogEventBehavior addHandler(ISerializableConsumer<AjaxRequestTarget> aHandler) {
            handlers.add(aHandler);
            return this;
        }
    }

    /**
     * name is set by addButton and used only for the action log and toString. A null handler means
     * a click does nothing, not even a log entry.
     */
    private static class DialogEventBehavior extends AbstractDefaultAjaxBehavior {
		private static final long serialVersionUID = 1L;

		private ISerializableConsumer<AjaxRequestTarget> handler;
		String name = "";

		public DialogEventBehavior(ISerializableConsumer<AjaxRequestTarget> aHandler) {
			super();
			this.handler = aHandler;
		}

		@Override
		protected void respond(AjaxRequestTarget target) {
			if (handler != null) {
				Dialog dialog = (Dialog)getComponent();
				String sessionId = dialog.getSession() != null ? dialog.getSession().getId() : "";
				String action= StringUtil.apendStrings("Click ",this.name,
						" of dialog [" + dialog.getTitle() + "]");
				ActionLogUtil.logAction(sessionId, action);

				handler.accept(target);
			}
		}

		@Override
		public String toString() {
			return String.format("DialogEvent->%s:%s@%s", name, getClass().getSimpleName(),
					Integer.toHexString(hashCode()));
		}
	}

	/**
	 * The click calls close() on the server; the callback's own onEvent is not called.
	 */
	private static class CloseRequestEventBehavior extends DialogEventBehavior {

		private static final long serialVersionUID = 1L;

		public CloseRequestEventBehavior(IDialogNamedCallback aCallback, Dialog aDialog) {
			super(target -> {
				String sessionId = aDialog.getSession() != null ? aDialog.getSession().getId() : "";
				String action = StringUtil.apendStrings("Click ",aCallback.getButtonName(),
						" of dialog [" + aDialog.getTitle() + "]");
				ActionLogUtil.logAction(sessionId, action);
				aDialog.close(target);
			});
		}
	}

	/**
	 * The callback runs on the server while the appended script closes the dialog in the browser
	 * straight away, which in turn fires mClosedBehavior.
	 */
	private static class AutoCloseEventBehavior extends DialogEventBehavior {
		private static final long serialVersionUID = 1L;

		private Dialog mDialog;

		public AutoCloseEventBehavior(IDialogButtonAutoCloseCallback aCallback, Dialog aDialog) {
			super(target -> {
				String sessionId = aDialog.getSession() != null ? aDialog.getSession().getId() : "";
				String action = StringUtil.apendStrings("Click ",aCallback.getButtonName(),
						" of dialog [" + aDialog.getTitle() + "]");
				ActionLogUtil.logAction(sessionId, action);
				aCallback.onEvent(target);

			});
			this.mDialog = aDialog;
		}

		@Override
		public CharSequence getCallbackFunctionBody(CallbackParameter... aExtraParameters) {
			StringBuffer sb = new StringBuffer();
			CharSequence callbackFunctionBody = super.getCallbackFunctionBody(aExtraParameters);
			sb.append(callbackFunctionBody);

			sb.append("$('#" + mDialog.getMarkupId() + "').dialog({autoOpen:false}).dialog('close');");
			return sb.toString();
		}
		@Override
		public CharSequence getCallbackScript() {
			StringBuffer sb = new StringBuffer();
			CharSequence callbackScript = super.getCallbackScript();
			sb.append(callbackScript);

			sb.append("$('#" + mDialog.getMarkupId() + "').dialog({autoOpen:false}).dialog('close');");

			return sb.toString();
		}
	}

	/**
	 * Both script methods return only the before-close script, so a click makes no Ajax request
	 * and the handler given to super is never reached from the button.
	 */
	private static class BeforeCloseJSBehavior extends DialogEventBehavior {
		private static final long serialVersionUID = 1L;
		private IDialogBeforeCloseCallback mCallback;
		private Dialog mDialog;

		public BeforeCloseJSBehavior(IDialogBeforeCloseCallback aCallback,Dialog aDialog) {
			super(target -> {
				String sessionId = aDialog.getSession() != null ? aDialog.getSession().getId() : "";
				String action = StringUtil.apendStrings("Click ",aCallback.getButtonName(),
							" of dialog [" + aDialog.getTitle() + "]");
				ActionLogUtil.logAction(sessionId, action);
				aCallback.onEvent(target);
			});
			this.mCallback = aCallback;
			this.mDialog = aDialog;
		}

		@Override
		public CharSequence getCallbackFunctionBody(CallbackParameter... aExtraParameters) {
			return createScript();
		}

		@Override
		public CharSequence getCallbackScript() {
			return createScript();
		}

		private CharSequence createScript() {
			StringBuffer sb = new StringBuffer();
			sb.append("var b = ");
			sb.append(mCallback.getBeforeCloseScript()).append(";");

			if(mCallback.isClose()){
				sb.append("if (b) $('#" + mDialog.getMarkupId() + "').dialog({autoOpen:false}).dialog('close');");
			}
			return sb.toString();
		}
	}

	/**
	 * Exactly one of callBack or handler is set, depending on the constructor. name is written by
	 * the outer class's addButton methods.
	 */
	private static class DialogFormEventBehavior extends AjaxFormSubmitBehavior {
		private static final long serialVersionUID = 1L;

		private IDialogEventCallback callBack;
		private ISerializableConsumer<AjaxRequestTarget> handler;
		private String name = "";

		public DialogFormEventBehavior(IDialogEventCallback aCallBak, Form<?> aForm) {
			super(aForm, "onsubmit");
			this.callBack = aCallBak;
		}

		public DialogFormEventBehavior(ISerializableConsumer<AjaxRequestTarget> aHandler, Form<?> aForm) {
			super(aForm, "onsubmit");
			this.handler = aHandler;
		}

		@Override
		protected void onSubmit(AjaxRequestTarget aTarget) {
			Dialog dialog = (Dialog)getComponent();
			String sessionId = dialog.getSession() != null ? dialog.getSession().getId() : "";
			String action = StringUtil.apendStrings("Click ", this.name,
					" of dialog [" + dialog.getTitle() + "]");
			ActionLogUtil.logAction(sessionId, action);

			if (handler != null) {
				handler.accept(aTarget);
			}

			if (callBack != null) {
				callBack.onEvent(aTarget);
			}
		}

		@Override
		protected void onError(AjaxRequestTarget aTarget) {
			if (handler != null) {
				handler.accept(aTarget);
			}

			if (callBack != null) {
				if(callBack instanceof IDialogErrorCallback){
					IDialogErrorCallback errCallBack = (IDialogErrorCallback) callBack;
					errCallBack.onError(aTarget);
				}
			}
		}

		@Override
		public String toString() {
			return String.format("DialogEvent->%s:%s@%s", name, getClass().getSimpleName(),
					Integer.toHexString(hashCode()));
		}

		@Override
		protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
			super.updateAjaxAttributes(attributes);
			AjaxCallListener myAjaxCallListener = new AjaxCallListener() {
				private static final long serialVersionUID = 1L;

				@Override
				public CharSequence getPrecondition(Component component) {
					// handler-based buttons have no callback
					return callBack != null ? callBack.getPrecondition(component) : null;
				}
			};
			attributes.getAjaxCallListeners().add(myAjaxCallListener);
		}

	}

	/**
	 * True sends height "auto" and ignores mHeight; false sends mHeight.
	 */
	public void setAutoHeight(boolean flag) {
		mAutoHeight = flag;
    }
}
