/*
 * Builds the storage-monitoring step of the add-service wizard, with one row per host holding a
 * disk-count check and its number field, a SMART check and a RAID check. A ListView over
 * aStorageList binds each row to its StorageObj through a compound model and reuses cached
 * component sets across rebuilds. The reset link restores the list from clones of aOrgStorageList
 * and re-renders aForm. A validator on the wizard step reads each row's raw input by index path,
 * so its child ids must match those built in StorageUIComp.
 */
package com.velvera.ssm.server.web.wizard.service.agent;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.server.web.behavior.OnlyPositiveNumberBehavior;
import com.velvera.ssm.server.web.wizard.service.AbstractAddServiceWizard;
import com.velvera.ssm.web.model.StorageObj;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageStepPanel extends Panel {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(StorageStepPanel.class);
    /**
     * This is a field so the validator can reach the rendered rows after construction.
     */
    private ListView<StorageObj> mListView = null;

    public StorageStepPanel(String id, final List<StorageObj> aStorageList, final List<StorageObj> aOrgStorageList, final Form<?> aForm,
            AbstractAddServiceWizard.ServiceWizardStep wizardStep) {
        super(id);
        this.mListView = new ListView<StorageObj>("hostList", aStorageList) {
            private static final long serialVersionUID = -2899392544574825530L;
            
            // Holds one StorageUIComp per StorageObj, found through StorageObj's equals and
            // hashCode, so rebuilt items reuse the same components and their state.
            private Map<StorageObj, StorageUIComp> storageUIComponentMap = new HashMap<StorageObj, StorageUIComp>();

            @Override
            protected void populateItem(final ListItem<StorageObj> item) {
                StorageObj storageObj = item.getModelObject();
                StorageUIComp sUIComp = null;
                
                if (!storageUIComponentMap.containsKey(storageObj)) {
                    sUIComp = new StorageUIComp();
                    storageUIComponentMap.put(storageObj, sUIComp);
                } else {
                    sUIComp = storageUIComponentMap.get(storageObj);
                }
  
                // Child ids such as hostName and hddNum resolve to the StorageObj properties of
                // the same name.
                CompoundPropertyModel<StorageObj> model = new CompoundPropertyModel<StorageObj>(item.getModel());
                item.setModel(model);
                item.add(sUIComp.hostLabel);
                // The item id is appended to keep each markup id unique per row, for example
                // hddnumCheck0. This markup id is separate from the component id hddNumCheck that
                // the validator looks up.
                item.add(sUIComp.hddnumCheck.setMarkupId("hddnumCheck" + item.getId()));
                item.add(sUIComp.smartCheck.setMarkupId("smartCheck" + item.getId()));
                item.add(sUIComp.hddnumField.setMarkupId("hddNum" + item.getId()));
                item.add(sUIComp.raidCheck.setMarkupId("raidCheck" + item.getId()));
            }
        };
        add(this.mListView);
        add(new FeedbackPanel("feedback"));
        add(new AjaxLink<Void>("reset") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                // Refills, in place, the list the ListView renders, using clones so the originals
                // stay untouched by edits. clearInput then drops typed values so the form
                // re-renders from the restored models.
                aStorageList.clear();
                for (StorageObj so : aOrgStorageList) {
                    aStorageList.add(SSMBeanUtils.cloneBean(so));
                }
                aForm.clearInput();
                target.add(aForm);
            }
        });
        
        // Attached to the wizard step so it runs when this step's form is validated, after field
        // validators and before the models are updated.
        wizardStep.add(new AbstractFormValidator() {
            private static final long serialVersionUID = 1L;

            @Override
            public FormComponent<?>[] getDependentFormComponents() {
                return null;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void validate(Form<?> aForm) {
                int size = mListView.getModelObject().size();
                for (int i = 0; i < size; i++) {
                    // Paths take the form "index:childId" under the ListView, for example
                    // "1:hddNum" for the second host.
                    TextField<Integer> hddInput = (TextField<Integer>) mListView.get(i + ":" + "hddNum");
                    CheckBox hddcheckInput = (CheckBox) mListView.get(i + ":" + "hddNumCheck");
                    CheckBox smartcheckInput = (CheckBox) mListView.get(i + ":" + "smartCheck");
                    CheckBox raidcheckInput = (CheckBox) mListView.get(i + ":" + "raidCheck");
                    logger.debug("Input hdd number={}", hddInput.getInput());
                    logger.debug("model object hdd number={}", hddInput.getModelObject());
                    logger.debug("Input hddnumcheck={}", hddcheckInput.getInput());
                    logger.debug("model object hddnumcheck={}", hddcheckInput.getModelObject());

                    // getInput returns the raw request value, and unchecked boxes send nothing, so
                    // null means unticked. Example: row 0 with hddNumCheck ticked and hddNum blank
                    // adds hddNum.Required and stops, leaving later rows unchecked.
                    if (StringUtils.isEmpty(hddInput.getInput()) && hddcheckInput.getInput() != null) {
                        aForm.error(getLocalizer().getString("hddNum.Required", aForm));
                        break;
                    } else if (hddcheckInput.getInput() == null && smartcheckInput.getInput() == null && raidcheckInput.getInput() == null) {
                        aForm.error(getLocalizer().getString("wizard.service.AddServiceWizard.choose.one.Required", aForm));
                        break;
                    } 
                }
            }
        });
    }
    
    
    /**
     * A wrapper class for UI components.
     */
    private static class StorageUIComp implements Serializable {
        private static final long serialVersionUID = 5349382330195931966L;
        
        Label hostLabel = null;
        TextField<Integer> hddnumField = null;
        CheckBox hddnumCheck = null;
        CheckBox smartCheck = null;
        CheckBox raidCheck = null;
        
        /**
         * Each component id names the StorageObj property it binds to through the row's compound
         * model.
         */
        public StorageUIComp() {
            this.hostLabel = new Label("hostName");
            this.hddnumField = new TextField<Integer>("hddNum");
            this.hddnumField.add(new OnlyPositiveNumberBehavior(false));   // Positive number validator
            // The field is not required on its own; the step validator demands a value only when
            // hddNumCheck is ticked.
            this.hddnumField.setRequired(false);
            this.hddnumField.setOutputMarkupId(true);
            this.hddnumCheck = new CheckBox("hddNumCheck");
            this.smartCheck = new CheckBox("smartCheck");
            this.raidCheck = new CheckBox("raidCheck");
            
            // Turning on markup id output lets the per-row ids set in populateItem reach the page.
            this.hddnumCheck.setOutputMarkupId(true);
            this.smartCheck.setOutputMarkupId(true);
            this.raidCheck.setOutputMarkupId(true);
       } 
    }
}
