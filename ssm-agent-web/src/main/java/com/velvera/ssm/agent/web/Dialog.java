/*
 * Wraps a Wicket panel as a jQuery UI dialog: server-side settings and button behaviors are turned
 * into a JavaScript options object and an openDialog call, which is sent with an Ajax response or
 * rendered on DOM ready. The panel holds a single child under the id "content", which setContent
 * swaps and close and the browser-side close reset to an empty placeholder. Each button is an Ajax
 * behavior attached to the panel; the click script of each is written into the options' buttons
 * array. Closing in the browser fires the close behavior's Ajax callback, which updates the open
 * flag, clears the content and runs the close handlers.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.web.BasePage;
import com.velvera.ssm.web.lambda.ISerializableConsumer;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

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
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.util.io.IClusterable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dialog extends Panel {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(Dialog.class);
    /**
     * The single child shown inside the dialog; every value assigned here must carry the id from
     * getContentId(), because setContent uses replace, which matches by id.
     */
    private WebMarkupContainer mContent;
    private String mTitle = "";
    private int mHeight = 400;
    private int mWidth = 600;
    private int mMinHeight = 100;
    private int mMinWidth = 150;
    /**
     * -1 means no limit: createOpenScript leaves maxHeight and maxWidth out of the options in that
     * case, and close resets both to -1.
     */
    private int mMaxHeight = -1;
    private int mMaxWidth = -1;
    /**
     * Starts as "", which is not null, so createOpenScript emits dialogClass: "" unless this is
     * set to null.
     */
    private String mDialogClass = "";

    private boolean mCloseOnEscape = false;

    private boolean mAutoHeight = true;
    private boolean mModal = true;
    private boolean mResizable = true;
    private boolean mShowCloseButton = false;
    /**
     * Read by the open-script behavior during a later full-page render, so it must reflect whether
     * the browser dialog is meant to be showing.
     */
    private AtomicBoolean isOpen = new AtomicBoolean(false);
    private String mHelpMessage;

    /**
     * Button label keys paired with their behaviors, in the order the buttons appear in the
     * dialog; each behavior is also attached to this panel.
     */
    private List<Pair<String, AbstractDefaultAjaxBehavior>> mButtonEvents;

    /**
     * Shared placeholder that close, destroy and the browser-side close callback swap in; it has
     * the content id but, unlike newEmptyContent(), it is not set to output a markup id.
     */
    private WebMarkupContainer mEmptyContent;

    private AfterCloseDialogEventBehavior mClosedBehavior;

    /**
     * Nearest enclosing Dialog, found in onInitialize; its open script is prepended so a nested
     * dialog's parent is opened first.
     */
    private Dialog parentDialog;

    /**
     * Built in onConfigure and reused by the open-script behavior, so it holds the script from the
     * latest configure pass.
     */
    private HeaderItem renderOpenScriptItem;

    private Behavior mOpenScriptBehavior;

    private WindowClosedCallback mWindowClosedCallback;

    public Dialog(String aId) {
        this(aId, null);
    }

    public Dialog(String aId, IModel<?> aModel) {
        super(aId, aModel);
        mButtonEvents = new ArrayList<Pair<String, AbstractDefaultAjaxBehavior>>();
        // This placeholder is not the one added as the first child below, so the first
        // browser-side close always swaps in mEmptyContent.
        mEmptyContent = new WebMarkupContainer(getContentId());
        // The intersection cast makes the lambda serializable, which the page needs when Wicket
        // stores it; this handler is a default handler, so it runs on every close callback.
        mClosedBehavior = new AfterCloseDialogEventBehavior((ISerializableConsumer<AjaxRequestTarget> & Serializable) target -> {
            // compareAndSet only changes the flag when it is still true; after close(), which has
            // already cleared it, this is a no-op.
            isOpen.compareAndSet(true, false);
            if (!mContent.equals(mEmptyContent)) {
                setContent(mEmptyContent); // set dialog content to empty content after closed
            }
            // Unlike the one-shot onAfterClose handlers, the window-closed callback runs on every
            // close.
            if (mWindowClosedCallback != null) {
                mWindowClosedCallback.onClose(target);
            }
        });

        setOutputMarkupId(true);
        // Starts with a placeholder that outputs a tag even while invisible, so Ajax updates
        // always have an element to target.
        mContent = newEmptyContent();
        add(mContent);
        // Appends display:none to the panel's style attribute so its markup stays hidden in the
        // page.
        add(new AttributeAppender("style", new Model<String>("display:none"), ";"));
    }

    public boolean isOpen() {
        return isOpen.get();
    }

    /**
     * Makes a fresh placeholder with the content id; it writes a placeholder tag even when hidden,
     * so it can be repainted by Ajax.
     */
    private WebMarkupContainer newEmptyContent() {
        WebMarkupContainer empty = new WebMarkupContainer(getContentId());
        empty.setOutputMarkupId(true);
        empty.setOutputMarkupPlaceholderTag(true);
        return empty;
    }

    /**
     * Swaps the content and rebuilds the buttons. Old button behaviors are detached and forgotten
     * first, so every call starts with no buttons; when the new content implements
     * IDialogButtonCreator, its callbacks become buttons in list order, with form-bound callbacks
     * submitting creator.getForm(). Setting mEmptyContent therefore also removes all buttons.
     */
    public Dialog setContent(WebMarkupContainer aContent) {
        aContent.setOutputMarkupId(true);
        aContent.setOutputMarkupPlaceholderTag(true);
        mContent = aContent;
        replace(mContent);

        for (Pair<String, AbstractDefaultAjaxBehavior> pair : mButtonEvents) {
            // Calls the behavior overload of remove, not the overridden remove(String) below, so
            // no placeholder is added here.
            super.remove(pair.getSecond());
        }
        mButtonEvents.clear();

        if (aContent instanceof IDialogButtonCreator) {
            IDialogButtonCreator creator = (IDialogButtonCreator) aContent;
            List<IDialogNamedCallback> list = creator.createButtonEvent();
            for (IDialogNamedCallback callback : list) {
                if (callback instanceof IDialogFormCallback) {
                    addButton(callback.getButtonName(), creator.getForm(), callback);
                } else {
                    addButton(callback.getButtonName(), callback);
                }
            }
        }

        return this;
    }

    /**
     * Same as setContent, then adds the new content to the Ajax response so the browser repaints
     * it.
     */
    public Dialog setContent(WebMarkupContainer aContnet, AjaxRequestTarget aTarget) {
        setContent(aContnet);
        aTarget.add(aContnet);
        return this;
    }

    public WebMarkupContainer getContent() {
        return mContent;
    }

    public String getContentId() {
        return "content";
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();

        // Runs on initialization, when the component has its place in the tree; a dialog that is
        // not nested leaves this null.
        parentDialog = findParent(Dialog.class);

        // Attached here, so its callback script can be read once the panel is in a page.
        add(mClosedBehavior);
    }

    @Override
    protected void onConfigure() {
        super.onConfigure();
        String script = createOpenScript();

        // For a nested dialog the parent's options and openDialog call come first, so on a
        // full-page render the parent is opened before the child; deeper nesting only adds the
        // immediate parent's script.
        script = parentDialog != null ? parentDialog.createOpenScript() + script : script;

        renderOpenScriptItem = new OnDomReadyHeaderItem(script);
    }

    // builds the jQuery UI dialog options and the openDialog(...) call
    private String createOpenScript() {
        StringBuffer sb = new StringBuffer();
        sb.append("var option=");
        sb.append("{");
        sb.append("modal:" + mModal);
        sb.append(",");
        // The title is looked up as a resource key and falls back to the key itself, so a plain
        // title passes through unchanged.
        sb.append("title:\"" + getString(mTitle, null, mTitle) + "\"");
        sb.append(",");
        sb.append("resizable:" + mResizable);
        sb.append(",");
        sb.append("width:" + mWidth);
        sb.append(",");

        // Auto height wins over mHeight; setHeight turns auto height off, and setAutoHeight(true)
        // turns it back on while keeping the stored height.
        if (mAutoHeight) {
            sb.append("height:\"auto\"");
        } else {
            sb.append("height:" + mHeight);
        }

        sb.append(",");
        sb.append("minWidth:" + mMinWidth);
        sb.append(",");
        sb.append("minHeight:" + mMinHeight);
        sb.append(",");
        sb.append("closeOnEscape:" + mCloseOnEscape);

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

        // When the close button is not wanted, the open event hides the title bar's close icon
        // each time the dialog opens.
        if (mShowCloseButton == false) {
            sb.append(",");
            sb.append("open: function(){");
            sb.append("$(this).parent().find(\".ui-dialog-titlebar-close\").hide()");
            sb.append("}");
        }

        // The close event calls back to the server through mClosedBehavior, so a dialog closed in
        // the browser still runs the close handlers.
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

            // Marks the length right after "buttons: [", so a comma goes before every button
            // except the first: two buttons give [{...},{...}].
            int i = sb.length();
            for (Pair<String, AbstractDefaultAjaxBehavior> pair : mButtonEvents) {
                String buttonName = pair.getFirst();
                // The button label is localized from its key, with the key as fallback, while the
                // element id below keeps the raw key.
                String i18nName = getLocalizer().getString(buttonName, this, buttonName);

                if (sb.length() > i) {
                    sb.append(",");
                }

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

                // The addButton methods only store these two behavior types; each subclass
                // supplies its own click body, such as a close after the Ajax call or a script
                // with no server call.
                if (behavior instanceof DialogEventBehavior) {
                    DialogEventBehavior beh = (DialogEventBehavior) behavior;
                    sb.append(beh.getCallbackFunctionBody());
                } else if (behavior instanceof DialogFormEventBehavior) {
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
        sb.append(this.getMarkupId());
        sb.append("\"");
        sb.append(", option);");
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Shows the content, repaints it and appends the open script to the response. It then notifies
     * content that implements IDialogEventListener, marks the dialog open and ensures the
     * open-script behavior is on the current content.
     */
    public Dialog open(AjaxRequestTarget aTarget) {
        mContent.setVisible(true);
        aTarget.add(mContent);
        String script = createOpenScript();
        aTarget.appendJavaScript(script);

        // The help message is used by one open only and is cleared right after, so a later open
        // shows no help icon unless it is set again.
        if (this.mHelpMessage != null) {
            aTarget.appendJavaScript("appendHelpIcon(\"#" + this.getMarkupId() + "\",\"" + this.mHelpMessage + "\")");
            setHelpMessage(null);
        }

        if (mContent instanceof IDialogEventListener) {
            IDialogEventListener listener = (IDialogEventListener) mContent;
            listener.onOpen(aTarget);
        }

        isOpen.set(true);

        // Created once per dialog and reused across content swaps; the contains check keeps it
        // from being added twice to the same content.
        if (mOpenScriptBehavior == null) {
            mOpenScriptBehavior = new Behavior() {
                private static final long serialVersionUID = 1L;

                @Override
                public void renderHead(Component aComponent, IHeaderResponse aResponse) {
                    Optional<AjaxRequestTarget> target = RequestCycle.get().find(AjaxRequestTarget.class);
                    // Only on a non-Ajax render (such as a page reload) while the dialog is open,
                    // and only for the current content, is the open script emitted on DOM ready,
                    // so the dialog reopens; Ajax responses get the script from open() instead.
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
     * Initializing with autoOpen:false before close keeps the call from opening an element that is
     * not yet a dialog; closing runs the close option and so the server close callback.
     */
    public String getCloseDailogScript() {
        StringBuffer sb = new StringBuffer();
        sb.append("$('#" + this.getMarkupId() + "').dialog({autoOpen:false});");
        sb.append("$('#" + this.getMarkupId() + "').dialog('close');");
        return sb.toString();
    }

    /**
     * Runs the content's onClose first, while it is still the content, then swaps in the empty
     * content (dropping all buttons) and resets the dialog class and max size. The browser close
     * that follows also fires the close callback, which runs the close handlers; the flag and
     * content are already reset by then.
     */
    public Dialog close(AjaxRequestTarget aTarget) {
        if (mContent instanceof IDialogEventListener) {
            IDialogEventListener listener = (IDialogEventListener) mContent;
            listener.onClose(aTarget);
        }
        setContent(mEmptyContent);
        mDialogClass = "";
        aTarget.appendJavaScript(getCloseDailogScript());
        isOpen.set(false);

        // reset max height and width
        setMaxHeight(-1);
        setMaxWidth(-1);
        return this;
    }

    /**
     * Swaps in empty content, which drops the buttons, clears the dialog class and tears down the
     * jQuery UI widget in the browser.
     */
    public Dialog destroy(AjaxRequestTarget aTarget) {
        setContent(mEmptyContent);
        mDialogClass = "";
        StringBuffer sb = new StringBuffer();
        sb.append("$('#" + this.getMarkupId() + "').dialog('destroy')");

        aTarget.appendJavaScript(sb.toString());

        return this;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Setting an explicit height turns off auto height, so createOpenScript emits the number
     * instead of "auto".
     */
    public void setHeight(int aHieght) {
        this.mHeight = aHieght;
        this.setAutoHeight(false);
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
     * Also updates the title of a dialog already shown, escaping quotes so the title fits inside
     * the single-quoted string.
     */
    public void setTitle(String aTitle, AjaxRequestTarget aTarget) {
        this.mTitle = aTitle;
        aTarget.appendJavaScript("$('#" + this.getMarkupId() + "').dialog({autoOpen:false}).dialog('option', 'title', '"
                + JavaScriptUtils.escapeQuotes(aTitle) + "')");
    }

    /**
     * These handlers are one-shot: they run on the next close callback, after the default handler,
     * and then are cleared.
     */
    public Dialog onAfterClose(ISerializableConsumer<AjaxRequestTarget> aHandler) {
        mClosedBehavior.addHandler(aHandler);
        return this;
    }

    /**
     * Sets the callback run after every close of the dialog, whether closed by close() or in the
     * browser; null removes it.
     */
    public Dialog setWindowClosedCallback(WindowClosedCallback aCallback) {
        this.mWindowClosedCallback = aCallback;
        return this;
    }

    public boolean isShowCloseButton() {
        return mShowCloseButton;
    }

    public void setShowCloseButton(boolean aShowCloseButton) {
        this.mShowCloseButton = aShowCloseButton;
    }

    public void setHelpMessage(String aHelpMessage) {
        this.mHelpMessage = aHelpMessage;
    }


    @Override
    public MarkupContainer remove(String id) {
        // When the content child is removed, a new placeholder with the same id takes its place,
        // so setContent's replace always finds a child to swap.
        MarkupContainer result = super.remove(id);
        if (id.equals(getContentId())) {
            add(newEmptyContent()); // keep an empty content in place of the removed one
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
        mMaxHeight = aMaxHeight;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    public void setMaxWidth(int aMaxWidth) {
        mMaxWidth = aMaxWidth;
    }

    public String getDialogClass() {
        return mDialogClass;
    }

    public void setDialogClass(String aDialogClass) {
        mDialogClass = aDialogClass;
    }

    public boolean isCloseOnEscape() {
        return mCloseOnEscape;
    }

    public void setCloseOnEscape(boolean aCloseOnEscape) {
        mCloseOnEscape = aCloseOnEscape;
    }

    /**
     * Also applies the option to a live dialog; autoOpen:false keeps an uninitialized element from
     * opening.
     */
    public void setCloseOnEscape(boolean aCloseOnEscape, AjaxRequestTarget aTarget) {
        mCloseOnEscape = aCloseOnEscape;
        aTarget.appendJavaScript("$('#" + getMarkupId() + "').dialog({autoOpen:false}).dialog('option', 'closeOnEscape', "
                + aCloseOnEscape + ");");
    }

    /**
     * Each button is an Ajax behavior on the panel, recorded in order so createOpenScript can
     * write its click body; the name is only used in toString.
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
     * The CLOSE_BUTTON and CANCEL_BUTTON constants are matched by identity, so only those two
     * instances close through the server; other callbacks are matched by type in this order,
     * before falling back to a plain Ajax call.
     */
    private DialogEventBehavior createButtonBehavior(IDialogEventCallback aEventCallBack) {
        if (aEventCallBack == IDialogNamedCallback.CLOSE_BUTTON || aEventCallBack == IDialogNamedCallback.CANCEL_BUTTON) {
            return new CloseRequestEventBehavior((IDialogNamedCallback) aEventCallBack, this);
        } else if (aEventCallBack instanceof IDialogBeforeCloseCallback) {
            return new BeforeCloseJSBehavior((IDialogBeforeCloseCallback) aEventCallBack, this);
        } else if (aEventCallBack instanceof IDialogButtonAutoCloseCallback) {
            return new AutoCloseEventBehavior((IDialogButtonAutoCloseCallback) aEventCallBack, this);
        }

        return new DialogEventBehavior((ISerializableConsumer<AjaxRequestTarget> & Serializable) target -> {
            aEventCallBack.onEvent(target);
        });
    }

    private DialogEventBehavior createButtonBehavior(ISerializableConsumer<AjaxRequestTarget> aHandler) {
        return new DialogEventBehavior(aHandler);
    }

    /**
     * Form-bound button: the click submits aForm through Ajax, so the callback sees the submitted
     * values.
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

    public void setAutoHeight(boolean flag) {
        mAutoHeight = flag;
    }

    @Override
    public void renderHead(IHeaderResponse response) {
        super.renderHead(response);

        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/ui.all.css"));
        // the open script calls openDialog, which BasePage.js defines on jQuery (pages that aren't a BasePage have both too)
        response.render(JavaScriptHeaderItem.forReference(getApplication().getJavaScriptLibrarySettings().getJQueryReference()));
        response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(BasePage.class, "BasePage.js")));
    }

    /**
     * Makes the Ajax call for the callback and then closes the dialog in the browser in the same
     * click, which also fires the close callback.
     */
    private static class AutoCloseEventBehavior extends DialogEventBehavior {
        private static final long serialVersionUID = 1L;
        private Dialog mDialog;

        public AutoCloseEventBehavior(IDialogButtonAutoCloseCallback aCallback, Dialog aDialog) {
            super((ISerializableConsumer<AjaxRequestTarget> & Serializable) target -> {
                aCallback.onEvent(target);
            });
            mDialog = aDialog;
        }

        @Override
        public CharSequence getCallbackFunctionBody(CallbackParameter... aExtraParameters) {
            StringBuffer sb = new StringBuffer();
            CharSequence callbackFunctionBody = super.getCallbackFunctionBody(aExtraParameters);
            sb.append(callbackFunctionBody);
            sb.append(
                    "$('#" + mDialog.getMarkupId() + "').dialog({autoOpen:false}).dialog('close');");
            return sb.toString();
        }

        @Override
        public CharSequence getCallbackScript() {
            StringBuffer sb = new StringBuffer();
            CharSequence callbackScript = super.getCallbackScript();
            sb.append(callbackScript);
            sb.append(
                    "$('#" + mDialog.getMarkupId() + "').dialog({autoOpen:false}).dialog('close');");
            return sb.toString();
        }
    }

    /**
     * The click runs only the callback's script, with no server call, so onEvent is never reached
     * from the button.
     */
    private static class BeforeCloseJSBehavior extends DialogEventBehavior {
        private static final long serialVersionUID = 1L;
        private IDialogBeforeCloseCallback mCallback;
        private Dialog mDialog;

        public BeforeCloseJSBehavior(IDialogBeforeCloseCallback aCallback, Dialog aDialog) {
            super((ISerializableConsumer<AjaxRequestTarget> & Serializable) target -> {
                aCallback.onEvent(target);
            });
            mCallback = aCallback;
            mDialog = aDialog;
        }

        @Override
        public CharSequence getCallbackFunctionBody(CallbackParameter... aExtraParameters) {
            return createScript();
        }

        @Override
        public CharSequence getCallbackScript() {
            return createScript();
        }

        /**
         * For getBeforeCloseScript() "confirm('Leave?')" the result is var b =
         * confirm('Leave?');if (b) ...dialog('close'); when isClose() is false, only the first
         * statement is emitted.
         */
        private CharSequence createScript() {
            StringBuffer sb = new StringBuffer();
            sb.append("var b = ");
            sb.append(mCallback.getBeforeCloseScript()).append(";");

            if (mCallback.isClose()) {
                sb.append("if (b) $('#" + mDialog.getMarkupId()
                        + "').dialog({autoOpen:false}).dialog('close');");
            }

            return sb.toString();
        }
    }

    /**
     * The click goes to the server, which runs the full close(): listener notice, content reset
     * and close script.
     */
    private static class CloseRequestEventBehavior extends DialogEventBehavior {
        private static final long serialVersionUID = 1L;

        public CloseRequestEventBehavior(IDialogNamedCallback aCallback, Dialog aDialog) {
            super((ISerializableConsumer<AjaxRequestTarget> & Serializable) target -> {
                aDialog.close(target);
            });
        }
    }

    private static class AfterCloseDialogEventBehavior extends AbstractDefaultAjaxBehavior {
        private static final long serialVersionUID = 1L;
        /**
         * Handlers that run on every close; those in handlers run once and are then dropped.
         */
        private List<ISerializableConsumer<AjaxRequestTarget>> defaultHandlers;
        private List<ISerializableConsumer<AjaxRequestTarget>> handlers = new ArrayList<ISerializableConsumer<AjaxRequestTarget>>();

        public AfterCloseDialogEventBehavior(ISerializableConsumer<AjaxRequestTarget> aDefaultHandler) {
            this(Arrays.asList(aDefaultHandler));
        }

        private AfterCloseDialogEventBehavior(
                List<ISerializableConsumer<AjaxRequestTarget>> aDefaultHandlers) {
            defaultHandlers = new ArrayList<ISerializableConsumer<AjaxRequestTarget>>(aDefaultHandlers);
        }

        @Override
        protected void respond(AjaxRequestTarget target) {
            // Defaults run before the one-shot handlers, all in the order added; the one-shot list
            // is emptied only after all of them have run.
            List<ISerializableConsumer<AjaxRequestTarget>> list = new ArrayList<ISerializableConsumer<AjaxRequestTarget>>(defaultHandlers);
            list.addAll(handlers);
            list.forEach(h -> h.accept(target));
            handlers.clear();
        }

        public AfterCloseDialogEventBehavior addHandler(ISerializableConsumer<AjaxRequestTarget> aHandler) {
            handlers.add(aHandler);
            return this;
        }
    }

    private static class DialogEventBehavior extends AbstractDefaultAjaxBehavior {
        private static final long serialVersionUID = 1L;
        private ISerializableConsumer<AjaxRequestTarget> handler;
        /**
         * Package-private so the outer class can set it; it is only used in toString.
         */
        String name = "";

        public DialogEventBehavior(ISerializableConsumer<AjaxRequestTarget> aHandler) {
            this.handler = aHandler;
        }

        @Override
        protected void respond(AjaxRequestTarget target) {
            if (handler != null) {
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
     * Submits the given form on click: onSubmit runs after the form processes without errors,
     * onError when it has errors, and the handler runs in both cases.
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

            // The callback hears of errors only when it implements IDialogErrorCallback; otherwise
            // a failed submit is silent for it.
            if (callBack != null) {
                if (callBack instanceof IDialogErrorCallback) {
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
        protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
            super.updateAjaxAttributes(aAttributes);
            // Adds the callback's precondition script to the Ajax call, so the callback can stop
            // the submit in the browser; a null precondition adds nothing.
            AjaxCallListener myAjaxCallListener = new AjaxCallListener() {
                private static final long serialVersionUID = 1L;

                @Override
                public CharSequence getPrecondition(Component aComponent) {
                    return callBack != null ? callBack.getPrecondition(aComponent) : null;
                }
            };

            aAttributes.getAjaxCallListeners().add(myAjaxCallListener);
        }
    }

    /**
     * Told each time the dialog has been closed.
     */
    public interface WindowClosedCallback extends IClusterable {
        void onClose(AjaxRequestTarget target);
    }

    /**
     * Content that implements this supplies its buttons when it is set with setContent; getForm()
     * is the form that form-bound callbacks submit.
     */
    public interface IDialogButtonCreator extends IClusterable {
        List<IDialogNamedCallback> createButtonEvent();

        Form<?> getForm();
    }

    /**
     * A button whose click runs getBeforeCloseScript() in the browser; when isClose() is true, the
     * dialog closes if that script's value is truthy.
     */
    public interface IDialogBeforeCloseCallback extends IDialogNamedCallback {
        String getBeforeCloseScript();

        default boolean isClose() {
            return true;
        }

        @Override
        default void onEvent(AjaxRequestTarget aTarget) {

        }
    }

    public interface IDialogErrorCallback extends IDialogEventCallback {
        void onError(AjaxRequestTarget aTarget);
    }

    /**
     * Callbacks of this type are bound to the creator's form in setContent, so their button
     * submits that form.
     */
    public interface IDialogFormCallback extends IDialogEventCallback, IDialogErrorCallback, IDialogNamedCallback {
    }

    /**
     * Auto-close callbacks bound to a form ignore validation errors by default.
     */
    public interface IDialogButtonAutoCloseCallback extends IDialogFormCallback {
        @Override
        default void onError(AjaxRequestTarget aTarget) {

        }
    }

    public interface IDialogEventCallback extends IClusterable {
        void onEvent(AjaxRequestTarget aTarget);

        default CharSequence getPrecondition(Component aComponent) {
            // return "return false;" to cancel event
            return null;
        }
    }

    /**
     * Content that implements this is told when open() runs and before close() swaps it out; both
     * defaults do nothing.
     */
    public interface IDialogEventListener extends IClusterable {
        default void onOpen(AjaxRequestTarget aTarget) {

        }

        default void onClose(AjaxRequestTarget aTarget) {

        }
    }

    /**
     * The button name is a resource key, localized for the label and used raw as the button's
     * element id.
     */
    public interface IDialogNamedCallback extends IDialogEventCallback {
        String getButtonName();

        /**
         * Matched by identity in createButtonBehavior, so this instance closes the dialog on the
         * server and its own onEvent is never called.
         */
        IDialogNamedCallback CLOSE_BUTTON = new IDialogNamedCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {

            }

            @Override
            public String getButtonName() {
                return "button.close";
            }
        };

        /**
         * Handled the same way as CLOSE_BUTTON; only the label key differs.
         */
        IDialogNamedCallback CANCEL_BUTTON = new IDialogNamedCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {

            }

            @Override
            public String getButtonName() {
                return "button.cancel";
            }
        };
    }
}
