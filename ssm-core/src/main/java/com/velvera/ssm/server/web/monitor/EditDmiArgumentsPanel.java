/*
 * Builds a Wicket form for editing a list of DMI items. Each row pairs an item picked from a
 * shared combo box with either a value or a reset-to-default flag, and a separate checkbox sets
 * the reboot flag. Existing arguments are read from the $ARG1$ entry (a JSON array of Field
 * objects) and the $ARG2$ entry (the reboot flag) into tupleList and isRebootModel. The form and
 * list view bind directly to tupleList through the "list" property. On submit the rows become
 * Field objects again, are serialized to JSON with double quotes swapped for single quotes, and
 * are written back under the same two keys.
 */
package com.velvera.ssm.server.web.monitor;

import com.google.gson.Gson;
import com.velvera.ssm.bmc.dmi.DmiItemEnum;
import com.velvera.ssm.common.Tuple;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.combobox.ComboBox;
import com.velvera.ssm.server.web.comp.combobox.ComboBoxSharedModel;
import com.velvera.ssm.sysinfo.oob.editdmi.Field;
import com.velvera.ssm.web.model.TupleModel;
import com.velvera.ssm.web.upload.FileUploadForm;
import com.velvera.ssm.web.util.SelectOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.image.NonCachingImage;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.ContextRelativeResource;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidationError;
import org.apache.wicket.validation.ValidationError;
import org.apache.wicket.validation.validator.PatternValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditDmiArgumentsPanel extends AbstractArgumentsPanel {

   private static final long serialVersionUID = 1L;

   private static Logger logger = LoggerFactory.getLogger(EditDmiArgumentsPanel.class);
   
   /**
    * Each Tuple has three slots: index 0 is the field text as "category label", index 1 is the
    * value text, and index 2 is a Boolean meaning reset to default. getList and setList expose the
    * list as the "list" property that the form and list view read through PropertyModel.
    */
   private List<Tuple> tupleList = new ArrayList<>();
   
   private static SelectOption options[];
   
   /**
    * Removes from the combo box choices every item whose enum constant name begins with "PS".
    */
   private static boolean filterPowerSupplyItem(DmiItemEnum dmi) {
      return !dmi.name().startsWith("PS");
   }
   
   /**
    * The second argument joins category and label with one space, which is the same "category
    * label" text that convertFieldToTuple rebuilds from a stored Field.
    */
   private static SelectOption createSelectOption(DmiItemEnum dmi) {
      return new SelectOption(dmi.getLabel(), dmi.getCategory() + " " + dmi.getLabel(), dmi.getCategory());
   }
   
   static {
      // Static initializers run in source order, so options is filled here before
      // comboBoxSharedModel is built from it a few lines below. Moving that field above this block
      // would hand the model a null array.
      List<SelectOption> list = Stream.of(DmiItemEnum.values())
              .filter(EditDmiArgumentsPanel::filterPowerSupplyItem)
              .map(EditDmiArgumentsPanel::createSelectOption)
              .collect(Collectors.toList());
      options = list.toArray(new SelectOption[0]);
   }
   
   /**
    * A single static model serves every row's combo box, so the choice list is built once rather
    * than once per row.
    */
   private static ComboBoxSharedModel comboBoxSharedModel = new ComboBoxSharedModel(options);
   
   public List<Tuple> getList() {
      return tupleList;
   }
   public void setList(List<Tuple> aList) {
      tupleList = aList;
   }
   
   private FeedbackPanel mFeedbackPanel;

   private IModel<Boolean> isRebootModel = Model.of(false);

   private ListView<Tuple> mListView;
   
   public EditDmiArgumentsPanel(Dialog aDialog, ILayoutPage aLayout, Map<Object, Object> aArgsData) {
      super(aDialog, aLayout);

      mForm = new FileUploadForm("form", new PropertyModel<List<Tuple>>(this, "list"));

      if (aArgsData != null) {
         mArgsData = aArgsData;
      }

      // Only a non-empty String under $ARG1$ is parsed. Gson reads it as a Field array and also
      // accepts the single-quoted form that onSubmit writes, because Gson's fromJson parses
      // leniently. Each Field becomes one row, and with no such entry the result is an empty list.
      tupleList = mArgsData.entrySet().stream()
              .filter(e -> e.getKey().equals("$ARG1$"))
              .filter(e -> e.getValue() instanceof String)
              .map(e -> (String)e.getValue())
              .filter(s -> ! Strings.isEmpty(s))
              .map(s -> new Gson().fromJson(s, Field[].class))
              .flatMap(Stream::of)
              .map(EditDmiArgumentsPanel::convertFieldToTuple)
              .collect(Collectors.toList());
      
      // $ARG2$ may arrive as a Boolean or as text, and text goes through Boolean.valueOf, so
      // anything other than "true" in any case becomes false. This must run before the reboot
      // CheckBox is created below, because that CheckBox captures whichever model isRebootModel
      // holds at that moment.
      mArgsData.entrySet().stream()
              .filter(e-> e.getKey().equals("$ARG2$"))
              .map(e-> e.getValue() instanceof Boolean ? e.getValue() : Boolean.valueOf((String) e.getValue()))
              .forEach(b-> isRebootModel = Model.of((Boolean) b));
      
      // Starts the editor with one blank row so the list view always shows at least one input
      // line.
      if (tupleList.isEmpty()) {
         tupleList.add(Tuple.of("", "", false));
      }

      mFeedbackPanel = new FeedbackPanel("feedback");
      mFeedbackPanel.setOutputMarkupId(true);
      mForm.add(mFeedbackPanel);

      // An AjaxButton submits the whole form, so a blank row is appended only after every existing
      // row validates. On failure, onError just refreshes the feedback.
      AjaxButton addField = new AjaxButton("addField") {
         private static final long serialVersionUID = 1L;

         @Override
         protected void onSubmit(AjaxRequestTarget aTarget) {
            tupleList.add(Tuple.of("", "", false));
            // Re-rendering the form lets the list view build an item for the tuple just added.
            aTarget.add(getForm());
         }

         @Override
         protected void onError(AjaxRequestTarget aTarget) {
            aTarget.add(mFeedbackPanel);
         }
      };

      mForm.add(addField.add(new NewButtonStyle()));

      mListView = new ListView<Tuple>("listView", new PropertyModel<List<Tuple>>(this, "list")) {

         private static final long serialVersionUID = 1L;

         @Override
         protected void populateItem(ListItem<Tuple> aItem) {

            // TupleModel slot 0 ties the combo box straight to this row's tuple, so edits are
            // written into tupleList with no separate copy step.
            ComboBox comboBox = new ComboBox("EditDMIInfo.field", new TupleModel(aItem.getModelObject(), 0), comboBoxSharedModel);
            comboBox.setOutputMarkupId(true);
            comboBox.setRequired(true);
            comboBox.setWidth(280);
            // The label parameter is index + 1 so that validation messages number rows from 1.
            comboBox.setLabel(new StringResourceModel("EditDMIInfo.field", this).setDefaultValue("DMI Item").setParameters(aItem.getIndex() + 1));
            // Set to reverse, this pattern rejects any text that contains a single quote. The
            // stored JSON has its double quotes turned into single quotes, and convertFieldToTuple
            // turns single quotes back into double quotes, so a typed single quote would come back
            // as a double quote when the row is reloaded.
            comboBox.add(new PatternValidator(".*[']+.*") {
                  private static final long serialVersionUID = 1L;

                  @Override
                  protected IValidationError decorate(IValidationError error, IValidatable<String> validatable) {
                     ValidationError err = (ValidationError) error;
                     // Swaps in the panel's own message key so the error text comes from its
                     // resource entry.
                     err.setKeys(Arrays.asList("EditDMIInfo.field.PatternValidator1"));
                     return error;
                  }
               }.setReverse(true));
            // Requires a bracketed category, then whitespace, then a label, for example "[System]
            // Manufacturer". That is the shape parseFieldValue splits into a category and a label.
            comboBox.add(new PatternValidator("\\s*\\[.+\\]\\s+.+") {
               private static final long serialVersionUID = 1L;

               @Override
               protected IValidationError decorate(IValidationError error, IValidatable<String> validatable) {
                  if (error instanceof ValidationError) {
                     ((ValidationError) error).setKeys(Arrays.asList("EditDMIInfo.field.PatternValidator2"));
                  }
                  return error;
               }
            });
            aItem.add(comboBox);

            TextField<String> value = new TextField<String>("EditDMIInfo.value", new TupleModel(aItem.getModelObject(), 1)) {

               private static final long serialVersionUID = 1L;

               @Override
               public boolean isEnabled() {
                  Boolean b = (Boolean) (aItem.getModelObject()).get(2);
                  return !b;
               }
            };
            value.setOutputMarkupId(true);
            value.setRequired(true);
            // Rejects single quotes for the same reason as the matching validator on the combo
            // box.
            value.add(new PatternValidator(".*[']+.*").setReverse(true));

            value.setLabel(new StringResourceModel("EditDMIInfo.value", this).setDefaultValue("DMI Item Value").setParameters(aItem.getIndex() + 1));
            aItem.add(value);

            WebMarkupContainer isDefaultLable = new WebMarkupContainer("isDefaultLabel");
            aItem.add(isDefaultLable);
            // Bound to slot 2. onUpdate re-renders the value field so that its enabled state
            // follows the checkbox at once.
            AjaxCheckBox isDefault = new AjaxCheckBox("isDefault", new TupleModel(aItem.getModelObject(), 2)) {

               private static final long serialVersionUID = 1L;

               @Override
               protected void onUpdate(AjaxRequestTarget aTarget) {
                  aTarget.add(value);
               }
            };
            isDefault.setOutputMarkupId(true);
            // The label's for attribute points at the checkbox's generated markup id, so clicking
            // the label toggles that row's checkbox.
            isDefaultLable.add(new AttributeModifier("for", isDefault.getMarkupId()));

            aItem.add(isDefault);

            AjaxSubmitLink remove = new AjaxSubmitLink("remove", mForm) {

               private static final long serialVersionUID = 1L;

               @Override
               public void onSubmit(AjaxRequestTarget aTarget) {
                  // The last remaining row cannot be removed; an error is shown in the feedback
                  // panel instead.
                  if (tupleList.size() == 1) {
                     getForm().error(getString("EditDMIInfo.error", null, "Please add at least one DMI Field"));
                     aTarget.add(mFeedbackPanel);
                     return;
                  }
                  // Default processing is off for this link, so the other rows' typed input has
                  // not reached their tuples yet. processInput on each form component pushes it
                  // there now, which keeps entered but unsubmitted values through the rebuild
                  // below.
                  mForm.visitChildren(FormComponent.class, (formComponent, visit)-> {
                     ((FormComponent<?>)formComponent).processInput();
                  });
                  
                  // The tuple is removed by this item's index. removeAll then discards the reused
                  // items so the list view repopulates with indices that match the shortened list.
                  tupleList.remove(aItem.getIndex());
                  mListView.removeAll();
                  aTarget.add(mForm);
               }
            };

            remove.setDefaultFormProcessing(false);
            NonCachingImage removeImage = new NonCachingImage("img", new ContextRelativeResource("css/imgs/cancel2.png"));
            removeImage.setOutputMarkupId(true);
            remove.add(removeImage);
            aItem.add(remove);
         }
      };

      // Reusing items keeps each row's components, along with their raw input and errors, across
      // requests instead of rebuilding them on every render. That is why removal must call
      // removeAll.
      mListView.setReuseItems(true);
      mForm.add(mListView);

      CheckBox isRoobot = new CheckBox("reboot", isRebootModel);
      isRoobot.setOutputMarkupId(true);
      mForm.add(isRoobot);
      WebMarkupContainer rebootLabel = new WebMarkupContainer("rebootLabel");
      rebootLabel.add(new AttributeModifier("for", isRoobot.getMarkupId()));
      mForm.add(rebootLabel);
      
      // Form-level check that at least one row exists. With no dependent components, Wicket runs
      // it without waiting on any field's validity.
      mForm.add(new AbstractFormValidator() {
         private static final long serialVersionUID = 1L;

         @Override
         public void validate(Form<?> form) {
            if (tupleList.isEmpty()) {
               form.error(getString("EditDMIInfo.error", null, "Please add at least one DMI Field"));
            }            
         }

         @Override
         public FormComponent<?>[] getDependentFormComponents() {
            return new FormComponent[0];
         }
      });
      
      add(mForm);
   }

   @Override
   protected void onSubmit(AjaxRequestTarget aTarget) {
      List<Field> list = tupleList.stream()
              .map(EditDmiArgumentsPanel::convertTupleToField)
              .collect(Collectors.toList());
      
      String json = JsonUtil.toJson(list);
      logger.debug(">>>>> {}", json);
      mArgsData.put("$ARG1$", json.replace("\"", "'"));
      mArgsData.put("$ARG2$", isRebootModel.getObject());
   }
   
   /**
    * Splits "[category] label" into two strings and keeps the brackets on the category: "
    * [System]  Manufacturer" yields "[System]" and "Manufacturer". The greedy groups make "[A] [B]
    * C" yield "[A] [B]" and "C". Text without a bracketed part yields an empty array.
    */
   private static String[] parseFieldValue(String input) {
      List<String> list = new ArrayList<>();
      Pattern p = Pattern.compile("\\s*(\\[.+\\])\\s*(.+)");
      Matcher m = p.matcher(input);
      if(m.find()) {
         list.add(m.group(1));
         list.add(m.group(2));
      }
      return list.toArray(new String[0]);
   }
   
   /**
    * A row marked default stores the value "$DEFAULT$" instead of its text. If the field text has
    * no bracketed part, category stays null and the whole text becomes the label. For example,
    * "Manufacturer" gives label "Manufacturer" with a null category, while "[System] Manufacturer"
    * gives category "[System]" and label "Manufacturer".
    */
   private static Field convertTupleToField(Tuple aTuple) {
      
      String fieldStr =(String) aTuple.get(0);

      boolean isDefault = (boolean) aTuple.get(2);
      String val = isDefault ? "$DEFAULT$" : (String) aTuple.get(1);
      
      String arr[] = parseFieldValue(fieldStr);
      
      String category = arr.length == 2? arr[0] : null;
      
      Supplier<String> findLabel = ()->{
         if (arr.length == 2) {
            return arr[1];
         }
         if (arr.length == 0) {
            return fieldStr;
         }
         return "";
      };
      String label = findLabel.get();
      
      Field field = new Field();
      field.setLabel(label);
      field.setCategory(category);
      field.setValue(val);
      
      return field;
   }
   
   /**
    * A Field counts as default when its reset-to-factory flag is set or its value is "$DEFAULT$",
    * and its value text is then blanked. Single quotes in value, category and label become double
    * quotes, and category and label are joined by one space, so category "[System]" with label
    * "Manufacturer" gives "[System] Manufacturer".
    */
   private static Tuple convertFieldToTuple(Field field) {
      boolean isDefault = field.isResetToFactory() || field.getValue().equals("$DEFAULT$");
      String value = isDefault  ? "" : field.getValue().replace("'", "\"");
      
      String fieldName = field.getCategory() != null? field.getCategory().replace("'", "\"") + " " + field.getLabel().replace("'", "\"") : field.getLabel().replace("'", "\"");
      return Tuple.of(fieldName, value, isDefault );
   }
}
