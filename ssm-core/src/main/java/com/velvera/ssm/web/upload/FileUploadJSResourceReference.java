/*
 * Singleton JavaScript resource reference for the upload script; FileUploadBehavior renders it
 * into a page's head, and Wicket renders the jQuery dependency declared here before the script
 * itself.
 */
package com.velvera.ssm.web.upload;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Application;
import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.resource.JavaScriptResourceReference;

/**
 * The browser side of file uploads (fileupload.js beside this class), which posts files to the
 * upload resource; it needs jQuery.
 */
public class FileUploadJSResourceReference extends JavaScriptResourceReference {
    private static final long serialVersionUID = 1L;

    /**
     * Created once at class load. The private constructor leaves get as the only way to obtain it,
     * so every page shares one reference.
     */
    private static final FileUploadJSResourceReference INSTANCE = new FileUploadJSResourceReference();

    private FileUploadJSResourceReference() {
        super(FileUploadJSResourceReference.class, "fileupload.js");
    }

    public static FileUploadJSResourceReference get() {
        return INSTANCE;
    }

    @Override
    public List<HeaderItem> getDependencies() {
        // Copying the superclass's list keeps its dependencies and leaves that list unchanged.
        List<HeaderItem> dependencies = new ArrayList<>(super.getDependencies());
        // jQuery is looked up on each call from the current Application, so a call needs an
        // Application bound to the thread.
        dependencies.add(JavaScriptHeaderItem.forReference(
                Application.get().getJavaScriptLibrarySettings().getJQueryReference()));
        return dependencies;
    }
}
