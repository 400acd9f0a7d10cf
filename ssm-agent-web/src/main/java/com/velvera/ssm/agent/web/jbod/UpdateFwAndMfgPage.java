/*
 * Lets a user flash firmware and MFG data onto chosen JBOD expanders from an uploaded zip file,
 * and then shows the result for each expander. The page lists the chassis expanders in a table,
 * offers them in a palette for selection, and has a submit button whose script checks the choice
 * and the file in the browser first. Submitting opens a dialog, and the dialog's panel saves the
 * upload, claims the shared JBOD_ACCESS flag, starts a background job under the FLASH_JBOD key and
 * polls it every five seconds until it reports done. Closing the dialog clears the selection and
 * re-renders the page, so each flash starts from an empty choice.
 */
package com.velvera.ssm.agent.web.jbod;

import com.velvera.ssm.agent.jbod.JBODPath;
import com.velvera.ssm.agent.web.Dialog;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.storage.jbod.ExecResult;
import com.velvera.ssm.dao.storage.jbod.FlashResult;
import com.velvera.ssm.dao.storage.jbod.JBODSystem;
import com.velvera.ssm.dao.storage.jbod.firmware.FlashResultFuture;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule;
import com.velvera.ssm.dao.storage.jbod.model.JBODChassis;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.web.behavior.LoadedEventBehavior;
import com.velvera.ssm.web.lambda.LambdaButton;
import com.velvera.ssm.web.lambda.LambdaModel;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.MetaDataKey;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.extensions.markup.html.form.palette.Palette;
import org.apache.wicket.feedback.ComponentFeedbackMessageFilter;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.RefreshingView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.model.util.ListModel;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.handler.resource.ResourceReferenceRequestHandler;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.ContextRelativeResourceReference;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateFwAndMfgPage extends AbstractJBODPage
{
    private static final long serialVersionUID = 1L;

    /**
     * Static so the anonymous timer and callbacks can log without keeping a reference to the page
     * instance.
     */
    private static Logger logger = LoggerFactory.getLogger(UpdateFwAndMfgPage.class);

    /**
     * Read by the dialog panel through its parentPage reference, which takes the uploaded file
     * from here when the panel is built.
     */
    private FileUploadField fileUpload;
    private Dialog modalDialog;
    /**
     * The panel reads this palette's model object as the set of expanders to flash, so it must not
     * be cleared until the panel has copied it.
     */
    private Palette<Expander> expsPalette;
    private FeedbackPanel uploadFeedback;
    private FeedbackPanel feedbackPanel;

    @SuppressWarnings("serial")
	public UpdateFwAndMfgPage(final PageParameters parameters)
    {
        super(parameters);
        Form<?> form = new Form<>("form");
        feedbackPanel = new FeedbackPanel("feedbackPanel");
        feedbackPanel.setOutputMarkupId(true);
        form.add(feedbackPanel);
        // The dialog has to exist before onSaveEvent runs, because onSaveEvent only swaps the
        // dialog's content and opens it.
        setupDialog();
        // for firmware version
        WebMarkupContainer container = new WebMarkupContainer("currentDataTable");
        // The item models are rebuilt from the chassis model on every render, so the version
        // columns show data from the latest chassis after a flash updates the cache.
        RefreshingView<Expander> dataTable = new RefreshingView<Expander>("expanderTable")
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected Iterator<IModel<Expander>> getItemModels()
            {
                List<IModel<Expander>> list = new ArrayList<>();
                List<Expander> expanders = getExpanders();
                for (Expander p : expanders)
                {
                    list.add(new Model<Expander>(p));
                }
                return list.iterator();
            }

            @Override
            protected void populateItem(Item<Expander> item)
            {
                Expander expander = item.getModelObject();
                JBODChassis sysCfg = chassisModel.getObject();
                // Guards against a null row or a missing chassis, so every label below renders an
                // empty string instead of dereferencing null.
                final boolean isEmpty = expander == null || sysCfg == null;

                // The labels use lambda models, so their values are read at render time rather
                // than when the row is built.
                item.add(new Label("wwn", LambdaModel.create(() -> isEmpty ? "" : expander.getWWN())));
                item.add(new Label("mfgVer", LambdaModel.create(() -> !isEmpty && expander.getMFGVersion() != null ? expander.getMFGVersion() : "")));
                item.add(new Label("region1_fwVer", LambdaModel.create(() -> !isEmpty && expander.getRegionVersion(1) != null ? expander.getRegionVersion(1) : "")));

                String position = "";
                if (!isEmpty)
                {
                    // Finds the module that holds this expander in order to show its position.
                    // Unlike the other labels, this value is fixed when the row is populated, and
                    // it stays blank when no module contains the expander.
                    ExpanderModule crrModule = sysCfg.getExpanderModules().stream().filter(module -> module.getExpanders().contains(expander)).findAny().orElse(null);
                    if (crrModule != null)
                        position = crrModule.getPosition().getCapitalizeName();
                }
                item.add(new Label("position", position));
            }
        };
        container.add(dataTable);
        form.add(container);
        
        LambdaModel<List<Expander>> expandersModel = LambdaModel.create(this::getExpanders);
        // The selection starts as an empty list, and the choices come live from getExpanders. WWN
        // is used both as the display text and as the option id, with ten visible rows, no
        // reordering, and move-all buttons enabled.
        expsPalette = new Palette<Expander>("expsPalette", new ListModel<Expander>(new ArrayList<Expander>()), expandersModel, new ChoiceRenderer<Expander>(
                "WWN", "WWN"), 10, false, true)
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected Component newAvailableHeader(final String componentId)
            {
                return new Label(componentId, new StringResourceModel("com.velvera.ssm.agent.web.jbod.UpdateFwAndMfgPage.update.palette.available",
                        this).setDefaultValue("Available Expanders"));
            }

            @Override
            protected Component newSelectedHeader(final String componentId)
            {
                return new Label(componentId, new StringResourceModel("com.velvera.ssm.agent.web.jbod.UpdateFwAndMfgPage.update.palette.selected",
                        this).setDefaultValue("Selected Expanders"));
            }
        };
        expsPalette.setOutputMarkupId(true);
        form.add(expsPalette);

        LambdaButton flashBtn = new LambdaButton("flash", form)
            .onSubmit((t, f) -> onSaveEvent((AjaxRequestTarget) t, (Form<?>) f))
            .beforeScript(() ->
            {
	            String selectErrMsg = getString("jbod.flash.at.least.one.expander", null);
	            String selectFileMsg = getString("jbod.flash.select.one.file", null);
	            String fileSizeMsg = getString("jbod.flash.filesize.limit", null);
	            // Single quotes are escaped because the text is placed inside a single-quoted
	            // JavaScript string in confirm().
	            String confirmMsg = getString("jbod.flash.confirm", null).replace("'", "\\'");
	
	            StringBuffer jsBuffer = new StringBuffer();
	            jsBuffer.append("if($('select[name=\"expsPalette:selection\"] option').length==0){ if(!alert('").append(selectErrMsg).append("')) return false; }");
	            jsBuffer.append("if(document.getElementById('fileInput').files.length==0) { if(!alert('").append(selectFileMsg).append("')) return false; }");
	            // Adds String.prototype.endsWith where the browser lacks it, because the zip check
	            // on the next lines needs it.
	            jsBuffer.append("if( typeof String.prototype.endsWith != 'function' ) {");
	                jsBuffer.append("String.prototype.endsWith = function( str ) {");
	                jsBuffer.append("return this.substring( this.length - str.length, this.length ) === str;");
	                jsBuffer.append("}};");
	            jsBuffer.append("var isZipFile = document.getElementById('fileInput').files[0].name.endsWith('.zip');");
	            jsBuffer.append("if(!isZipFile) { if(!alert('").append(selectFileMsg).append("')) return false; }");
	            // 3145728 bytes is 3 × 1024 × 1024, so a file of exactly 3 MiB or more is
	            // rejected.
	            jsBuffer.append("if(document.getElementById('fileInput').files[0].size>=3145728) { if(!alert('").append(fileSizeMsg).append("')) return false; }");
	            // A confirmation is asked only while the available list still has options, that
	            // is, when some expanders are left out of the flash.
	            jsBuffer.append("if($('select[name=\"expsPalette:choices\"] option').length>0){ if(!confirm('").append(confirmMsg).append("')) return false; }");
	
	            return jsBuffer.toString();
            });
        
        flashBtn.setOutputMarkupId(true);
        form.add(flashBtn);
        
        // File import
        fileUpload = new FileUploadField("fileInput");
        form.add(fileUpload);
        add(form);
        uploadFeedback = new FeedbackPanel("uploadFeedback");
        uploadFeedback.setOutputMarkupId(true);
        // The filter limits this panel to messages raised on the upload field, while form-level
        // errors go to feedbackPanel.
        uploadFeedback.setFilter(new ComponentFeedbackMessageFilter(fileUpload));
        form.add(uploadFeedback);

        // check flash is running
        add(new LoadedEventBehavior(target ->
        {
            // When the JBOD_ACCESS flag is false, another session is in the middle of a flash. The
            // button is disabled once the page has loaded and an error is added to the form, so
            // the user cannot start a second flash.
            if (!JBOD_ACCESS.get())
            {
                String errorMsg = new StringResourceModel("jbod.block").setDefaultValue("Please wait while another user completes firmware flash and try again later.").getString();
                flashBtn.setEnabled(false);
                target.add(flashBtn);
                form.error(errorMsg);
                target.add(feedbackPanel);
            }
        }));
    }

    /**
     * Opening the dialog is what starts the flash, because the UpdateFwAndMfgPanel constructor
     * claims access, saves the file and launches the job. The palette size is logged only for
     * debugging.
     */
    private void onSaveEvent(AjaxRequestTarget target, Form<?> form)
    {
        logger.debug("selected expander size = {}", expsPalette.getModelObject().size());
        UpdateFwAndMfgPanel panel = new UpdateFwAndMfgPanel(modalDialog.getContentId(), this);
        modalDialog.setTitle(new StringResourceModel("jbod.flash.title", this).setDefaultValue(
                "Flash FW and MFG").getObject());
        modalDialog.setContent(panel);
        modalDialog.open(target);
        // Calls the page's disableLoading script so the generic loading overlay does not cover the
        // dialog, and the close callback turns it back on.
        target.appendJavaScript("disableLoading();");
    }

    /**
     * Flattens the expanders of all modules into one list, in module order. A null chassis gives
     * an immutable empty list, which the table and the palette then show as empty.
     */
    private List<Expander> getExpanders()
    {
        JBODChassis jbodChassis = chassisModel.getObject();
        if (jbodChassis == null)
            return Collections.emptyList();

        return jbodChassis.getExpanderModules().stream().flatMap(m -> m.getExpanders().stream()).collect(Collectors.toList());
    }

    private void setupDialog()
    {
        add(modalDialog = new Dialog("modal"));
        modalDialog.setResizable(false);
        modalDialog.setWidth(500);
        modalDialog.setHeight(100);
        // After the dialog closes, the palette selection is reset to a new empty list and the
        // whole page is added to the target, so the table shows refreshed versions and no stale
        // selection remains.
        modalDialog.setWindowClosedCallback(new Dialog.WindowClosedCallback()
        {
            private static final long serialVersionUID = 1L;

            public void onClose(AjaxRequestTarget target)
            {
                logger.debug("onClose");
                target.appendJavaScript("enableLoading();");
                expsPalette.setModelObject(new ArrayList<>());//clean palette chose
                target.add(UpdateFwAndMfgPage.this);
            }
        });
    }

    /**
     * Static nested class so it holds the page only through the explicit parentPage field, which
     * it uses to read the upload field, the palette, the chassis model and the application.
     */
    private static class UpdateFwAndMfgPanel extends Panel
    {
        private static final long serialVersionUID = 1L;
        private UpdateFwAndMfgPage parentPage;
        /**
         * The key under which the running flash job is registered with the application. The timer
         * looks the job up by this key, and does not keep the future itself.
         */
        private static final MetaDataKey<Future<FlashResult>> FLASH_JBOD = new MetaDataKey<Future<FlashResult>>() { private static final long serialVersionUID = 1L; };
        private String i18nKey;
        /**
         * Holds default English texts for resource keys. A key that is not in this map gets a null
         * default.
         */
        private static final Map<String, String> i18nKeyMap = new HashMap<>();

        static
        {
            i18nKeyMap.put("jbod.flash.fail", "Flash firmware fail.");
            i18nKeyMap.put("jbod.flash.success", "Flash firmware successfully.");
        }

        private Label info;
        private WebMarkupContainer loadingContainer;
        private ListView<FlashResultBean> resultList;
        private WebMarkupContainer resultContainer;
        private String saveFilePathStr;
        private Label loading;
        private Label flashMsg;
        private String loadingPath;

        @SuppressWarnings("serial")
		public UpdateFwAndMfgPanel(String id, UpdateFwAndMfgPage parentPage)
        {
            super(id);
            this.parentPage = parentPage;
            String msg = new StringResourceModel("jbod.flash.is.changing").setDefaultValue(
                    "Flash firmware, please wait....").getString();
            info = new Label("info", msg);
            info.setOutputMarkupId(true);
            // Escaping is off because processDone writes HTML such as br and b tags into this
            // label.
            info.setEscapeModelStrings(false);
            add(info);

            ResourceReferenceRequestHandler handler = new ResourceReferenceRequestHandler(AbstractDefaultAjaxBehavior.INDICATOR);
            // The URL of Wicket's standard Ajax busy indicator image, which is reused in the
            // loading and progress labels.
            loadingPath = RequestCycle.get().urlFor(handler).toString();
            loading = new Label("loading", "<img alt=\"Loading...\" src=\""+ loadingPath +"\"/>");
            loading.setEscapeModelStrings(false).setOutputMarkupId(true);
            // The client file name is escaped here because the label itself does not escape its
            // model.
            flashMsg = new Label("flashMsg", "Unzip file: " + Strings.escapeMarkup(this.parentPage.fileUpload.getFileUpload().getClientFileName()));
            flashMsg.setEscapeModelStrings(false).setOutputMarkupId(true);

            loadingContainer = new WebMarkupContainer("loadingContainer");
            loadingContainer.add(loading);
            loadingContainer.add(flashMsg);
            add(loadingContainer.setOutputMarkupId(true));

            // The list starts empty. processDone later replaces its object with one bean per
            // flashed expander.
            LambdaModel<List<FlashResultBean>> model = LambdaModel.createLoadable(() -> new ArrayList<>());
            resultList = new ListView<FlashResultBean>("resultList", model)
            {
                private static final long serialVersionUID = 1L;

                @Override
                protected void populateItem(ListItem<FlashResultBean> item)
                {
                    FlashResultBean bean = item.getModelObject();

                    item.add(new Label("expander", new PropertyModel<String>(bean, "expander")).setVisible(bean.getFirmwareVisible() || bean.getMfgVisible()));
                    item.add(new Label("firmware", new PropertyModel<String>(bean, "firmware")).setVisible(bean.getFirmwareVisible()));
                    if (bean.getFirmwareStatus() == ExitCodeEnum.OK)
                        item.add(new Image("firmwareStatus", new ContextRelativeResourceReference("css/imgs/host_play.gif", false)));
                    else
                        item.add(new Image("firmwareStatus", new ContextRelativeResourceReference("css/imgs/host_stop.gif", false)));
                    item.add(new Label("mfg", new PropertyModel<String>(bean, "mfg")).setVisible(bean.getMfgVisible()));
                    if (bean.getMfgStatus() == ExitCodeEnum.OK)
                        item.add(new Image("mfgStatus", new ContextRelativeResourceReference("css/imgs/host_play.gif", false)));
                    else
                        item.add(new Image("mfgStatus", new ContextRelativeResourceReference("css/imgs/host_stop.gif", false)));
                }
            };
            resultContainer = new WebMarkupContainer("resultContainer", model);
            resultContainer.setOutputMarkupId(true);
            resultContainer.add(resultList);
            // hide the container
            resultContainer.add(AttributeModifier.replace("style", "display:none"));
            add(resultContainer);

            // All components are built before this point, so the panel renders even when access is
            // refused. compareAndSet claims the flag atomically, so when two sessions submit at
            // once only one of them proceeds to flash.
            if (!JBOD_ACCESS.compareAndSet(true, false))
            {
                String tmp = new StringResourceModel("jbod.block").setDefaultValue("Firmware may be flash. please wait and try again.").getString();
                info.setDefaultModelObject(tmp);
                loadingContainer.setVisible(false);
                return;
            }

            // save import file
            if (!saveUploadFile())
            {
                // The flag was claimed just above, so it is released here when the file cannot be
                // saved, because no job exists whose onDone would release it.
                JBOD_ACCESS.set(true);
                return;
            }

            startFlashExpanders();
        }

        private void startFlashExpanders()
        {
            // Copies the selection, so that later changes to the palette model do not change the
            // list handed to the job.
            List<Expander> selectedExpanders = new ArrayList<>(parentPage.expsPalette.getModelObject());
            FlashResultFuture task = JBODSystem.createFlashTask(createExpanderPositionMap(selectedExpanders), Paths.get(saveFilePathStr));
            // Releases access when the job finishes on its own, independent of whether any browser
            // is still polling.
            task.onDone(() -> JBOD_ACCESS.set(true));
            // start upgrade
            parentPage.getApp().startJob(FLASH_JBOD, task);
            // set ajax time, and check the progress of upgrading
            final long startTime = System.currentTimeMillis();
            // Polls every five seconds. When the job is done it stops the timer, unregisters the
            // job and renders the results. On each tick the progress text is refreshed while the
            // job reports a current expander.
            AjaxSelfUpdatingTimerBehavior b = new AjaxSelfUpdatingTimerBehavior(Duration.ofSeconds(5))
            {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onPostProcessTarget(AjaxRequestTarget target)
                {
                    logger.debug("on timer");
                    FlashResultFuture task = (FlashResultFuture) parentPage.getApp().getJob(FLASH_JBOD);

                    // A null job means none is registered under the key, for example after an
                    // earlier tick already stopped it, so there is nothing to show.
                    if (task == null)
                        return;

                    if (task.isDone())
                    {
                        try
                        {
                            // stop timer
                            logger.info("flash task done. spent time: {}ms", System.currentTimeMillis() - startTime);
                            this.stop(target);
                            if (task != null)
                            {
                                parentPage.getApp().stopJob(FLASH_JBOD);
                            }

                            // show result
                            FlashResult result = task.getFlashResult();
                            logger.info("process flash result...");
                            processDone(target, result);
                        }
                        finally
                        {
                            // Releases access even when processDone throws, so a rendering failure
                            // cannot block later flashes.
                            JBOD_ACCESS.set(true);
                        }

                    }

                    Expander currentExpander = task.getCurrent();
                    logger.debug("currentExpander={}", currentExpander);
                    if (currentExpander != null)
                    {
                        // The count of result entries is shown against the count of original
                        // expanders. For example, with three selected expanders and one finished,
                        // the text reads "1/3".
                        int max = task.getFlashResult().getOriginalExps().size();
                        int current = task.getFlashResult().getResultExps().size();
                        String rate = current + "/" + max;
                        String flashExTime = task.getFlashTime();
                        String flashMsgStr = StringUtil.apendStrings(new Object[] {"It will take about ", flashExTime, " minutes to complete the update." ,
                                "<br/>Flashing on target expander [ WWN : ", currentExpander.getWWN(), " ]... (", rate, ")"});
                        flashMsg.setDefaultModel(Model.of(flashMsgStr));
                        String tmp = "<img style=\"padding-top:5px\" alt=\"Loading...\" src=\""+ loadingPath +"\"/>";
                        loading.setDefaultModelObject(tmp);
                        target.add(loading);
                        target.add(flashMsg);
                    }
                }
            };
            add(b);

            // When this panel loads while access is held, the page script checkDialogClosed is
            // called to track the dialog during the flash.
            add(new LoadedEventBehavior(target ->
            {
                if (!JBOD_ACCESS.get())
                {
                    target.appendJavaScript("checkDialogClosed();");
                }
            }));
        }

        /*
         * return true if success
         */
        private boolean saveUploadFile()
        {
            // file import
            FileUpload file = parentPage.fileUpload.getFileUpload();
            Path jbodRomPath = JBODPath.getNativePath().resolve("jbod_rom");
            FileUtil.createFolder(jbodRomPath.toString());
            try
            {
                Path saveFilePath = resolveUploadPath(jbodRomPath, file.getClientFileName());
                saveFilePathStr = saveFilePath.toString();
                file.writeTo(saveFilePath.toFile());
                return true;
            }
            catch (Exception e)
            {
                logger.error("", e);
                info.setDefaultModelObject(e.getMessage());
                loadingContainer.setVisible(false);
            }
            finally
            {
                try {
                    // The uploaded temporary file is deleted whether or not the copy succeeded. A
                    // failed delete is only logged and does not change the result.
                    file.delete();
                } catch (IOException e) {
                    logger.warn("Cannot delete the uploaded temporary file.", e);
                }
            }
            return false;
        }

        /**
         * Only the last name element of the client's name is kept, so "dir/fw.zip" becomes
         * baseDir/fw.zip. The normalized target must sit directly in baseDir: a name of ".."
         * resolves to baseDir's parent and is rejected, and so is a null name.
         */
        private static Path resolveUploadPath(Path baseDir, String clientFileName) throws IOException
        {
            Path base = baseDir.normalize();
            Path name = clientFileName == null ? null : Paths.get(clientFileName).getFileName();
            Path target = name == null ? null : base.resolve(name).normalize();
            if (target == null || !base.equals(target.getParent()))
                throw new IOException("Invalid file name.");
            return target;
        }

        /**
         * Builds the HTML summary shown in info. On failure it gives the failure text and the
         * result message, or the error's message when the result message is empty. On success it
         * refreshes the cached expanders and fills the per-expander result list. Any exception
         * falls through to a generic failure text.
         */
        private void processDone(AjaxRequestTarget target, FlashResult result)
        {
            StringBuffer resultHtml = new StringBuffer();
            try
            {
                // set info to html message
                if (result.isFail())
                {
                    i18nKey = "jbod.flash.fail";
                    resultHtml.append(new StringResourceModel(i18nKey).setDefaultValue(
                            i18nKeyMap.get(i18nKey)).getString());
                    String tmp = result.getMessage();
                    if (Strings.isEmpty(tmp))
                    {
                        tmp = result.getError().getMessage();
                    }
                    resultHtml.append("<br/>").append(tmp);
                }
                else
                {
                    // Each selected expander is fetched again by its address, so the rows can
                    // compare the version it had before the flash (exp) with the version it has
                    // now (expander).
                    List<Expander> updatedExpanders = parentPage.expsPalette.getModelCollection().stream().map(e -> JBODSystem.getExpander(e.getAddress())).collect(Collectors.toList());
                    ChassisCache.get().updateExpander(updatedExpanders);

                    i18nKey = "jbod.flash.result";
                    resultHtml.append("<b>").append(new StringResourceModel(i18nKey).setDefaultValue(i18nKeyMap.get(i18nKey)).getString()).append("</b>");
                    // Fewer results than originals means some expanders produced no result, and
                    // then a red warning is added.
                    if (result.getOriginalExps().size() > result.getResultExps().size())
                        resultHtml.append("<br/><br/><font color=\"red\">")
                                  .append(new StringResourceModel("jbod.flash.result.primary.fail").setDefaultValue(i18nKeyMap.get("jbod.flash.result.primary.fail")).getString())
                                  .append("</font>");

                    if (result.getMessage() != null && !result.getMessage().isEmpty())
                        resultHtml.append("<br/><br/>").append(result.getMessage());

                    // set list
                    List<FlashResultBean> avaList = new ArrayList<>();
                    result.getOriginalExps().forEach(exp ->
                    {
                        FlashResultBean bean = new FlashResultBean();
                        // set expander
                        ExpanderModule currentModule = parentPage.chassisModel.getObject().getExpanderModules().stream().filter(m -> m.getExpanders().contains(exp)).findFirst().orElse(null);
                        bean.setExpander((currentModule == null ? "" : currentModule.getPosition().getCapitalizeName()) + " Expander (" + exp.getWWN() + ")");

                        // set message
                        logger.debug("exp={}", exp);
                        List<ExecResult> expResults = result.getResults(exp);
                        logger.debug("result.getResults(exp)={}", expResults);
                        // A bean is added only when the expander has results, so expanders without
                        // any get no row.
                        if (expResults != null)
                        {
                            result.getResults(exp).forEach(r ->
                            {
                                // Matches by WWN against the refreshed list. If no refreshed
                                // expander matches, get() throws, and the outer catch reports the
                                // generic failure instead of a partial list.
                                Expander expander = updatedExpanders.stream().filter(e -> e.getWWN().equals(exp.getWWN())).findAny().get();
                                String originMsg = r.getMessage();
                                // firmware
                                if (r.getMetaData().get("fw") != null && (Boolean) r.getMetaData().get("fw"))
                                {
                                    bean.setFirmwareVisible(true);
                                    if (r.getStatus() == ExitCodeEnum.OK)
                                    {
                                        // A firmware row shows the old and new region 1 versions,
                                        // for example "1.0 => 1.2", and shows N/A when the
                                        // refreshed version is empty.
                                        bean.setFirmwareStatus(r.getStatus()).setFirmware(exp.getRegionVersion(1) + " => "
                                                + (Strings.isEmpty(expander.getRegionVersion(1)) ? "N/A" : expander.getRegionVersion(1)));
                                    }
                                    else
                                    {
                                        // Timeout messages are rewritten. For example, "Region 1
                                        // did not complete after 300 s" has everything before the
                                        // last "did" replaced by "Flash ", and then "complete"
                                        // replaced by "response".
                                        if (originMsg.contains("did not complete after"))
                                        {
                                            StringBuffer strBf = new StringBuffer(originMsg);
                                            bean.setFirmwareStatus(r.getStatus()).setFirmware(strBf.replace(0, originMsg.lastIndexOf("did"), "Flash ").toString().replace("complete", "response"));
                                        }
                                        else
                                        {
                                            bean.setFirmwareStatus(r.getStatus()).setFirmware(originMsg);
                                        }
                                    }
                                }
                                // mfg
                                if (r.getMetaData().get("mfg") != null && (Boolean) r.getMetaData().get("mfg"))
                                {
                                    bean.setMfgVisible(true);
                                    if (r.getStatus() == ExitCodeEnum.OK)
                                    {
                                        // Unlike the firmware branch, an empty new MFG version is
                                        // shown as it is, with no N/A substitute.
                                        bean.setMfgStatus(r.getStatus()).setMfg(exp.getMFGVersion() + " => " + expander.getMFGVersion());
                                    }
                                    else
                                    {
                                        if (originMsg.contains("did not complete after"))
                                        {
                                            StringBuffer strBf = new StringBuffer(originMsg);

                                            bean.setMfgStatus(r.getStatus()).setMfg(strBf.replace(0, originMsg.lastIndexOf("did"), "Flash ").toString().replace("complete", "response"));
                                        }
                                        else
                                        {
                                            bean.setMfgStatus(r.getStatus()).setMfg(r.getMessage());
                                        }
                                    }
                                }
                            });
                            avaList.add(bean);
                        }
                    });
                    // Setting the list's model object replaces the list held by the loadable model
                    // that the container shares.
                    resultList.setModelObject(avaList);
                    // show the container
                    resultContainer.add(AttributeModifier.replace("style", "display:block;"));
                    target.add(resultContainer);
                    // After the result table appears, the enclosing jQuery UI dialog is switched
                    // to auto height so the table fits.
                    target.appendJavaScript("$('#" + UpdateFwAndMfgPanel.this.getMarkupId() + "').closest('.ui-dialog-content').dialog('option', 'height', 'auto');");
                }

            }
            catch (Exception e)
            {
                logger.error("", e);
                i18nKey = "jbod.flash.fail";
                resultHtml.append(new StringResourceModel(i18nKey).setDefaultValue(
                        i18nKeyMap.get(i18nKey)).getString());
                resultHtml.append("<br/>").append("A critical error occurred. It's recommended that you restart SD5 service and try again. If the error remains, check sd5.log and jbod.log in the syslog folder and contact the support team.");
            }
            loadingContainer.setVisible(false);
            info.setDefaultModelObject(resultHtml.toString());
            target.add(info);
            target.add(loadingContainer);
            // Shows the dialog's close button once a result is displayed, so the user can close
            // the dialog and trigger the page refresh.
            target.appendJavaScript("$('.ui-dialog-titlebar-close').show();");
        }

        /**
         * Maps each selected expander to the position of a module that contains it. Expanders
         * found in no module are left out, and if several modules contain one, the last module
         * checked wins. A null chassis gives an empty map.
         */
        private Map<Expander, ExpanderModule.Position> createExpanderPositionMap(List<Expander> expanders)
        {
            JBODChassis jbodChassis = parentPage.chassisModel.getObject();
            if (jbodChassis == null)
                return Collections.emptyMap();

            Map<Expander, ExpanderModule.Position> expanderMap = new HashMap<>();
            jbodChassis.getExpanderModules().forEach(entry -> {
                expanders.forEach(expander -> {
                        if (entry.getExpanders().contains(expander))
                        {
                            expanderMap.put(expander, entry.getPosition());
                        }
                });

            });

            return expanderMap;
        }
    }

}
