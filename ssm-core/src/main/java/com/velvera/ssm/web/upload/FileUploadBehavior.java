package com.velvera.ssm.web.upload;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;

/**
 * Adds the browser side of file uploads (see FileUploadJSResourceReference) to the page of the
 * component.
 */
public class FileUploadBehavior extends Behavior {
    private static final long serialVersionUID = 1L;

    @Override
    public void renderHead(Component component, IHeaderResponse response) {
        super.renderHead(component, response);
        response.render(JavaScriptHeaderItem.forReference(FileUploadJSResourceReference.get()));
    }
}
