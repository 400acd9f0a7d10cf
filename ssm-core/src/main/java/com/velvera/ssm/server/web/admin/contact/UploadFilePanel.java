/*
 * Shows a dialog form for uploading one custom script file and installs it into the
 * ScriptRepository. The form checks that a file was chosen and that its client name has no double
 * quote. The Upload button then writes the upload to a temp file, moves it under its client name
 * into a new temp directory, installs it, closes the dialog and calls the submitChecked hook with
 * the installed Script. Any failure is reported in the form's feedback panel.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.repository.RepositoryManager;
import com.velvera.ssm.repository.scripts.Script;
import com.velvera.ssm.repository.scripts.ScriptRepository;
import com.velvera.ssm.server.web.behavior.FileUploadCheckBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.upload.FileUploadForm;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel for uploading the custom script file.
 *
 */
public class UploadFilePanel extends Panel implements Dialog.IDialogButtonCreator {
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(UploadFilePanel.class);

    @SpringBean(name = "repositoryManager")
    private RepositoryManager repoManager;

    /**
     * feedbackPanel and fileUpload are created in the inner form's constructor but stored on the
     * outer panel, because the button callback reads both.
     */
    private FeedbackPanel feedbackPanel;
    private FileUploadField fileUpload;
    private CustomScriptFileUploadForm form;
    private Dialog mDialog;

    private int MAX_SIZE = 50;

    /**
     * Class for uploading custom script.
     */
    private class CustomScriptFileUploadForm extends FileUploadForm<Void> {

        private static final long serialVersionUID = 1L;

        public CustomScriptFileUploadForm(String id) {
            super(id);

            feedbackPanel = new FeedbackPanel("feedback");
            feedbackPanel.setOutputMarkupId(true); // required for AJAX update
            add(feedbackPanel);

            fileUpload = new FileUploadField("fileUpload");
            // The behavior is built after setMarkupId, so it receives the fixed id "uploadField"
            // rather than a generated one.
            fileUpload.setMarkupId("uploadField");
            fileUpload.setOutputMarkupId(true);
            fileUpload.add(new FileUploadCheckBehavior(fileUpload.getMarkupId(), feedbackPanel.getMarkupId(), MAX_SIZE));

            add(fileUpload);
        }

        @Override
        protected void onValidate() {
            // The null check comes first because the quote check reads the client file name; each
            // failure records one error and stops.
            super.onValidate();

            final FileUpload uploadedFile = fileUpload.getFileUpload();
            logger.debug("uploaded file name = [{}]", uploadedFile != null ? fileUpload.getFileUpload().getClientFileName() : "null");
            if (uploadedFile == null) {
                error(this.getString("name.checkFile.empty", null, "Please select a file to upload."));
                return;
            }
            if(fileUpload.getFileUpload().getClientFileName().contains("\"")) {
                error(this.getString("name.checkFile.quote", null, "Filename cannot contain double quote."));
                return;
            }
        } // onValidate
    } // class CustomScriptFileUploadForm

    public UploadFilePanel(String aId, Dialog aDialog) {
        super(aId);
        logger.info("Open UploadFilePanel");
        mDialog = aDialog;
        // Multipart encoding is what lets the browser send the file content with the form.
        form = new CustomScriptFileUploadForm("uploadForm");
        form.setMultiPart(true);

        add(form);
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();
        // The returned list holds the Upload callback followed by the standard Cancel button.
        list.add(new Dialog.IDialogFormCallback() {

            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget target) {
                final FileUpload uploadedFile = fileUpload.getFileUpload();
                Script script=null;
                
                ScriptRepository scriptRepo = repoManager.getRepository(ScriptRepository.class);
                File file = null;
                Path uploadDir = null;
                Path newPath = null;
                try {
                    // Default use java.io.tmpdir
                    file = uploadedFile.writeToTempFile();
                    // The new upload directory is created next to the temp file, inside the
                    // directory that writeToTempFile used.
                    Path source = Paths.get(file.getAbsolutePath());
                    uploadDir = Files.createTempDirectory(source.getParent(), "upload").normalize();
                    // The client file name is resolved inside a new directory under the temp file's
                    // directory and normalized. A name such as "../x.sh" then has a different parent
                    // and is rejected below.
                    Path targetPath = uploadDir.resolve(uploadedFile.getClientFileName()).normalize();
				    // validPath is the first component of the source path with a leading
				    // separator; a source of /tmp/up123.tmp splits into "", "tmp" and "up123.tmp",
				    // giving /tmp.
				    String validPath = File.separator + source.toString().split(Pattern.quote(File.separator))[1];
					// A target whose parent is not the upload directory, or that
					// FileUtil.isValidFilePath rejects for validPath, throws here; the catch below
					// shows the message in the feedback panel.
					if (!uploadDir.equals(targetPath.getParent())
							|| !FileUtil.isValidFilePath(validPath, targetPath.toString()))
						throw new IllegalStateException("Invalid file path.");
                    // The directory is new to this upload, so no other file is overwritten.
                    newPath = Files.move(source, targetPath,
                            StandardCopyOption.REPLACE_EXISTING);
				    logger.debug("newPath = {}", newPath.toFile().getAbsolutePath());
                    // install receives the file under the client's file name rather than under the
                    // temp name.
                    script = scriptRepo.install(newPath.toFile());

                    // Is this in try? I'm still not sure it is a good idea to
                    // permit installing it AND commit the command.
                    mDialog.close(target);
                    submitChecked(target, script);
                } catch (Exception e) {
                    // The error is recorded on this panel and the feedback panel is repainted so
                    // the message appears.
                    logger.error("", e);
                    error(e.getMessage());
                    target.add(feedbackPanel);
                } finally {
                    // the repository keeps its own copy, so the temp file and folder go either way
                    if (file != null) file.delete();
                    // newPath is deleted before uploadDir because File.delete removes a directory
                    // only when it is empty; after a successful move, file.delete has nothing left
                    // to remove.
                    if (newPath != null) newPath.toFile().delete();
                    if (uploadDir != null) uploadDir.toFile().delete();
                }
            }

            @Override
            public String getButtonName() {
                return "button.upload";
            }
            
            @Override
            public void onError(AjaxRequestTarget target) {
                // Repaints the feedback panel so that errors from failed form processing,
                // including those from onValidate, appear.
                target.add(feedbackPanel);
            }
        });
        list.add(Dialog.IDialogNamedCallback.CANCEL_BUTTON);

        return list;
    }

    @Override
    public Form<?> getForm() {
        return form;
    }

    /**
     * An event callback runs after user selects the script.
     * @param target the target.
     * @param script the installed script object.
     */
    protected void submitChecked(AjaxRequestTarget target, Script script) {
    }
}
