/*
 * Builds the Wicket form that collects the arguments of one web command and stores the entered
 * values in the shared argument map. The constructor looks up the command's argument definitions
 * and splits them into named groups and ungrouped arguments. The form is switched to multipart
 * when any argument is a file. It then adds one fragment for the groups and one for the ungrouped
 * list, and each picks a fragment per argument type (text, password, check box, file, select,
 * autocomplete). Every input is bound to the map under the key "$ARG<index>$". On submit, uploaded
 * files are written to a timestamped folder and their quoted absolute path replaces the field's
 * map value.
 */
package com.velvera.ssm.server.web.monitor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.ArgumentsUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ArgumentType;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.Tooltip;
import com.velvera.ssm.web.model.Base64MapModel;
import com.velvera.ssm.web.model.MapModel;
import com.velvera.ssm.web.upload.FileUploadForm;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.extensions.ajax.markup.html.autocomplete.AutoCompleteTextField;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.file.Files;
import org.apache.wicket.util.file.Folder;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.util.visit.IVisit;
import org.apache.wicket.util.visit.IVisitor;
import org.apache.wicket.validation.INullAcceptingValidator;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidationError;
import org.apache.wicket.validation.ValidationError;
import org.apache.wicket.validation.validator.PatternValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every input fragment is an inner class because it reads mWcb and the panel's argument map.
 * Construction order in the constructor decides which of these are filled before the fragments are
 * built.
 */
public class ArgumentsPanel extends AbstractArgumentsPanel {
    private static final long serialVersionUID = 1L;

    static final Logger logger = LoggerFactory.getLogger(ArgumentsPanel.class);
    
    /**
     * Command being configured; its name is used to look up the argument definitions and, with
     * spaces removed, as the prefix of every resource key.
     */
    private WebCommandBean mWcb;
    
    private FeedbackPanel feedback;
    
    /**
     * Servlet context path of the current request, read once during construction and only logged
     * here.
     */
    private String contextPath = "";

    /**
     * Injected by Wicket's Spring integration using this bean name; it is used once, in
     * configArguments, to reach the command definitions of the current instance.
     */
    @SpringBean(name = "serverModelContextAdapterProvider")
    protected IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    
    /**
     * Group name to arguments of that group, in definition order until GroupFrag sorts each list
     * by index at render time.
     */
    private Map<String, List<IWebArgumentObject>> mArgGroupMap = new HashMap<String, List<IWebArgumentObject>>();
    
    /**
     * Arguments whose group is null; NonGroupFrag sorts this list in place by argument index.
     */
    private List<IWebArgumentObject> mNonArgGroupList = new ArrayList<IWebArgumentObject>();
    
