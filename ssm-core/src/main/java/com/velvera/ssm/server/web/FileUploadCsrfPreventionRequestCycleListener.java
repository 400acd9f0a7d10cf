package com.velvera.ssm.server.web;

import com.velvera.ssm.web.upload.FileUploadResourceReference;

import javax.servlet.http.HttpServletRequest;

import org.apache.wicket.protocol.http.CsrfPreventionRequestCycleListener;
import org.apache.wicket.request.IRequestHandler;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.handler.resource.ResourceReferenceRequestHandler;

/**
 * Cross-site request forgery check of the file upload resource: the standard listener checks
 * requests to pages and their components only, so uploads posted to the mounted upload resource
 * (FileUploadResourceReference) get the same origin check here. Other requests are left to the
 * listener that checks pages.
 */
public class FileUploadCsrfPreventionRequestCycleListener extends CsrfPreventionRequestCycleListener {

    @Override
    protected boolean isChecked(IRequestHandler handler) {
        return handler instanceof ResourceReferenceRequestHandler
                && ((ResourceReferenceRequestHandler) handler).getResourceReference() instanceof FileUploadResourceReference;
    }

    @Override
    public void onRequestHandlerResolved(RequestCycle cycle, IRequestHandler handler) {
        if (!isEnabled()) {
            return;
        }
        IRequestHandler unwrapped = unwrap(handler);
        if (isChecked(unwrapped)) {
            HttpServletRequest containerRequest = (HttpServletRequest) cycle.getRequest().getContainerRequest();
            // no page is targeted: the origin of the upload is checked against the server itself
            checkRequest(containerRequest, getSourceUri(containerRequest), null);
        }
    }
}
