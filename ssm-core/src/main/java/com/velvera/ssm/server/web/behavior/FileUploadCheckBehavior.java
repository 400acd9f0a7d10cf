/*
 * Checks uploaded files against a size limit in megabytes and a file-name suffix, in two places.
 * On each change of the upload field, onUpdate sends a call to the JavaScript check function from
 * FileUploadCheckBehavior.js with the limit, the suffix and localized messages. On form
 * submission, validate tests each FileUpload and records an error for every failed check.
 */
package com.velvera.ssm.server.web.behavior;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.OnChangeAjaxBehavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.RawValidationError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Check upload file[ list ] whether over the limit size or with a wrong extension.
 */
public class FileUploadCheckBehavior extends OnChangeAjaxBehavior implements IValidator<List<FileUpload>> {
    /**
     * Resource keys for the localized messages; each is formatted with one parameter, either the
     * limit in megabytes or the suffix without its first dot.
     */
    private static final String SIZE_TOOLARGE = "name.checkFile.size.toolarge";
    private static final String EXTENSION_ERR = "name.checkFile.extension.err";

    private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(FileUploadCheckBehavior.class);
	// default max size : 4GB
	public static final int DEFAULT_MAX_MB_SIZE = 4096;
	// 1MB = 1024 KB = 1048576 byte
	private static final int MB = 1048576;
	
	private String fileUploadFieldMarkupId;
	private String feedbackPanelMarkupId;
	private int maxMBSize;
	private String extension;
	
	public FileUploadCheckBehavior(String fileUploadFieldMarkupId, String feedbackPanelMarkupId, int maxMBSize) {		
		// With an empty suffix every file name ends with "", so only the size is checked.
		this(fileUploadFieldMarkupId, feedbackPanelMarkupId, maxMBSize, "");
	}

	public FileUploadCheckBehavior(String fileUploadFieldMarkupId, String feedbackPanelMarkupId, String extension) {
		this(fileUploadFieldMarkupId, feedbackPanelMarkupId, DEFAULT_MAX_MB_SIZE, extension); // default limit 4GB
	}

	public FileUploadCheckBehavior(String fileUploadFieldMarkupId, String feedbackPanelMarkupId, int maxMBSize, String extension) {
		this.fileUploadFieldMarkupId = fileUploadFieldMarkupId;
		this.feedbackPanelMarkupId = feedbackPanelMarkupId;
		this.maxMBSize = maxMBSize;
		this.extension = extension;
	}



	/**
	 * While file-upload got changed, check uploaded file's size and show the
	 * maximum limited size message.
	 */
	@Override
	protected void onUpdate(AjaxRequestTarget target) {
	    String sizeErrMsg = new StringResourceModel(SIZE_TOOLARGE).setParameters(maxMBSize).getString();
        // replaceFirst strips only the first dot, so ".zip" shows as "zip" in the message.
        String extErrMsg  = new StringResourceModel(EXTENSION_ERR).setParameters(extension.replaceFirst("\\.", "")).getString();
		
		StringBuilder builder = new StringBuilder();
		// Produces, for example, check('file1', 'fb1', 4096, '.zip', '<size msg>', '<ext msg>');
		// every argument sits in single quotes except the numeric limit.
		builder.append("check('")
			   .append(fileUploadFieldMarkupId)
			   .append("', '");
		builder.append(feedbackPanelMarkupId)
		       .append("', ");
		builder.append(maxMBSize)
		       .append(", '");
		builder.append(extension)
		       .append("', '");
		builder.append(sizeErrMsg)
		       .append("', '");
		builder.append(extErrMsg)
		       .append("');");
		logger.debug("Javascript : {}", builder);
		
		// to call the JS function : check(fileId, feedbackPanelId, maxMBSize, extension, sizeErrMsg, extensionErrMsg)
		target.appendJavaScript(builder.toString());
	}
	
	/**
	 * Render JS to head.
	 */
	@Override
	public void renderHead(Component component, IHeaderResponse response) {
		super.renderHead(component, response);
		
		// The script defining check must already be in the page before onUpdate's appended call
		// runs.
		response.render(JavaScriptHeaderItem.forReference(
						new PackageResourceReference(FileUploadCheckBehavior.class, "FileUploadCheckBehavior.js")));
	}

	/**
	 * Validate uploaded file[s]'s size and extension.
	 */
	@Override
	public void validate(IValidatable<List<FileUpload>> validatable) {
		List<FileUpload> fileUploads = validatable.getValue();
		// Each file is checked separately, so one file can add both errors and several files can
		// add repeated errors.
		for(FileUpload fileupload : fileUploads){
			// The long cast keeps the product from overflowing int: the default 4096 MB is 4096 *
			// 1048576 = 4294967296 bytes, beyond int range. A limit of zero or less disables the
			// size check.
			if(maxMBSize > 0 && fileupload.getSize() > (long) maxMBSize * MB) {
			    String sizeErrMsg = new StringResourceModel(SIZE_TOOLARGE).setParameters(maxMBSize).getString();
				validatable.error(new RawValidationError(sizeErrMsg));
				logger.warn(sizeErrMsg);
			}
			// The suffix match ignores case: with ".zip", "Data.ZIP" passes and "data.tar" fails.
			if(extension!=null && !fileupload.getClientFileName().toLowerCase().endsWith(extension.toLowerCase())) {
			    String extErrMsg  = new StringResourceModel(EXTENSION_ERR).setParameters(extension.replaceFirst("\\.", "")).getString();
		        validatable.error(new RawValidationError(extErrMsg));
	            logger.warn(extErrMsg);
			}
		}
	}
	
}
