/*
 * Shows the available service types as radio buttons bound to the given model, with a feedback
 * panel for errors. It also adds a validator to the wizard step that reports an error while
 * another discovery job holds the shared lock.
 */
package com.velvera.ssm.server.web.wizard.service.step;

import com.velvera.ssm.server.web.comp.RadioChoicePanel;
import com.velvera.ssm.tool.genconfig.ServiceEnum;

import java.util.List;
import java.util.concurrent.locks.Lock;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardStep;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.validation.IFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.PropertyModel;

public class ServiceTypeStepPanel extends Panel {

   private static final long serialVersionUID = 1L;

   public ServiceTypeStepPanel(
      String                            id,
      PropertyModel<ServiceEnum>        aModel,
      List<ServiceEnum>                 aList,
      final DynamicWizardStep     wizardStep,
      final Lock discoveryJobLock){

      super(id);
      add(new FeedbackPanel("feedback"));
      RadioChoicePanel<ServiceEnum> choice = new RadioChoicePanel<>(
         "choice",
         aModel,
         aList,
         "displayName",
         "desc",
         true
      );
      // When the current selection is REDFISH_HEALTH_ALL, the radio table gets a cellspacing of 3.
      if(aModel.getObject()==ServiceEnum.REDFISH_HEALTH_ALL){
         choice.get("group:table").add(AttributeModifier.replace("cellspacing", "3"));
      }
      add(choice);

      wizardStep.add(new IFormValidator(){
            private static final long serialVersionUID = 1L;

         @Override
         public FormComponent<?>[] getDependentFormComponents() {
            // An empty array means no dependent components, so nothing has to be valid first for
            // this validator to run.
            return new FormComponent[0];
         }

         @Override
         public void validate(Form<?> aForm) {
            // Test if we can get discoveryJobLock
            if(discoveryJobLock.tryLock()) {
               discoveryJobLock.unlock();
            } else {
               error(getString("hostDiscoveryObj.only.one.allowed"));
            }
         }
      });
   }
}
