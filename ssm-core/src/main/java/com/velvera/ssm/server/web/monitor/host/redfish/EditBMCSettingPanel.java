/*
 * Lets a user build a list of BMC configuration items and values, then hands them to a host
 * command dialog that dry-runs and submits an edit-BMC-setting task. Each row is a Tuple of
 * display name "category label", value and value type, held in tupleList and bound through the
 * "list" property to both the form and the ListView. On submit, the rows become a JSON list of
 * Field stored under ARG1 in the argument map; reopening the panel with that map parses it back
 * into rows. The execution dialog calls dryRun once per host and then executeUseCase for the real
 * submission, and the two share the dryRun flag.
 */
package com.velvera.ssm.server.web.monitor.host.redfish;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.common.Tuple;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.behavior.TooltipBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.combobox.ComboBox;
import com.velvera.ssm.server.web.comp.combobox.ComboBoxSharedModel;
import com.velvera.ssm.server.web.monitor.AbstractArgumentsPanel;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.editbmcsetting.CreateEditBmcSettingTaskInteractor;
import com.velvera.ssm.usecase.editbmcsetting.EditBmcSettingInput;
import com.velvera.ssm.usecase.editbmcsetting.EditBmcSettingOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.commands.HostCommandPostAction;
import com.velvera.ssm.web.lambda.ISerializableConsumer;
import com.velvera.ssm.web.lambda.ISerializableFunction;
import com.velvera.ssm.web.model.TupleModel;
import com.velvera.ssm.web.upload.FileUploadForm;
import com.velvera.ssm.web.util.SelectOption;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.image.NonCachingImage;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.ContextRelativeResource;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.util.visit.IVisit;
import org.apache.wicket.util.visit.IVisitor;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidationError;
import org.apache.wicket.validation.ValidationError;
import org.apache.wicket.validation.validator.PatternValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditBMCSettingPanel extends AbstractArgumentsPanel {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(EditBMCSettingPanel.class);

    /**
     * Key of the argument map entry holding the serialized Field list; it is written by onSubmit
     * and read by the constructor and executeUseCase.
     */
    private static final String ARG1 = "editBMCSetting.bmcFeatureJson";

    @SpringBean
    private CreateEditBmcSettingTaskInteractor createEditBmcSettingTaskInteractor;

    private String title;
    private String runTitle;
    private WebCommandBean mWebCmdBean;

    /**
     * Row models for the ListView: slot 0 is the combo text, slot 1 the value, slot 2 the value
     * type taken from a parsed Field.
     */
    private List<Tuple> tupleList = new ArrayList<>();
    /**
     * Built once in the static block and shared by every panel instance, so all combo boxes offer
     * the same BmcFeatureEnum choices.
     */
    private static SelectOption[] options;
    private static ComboBoxSharedModel comboBoxSharedModel;
    private FeedbackPanel mFeedbackPanel;
    private ListView<Tuple> mListView;

    static {
          List<SelectOption> list = Stream.of(BmcFeatureEnum.values())
                 .map(e -> new SelectOption(e.getLabel(), e.getCategory() + " " + e.getLabel(), e.getCategory()))
                 .collect(Collectors.toList());
         options = list.toArray(new SelectOption[0]);
         comboBoxSharedModel = new ComboBoxSharedModel(options);
        EditBMCSettingHint.createEditBMCSettingMap();
    }
    /**
     * Getter and setter give the "list" property that both PropertyModels resolve, so the form and
     * ListView see whatever list is current.
     */
    public List<Tuple>getList(){
      return tupleList;
    }
    public void setList(List<Tuple> aList) {
      this.tupleList = aList;
    }

    /**
     * Copy of the argument map kept by openWebCommandExecResultDialog so the dryRun callback can
     * pass it to executeUseCase.
     */
    private Map<Object, Object> argsData;
    /**
     * True only while dryRun is running; executeUseCase reads it to decide whether the task input
     * is a dry run.
     */
    private boolean dryRun;

    public EditBMCSettingPanel(Dialog aDialog, ILayoutPage aLayout,
                               WebCommandBean aWebCmdBean, String title, Map<Object, Object> aArgsData,  String runTitle) {
        super(aDialog, aLayout);
        mWebCmdBean = aWebCmdBean;
        this.title = title;
        this.runTitle = runTitle;
        mForm = new FileUploadForm("form", new PropertyModel(this, "list"));
        // When no map is passed, the map from AbstractArgumentsPanel stays in use.
        if (aArgsData != null) {
            this.mArgsData = aArgsData;
        }

        // Only a non-empty String under ARG1 is parsed; each Field in the JSON array becomes one
        // row.
        tupleList = this.mArgsData.entrySet().stream()
                .filter(e -> e.getKey().equals(ARG1))
                .filter(e -> e.getValue() instanceof String)
                .map(e -> (String) e.getValue())
                .filter(s -> !Strings.isEmpty(s))
                .map(s -> new Gson().fromJson(s, Field[].class))
                .flatMap(fields -> Stream.of(fields))
                .map(EditBMCSettingPanel::convertFieldToTuple)
                .collect(Collectors.toList());
        // An empty list gets one blank row, so the form always shows at least one editable line.
        if(tupleList.size() == 0)
        {
            tupleList.add(Tuple.of("", "", Object.class));
        }

        mFeedbackPanel = new FeedbackPanel("feedback");
        mFeedbackPanel.setOutputMarkupId(true);
        mForm.add(mFeedbackPanel);
        // Appends a blank row and repaints the whole form so the ListView renders the new item.
        AjaxButton addField = new AjaxButton("addField") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget aTarget) {

                tupleList.add( Tuple.of("", "", Object.class));
                aTarget.add(getForm());
            }

            @Override
            protected void onError(AjaxRequestTarget aTarget) {
                aTarget.add(mFeedbackPanel);
            }
        };
        mForm.add(addField.add(new NewButtonStyle()));
        mListView = new ListView<Tuple>("listView",
                new PropertyModel<>(this,"list")) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(ListItem<Tuple> aItem) {

                // The combo edits slot 0 of this row's tuple directly through TupleModel.
                ComboBox comboBox = new ComboBox("editBMCSetting.field", new TupleModel<>(aItem.getModelObject(),0), comboBoxSharedModel);
                comboBox.setOutputMarkupId(true);
                comboBox.setRequired(true);
                comboBox.setWidth(330);
                comboBox.setLabel(
                        new StringResourceModel("editBMCSetting.field", this)
                                .setDefaultValue("BMC Config Item")
                                .setParameters(aItem.getIndex() + 1));
                // setReverse(true) makes this validator fail when the text contains a single
                // quote. Quotes are excluded because onSubmit turns double quotes into single
                // quotes and convertFieldToTuple turns them back, so a literal single quote would
                // not survive the round trip.
                comboBox.add(new PatternValidator(".*[']+.*") {
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected IValidationError decorate(IValidationError error, IValidatable<String> validatable) {
                        ValidationError err = (ValidationError) error;
                        err.setKeys(Arrays.asList("editBMCSetting.field.PatternValidator1"));
                        return error;
                    }
                }.setReverse(true));

                // Requires the "[category] label" shape: optional spaces, a bracketed part, at
                // least one space, then text, for example "[BIOS] Boot Mode"; decorate only swaps
                // in this panel's message key.
                comboBox.add(new PatternValidator("\\s*\\[.+\\]\\s+.+"){
                    private static final long serialVersionUID = 1L;
                    @Override
                    protected IValidationError decorate(IValidationError error, IValidatable<String> validatable) {

                        if (error instanceof ValidationError) {
                            ((ValidationError) error).setKeys(Arrays.asList("editBMCSetting.field.PatternValidator2"));
                        }

                        return error;
                    }
                });
                TextField<String> value = new TextField<>("editBMCSetting.value", new TupleModel<>(aItem.getModelObject(),1));
                value.setOutputMarkupId(true);
                value.setRequired(true);
                // Same single-quote ban as the combo box, for the same round-trip reason.
                value.add(new PatternValidator(".*[']+.*").setReverse(true));
                value.setLabel(
                        new StringResourceModel("editBMCSetting.value", this)
                                .setDefaultValue("BMC Config Item Value")
                                .setParameters(aItem.getIndex() + 1));
                // The tooltip starts from the hint for the row's current combo value, or is empty
                // when the map has no entry for it.
                String hint = EditBMCSettingHint.tooltipMap.get(comboBox.getValue())==null ? "":EditBMCSettingHint.tooltipMap.get(comboBox.getValue());
                TooltipBehavior behavior = new TooltipBehavior(hint);
                value.add(behavior);

                // Changing the item clears the old value and refreshes the tooltip, since a value
                // typed for one item may not suit another.
                comboBox.onChange((ISerializableConsumer<AjaxRequestTarget> & Serializable) (ajaxTarget) -> {
                           value.setModelObject(null);
                          behavior.setMessage(EditBMCSettingHint.tooltipMap.get(comboBox.getValue()));
                           ajaxTarget.add(value);
               });

                aItem.add(comboBox);
                aItem.add(value);

                AjaxSubmitLink remove = new AjaxSubmitLink("remove", mForm) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void onSubmit(AjaxRequestTarget aTarget) {

                        // The last remaining row cannot be removed; an error is shown instead,
                        // which keeps the submitted list non-empty.
                        if (tupleList.size() == 1) {
                            getForm().error(getString("editBMCSetting.error", null, "Please add at least one BMC Config Field"));
                            aTarget.add(mFeedbackPanel);
                            return;
                        }

                        // Default form processing is off for this link, so each component's raw
                        // input is pushed into its model here; without it, edits typed in other
                        // rows would be lost when the list is rebuilt.
                        mForm.visitChildren(FormComponent.class, new IVisitor<FormComponent<?>, Void>() {
                            @Override
                            public void component(FormComponent<?> aObject, IVisit<Void> aVisit) {
                                aObject.processInput();
                            }
                        });

                        // The tuple is removed by the item's index, and removeAll discards the
                        // reused items so the ListView rebuilds rows against the shortened list
                        // rather than keeping stale ones.
                        tupleList.remove(aItem.getIndex());
                        mListView.removeAll();
                        aTarget.add(mForm);

                    }
                };
                remove.setDefaultFormProcessing(false);
                NonCachingImage removeImage = new NonCachingImage("img", new ContextRelativeResource(
                        "css/imgs/cancel2.png"));
                removeImage.setOutputMarkupId(true);
                remove.add(removeImage);
                aItem.add(remove);
            }

        };
        // Reusing items keeps each row's components, with their entered input and messages, across
        // Ajax repaints of the form.
        mListView.setReuseItems(true);
        mForm.add(mListView);
        add(mForm);
    }

    @Override
    protected void onSubmit(AjaxRequestTarget aTarget) {
        // Converts every row to a Field, serializes the list and stores it under ARG1 with each
        // double quote replaced by a single quote, so "x" is stored as 'x'.
        List<Field> list = tupleList.stream().map(EditBMCSettingPanel::convertTupleToField).collect(Collectors.toList());

        Type listType = new TypeToken<List<Field>>() {
        }.getType();
        String json = JsonUtil.toJson(list, listType);
        logger.debug(">>>>> {}", json);
        mArgsData.put(ARG1, json.replace("\"", "'"));
    }

    @Override
    public void onSubmitAfter(AjaxRequestTarget aTarget, Form<?> aForm) {
        // Opens the execution dialog; the loop only logs the entries of mArgsData.
        Map<Object, Object> argsData = getArgsData();
        for (Map.Entry<Object, Object> editArg: mArgsData.entrySet()) {
            logger.debug("editArg key: {}, value: {}", editArg.getKey(), editArg.getValue());
        }
        openWebCommandExecResultDialog(mWebCmdBean, aTarget, argsData, mDialog, mLayout);
    }

    /**
     * Splits "[category] label" into its bracketed part and the rest. For "  [BIOS] Boot Mode" it
     * returns ["[BIOS]", "Boot Mode"]. The greedy bracket group runs to the last closing bracket
     * that still leaves text after it, so "[a] [b] c" gives ["[a] [b]", "c"]. With no match the
     * array is empty.
     */
    private static String[] parseFieldValue(String input) {

        List<String> list = new ArrayList<>();
        Pattern p = Pattern.compile("\\s*(\\[.+\\])\\s*(.+)");
        Matcher m = p.matcher(input);
        if (m.find()) {
            list.add(m.group(1));
            list.add(m.group(2));
        }

        return list.toArray(new String[0]);
    }

    /**
     * The category keeps its brackets. When parsing finds no match, the category is null and the
     * whole string is the label. The value type is looked up from BmcFeatureEnum by category and
     * label, not taken from the tuple's third slot.
     */
    private static Field convertTupleToField(Tuple aTuple) {
        String fieldStr = (String) aTuple.get(0);
        String val = (String) aTuple.get(1);
        String[] arr = parseFieldValue(fieldStr);
        String category = arr.length == 2 ? arr[0] : null;
        String label = arr.length == 2 ? arr[1] : arr.length == 0 ? fieldStr : "";
        BmcFeatureEnum bmcFeatureEnum = BmcFeatureEnum.getBmcFeatureEnum(category, label);

        Field field = new Field();
        field.setLabel(label);
        field.setCategory(category);
        field.setValue(val);
        field.setValueType(bmcFeatureEnum.getValueType());
        return field;
    }

    /**
     * Reverses onSubmit's quote swap and rebuilds the "category label" display string used by the
     * combo options, or the bare label when there is no category.
     */
    private static Tuple convertFieldToTuple(Field field) {
        String value = field.getValue().replace("'", "\"");
        String fieldName = field.getCategory() != null ? field.getCategory().replace("'", "\"") + " " + field.getLabel().replace("'", "\"") :
                field.getLabel().replace("'", "\"");
        return Tuple.of(fieldName, value, field.getValueType());
    }

    private void openWebCommandExecResultDialog(WebCommandBean webCmdBean,
                                                AjaxRequestTarget aTarget, Map<Object, Object> aArgsData,
                                                Dialog mDialog, ILayoutPage mLayout) {
        // The Previous button is shown only when a title was given, and it returns to this panel
        // through onClickPreviousButtonAfter.
        WebCommandExecPanel webCmdContent = new WebCommandExecPanel(mLayout, mDialog, webCmdBean, aArgsData) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onClickPreviousAfter(AjaxRequestTarget aTarget) {
                onClickPreviousButtonAfter(aTarget);
            }

            @Override
            protected boolean isPreviousButtonVisible() {
                return title != null;
            }
        };

        this.argsData = aArgsData;
        // The per-host check step runs dryRun, which needs the argsData field set on the line
        // above.
        webCmdContent.processObj((ISerializableFunction & Serializable) dialogObj -> {
            return dryRun((WebCmdDialogObj) dialogObj);
        });

        // After the checks, hosts that passed are submitted through executeUseCase with dryRun
        // false.
        HostCommandPostAction postAction = new HostCommandPostAction(this::executeUseCase);
        webCmdContent.afterJob(postAction::submitWorkableHosts);

        mDialog.setTitle(runTitle);
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(webCmdContent);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }

    /**
     * Puts this same panel instance back into the dialog under the original title, so the rows
     * entered earlier are still there.
     */
    private void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
        mDialog.setTitle(title);
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(this);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }

    /**
     * Builds the task input for the given host ids. When ARG1 is present, both the original Field
     * JSON and its category form from BmcFeatureConverter are passed on. The interactor fills
     * output, and its status task is returned for tracking.
     */
    private IStatusFutureTask<?> executeUseCase(List<String> hostOidList, Map<Object, Object> aArgsData) throws CreateHostTaskException {

        final EditBmcSettingInput input = new EditBmcSettingInput();
        final EditBmcSettingOutput output = new EditBmcSettingOutput();

        input.setHosts(hostOidList);

        if (dryRun) {
            input.enableDryRun();
        }

        if (aArgsData.containsKey(ARG1)) {
            String oriJsonStr = aArgsData.get(ARG1).toString();
            String categoriesJsonStr = BmcFeatureConverter.fields2categories(oriJsonStr);
            logger.debug("{} ori: {}", ARG1, oriJsonStr);
            logger.debug("{} new: {}", ARG1, categoriesJsonStr);
            input.setOriUpdateDataJsonStr(oriJsonStr);
            input.setUpdateDataJsonStr(categoriesJsonStr);
        }

        input.setSubmittedBy(getSSMWebSession().getUser());
        input.setTaskId(UniqueIdUtil.getLongId());
        input.setBasePath(getSSMApp().getTaskResourcesPath());

        createEditBmcSettingTaskInteractor.execute(input, output);

        return output.getStatusFutureTask();
    }

    /**
     * Sets the shared flag before calling executeUseCase so the task is built as a dry run. It
     * fails early with the existing-task check state when that check is not OK. A
     * CreateHostTaskException becomes a CRITICAL state carrying its message. The finally block
     * clears the flag on every path, so a later real submission is not treated as a dry run.
     */
    private IPluginState dryRun(WebCmdDialogObj obj) {

        dryRun = true;

        IPluginState state = HostCommandCheckAction.checkHostTaskNotExist(obj);

        if (state.getExitCode() != ExitCodeEnum.OK) {
            dryRun = false;
            return state;
        }

        try {
            executeUseCase(Arrays.asList(String.valueOf(obj.getId())), argsData);
            return state;
        } catch (CreateHostTaskException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, Errors.getMessage(e));
        }finally {
            dryRun = false;
        }
    }
}
