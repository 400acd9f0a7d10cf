/*
 * Validates uploaded key files as a Wicket form-level check and keeps the parsed key entries for
 * the caller. validate writes each upload to a temporary file and parses it; on any failure it
 * records an error on the upload field and stops. getKeyInfos then returns the result of the last
 * validate call.
 */
package com.velvera.ssm.server.web.admin.activate;

import com.velvera.ssm.bmc.license.KeyInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyfileFormValidator extends AbstractFormValidator {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(KeyfileFormValidator.class);

	private FileUploadField fileUploadField;
	
	private List<KeyInfo> keyInfos;

	public KeyfileFormValidator(FileUploadField aFileUpload) {
		this.fileUploadField = aFileUpload;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FormComponent<?>[] getDependentFormComponents() {		
		// Wicket runs this form validator only after these components have passed their own
		// validation, so it never sees an upload field that failed its own checks.
		return new FormComponent<?>[] { fileUploadField };		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate(Form<?> form) {
		// Reset first so that an empty or failed submission does not keep entries from an earlier
		// one; with no uploads the result is an empty list.
		keyInfos = new ArrayList<KeyInfo>();
		List<FileUpload> uploads = fileUploadField.getFileUploads();
		logger.debug("File count={}", uploads.size());
		for (FileUpload upload : uploads) {
			if (upload == null) {
				continue;
			}
			logger.debug("upload file name=[{}], size=[{}]", upload.getClientFileName(), upload.getSize());
			try {
				// Each successful parse replaces the list, so when several files are uploaded only
				// the last file's entries remain.
				keyInfos = parseData(upload);
			} catch (KeyformatException ex) {
				logger.error("File content format error. ex:{}", ex.getMessage(), ex);
				fileUploadField.error(ex.getLocalizedMessage());
				return;
			} catch (KeyDuplicatedException ex) {
				List<String> messages = ex.getMessages();
				messages.stream().forEach(msg -> {
						logger.error("Duplicate product key. {}", msg, ex);
						Map<String, Object> map = new HashMap<>();
						map.put("msg", msg);
						error(fileUploadField, "admin.sum.KeyActivationPanel.validate.duplicatekey", map);
				});
				return;
			} catch (Exception ex) {
				logger.error("Read Upload file failed. ex:{}", ex.getMessage(), ex);
				fileUploadField.error(ex.getMessage());
				return;
			}
		}
	}

	private List<KeyInfo> parseData(FileUpload upload) throws Exception {
		File tmpFile = upload.writeToTempFile();
		return KeyInfoParser.create(tmpFile.getAbsolutePath()).parse();
	}

	/**
	 * 
	 * @return The upload file's Key info list content.
	 */
	public List<KeyInfo> getKeyInfos() {
		return keyInfos;
	}
}
