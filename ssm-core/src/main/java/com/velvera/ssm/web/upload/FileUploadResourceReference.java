package com.velvera.ssm.web.upload;

import org.apache.wicket.request.resource.IResource;
import org.apache.wicket.request.resource.ResourceReference;

/**
 * Reference to the upload resource that stores files in the given folder; its key is this class
 * with the folder as name, so pages can address the mounted resource by that key.
 */
public class FileUploadResourceReference extends ResourceReference {
    private static final long serialVersionUID = 1L;

    private final String uploadFolder;

    public FileUploadResourceReference(String aUploadFolder) {
        super(new Key(FileUploadResourceReference.class.getName(), aUploadFolder, null, null, null));
        this.uploadFolder = aUploadFolder;
    }

    public String getUploadFolder() {
        return uploadFolder;
    }

    @Override
    public IResource getResource() {
        return new SaveFileUploadResource(uploadFolder);
    }
}
