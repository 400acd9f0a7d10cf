/*
 * Serves a page that shows the current BIOS details, accepts uploads of ROM images, starts a BIOS
 * flash from a chosen ROM, and follows that flash to the end. The constructor builds
 * FlashBIOSForm. The upload button stores a file in a rom folder and refreshes the ROM list. The
 * flash link leads to triggerFlashBiosAction, which registers a FlashBIOSTask with the application
 * under FLASH_BIOS and opens a status dialog. That dialog's FlashTimer polls every five seconds
 * until no flash is running, then refreshes the lists once, stops itself and unregisters the job.
 * The page-level isFlashing flag is shared by all of these and decides the spinner's style,
 * whether the flash link is enabled and whether the dialog's close link is visible.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.agent.shell.healthinfo.HealthShellHelper;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.dao.bios.IFlashBIOSFactory;
import com.velvera.ssm.dao.bios.internal.FlashBIOSCache;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.web.behavior.LoadedEventBehavior;
import com.velvera.ssm.web.upload.FileUploadForm;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.MetaDataKey;
import org.apache.wicket.ajax.AbstractAjaxTimerBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.feedback.DefaultCleanupFeedbackMessageFilter;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.ListChoice;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.file.Files;
import org.apache.wicket.util.file.Folder;
import org.apache.wicket.util.lang.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({"ADMIN", "USER"})
public class FlashBIOSPage extends ConfigPage {
    private static final long serialVersionUID = 1L;
    // Key under which the application keeps the running flash job: triggerFlashBiosAction starts
    // it, getFlashBiosTask reads it and FlashTimer stops it.
    private static final MetaDataKey<Future<IPluginState>> FLASH_BIOS = new MetaDataKey<>() {
        private static final long serialVersionUID = 1L;
    };
    private static Logger logger = LoggerFactory.getLogger(FlashBIOSPage.class);
    // Every use below calls createFlashBIOS() again rather than holding on to one instance.
    @SpringBean(name = "flashBIOSFactory")
    IFlashBIOSFactory mFlashBIOSFactory;

    // Shared flag read at render time by the spinner style, the flash link's isEnabled and the
    // close link's isVisible; several methods below rewrite it, including the
    // AutoExecFlashStatusModel getter.
    boolean isFlashing = false;

    public FlashBIOSPage() {

        // No return follows, so the rest of the constructor still builds the form after the home
        // page is set as the response.
        if (mFlashBIOSFactory.createFlashBIOS().isSupported() == false) {
            RequestCycle.get().setResponsePage(getApp().getHomePage());
        }
        FlashBIOSForm form = new FlashBIOSForm("form");
        add(form);

        // An empty bean is the fallback when getBiosesById(0) returns nothing, so the labels still
        // render; only the first entry of a longer list is shown.
        BiosBean biosBean = new BiosBean();
        List<BiosBean> biosBeanList = systemInfo.getBiosesById(0);
        if (biosBeanList.size() > 0) {
            biosBean = biosBeanList.get(0);
        }

        // Each PropertyModel reads its named property from the bean when rendered, e.g. the
        // "version" label shows the bean's "ver" property.
        form.add(new Label("manufacturer", new PropertyModel<>(biosBean, "manufacturer")));
        form.add(new Label("version", new PropertyModel<>(biosBean, "ver")));
        form.add(new Label("releaseDate", new PropertyModel<>(biosBean, "releaseDate")));
        form.add(new Label("smbiosmajorVersion", new PropertyModel<>(biosBean, "smbiosmajorVersion")));
        form.add(new Label("smbiosminorVersion", new PropertyModel<>(biosBean, "smbiosminorVersion")));
        form.add(new Label("smbiospresent", new PropertyModel<>(biosBean, "smbiospresent")));
        form.add(new Label("romSizeKb", new PropertyModel<>(biosBean, "romSizeKb")));
        form.add(new Label("uefiSupported", new PropertyModel<>(biosBean, "uefiSupported")));

    }

    // Reverses the list returned by getHistoryLog in place and hands back that same list, so the
    // choice shows the log's entries in the opposite order.
    private List<String> getBIOSHistory() {
        List<String> history = mFlashBIOSFactory.createFlashBIOS().getHistoryLog();
        Collections.reverse(history);
        return history;
    }

    // The raw double cast treats the returned list as File objects; only bare file names are kept,
    // so the ROM choice values, and later the flash file path, carry no directory.
    private List<String> getBIOSRoms() {

        List<String> romNames = new ArrayList<>();

        for (File file : (List<File>) (List) mFlashBIOSFactory.createFlashBIOS().getROMOfBIOS()) {
            romNames.add(file.getName());
        }

        return romNames;
    }

    // Returns null when nothing is registered under FLASH_BIOS, which isOtherBrowserFlashing and
    // FlashTimer rely on.
    private FlashBIOSTask getFlashBiosTask() {
        return (FlashBIOSTask) getApp().getJob(FLASH_BIOS);
    }

    // Label model used while FDT is running: it joins the filtered cached output with the future
    // task's summary and, once the task is done, appends an error or a completion line stamped
    // with the session-locale date and time.
    private class AutoExecFlashStatusModel implements IModel<String> {
        private static final long serialVersionUID = 1L;

        @Override
        public String getObject() {
            DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getSession().getLocale());
            StringBuilder result = new StringBuilder();
            result.append(FlashBiosHelper.filterOutput(FlashBiosHelper.readCacheFile()));
            ExitCodeEnum exitCode = ExitCodeEnum.OK;

            // The task is used without a null check, so this model assumes findFlashBiosFutureTask
            // returns one while FDT is running.
            CmdFutureTask task = getApp().findFlashBiosFutureTask();
            result.append(FlashBiosHelper.filterOutput(task.getSummary()));
            result.append("\r\n");
            if (task.isDone()) {
                // Reaching a done task also clears isFlashing here, so reading the label changes
                // page state.
                exitCode = ((IPluginState) task.getValue()).getExitCode();
                isFlashing = false;

                if (exitCode != ExitCodeEnum.OK) {
                    result.append(getString("FlashBIOSPage.error"));
                } else {
                    result.append(getString("FlashBIOSPage.js.flash.complete", Model.of(formatter.format(new Date()))));
                }
                result.append("\r\n");
            }
            logger.info("summary:\n{}", result);

            // The cache file is read above on every call and deleted only after FDT is no longer
            // running.
            if (!getApp().isFDTRunning()) {
                FlashBiosHelper.deleteCacheFile();
            }

            return result.toString();

        }

    }

    // Label model used when FDT is not running; the text is built by generateFlashBiosResult from
    // the registered FlashBIOSTask.
    private class FlashStatusModel implements IModel<String> {
        private static final long serialVersionUID = 1L;

        @Override
        public String getObject() {
            FlashBIOSTask task = getFlashBiosTask();
            String examMessage = getString("FlashBIOSPage.error");
            String completeMessage = getString("FlashBIOSPage.js.flash.complete", Model.of(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())));

            // On a RoT platform an empty completion message is passed, so no timestamped
            // completion line is offered; otherwise the stamp uses the fixed pattern yyyy/MM/dd
            // HH:mm:ss, e.g. 2024/01/05 09:30:00.
            return mFlashBIOSFactory.createFlashBIOS().isRoT() ? FlashBiosHelper.generateFlashBiosResult(task, examMessage, "")
                : FlashBiosHelper.generateFlashBiosResult(task, examMessage, completeMessage);
        }

    }

    // Form holding the upload controls, the history and ROM choices, the flash link and the two
    // dialogs; its fields let the Ajax handlers re-render each other's components.
    class FlashBIOSForm extends FileUploadForm<Void> {
        private static final long serialVersionUID = 1L;
        private FileUploadField fileUploadField;
        private FeedbackPanel uploadFeedback;
        private AjaxLink<Void> cleanLink;
        private ListChoice<String> historyListChoice;
        private ListChoice<String> romListChoice;
        private Image flashingImg;
        /**
         * Ensures the lists are refreshed only on the first timer tick after a flash ends;
         * triggerFlashBiosAction and ticks while flashing reset it to false.
         */
        private boolean firstflashingComplete = false;
        private AjaxLink<Void> mFlashBtn;
        private Dialog mMessageDialog;
        private Fragment mFlashStatusFrag;
        private Label mFlashStatusMessage;

        public FlashBIOSForm(String id) {
            super(id);

            uploadFeedback = new FeedbackPanel("uploadFeedback");
            uploadFeedback.setOutputMarkupId(true);
            add(uploadFeedback);

            // The choices are reloaded from getBIOSHistory on each request until setChoices
            // replaces them with a fixed list.
            historyListChoice = new ListChoice<>("history", new Model<>(""), new LoadableDetachableModel<List<String>>() {
                private static final long serialVersionUID = 1L;

                @Override
                protected List<String> load() {

                    return getBIOSHistory();
                }

            });
            add(historyListChoice.setOutputMarkupId(true));

            // Starts hidden; after clearing the feedback messages it hides itself again, and
            // upload results or errors show it.
            cleanLink = new AjaxLink<>("clean") {

                private static final long serialVersionUID = 1L;

                @Override
                public void onClick(AjaxRequestTarget target) {
                    uploadFeedback.getFeedbackMessages().clear(new DefaultCleanupFeedbackMessageFilter());
                    target.add(uploadFeedback);
                    add(new AttributeModifier("style", "display:none"));
                    target.add(this);
                }
            };
            cleanLink.setOutputMarkupId(true);
            cleanLink.add(new AttributeModifier("style", "display:none"));
            add(cleanLink);

            // Multipart encoding is needed for the file field to carry the upload.
            setMultiPart(true);
            fileUploadField = new FileUploadField("fileInput");

            add(fileUploadField);
            AjaxButton ajaxButton = new AjaxButton("fileUpload") {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onSubmit(AjaxRequestTarget target) {

                    // With no file selected the upload is null and the submit does nothing.
                    FileUpload upload = fileUploadField.getFileUpload();
                    if (upload != null) {
                        // Files over 64 MB are refused: e.g. a 65 MB image fails the size check
                        // and only the uploadTooLarge message, filled with the limit, is shown.
                        Bytes maxFileSize = Bytes.megabytes(64);
                        if (upload.getSize() > maxFileSize.bytes()) {
                            Map<String, Object> model = new HashMap<>();
                            model.put("maxSize", maxFileSize);
                            model.put("fileMaxSize", maxFileSize);

                            error(getString("uploadTooLarge", Model.ofMap(model)));
                            target.add(uploadFeedback);
                            return;
                        }
                        // Keeps only the part after the last slash or backslash, e.g.
                        // "C:\roms\X01.rom" becomes "X01.rom", while "roms/" becomes "" and is
                        // refused below.
                        String fileName = toRomFileName(upload.getClientFileName());
                        logger.debug("fileName={}", fileName);
                        // Rejecting "", "." and ".." keeps the new file a plain entry inside the
                        // rom folder.
                        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                            error(getString("FlashBIOSPage.error"));
                            target.add(uploadFeedback);
                            return;
                        }

                        Folder folder = getBIOSRomUploadFolder();

                        // The rom folder is created on the first upload if it does not exist yet.
                        if (folder.exists() == false) {
                            folder.mkdir();
                        }
                        File newFile = new File(folder, fileName);

                        // A ROM with the same name is removed first, so an upload replaces it; if
                        // removal fails the exception aborts the upload.
                        deleteFileIfExists(newFile);

                        saveFile(upload, newFile);

                        // The success text goes through error() so it appears in the same feedback
                        // panel; the third argument is the fallback when the key is missing.
                        error(getLocalizer().getString("FlashBIOSPage.success", FlashBIOSPage.this, "Upload file successfully!"));
                        target.add(uploadFeedback);
                        cleanLink.add(new AttributeModifier("style", "display:block"));
                        target.add(cleanLink);
                        // The list is rebuilt and the new file preselected, so a following flash
                        // click uses it without another choice.
                        romListChoice.setChoices(getBIOSRoms());
                        romListChoice.setModelObject(fileName);
                        target.add(romListChoice);

                    }
                }

                // The client-side checkROM() must return true for the upload request to be sent at
                // all.
                @Override
                protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
                    super.updateAjaxAttributes(attributes);
                    attributes.getAjaxCallListeners().add(new AjaxCallListener() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public CharSequence getPrecondition(Component component) {
                            return "return checkROM()";
                        }
                    });
                }

                // Runs when form processing fails; the feedback is shown together with the link
                // that clears it.
                @Override
                protected void onError(AjaxRequestTarget target) {
                    target.add(uploadFeedback);
                    cleanLink.add(new AttributeModifier("style", "display:block"));
                    target.add(cleanLink);
                }

                // Null becomes "", and whichever separator comes last wins; with no separator the
                // index is -1, so the whole name is kept.
                private String toRomFileName(String clientFileName) {
                    String name = clientFileName == null ? "" : clientFileName;
                    int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
                    return name.substring(separator + 1);
                }

                // Any failure in creating or writing the file becomes an IllegalStateException;
                // the temporary upload is deleted in every case, and a failure there is only
                // logged.
                private void saveFile(FileUpload upload, File newFile) {
                    try {
                        newFile.createNewFile();
                        upload.writeTo(newFile);

                    } catch (Exception e) {
                        throw new IllegalStateException("Unable to write file", e);
                    }finally {
                        try {
                            upload.delete();
                        } catch (IOException e) {
                            logger.warn("Cannot delete the uploaded temporary file.", e);
                        }
                    }

                }

            };

            add(ajaxButton);

            // Called before the image, the ROM list and the dialogs exist; the behaviours it adds
            // run later on the page-loaded event, when those fields are set.
            checkSetupFlashBiosStatus();

            flashingImg = new Image("flashing", new PackageResourceReference(FlashBIOSPage.class, "flashing.gif"));
            // The style is computed at every render, so re-adding the image to a target is enough
            // to show or hide it.
            flashingImg.add(new AttributeModifier("style", new IModel<>() {

                private static final long serialVersionUID = 1L;

                @Override
                public String getObject() {
                    return FlashBIOSPage.this.isFlashing ? "display:block" : "display:none";
                }

            }));
            add(flashingImg.setOutputMarkupId(true));

            // The selected name is read by triggerFlashBiosAction as the flash file path.
            romListChoice = new ListChoice<>("rom", new Model<>(""), new LoadableDetachableModel<List<String>>() {

                private static final long serialVersionUID = 1L;

                @Override
                protected List<String> load() {
                    return getBIOSRoms();
                }
            });
            // The change event pushes each new selection into the model at once, so the flash
            // click sees the current choice.
            romListChoice.add(new AjaxFormComponentUpdatingBehavior("change") {

                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget target) {
                    logger.debug("update romListChoice model!!");

                }

            });
            add(romListChoice.setOutputMarkupId(true));

            // Status dialog whose content createDialogContent replaces each time it opens.
            mMessageDialog = new Dialog("messageDialog");
            add(mMessageDialog);
            mMessageDialog.setHeight(450);
            mMessageDialog.setWidth(600);
            mMessageDialog.setTitle("FlashBIOSPage.result.dialog");
            mMessageDialog.setResizable(false);
            mMessageDialog.setWindowClosedCallback(new Dialog.WindowClosedCallback() {

                private static final long serialVersionUID = 1L;

                @Override
                public void onClose(AjaxRequestTarget target) {
                    logger.error("WindowClosedCallback");
                }
            });

            // Credential prompt used only on RoT platforms; submitting closes it and starts the
            // flash with the entered username and password.
            final Dialog popupWindow = new Dialog("bmcCredentialDialog");
            BmcCredentialDialog bmcCredentialDialog = new BmcCredentialDialog(popupWindow.getContentId()) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onSubmit(AjaxRequestTarget target, String username, String password) {
                    popupWindow.close(target);
                    triggerFlashBiosAction(target, username, password);
                }
            };
            popupWindow.setTitle("FlashBIOSPage.bmc.credential.title");
            popupWindow.setContent(bmcCredentialDialog);
            add(popupWindow);
            popupWindow.setResizable(false);
            popupWindow.setHeight(120);
            popupWindow.setWidth(380);
            // Flash link; isEnabled is derived from isFlashing, so it renders disabled for as long
            // as a flash is known.
            mFlashBtn = new AjaxLink<>("flash") {
                private static final long serialVersionUID = 1L;

                @Override
                public void onClick(AjaxRequestTarget target) {
                    if (mFlashBIOSFactory.createFlashBIOS().isRoT()) {
                        // close() empties the dialog, so the form is set again before each open.
                        popupWindow.setContent(bmcCredentialDialog);
                        popupWindow.open(target);
                    } else {
                        triggerFlashBiosAction(target, "", "");
                    }
                }

                // Evaluated whenever the link is rendered or checked, so it follows isFlashing
                // without any setEnabled call.
                @Override
                public boolean isEnabled() {
                    return !isFlashing;
                }

                @Override
                protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
                    super.updateAjaxAttributes(attributes);

                    attributes.getAjaxCallListeners().add(new AjaxCallListener() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public CharSequence getPrecondition(Component component) {

                            // A false result from the client-side confirmROM() cancels the request
                            // before it is sent.
                            return "if (!confirmROM()) { return false;}";
                        }

                        @Override
                        public CharSequence getBeforeSendHandler(Component component) {
                            StringBuilder result = new StringBuilder();
                            result.append("alert('");
                            result.append(
                                getLocalizer().getString(mFlashBIOSFactory.createFlashBIOS().isRoT() ? "FlashBIOSPage.js.note.rot" : "FlashBIOSPage.js.note", FlashBIOSPage.this));
                            result.append("');");
                            return result.toString();
                        }

                    });
                }

            };
            add(mFlashBtn.setOutputMarkupId(true));
        }

        /**
         * Marks the page as flashing and re-renders the spinner and link first; a new job is
         * started only when no other flash is running, but the status dialog opens either way, so
         * the user then watches the running flash.
         */
        final void triggerFlashBiosAction(AjaxRequestTarget target, String username, String password) {
            isFlashing = true;
            firstflashingComplete = false;
            target.add(flashingImg);
            mFlashBtn.setEnabled(!isFlashing);
            target.add(mFlashBtn);

            // The value is a bare ROM file name, as built by getBIOSRoms.
            String filePath = romListChoice.getModelObject();
            FlashOption option = new FlashOption(username, password, filePath);
            if (!hasOtherJobFlashing()) {
                getApp().startJob(FLASH_BIOS, FlashBIOSTask.createTask(option, new TerminalNotifier(),
                        HealthShellHelper.genFlashBiosInteractor(), HealthShellHelper.genFlashBiosProgressStatusRepositoryImpl()));
            }
            createDialogContent(target);
            target.add(this);
        }

        // On page load, reopen the status dialog for a running flash or warn about a pending cached one
        private void checkSetupFlashBiosStatus() {
            // A cached flash or a running job marks the page as flashing; a running job reopens
            // the status dialog once the page has loaded, while a cache alone only raises the
            // concurrent-flash warning.
            if (FlashBIOSCache.isCacheAvailable() || hasOtherJobFlashing()) {
                isFlashing = true;
                if (hasOtherJobFlashing()) {
                    FlashBIOSPage.this.add(new LoadedEventBehavior((AjaxRequestTarget target) -> {
                        // Checked again in the callback because the job may have finished between
                        // rendering and the load event.
                        if (hasOtherJobFlashing()) {
                            createDialogContent(target);
                        }

                    }));
                } else if (FlashBIOSCache.isCacheAvailable()) {
                    FlashBIOSPage.this.add(new LoadedEventBehavior((AjaxRequestTarget target) -> {

                        if (FlashBIOSCache.isCacheAvailable()) {
                            target.prependJavaScript("alert('" + getString("FlashBIOSPage.warning.concurrent") + "')");
                        }

                    }));
                }

            } else {
                isFlashing = false;
            }
        }

        /**
         * True when a registered FlashBIOSTask is unfinished or FDT is running.
         */
        final private boolean hasOtherJobFlashing() {
            return isOtherBrowserFlashing() || getApp().isFDTRunning();
        }

        /**
         * A registered job counts as flashing until its isDone returns true.
         */
        final private boolean isOtherBrowserFlashing() {

            FlashBIOSTask task = getFlashBiosTask();
            if (task == null) {
                return false;
            } else {
                return !task.isDone();
            }
        }

        /**
         * Each call builds a new fragment, picks the label model by whether FDT is running at that
         * moment, and opens the dialog.
         */
        private void createDialogContent(AjaxRequestTarget target) {
            setupFlashingStatus();
            isFlashing = true;

            mFlashStatusFrag = new Fragment(mMessageDialog.getContentId(), "flashStatusFrag", FlashBIOSPage.this);

            mFlashStatusMessage = (getApp().isFDTRunning()) ? new Label("message", new AutoExecFlashStatusModel()) : new Label("message", new FlashStatusModel());
            mFlashStatusMessage.setOutputMarkupId(true);
            // A fixed markup id lets the scroll script sent by FlashTimer find the message
            // element.
            mFlashStatusMessage.setMarkupId("flashStatusMessage");
            mFlashStatusFrag.add(mFlashStatusMessage);
            mFlashStatusFrag.add(new AjaxLink<Void>("close") {
                private static final long serialVersionUID = 1L;

                @Override
                public void onClick(AjaxRequestTarget target) {
                    mMessageDialog.close(target);

                    // If a flash is still running when the user closes the dialog, it is reopened
                    // with fresh content.
                    if (hasOtherJobFlashing()) {
                        createDialogContent(target);
                    }
                    target.add(FlashBIOSForm.this);
                }

                @Override
                public boolean isVisible() {
                    // The close link stays hidden until isFlashing turns false.
                    return !isFlashing;
                }

            });

            // The dialog gets a new timer on every call, and each one polls until it sees no flash
            // running.
            mMessageDialog.add(new FlashTimer());
            mFlashStatusFrag.setOutputMarkupId(true);
            mMessageDialog.setContent(mFlashStatusFrag);

            mMessageDialog.open(target);

            // Runs the page script checkDialogClosed() after the dialog opens.
            target.appendJavaScript("checkDialogClosed();");
        }

        /**
         * Upload target is the BIOS/rom directory under the path from getSD5HomePath.
         */
        private Folder getBIOSRomUploadFolder() {
            String path = SD5HomeUtil.getSD5HomePath() + File.separator + "BIOS" + File.separator + "rom";
            logger.debug("bios upload folder={}", path);
            return new Folder(path);
        }

        private void deleteFileIfExists(File file) {
            if (file.exists()) {
                // Files.remove reports failure by returning false, which is turned into an
                // exception here.
                if (!Files.remove(file)) {
                    throw new IllegalStateException("Unable to overwrite " + file.getAbsolutePath());
                }
            }
        }

        /**
         * A running FDT always counts as flashing; otherwise the state follows the registered job.
         */
        private void setupFlashingStatus() {
            if (getApp().isFDTRunning()) {
                isFlashing = true;
            } else {
                isFlashing = isOtherBrowserFlashing();
            }
        }

        /**
         * Polls every five seconds, refreshing the status text and spinner until no flash is
         * running.
         */
        private final class FlashTimer extends AbstractAjaxTimerBehavior {

            private static final long serialVersionUID = 1L;

            private FlashTimer() {
                super(Duration.ofSeconds(5));
            }

            @Override
            protected void onTimer(AjaxRequestTarget target) {
                setupFlashingStatus();
                logger.debug("on timer : isFlashing={},", isFlashing);
                // The fragment is null until createDialogContent has run, so nothing is
                // re-rendered before that.
                if (mFlashStatusFrag != null) {
                    target.add(mFlashStatusFrag);
                    // The status label is re-rendered, then scrolled by id through the page script
                    // scrollMessage.
                    StringBuffer scrollMessage = new StringBuffer();
                    scrollMessage.append("scrollMessage('").append(mFlashStatusMessage.getMarkupId()).append("')");
                    target.appendJavaScript(scrollMessage.toString());
                }

                if (isFlashing) {
                    if (mFlashBtn.isEnabled()) {
                        target.add(flashingImg);
                        target.add(mFlashBtn);
                    }
                    firstflashingComplete = false;
                } else {
                    // On the first tick after the flash ends, the history and ROM lists are
                    // reloaded and their selections cleared; later ticks skip this.
                    if (!firstflashingComplete) {
                        firstflashingComplete = true;
                        historyListChoice.setChoices(getBIOSHistory());
                        historyListChoice.setModelObject("");
                        target.add(historyListChoice);

                        romListChoice.setChoices(getBIOSRoms());
                        romListChoice.setModelObject("");
                        target.add(romListChoice);
                    }

                    if (!mFlashBtn.isEnabled()) {
                        target.add(flashingImg);
                        target.add(mFlashBtn);
                    }
                    // The timer stops itself, and the job is unregistered only if one is still
                    // registered under FLASH_BIOS.
                    stop(target);
                    if (getFlashBiosTask() != null) {
                        getApp().stopJob(FLASH_BIOS);
                    }
                }
            }

            @Override
            protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
                // Each poll may wait up to five minutes for its response.
                attributes.setRequestTimeout(Duration.ofMinutes(5));

                attributes.getAjaxCallListeners().add(new AjaxCallListener() {

                    private static final long serialVersionUID = 1L;

                    // A failed poll is handed to the page script reajax with the request
                    // attributes so it can be sent again.
                    @Override
                    public CharSequence getFailureHandler(Component component) {
                        StringBuffer callback = new StringBuffer();
                        callback.append("reajax(attrs, true)");
                        return callback;
                    }

                    // The page's loading indicator is turned off before each poll and back on
                    // afterwards, so the background polls do not show it.
                    @Override
                    public CharSequence getBeforeHandler(Component component) {
                        return "disableLoading();";
                    }

                    @Override
                    public CharSequence getAfterHandler(Component component) {
                        return "enableLoading()";
                    }

                });
            }
        }
    }
}
