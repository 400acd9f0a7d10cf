package com.velvera.ssm.web.behavior;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.AbstractAjaxBehavior;
import org.apache.wicket.request.IRequestHandler;
import org.apache.wicket.request.handler.resource.ResourceRequestHandler;
import org.apache.wicket.request.handler.resource.ResourceStreamRequestHandler;
import org.apache.wicket.request.resource.ContentDisposition;
import org.apache.wicket.request.resource.IResource;
import org.apache.wicket.util.resource.IResourceStream;

/**
 * Starts a file download from an Ajax request: {@link #initiate(AjaxRequestTarget)} makes the
 * browser load this behavior's callback URL, and that request answers with the resource stream
 * of {@link #getResourceStream()} (or the given resource) as an attachment.
 * Written with API common to Wicket 8 and Wicket 10, since both web modules use it.
 */
public class AjaxDownloadBehavior extends AbstractAjaxBehavior {
    private static final long serialVersionUID = 1L;

    private final boolean addAntiCache;

    private final IResource resource;

    private boolean initiated = false;

    public AjaxDownloadBehavior() {
        this(true);
    }

    public AjaxDownloadBehavior(boolean addAntiCache) {
        this.addAntiCache = addAntiCache;
        this.resource = null;
    }

    /** The download answers with the given resource instead of {@link #getResourceStream()}. */
    public AjaxDownloadBehavior(IResource resource) {
        this.addAntiCache = true;
        this.resource = resource;
    }

    /**
     * Call this method to initiate the download: the browser is sent to the callback URL once the
     * Ajax response has been processed.
     */
    public void initiate(AjaxRequestTarget target) {
        String url = getCallbackUrl().toString();
        if (addAntiCache) {
            url = url + (url.contains("?") ? "&" : "?");
            url = url + "antiCache=" + System.currentTimeMillis();
        }
        initiated = true;
        // the timeout is needed to let Wicket release the channel
        target.appendJavaScript("setTimeout(\"window.location.href='" + url + "'\", 100);");
    }

    /** Whether {@link #initiate(AjaxRequestTarget)} has been called at least once. */
    public boolean isInitiate() {
        return initiated;
    }

    @Override
    public void onRequest() {
        IRequestHandler handler;
        if (resource != null) {
            handler = new ResourceRequestHandler(resource, null);
        } else {
            ResourceStreamRequestHandler streamHandler = new ResourceStreamRequestHandler(getResourceStream(), getFileName());
            streamHandler.setContentDisposition(ContentDisposition.ATTACHMENT);
            handler = streamHandler;
        }
        getComponent().getRequestCycle().scheduleRequestHandlerAfterCurrent(handler);
    }

    /**
     * Override this method for a file name which will let the browser prompt with a save/open
     * dialog.
     */
    protected String getFileName() {
        return null;
    }

    /** The stream to send; subclasses that do not give a resource to the constructor override it. */
    protected IResourceStream getResourceStream() {
        return null;
    }
}
