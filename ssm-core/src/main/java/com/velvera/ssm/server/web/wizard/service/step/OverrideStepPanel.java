/*
 * Lets the user override four defaults of the generated service: check interval, retry interval,
 * max check attempts and service name. Each field starts disabled, and its paired Ajax checkbox
 * enables it when ticked; when unticked, it greys the field and drops any typed input. A duplicate
 * service name is caught in one of two ways. A field validator handles a name the user typed, and
 * a form validator on the wizard step handles the default name while the field is disabled. Both
 * call isServiceExist, which looks up "<host>.<service name>" in the server model for the
 * instance.
 */
package com.velvera.ssm.server.web.wizard.service.step;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.web.comp.ServiceNameValidator;
import com.velvera.ssm.server.web.wizard.service.AbstractAddServiceWizard;
import com.velvera.ssm.web.lambda.ISerializableSupplier;

import java.io.Serializable;
import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverrideStepPanel extends Panel {

   private static final long serialVersionUID = 1L;

   private static Logger logger = LoggerFactory.getLogger(OverrideStepPanel.class);

   /**
    * Fields and checkboxes are kept as members so the checkbox callbacks and validators, which run
    * on later requests, can reach them.
    */
   private TextField<Integer> checkIntervalField;
   private TextField<Integer> retryIntervalField;
   private TextField<Integer> maxCheckAttemptsField;
   private TextField<String> serviceDescField;

   private CheckBox checkIntervalCheckBox;
   private CheckBox retryIntervalCheckBox;
   private CheckBox maxCheckAttemptsCheckBox;
   private CheckBox serviceDescCheckBox;

   /**
    * Injected by Wicket's Spring support; provides the server model adapter for a given instance
    * id.
    */
   @SpringBean(name = "serverModelContextAdapterProvider")
   private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

   public OverrideStepPanel(
      String id,
      List<HostBean> aHosts,
      int aInstanceId,
      AbstractAddServiceWizard.ServiceWizardStep   wizardStep) {

      super(id);
      checkIntervalField = new TextField<>("genServiceData.checkInterval", Integer.class);
      checkIntervalField.setEnabled(false);
      checkIntervalField.setOutputMarkupId(true);
      checkIntervalField.setMarkupId("checkInterval");
      // Wicket skips validating disabled components, so this and the range check apply only while
      // the checkbox is ticked.
      checkIntervalField.setRequired(true);
      // The upper bound evaluates to 31,536,000, so any value from 1 to 31,536,000 passes.
      checkIntervalField.add(new RangeValidator<>(1,8760*3600)); // 8760 hr; 365d
      add(checkIntervalField);

      // The checkbox model starts false, matching the field above, which is disabled at build
      // time.
      checkIntervalCheckBox = new AjaxCheckBox("checkIntervalCheck",
          new Model<Boolean>(false)){
         private static final long serialVersionUID = 1L;
         private Integer checkIntervalField_defaultval = null;
         @Override
         protected void onUpdate(AjaxRequestTarget target) {
            if(null==checkIntervalField_defaultval) {
               checkIntervalField_defaultval = checkIntervalField.getModelObject();
            }
            // An unticked checkbox posts no value, so getInput() is null and the field is
            // disabled; a ticked one posts a value and enables it.
            checkIntervalField.setEnabled(null!=getInput());
            if(!checkIntervalField.isEnabled()){
               // Dropping the typed input makes the field render its model value again, so a
               // disabled field always shows the default.
               checkIntervalField.clearInput();
               checkIntervalField.add(new AttributeModifier("style",
                  "background-color:#EEE;color:darkGray"));
            }else {
               checkIntervalField.add(new AttributeModifier("style", ""));
            }
            // Re-renders only this field through Ajax, which works because its markup id is
            // output.
            target.add(checkIntervalField);
         }
      };
      checkIntervalCheckBox.setMarkupId("checkIntervalCheck");
      checkIntervalCheckBox.setOutputMarkupId(true);
      add(checkIntervalCheckBox);

      retryIntervalField = new TextField<>("genServiceData.retryInterval", Integer.class);
      retryIntervalField.setEnabled(false);
      retryIntervalField.setOutputMarkupId(true);
      retryIntervalField.setMarkupId("retryInterval");
      retryIntervalField.setRequired(true);
      retryIntervalField.add(new RangeValidator<>(1,8760*3600)); // 8760 hr; 365d
      add(retryIntervalField);

      retryIntervalCheckBox = new AjaxCheckBox("retryIntervalCheck",
          new Model<Boolean>(false)){
         private static final long serialVersionUID = 1L;
         @Override
         protected void onUpdate(AjaxRequestTarget target) {
            // Same toggle as the check interval box: enable on tick, clear input and grey on
            // untick, then repaint the field.
            retryIntervalField.setEnabled(null!=getInput());
            if(!retryIntervalField.isEnabled()){
               retryIntervalField.clearInput();
               retryIntervalField.add(new AttributeModifier("style",
                  "background-color:#EEE;color:darkGray"));
            }else {
               retryIntervalField.add(new AttributeModifier("style", ""));
            }
            target.add(retryIntervalField);
         }
      };
      retryIntervalCheckBox.setMarkupId("retryIntervalCheck");
      retryIntervalCheckBox.setOutputMarkupId(true);
      add(retryIntervalCheckBox);

      // The checkbox is built before its field, which is fine because onUpdate only runs on a
      // later request, after the field has been assigned.
      maxCheckAttemptsCheckBox = new AjaxCheckBox("maxCheckAttemptsCheck",
          new Model<Boolean>(false)){
         private static final long serialVersionUID = 1L;
         private Integer maxCheckAttemptsField_defaultval = null;
         @Override
         protected void onUpdate(AjaxRequestTarget target) {
            if(null == maxCheckAttemptsField_defaultval) {
               maxCheckAttemptsField_defaultval = maxCheckAttemptsField.getModelObject();
            }
            maxCheckAttemptsField.setEnabled(null!=getInput());
            if(!maxCheckAttemptsField.isEnabled()){
               maxCheckAttemptsField.clearInput();
               maxCheckAttemptsField.add(new AttributeModifier("style",
                  "background-color:#EEE;color:darkGray"));
            }else {
               maxCheckAttemptsField.add(new AttributeModifier("style", ""));
            }
            target.add(maxCheckAttemptsField);
         }
      };
      maxCheckAttemptsCheckBox.setMarkupId("maxCheckAttemptsCheck");
      maxCheckAttemptsCheckBox.setOutputMarkupId(true);
      add(maxCheckAttemptsCheckBox);

      maxCheckAttemptsField = new TextField<>("genServiceData.maxCheckAttempts", Integer.class);
      maxCheckAttemptsField.setEnabled(false);
      maxCheckAttemptsField.setOutputMarkupId(true);
      maxCheckAttemptsField.setMarkupId("maxCheckAttempts");
      maxCheckAttemptsField.setRequired(true);
      // Attempts must be between 1 and 100 inclusive.
      maxCheckAttemptsField.add(new RangeValidator<>(1,100));
      add(maxCheckAttemptsField);

      serviceDescField = new TextField<>("genServiceData.serviceDesc", String.class);
      // Like the other fields, the service name starts disabled and keeps its model default
      // until its checkbox is ticked.
      serviceDescField.setEnabled(false);
      serviceDescField.setOutputMarkupId(true);
      serviceDescField.setMarkupId("serviceDesc");
      serviceDescField.setRequired(true);
      // At most 128 characters, with ServiceNameValidator also applied to the text.
      serviceDescField.add(StringValidator.maximumLength(128));
      serviceDescField.add(new ServiceNameValidator());
      // Label used in validation messages, falling back to "Service Name" when the resource key is
      // missing.
      serviceDescField.setLabel(new StringResourceModel("name.service", this)
          .setDefaultValue("Service Name"));
      // Runs only while the field is enabled, so it checks the name the user typed; getServiceName
      // reads the raw input during validation.
      serviceDescField.add(new IValidator<String>() {
         private static final long serialVersionUID = 1L;

         @Override
         public void validate(IValidatable<String> validatable) {
            // aHosts and aInstanceId are captured here and by the form validator below, so both
            // checks use the same host list and instance.
            if(isServiceExist(aHosts, aInstanceId)){
               ValidationError error = new ValidationError();
               error.setMessage(getLocalizer()
                  .getString("wizard.service.AddServiceWizard.service.duplicate", OverrideStepPanel.this));
               validatable.error(error);
            }
         }
      });
      add(serviceDescField);

      serviceDescCheckBox = new AjaxCheckBox("serviceDescCheck",
         new Model<Boolean>(false)){
         private static final long serialVersionUID = 1L;
         private String serviceDescField_defaultval = null;
         @Override
         protected void onUpdate(AjaxRequestTarget target) {
            if(null==serviceDescField_defaultval) {
               serviceDescField_defaultval = serviceDescField.getModelObject();
            }
            serviceDescField.setEnabled(null!=getInput());
            if(!serviceDescField.isEnabled()){
               serviceDescField.clearInput();
               serviceDescField.add(new AttributeModifier("style",
                  "background-color:#EEE;color:darkGray"));
            }else {
               serviceDescField.add(new AttributeModifier("style", ""));
            }
            target.add(serviceDescField);
         }
      };
      serviceDescCheckBox.setMarkupId("serviceDescCheck");
      serviceDescCheckBox.setOutputMarkupId(true);
      add(serviceDescCheckBox);

      // Add the form level validator
      wizardStep.add(new AbstractFormValidator() {

         private static final long serialVersionUID = 1L;

         @Override
         public FormComponent<?>[] getDependentFormComponents() {
            // With null dependents, Wicket runs this validator without first requiring other
            // components of the form to be valid.
            return null;
         }

         @Override
         public void validate(Form<?> aForm) {
            // With the default service name, check whether it already exists on a selected host
            if(!serviceDescField.isEnabled() &&
               isServiceExist(aHosts, aInstanceId)){
               aForm.error(getLocalizer()
                  .getString("wizard.service.AddServiceWizard.service.duplicate", OverrideStepPanel.this));
            }
         }
      });

      // Shows both field errors and the form-level duplicate error.
      add(new FeedbackPanel("feedback"));
   }

   /**
    * True when any selected host already has a service with key "<hostName>.<serviceName>". For
    * example, host "web01" and name "SEL" give the key "web01.SEL". An empty host list gives
    * false.
    */
   private boolean isServiceExist(
      List<HostBean> mHosts,
      int mInstanceId){
      // Returns false if called before the name field exists.
      if(serviceDescField == null){
         return false;
      }
      ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(mInstanceId);

      String serviceName = getServiceName.get();

      boolean isServiceExist = mHosts.stream().anyMatch(h->{
         String key = h.getHostName() + "." + serviceName;
         IServiceObject so = adapter.getService(key);
         return so != null;
      });
      return isServiceExist;
   }

   /**
    * Prefers the raw typed text because during validation the model has not been updated yet. When
    * the field is disabled, its input was cleared, so the model default is used. The intersection
    * cast makes the lambda serializable along with the panel.
    */
   private ISerializableSupplier<String> getServiceName = (ISerializableSupplier<String> & Serializable) () -> {
      if(serviceDescField.getRawInput() == null){
         return serviceDescField.getModelObject();
      }else{
         return serviceDescField.getRawInput();
      }
   };
}