    /**
     * Convenience form for a panel with no preset values, so the inherited argument map is left as
     * it is.
     */
    public ArgumentsPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWcb) {
        this(aDialog, aLayout, aWcb, null);
    }
    
    public ArgumentsPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWcb, Map<Object, Object> aArgsData) {
        super(aDialog, aLayout);
        mWcb = aWcb;
        // A null map keeps the inherited mArgsData. A non-null one replaces it, and its values
        // become the initial field values, because every field model reads that map by key.
        if (null != aArgsData) {
            mArgsData = aArgsData;
            for (Map.Entry<Object, Object> entry : mArgsData.entrySet()) {
                logger.debug("mArgsData key={}", entry.getKey());
                logger.debug("mArgsData value={}", entry.getValue());
            }
        }
        
        // Wicket wraps the servlet request, so the container request is cast to reach the context
        // path.
        HttpServletRequest httpServletRequest = (HttpServletRequest) getRequest().getContainerRequest();
        contextPath = httpServletRequest.getContextPath();
        logger.debug("contextPath={}", contextPath);

        // The form must exist before configArguments runs, because that call may switch it to
        // multipart.
        mForm = new FileUploadForm("form");
        mForm.setOutputMarkupId(true);
        mForm.add(new FormBehavior(mForm));
        add(mForm);

        feedback = new FeedbackPanel("feedback");
        feedback.setOutputMarkupId(true);
        mForm.add(feedback);
        
        // Must run before the two fragments below are built, since they read mArgGroupMap and
        // mNonArgGroupList while being constructed.
        configArguments();
        
        // The hint label is added before the fragments but is independent of them.
        mForm.add(hint());
        
        // Both areas are always added; each hides or empties itself when it has no arguments.
        mForm.add(new GroupFrag("groupArea", mWcb));
        mForm.add(new NonGroupFrag("nonGroupArea", mWcb));
    }
    
    /**
     * Builds the key from the command name with all spaces removed plus ".hint", for example
     * "Restart Server" becomes "RestartServer.hint". The key is also the fallback text, so a
     * missing resource yields the key itself.
     */
    private Label hint() {
        String cmdName = mWcb.getCommandName().replace(" ", "");
        String resourceKey = cmdName+".hint";
        ResourceModel hintModel = new ResourceModel(resourceKey, resourceKey);
        Label hint = new Label("hint", hintModel);
        // Comparing against the fallback detects a missing resource, and in that case the label is
        // hidden rather than showing the raw key.
        hint.setVisible(!hintModel.getObject().equals(resourceKey));
        return hint;
    }

    /**
     * Loads the command definition for the current instance and fills the group map and the
     * ungrouped list. It sets the form to multipart when any argument is of file type, which file
     * uploads need.
     */
    private void configArguments() {
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(this.getSSMApp().getSSMInstanceID());
        IWebCommandObject wco = adapter.getWebCommand(mWcb.getCommandName());
        // With an unknown command both collections stay empty, so the group list renders no rows
        // and the ungrouped list is hidden.
        if (wco == null) {
            return;
        }

        List<IWebArgumentObject> argObjs = wco.getArguments();
        configureArgGroup(argObjs);

        // Checks the grouped arguments first; finding one file argument is enough.
        boolean fileFiledOfArgGroup = mArgGroupMap.values()
                .stream()
                .filter(ArgumentsPanel::containFileFiled)
                .findAny()
                .isPresent();
        // Returning early only skips the ungrouped check, since multipart is already on.
        if (fileFiledOfArgGroup) {
            mForm.setMultiPart(true);
            return;
        }

        boolean fileFiledOfNonArgGroup = containFileFiled(mNonArgGroupList);
        if (fileFiledOfNonArgGroup) {
            mForm.setMultiPart(true);
        }

    }

    /**
     * True when at least one argument in the collection has the file type, per isFileFiled; an
     * empty collection gives false.
     */
    private static boolean containFileFiled(Collection<IWebArgumentObject> argObjs) {
        return argObjs.stream().filter(ArgumentsPanel::isFileFiled).findAny().isPresent();
    }

    /**
     * Runs for the Ajax submit. It visits every FileUploadField anywhere under the form, grouped
     * or not, and handles each chosen file on its own.
     */
    @Override
    protected void onSubmit(AjaxRequestTarget aTarget) {
        mForm.visitChildren(FileUploadField.class, new IVisitor<FileUploadField, Void>() {
            @Override
            public void component(final FileUploadField aUploadField, final IVisit<Void> visit) {
                logger.info("{}", aUploadField);
                final FileUpload upload = aUploadField.getFileUpload();
                // A field with no chosen file leaves its model untouched, so a path stored by an
                // earlier upload stays in the map.
                if (upload != null) {
                    File file = uploadFile(upload);
                    // The parent is the file fragment, whose model is the map entry for the
                    // argument. It receives the absolute path wrapped in double quotes, which
                    // FileFragForGroup strips again when it shows the file name.
                    aUploadField.getParent().setDefaultModelObject("\"" + file.getAbsoluteFile() + "\"");
                }
            }
        });
    }
    
    /**
     * Validates the client file name, creates a fresh timestamped folder, removes any same-named
     * file there, and writes the upload. It adds a success message to the feedback panel. Any step
     * that fails throws IllegalStateException, which ends the loop in onSubmit.
     */
    private File uploadFile(FileUpload upload) {
        Folder uploadFolder = null;
        File newFile = null;
        logger.info("upload.getClientFileName()={}", upload.getClientFileName());
        // The name supplied by the browser is checked before it is ever used to build the target
        // file.
        checkFilePathIsValid(upload.getClientFileName());
        uploadFolder = getUploadFolder();
        // The stored file keeps the client's own file name, so only the folder makes the path
        // unique.
        newFile = new File(uploadFolder, upload.getClientFileName());
        // A leftover file with the same name is deleted first; if it cannot be removed the upload
        // stops.
        checkFileExists(newFile);
        saveFile(upload, newFile);
        info("Upload File OK!");
        return newFile;
    }

    /**
     * Creates and returns a folder under the application's temp upload path, named by the current
     * time in milliseconds. Each call creates another folder on disk unless two calls fall in the
     * same millisecond.
     */
    private Folder getUploadFolder() {
        Folder uploadFolder;
        // For example, a temp path of "tmp" and a clock value of 1000 give "tmp" + separator +
        // "1000".
        String folderString = StringUtil.apendStrings(getSSMApp().getTempUploadPath(), File.separator,
                String.valueOf(System.currentTimeMillis()));
        FileUtil.createFolder(folderString);
        uploadFolder = new Folder(folderString);
        return uploadFolder;
    }

    /**
     * Deletes an existing file at the target path so the upload can take its place, and throws if
     * the deletion fails.
     */
    private void checkFileExists(File newFile) {
        if (newFile.exists()) {
            if (!Files.remove(newFile)) {
                throw new IllegalStateException("Unable to overwrite " + newFile.getAbsolutePath());
            }
        }
    }

    /**
     * Writes the uploaded bytes to the target file and then releases the upload's streams. Any
     * failure, including an I/O error, is rethrown as IllegalStateException with the cause kept.
     */
    private void saveFile(FileUpload upload, File newFile) {
        FileWriter writer = null;
        try {
            /** Save to new file */
            logger.info("upload file={}", newFile);
            upload.writeTo(newFile);
            // Streams are only closed after a successful write; on failure the exception skips
            // this line.
            upload.closeStreams();
        } catch (Exception e) {
            // Wrapping keeps the checked exceptions of the write out of the component visitor's
            // signature.
            throw new IllegalStateException("Unable to write file", e);
        } finally {
            Cleaner.close(writer);
        }
    }
    
    /**
     * Text input for an ungrouped argument. The label text falls back to the plain argument label,
     * and any argument style is applied as a raw CSS string.
     */
    public class TextFrag extends Fragment {
        private static final long serialVersionUID = 1L;

        public TextFrag(String id, IModel<String> model, String labelStr, final IWebArgumentObject argObj) {
            super(id, "textFrag", ArgumentsPanel.this);

            // Resource key prefix shared by the label and validator. For a command "Add User" and
            // label "name" it is "AddUser.name".
            String cmdResKey = StringUtils.remove(mWcb.getCommandName().trim(), ' ') + "." + labelStr;
            
            // When no resource exists for the key, the bare label string is shown.
            Label label = new Label("label", new ResourceModel(cmdResKey, labelStr));
            add(label);
            
            TextField<String> argText = new TextField<String>("input", model);
            add(argText);
            argText.setLabel(Model.of(labelStr));
            // Three cases: null means required with Wicket's standard required check. True turns
            // that check off and adds EmptyValidator, so the error uses the command-specific key
            // "<cmdResKey>.required". False leaves the field optional.
            if (argObj.getRequired() == null) {
                argText.setRequired(true);
            } else {
                if(argObj.getRequired()) {
                    argText.setRequired(false);
                    argText.add(new EmptyValidator(cmdResKey));
                } else {
                    argText.setRequired(argObj.getRequired());
                }
            }
                    
            // In this ungrouped fragment the style value is used verbatim as the style attribute,
            // not parsed as JSON as the group fragments do.
            if (argObj.getArgumentStyle() != null) {
                argText.add(new AttributeAppender("style", Model.of(argObj.getArgumentStyle())));
            }
            // Links the label to the input through the input's markup id.
            label.add(new AttributeAppender("for", argText.getMarkupId()));
        }
    }
    
    /**
     * File input for an ungrouped argument; the uploaded path is written into the model by
     * onSubmit, not by the field itself.
     */
    public class FileFrag extends Fragment {
        private static final long serialVersionUID = 1L;

        private final Collection<FileUpload> uploads = new ArrayList<FileUpload>();

        public Collection<FileUpload> getUploads() {
            return uploads;
        }
        
        public FileFrag(String id, IModel<String> model, String labelStr, final IWebArgumentObject argObj) {
            // Passing the model to the fragment makes it the fragment's default model, which is
            // what onSubmit sets through getParent().
            super(id, "fileFrag", ArgumentsPanel.this, model);

            String cmdResKey = StringUtils.remove(mWcb.getCommandName().trim(), ' ') + "." + labelStr;
            
            Label label = new Label("label", new ResourceModel(cmdResKey, labelStr));
            add(label);
            
            final FileUploadField argFileUploadField = new FileUploadField("input");
            argFileUploadField.setLabel(new ResourceModel(cmdResKey));
            // Always required, whatever the argument definition says.
            argFileUploadField.setRequired(true);
            
            if (argObj.getArgumentStyle() != null) {
                argFileUploadField.add(new AttributeAppender("style", Model.of(argObj.getArgumentStyle())));
            }
            add(argFileUploadField);
        }
    }
    
    /**
     * Check box for an ungrouped boolean argument, bound to a Boolean value in the argument map;
     * it adds no required rule.
     */
    public class CheckFrag extends Fragment {
        private static final long serialVersionUID = 1L;

        public CheckFrag(String id, IModel<Boolean> model, String labelStr, final IWebArgumentObject argObj) {
            super(id, "checkFrag", ArgumentsPanel.this);

            String cmdResKey = StringUtils.remove(mWcb.getCommandName().trim(), ' ') + "." + labelStr;
            
            Label label = new Label("label", new ResourceModel(cmdResKey, labelStr));
            add(label);
            
            CheckBox argCheck = new CheckBox("input", model);
            add(argCheck);
            argCheck.setLabel(Model.of(labelStr));
            // Links the label to the check box through its markup id.
            label.add(new AttributeAppender("for", argCheck.getMarkupId()));
        }
    }
    
    /**
     * Password input for an ungrouped argument; the required rules and raw style handling match
     * TextFrag.
     */
    public class PasswordFrag extends Fragment {
        private static final long serialVersionUID = 1L;

        public PasswordFrag(String id, IModel<String> model, String labelStr, final IWebArgumentObject argObj) {
            super(id, "passwordFrag", ArgumentsPanel.this);

            String cmdResKey = StringUtils.remove(mWcb.getCommandName().trim(), ' ') + "." + labelStr;
            
            Label label = new Label("label", new ResourceModel(cmdResKey, labelStr));
            add(label);
            
            PasswordTextField argText = new PasswordTextField("input", model) {
                private static final long serialVersionUID = 1L;

                // Returning false keeps leading and trailing spaces, which may be part of a
                // password.
                @Override
                protected boolean shouldTrimInput() {
                    return false;
                }
            };
            argText.add(new PreventSavePasswordBehavior());
            add(argText);
            // Reset-password mode clears the value when the field is rendered, so the stored
            // password is not written back into the page.
            argText.setResetPassword(true);
            argText.setLabel(Model.of(labelStr));
            if (argObj.getRequired() == null) {
                argText.setRequired(true);
            } else {
                if(argObj.getRequired()) {
                    argText.setRequired(false);
                    argText.add(new EmptyValidator(cmdResKey));
                } else {
                    argText.setRequired(argObj.getRequired());
                }
            }
                    
            if (argObj.getArgumentStyle() != null) {
                argText.add(new AttributeAppender("style", Model.of(argObj.getArgumentStyle())));
            }
            label.add(new AttributeAppender("for", argText.getMarkupId()));
        }
    }
    

    /**
     * Text input for a grouped argument. Unlike TextFrag, the label falls back to the full
     * resource key. The argument style is read as a JSON object, and an optional description
     * resource is shown below the input.
     */
    public class TextFragForGroup extends Fragment {
        private static final long serialVersionUID = 1L;

        public TextFragForGroup(String id, IModel<String> model, String labelStr, final IWebArgumentObject argObj) {
            super(id, "textFragForGroup", ArgumentsPanel.this);

            String cmdResKey = StringUtils.remove(mWcb.getCommandName().trim(), ' ') + "." + labelStr;
            
            // A missing resource shows the key itself, such as "AddUser.name", instead of the bare
            // label.
            Label label = new Label("label", new ResourceModel(cmdResKey, cmdResKey));
            add(label);
            
            TextField<String> argText = new TextField<String>("input", model);
            add(argText);
            argText.setLabel(Model.of(labelStr));
            if (argObj.getRequired() == null) {
                argText.setRequired(true);
            } else {
                if(argObj.getRequired()) {
                    argText.setRequired(false);
                    argText.add(new EmptyValidator(cmdResKey));
                } else {
                    argText.setRequired(argObj.getRequired());
                }
            }
                    
            // The style string must parse as a JSON object; its optional "Style" member becomes
            // the CSS style attribute and its optional "Validation" member becomes a regular
            // expression the input must match.
            if (argObj.getArgumentStyle() != null) {
                String jsonStr = argObj.getArgumentStyle();
                JsonElement elem = new JsonParser().parse(jsonStr);
                if(elem.getAsJsonObject().has("Style")) {
                    argText.add(new AttributeAppender("style", Model.of(elem.getAsJsonObject().get("Style").getAsString())));
                }
                if(elem.getAsJsonObject().has("Validation")) {
                    // The value of "Validation" is compiled as a regular expression, so invalid
                    // syntax fails when the fragment is built.
                    argText.add(new PatternValidator(elem.getAsJsonObject().get("Validation").getAsString()) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected IValidationError decorate(IValidationError error, IValidatable<String> validatable) {
                            if (error instanceof ValidationError) {
                                ((ValidationError) error).setKeys(Arrays.asList(new String[] {cmdResKey+".PatternValidator"}));
                            }
                            return error;
                        }
                    });
                }
            }
            
            // The fallback equals the key, so an unchanged value means no description exists and
            // the label is hidden.
            ResourceModel resModel = new ResourceModel(cmdResKey+".desc", cmdResKey+".desc");
            Label desc = new Label("desc", resModel);
            if(resModel.getObject().equals(cmdResKey+".desc")) {
                desc.setVisible(false);
            }
            // Escaping is off, so the description resource is rendered as HTML markup.
            desc.setEscapeModelStrings(false);
            add(desc);
            
            label.add(new AttributeAppender("for", argText.getMarkupId()));
        }
    }
    
    /**
     * Password input for a grouped argument, combining PasswordFrag's trim and reset rules with
     * the JSON style, pattern validation and description handling of TextFragForGroup.
     */
    public class PasswordFragForGroup extends Fragment {
        private static final long serialVersionUID = 1L;

        public PasswordFragForGroup(String id, IModel<String> model, String labelStr, final IWebArgumentObject argObj) {
            super(id, "passwordFragForGroup", ArgumentsPanel.this);

            String cmdResKey = StringUtils.remove(mWcb.getCommandName().trim(), ' ') + "." + labelStr;
            
            Label label = new Label("label", new ResourceModel(cmdResKey, cmdResKey));
            add(label);
            
            PasswordTextField argText = new PasswordTextField("input", model) {
                private static final long serialVersionUID = 1L;

                @Override
                protected boolean shouldTrimInput() {
                    return false;
                }
            };
            argText.add(new PreventSavePasswordBehavior());
            add(argText);
            argText.setResetPassword(true);
            argText.setLabel(Model.of(labelStr));
            if (argObj.getRequired() == null) {
                argText.setRequired(true);
            } else {
                if(argObj.getRequired()) {
                    argText.setRequired(false);
                    argText.add(new EmptyValidator(cmdResKey));
                } else {
                    argText.setRequired(argObj.getRequired());
                }
            }
                    
            // Same JSON contract as in TextFragForGroup: optional "Style" and "Validation" members
            // of one JSON object.
            if (argObj.getArgumentStyle() != null) {
                String jsonStr = argObj.getArgumentStyle();
                JsonElement elem = new JsonParser().parse(jsonStr);
                if(elem.getAsJsonObject().has("Style")) {
                    argText.add(new AttributeAppender("style", Model.of(elem.getAsJsonObject().get("Style").getAsString())));
                }
                if(elem.getAsJsonObject().has("Validation")) {
                    argText.add(new PatternValidator(elem.getAsJsonObject().get("Validation").getAsString()) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected IValidationError decorate(IValidationError error, IValidatable<String> validatable) {
                            if (error instanceof ValidationError) {
                                ((ValidationError) error).setKeys(Arrays.asList(new String[] {cmdResKey+".PatternValidator"}));
                            }
                            return error;
                        }
                    });
                }
            }
            
            // Hidden when the description resource is missing, detected by the key coming back
            // unchanged.
            ResourceModel resModel = new ResourceModel(cmdResKey+".desc", cmdResKey+".desc");
            Label desc = new Label("desc", resModel);
            if(resModel.getObject().equals(cmdResKey+".desc")) {
                desc.setVisible(false);
            }
            desc.setEscapeModelStrings(false);
            add(desc);
            label.add(new AttributeAppender("for", argText.getMarkupId()));
        }
    }
    
    /**
     * File input for a grouped argument. It also shows the file name of a previous upload, and it
     * drops the required rule once a path is already stored.
     */
    public class FileFragForGroup extends Fragment {
        private static final long serialVersionUID = 1L;

        public FileFragForGroup(String id, IModel<String> model, String labelStr, final IWebArgumentObject argObj) {
            // The model becomes the fragment's default model, so the quoted path set in onSubmit
            // lands in the argument map under this argument's key.
            super(id, "fileFragForGroup", ArgumentsPanel.this, model);
            String fileinfo = "";
            // Derives the shown file name from the stored value. With '/' as separator,
            // "\"/tmp/1000/a.txt\"" is cut after the last separator to "a.txt\"", and the quote is
            // then removed, giving "a.txt". A value without a separator leaves the text empty.
            if (null != model.getObject()) {
                String modelObj = model.getObject();
                if (modelObj.lastIndexOf(File.separator) > -1) {
                    fileinfo = modelObj.substring(modelObj.lastIndexOf(File.separator) + 1, modelObj.length());
                }
                // Removes the quotes that onSubmit placed around the stored path.
                fileinfo = fileinfo.replace("\"", "");
                
                add(new Label("fileinfo", fileinfo));
            } else {
                // The label must still be added for the markup, so with no stored value it is
                // added but hidden.
                add(new Label("fileinfo", model).setVisible(false));
            }

            String cmdResKey = StringUtils.remove(mWcb.getCommandName().trim(), ' ') + "." + labelStr;
            
            Label label = new Label("label", new ResourceModel(cmdResKey, cmdResKey));
            add(label);
            
            final FileUploadField argFileUploadField = new FileUploadField("input");
            argFileUploadField.setLabel(new ResourceModel(cmdResKey, cmdResKey));
            // A stored path means a file was already uploaded, so choosing another is optional.
            // Otherwise null or true makes the field required, and false leaves Wicket's default.
            if (model.getObject() != null) {
                argFileUploadField.setRequired(false);
            } else {
                if (argObj.getRequired() == null) {
                    argFileUploadField.setRequired(null == model.getObject());
                } else {
                    if(argObj.getRequired()) {
                        argFileUploadField.setRequired(argObj.getRequired());
                    }
                }
            }
            
            // The style is applied raw here, not parsed as JSON as the text and password group
            // fragments do.
            if (argObj.getArgumentStyle() != null) {
                argFileUploadField.add(new AttributeAppender("style", Model.of(argObj.getArgumentStyle())));
            }
            
            add(argFileUploadField);
            
            ResourceModel resModel = new ResourceModel(cmdResKey+".desc", cmdResKey+".desc");
            Label desc = new Label("desc", resModel);
            if(resModel.getObject().equals(cmdResKey+".desc")) {
                desc.setVisible(false);
            }
            desc.setEscapeModelStrings(false);
            
            add(desc);
        }
    }
    
    /**
     * Check box for a grouped boolean argument, including boolean-column types whose default
     * GroupFrag writes into the map first.
     */
    public class CheckFragForGroup extends Fragment {
        private static final long serialVersionUID = 1L;

        public CheckFragForGroup(String id, IModel<Boolean> model, String labelStr, final IWebArgumentObject argObj) {
            super(id, "checkFragForGroup", ArgumentsPanel.this);

            String cmdResKey = StringUtils.remove(mWcb.getCommandName().trim(), ' ') + "." + labelStr;
            
            Label label = new Label("label", new ResourceModel(cmdResKey, cmdResKey));
            add(label);
            
            CheckBox argCheck = new CheckBox("input", model);
            add(argCheck);
            argCheck.setLabel(Model.of(labelStr));
            
            // Unlike the other group fragments, this description is never hidden, so a missing
            // resource shows the key text "<cmdResKey>.desc".
            Label desc = new Label("desc", new ResourceModel(cmdResKey+".desc", cmdResKey+".desc"));
            desc.setEscapeModelStrings(false);
            add(desc);
            
            label.add(new AttributeAppender("for", argCheck.getMarkupId()));
        }
    }
    
    /**
     * Drop-down for a grouped select argument. Its choices are the keys of the map stored under
     * "selectMap" in the argument map, and the selected key is stored as the value.
     */
    public class SelectFragForGroup extends Fragment {
        private static final long serialVersionUID = 1L;

        public SelectFragForGroup(String id, IModel<String> model, String labelStr, final IWebArgumentObject argObj, final IModel<Map<String, String>> selectMap) {
            super(id, "selectFragForGroup", ArgumentsPanel.this);
            
            String cmdResKey = StringUtils.remove(mWcb.getCommandName().trim(), ' ') + "." + labelStr;
            
            Label label = new Label("label", new ResourceModel(cmdResKey, cmdResKey));
            add(label);

            // Shows the map's value for each key while the key itself is submitted. The map is
            // read through the model on every render.
            ChoiceRenderer<String> renderer = new ChoiceRenderer<String>() {
                private static final long serialVersionUID = 1175716703709317981L;

                @Override
                public Object getDisplayValue(String key) {
                    return selectMap.getObject().get(key);
                }
            };
            
            // The choice list is a copy of the keys taken when the fragment is built, so keys
            // added to the map later do not appear.
            List<String> list = new ArrayList<String>();
            list.addAll(selectMap.getObject().keySet());
            DropDownChoice<String> argSelect = new DropDownChoice<String>("input", model, list);
            argSelect.setChoiceRenderer(renderer);
            add(argSelect);
        }
    }
    
    /**
     * Text input with suggestions for a grouped argument; the suggestions come from the list
     * stored under "selectList" in the argument map, which all such fields in the panel share.
     */
    public class TextAutoCompleteFragForGroup extends Fragment {
        private static final long serialVersionUID = 1L;

        public TextAutoCompleteFragForGroup(String id, IModel<String> model, String labelStr, final IWebArgumentObject argObj, final IModel<List<String>> selectList) {
            super(id, "textAutoCompleteFragForGroup", ArgumentsPanel.this);

            String cmdResKey = StringUtils.remove(mWcb.getCommandName().trim(), ' ') + "." + labelStr;
            
            Label label = new Label("label", new ResourceModel(cmdResKey, cmdResKey));
            add(label);
            
            // The tooltip uses one fixed message key, whatever the command or argument.
            Tooltip toolTip = new Tooltip("info", "admin.updatesite.UpdateSitePanel.message");
            toolTip.setMinWidth(300);
            add(toolTip);
            
            AutoCompleteTextField<String> argText = new AutoCompleteTextField<String>("input", model) {
                private static final long serialVersionUID = 1L;

                @Override
                protected Iterator<String> getChoices(String input) {
                    // Empty input returns no suggestions at all, rather than the full list.
                    if (Strings.isEmpty(input)) {
                        List<String> emptyList = Collections.emptyList();
                        return emptyList.iterator();
                    }

                    // Suggestions are capped at ten, taken in list order.
                    List<String> choices = new ArrayList<String>(10);

                    List<String> list = selectList.getObject();
                    for (final String str : list) {
                        // Matching is a case-insensitive prefix test using English case rules. For
                        // input "se" and the list [Server, service, Test], the result is Server
                        // and service.
                        if (str.toLowerCase(Locale.ENGLISH).startsWith(input.toLowerCase(Locale.ENGLISH))) {
                            choices.add(str);
                            if (choices.size() == 10) {
                                break;
                            }
                        }
                    }

                    return choices.iterator();
                }
            };
            
            add(argText);
            argText.setLabel(Model.of(labelStr));
            if (argObj.getRequired() == null) {
                argText.setRequired(true);
            } else {
                if(argObj.getRequired()) {
                    argText.setRequired(false);
                    argText.add(new EmptyValidator(cmdResKey));
                } else {
                    argText.setRequired(argObj.getRequired());
                }
            }
            
            // The style string must be a JSON object with optional "Style" and "Validation"
            // members, as in TextFragForGroup.
            if (argObj.getArgumentStyle() != null) {
                String jsonStr = argObj.getArgumentStyle();
                JsonElement elem = new JsonParser().parse(jsonStr);
                if(elem.getAsJsonObject().has("Style")) {
                    argText.add(new AttributeAppender("style", Model.of(elem.getAsJsonObject().get("Style").getAsString())));
                }
                if(elem.getAsJsonObject().has("Validation")) {
                    argText.add(new PatternValidator(elem.getAsJsonObject().get("Validation").getAsString()) {
                        private static final long serialVersionUID = 1L;
                        
                        @Override
                        protected IValidationError decorate(IValidationError error, IValidatable<String> validatable) {
                            if (error instanceof ValidationError) {
                                ((ValidationError) error).setKeys(Arrays.asList(new String[] {cmdResKey+".PatternValidator"}));
                            }
                            return error;
                        }
                    });
                }
            }
            
            ResourceModel resModel = new ResourceModel(cmdResKey+".desc", cmdResKey+".desc");
            Label desc = new Label("desc", resModel);
            if(resModel.getObject().equals(cmdResKey+".desc")) {
                desc.setVisible(false);
            }
            desc.setEscapeModelStrings(false);
            add(desc);
            
            label.add(new AttributeAppender("for", argText.getMarkupId()));
        }
    }
    
    /**
     * Renders the ungrouped arguments in index order, choosing a check box, file, password or text
     * fragment per argument type. The list is hidden when there are none.
     */
    public class NonGroupFrag extends Fragment {
        private static final long serialVersionUID = 1L;

        public NonGroupFrag(String id, WebCommandBean aWcb) {
            super(id, "nonGroupFrag", ArgumentsPanel.this);
            
            // Sorts by the numeric value of the index, so "10" comes after "2". Every index must
            // parse as an int or construction throws NumberFormatException.
            Collections.sort(mNonArgGroupList, new Comparator<IWebArgumentObject>() {
                @Override
                public int compare(IWebArgumentObject o1, IWebArgumentObject o2) {
                    int c1 = Integer.parseInt(o1.getArgumentIndex());
                    int c2 = Integer.parseInt(o2.getArgumentIndex());
                    
                    return (c1 > c2 ? 1 : (c1 == c2 ? 0 : -1));
                }
            });
            
            // The list view gets its own copy of the sorted list, so later changes to
            // mNonArgGroupList do not change the rows.
            ListView<IWebArgumentObject> fields = new ListView<IWebArgumentObject>("fields", new ArrayList<IWebArgumentObject>(mNonArgGroupList)) {
                private static final long serialVersionUID = 1L;
                
                @Override
                protected void populateItem(ListItem<IWebArgumentObject> aItem) {
                    IWebArgumentObject argObj = aItem.getModelObject();
                    // Builds the map key for this argument, e.g. index "3" gives "$ARG3$"; every
                    // fragment's model reads and writes this key.
                    String signStr = "$ARG" + argObj.getArgumentIndex() + "$";
                    String labelStr = ArgumentsUtil.spiltArgsStr(signStr);
                    logger.debug("arg index={}", argObj.getArgumentIndex());
                    logger.debug("signStr={}", signStr);
                    logger.debug("labelStr={}", labelStr);
                    Fragment frag = null;
                    // Checked in order: boolean, file, password; any other type, including select
                    // or autocomplete, falls back to a plain text field here.
                    if (argObj.getArgumentType().equals(ArgumentType.BOOLEAN.getType())) {
                        IModel<Boolean> model = new MapModel<Boolean>(mArgsData, signStr);
                        frag = new CheckFrag("inputArea", model, labelStr, argObj);
                    } else if (isFileFiled(argObj)) {
                        IModel<String> model = new MapModel<String>(mArgsData, signStr);
                        frag = new FileFrag("inputArea", model, labelStr, argObj);
                    } else if (argObj.getArgumentType().equals(ArgumentType.PASSWORD.getType())) {
                        IModel<String> model = new MapModel<String>(mArgsData, signStr);
                        frag = new PasswordFrag("inputArea", model, labelStr, argObj);
                    }  else {
                        IModel<String> model = new MapModel<String>(mArgsData, signStr);
                        frag = new TextFrag("inputArea", model, labelStr, argObj);
                    }
                    aItem.add(frag);
                }
            };
            // Reusing items keeps the same form components across renders, so entered values and
            // validation errors survive a failed submit.
            fields.setReuseItems(true);
            // Hidden when the list is empty.
            fields.setVisible(mNonArgGroupList.size() > 0);
            add(fields);
        }
    };
    
    /**
     * Compares the argument type with the file type exactly.
     */
    private static boolean isFileFiled(IWebArgumentObject argObj) {
        return argObj.getArgumentType().equals(ArgumentType.FILE.getType());
    }

    /**
     * Renders one block per argument group, with groups in alphabetical order of their names, a
     * legend per group, and inside each block the group's arguments in numeric index order. Each
     * argument gets the fragment matching its type.
     */
    public class GroupFrag extends Fragment {
        private static final long serialVersionUID = 1L;

        public GroupFrag(String id, WebCommandBean aWcb) {
            super(id, "groupFrag", ArgumentsPanel.this);
            
            // Group names are copied and sorted as strings, so "B" comes before "a" and "10"
            // before "2".
            List<String> glist = new ArrayList<String>(mArgGroupMap.keySet());
            Collections.sort(glist);
            ListView<String> groupList = new ListView<String>("groupList", glist)
            {    
                private static final long serialVersionUID = 1L;
    
                @Override
                protected void populateItem(ListItem<String> item) {
                    String group = item.getModelObject();
                    List<IWebArgumentObject> list = mArgGroupMap.get(group);
                    
                    // Sorts the group's list in place inside the map each time the row is
                    // populated, by numeric index; a non-numeric index throws
                    // NumberFormatException.
                    Collections.sort(list, new Comparator<IWebArgumentObject>() {
                        @Override
                        public int compare(IWebArgumentObject o1, IWebArgumentObject o2) {
                            int c1 = Integer.parseInt(o1.getArgumentIndex());
                            int c2 = Integer.parseInt(o2.getArgumentIndex());
                            
                            return (c1 > c2 ? 1 : (c1 == c2 ? 0 : -1));
                        }
                    });
                    
                    ListView<IWebArgumentObject> fields = new ListView<IWebArgumentObject>("fields", list) {
    
                        private static final long serialVersionUID = 1L;
                        
                        @Override
                        protected void populateItem(ListItem<IWebArgumentObject> aItem) {
                            IWebArgumentObject argObj = aItem.getModelObject();
                            String signStr = "$ARG" + argObj.getArgumentIndex() + "$";
                            String labelStr = ArgumentsUtil.spiltArgsStr(signStr);
                            logger.debug("arg index={}", argObj.getArgumentIndex());
                            logger.debug("signStr={}", signStr);
                            logger.debug("labelStr={}", labelStr);
                            Fragment frag = null;
                            // Plain boolean types match exactly, while boolean-column types match
                            // by prefix because they carry a default after the prefix.
                            if (argObj.getArgumentType().equals(ArgumentType.BOOLEAN.getType())
                                  ||argObj.getArgumentType().startsWith(ArgumentType.BOOLEAN_COLUMN.getType())) {
                            
                                // Boolean column types carry their default after ':' (1 means checked)
                                if (argObj.getArgumentType().startsWith(ArgumentType.BOOLEAN_COLUMN.getType())
                                        && mArgsData.get(signStr) == null) {
                                    // The type must contain ':' followed by an integer. The
                                    // default is applied only when the map has no value yet, so
                                    // preset data from the constructor wins.
                                    String defaultValue = argObj.getArgumentType().split(":")[1];
                                    // Only the value 1 means checked; for example ":1" gives true,
                                    // while ":0" or ":2" give false.
                                    mArgsData.put(signStr, Integer.parseInt(defaultValue)==1 ? true : false);
                                }

                                IModel<Boolean> model = new MapModel<Boolean>(mArgsData, signStr);
                                frag = new CheckFragForGroup("inputArea", model, labelStr, argObj);
                                
                            } else if (isFileFiled(argObj)) {
                                IModel<String> model = new MapModel<String>(mArgsData, signStr);
                                frag = new FileFragForGroup("inputArea", model, labelStr, argObj);
                                
                            } else if (argObj.getArgumentType().equals(ArgumentType.PASSWORD.getType())) {
                                IModel<String> model = new MapModel<String>(mArgsData, signStr);
                                frag = new PasswordFragForGroup("inputArea", model, labelStr, argObj);
                                
                            } else if (argObj.getArgumentType().equals(ArgumentType.AUTOCOMPLETE.getType())) {
                                IModel<String> model = new MapModel<String>(mArgsData, signStr);
                                // All autocomplete fields read the same "selectList" entry, so
                                // they share one suggestion list.
                                IModel<List<String>> selectList = new MapModel<List<String>>(mArgsData, "selectList");
                                frag = new TextAutoCompleteFragForGroup("inputArea", model, labelStr, argObj, selectList);
                                
                            } else if (argObj.getArgumentType().equals(ArgumentType.SELECT.getType())) {
                                IModel<String> model = new MapModel<String>(mArgsData, signStr);
                                // All select fields read the same "selectMap" entry, so they share
                                // one set of choices.
                                IModel<Map<String, String>> selectMap = new MapModel<Map<String, String>>(mArgsData, "selectMap");
                                frag = new SelectFragForGroup("inputArea", model, labelStr, argObj, selectMap);
                                
                            } else if (argObj.getArgumentType().equals(ArgumentType.BASE64.getType())) {
                                // Same text fragment as the default case, but bound through
                                // Base64MapModel instead of MapModel for the same key.
                                IModel<String> model = new Base64MapModel(mArgsData, signStr);
                                frag = new TextFragForGroup("inputArea", model, labelStr, argObj);
                                
                            }  else {
                                // Any type not matched above is edited as plain text.
                                IModel<String> model = new MapModel<String>(mArgsData, signStr);
                                frag = new TextFragForGroup("inputArea", model, labelStr, argObj);
                            }
                            aItem.add(frag);
                        }
                    };
                    fields.setReuseItems(true);
                    item.add(fields);
                    
                    // The legend key is the command name without spaces plus the group and
                    // ".legend", e.g. "AddUser.account.legend"; a missing resource shows this key.
                    String resKey = StringUtils.remove(mWcb.getCommandName().trim(), ' ');
                    String key = resKey+"."+group+".legend";
                    Label legend = new Label("legend", new ResourceModel(key, key));
                    item.add(legend);
                }
                
            };
            // Keeps group rows and their fields across renders so form input is not lost between
            // submits.
            groupList.setReuseItems(true);
            add(groupList);
        }
    };
    
    /**
     * Splits the definitions into ungrouped and per-group lists, keeping the incoming order inside
     * each. Entries are appended, so the collections hold whatever earlier calls added as well.
     */
    private void configureArgGroup(List<IWebArgumentObject> argObjs) {
        List<IWebArgumentObject> argList;
        String group;
        for (IWebArgumentObject iWebArgumentObject : argObjs) {
            group = iWebArgumentObject.getArgumentGroup();
            // A null group sends the argument to the ungrouped list; any other value, including an
            // empty string, forms a group.
            if (null == group) {
                mNonArgGroupList.add(iWebArgumentObject);
                continue;
            }
            // The first argument of a group creates its list, and later ones are appended to it.
            if (mArgGroupMap.containsKey(group)) {
                mArgGroupMap.get(group).add(iWebArgumentObject);
            } else {
                argList = new ArrayList<IWebArgumentObject>();
                argList.add(iWebArgumentObject);
                mArgGroupMap.put(group, argList);
            }
        }
    }
    
    /**
     * Reports missing or empty input with the error key "<key>.required", so required fields can
     * show a command-specific message instead of Wicket's default one.
     */
    static class EmptyValidator implements INullAcceptingValidator<String> {
        private static final long serialVersionUID = 1L;
        private String mKey;

        public EmptyValidator(String aKey) {
            super();
            mKey = aKey;
        }

        /**
         * Because this is a null-accepting validator, Wicket calls it even when the input is
         * empty, which is what lets it replace the built-in required check.
         */
        @Override
        public void validate(IValidatable<String> validatable) {
            final String value = validatable.getValue();

            if (Strings.isEmpty(value)) {
                error(validatable, mKey);
            }
        }

        /**
         * Appends ".required" to the stored key; for "AddUser.name" the message key becomes
         * "AddUser.name.required".
         */
        private void error(IValidatable<String> validatable, String errorKey) {
            ValidationError error = new ValidationError();
            error.addKey(errorKey + ".required");
            validatable.error(error);
        }
    };
    
    /**
     * Builds the path the client file name would get inside an upload folder and throws
     * IllegalStateException when FileUtil.isValidFilePath rejects it, before anything is written.
     */
    private void checkFilePathIsValid(String filename) {
        // Calling getUploadFolder here also creates a timestamped folder on disk.
        String uploadFolderPath = getUploadFolder().toString();
        String uploadFilePath = uploadFolderPath + File.separator + filename;
        
        if (!FileUtil.isValidFilePath(uploadFolderPath, uploadFilePath)) {
            throw new IllegalStateException("Invalid file path.");
        }
    }
    
}
