/*
 * Builds the memory-monitoring step of the add-service wizard, with one row per host holding ECC,
 * UECC and DIMM checks and their numeric fields. A ListView renders memoryList and binds every row
 * to its MemoryObj through a compound model. A cache keyed by MemoryObj hands back the same
 * component set when rows are rebuilt. The reset link refills memoryList from clones of
 * orgMemoryList and re-renders aForm. A validator registered on the wizard step walks the rendered
 * rows by index and checks their raw request input, so it depends on the child ids used in
 * populateItem and MemoryUIComp matching.
 */
package com.velvera.ssm.server.web.wizard.service.agent;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.server.web.behavior.OnlyPositiveNumberBehavior;
import com.velvera.ssm.server.web.wizard.service.AbstractAddServiceWizard;
import com.velvera.ssm.web.model.MemoryObj;
import com.velvera.ssm.web.util.SelectOption;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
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

public class MemoryStepPanel extends Panel {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(MemoryStepPanel.class);
    /**
     * This is kept in a field so that the step validator, which runs long after construction, can
     * look up the rendered rows by index.
     */
    private ListView<MemoryObj> mListView = null;

    public MemoryStepPanel(String id, final List<MemoryObj> memoryList, final List<MemoryObj> orgMemoryList, final Form<?> aForm,
            AbstractAddServiceWizard.ServiceWizardStep wizardStep) {
        super(id);
        mListView = new ListView<MemoryObj>("hostList", memoryList) {

            private static final long serialVersionUID = -2899392544574825530L;
            
            // Caches one MemoryUIComp per MemoryObj. When the ListView rebuilds its items, the
            // same component instances are re-added with their state. HashMap lookup here depends
            // on MemoryObj's equals and hashCode.
            private Map<MemoryObj, MemoryUIComp> memoryUICompMap = new HashMap<MemoryObj, MemoryUIComp>();
            

            protected void populateItem(final ListItem<MemoryObj> item) {
                MemoryObj memoryObj = item.getModelObject();
                // The compound model lets each child resolve its value from the MemoryObj property
                // named by its id, such as hostName for the label or eccTime for the time field.
                item.setDefaultModel(new CompoundPropertyModel<MemoryObj>(item.getModel()));
                
                // A null row keeps the model set above but gets no child components.
                if (memoryObj == null) {
                    logger.warn("the memory obj is null.");
                    return;
                }

                MemoryUIComp memUIComp = null;
                if (!memoryUICompMap.containsKey(memoryObj)) {
                    memUIComp = new MemoryUIComp(memoryObj);
                    memoryUICompMap.put(memoryObj, memUIComp);
                } else {
                    memUIComp = memoryUICompMap.get(memoryObj);
                }
                
                
                item.add(memUIComp.hostLabel);
                // Appending the ListItem id makes markup ids unique per row, for example eccCheck0
                // and eccCheck1 for the first two hosts.
                item.add(memUIComp.eccCheck.setMarkupId("eccCheck" + item.getId()));
                item.add(memUIComp.eccTime.setMarkupId("eccTime" + item.getId()));
                item.add(memUIComp.eccCount.setMarkupId("eccCount" + item.getId()));
                item.add(memUIComp.eccUnit);
                item.add(memUIComp.ueccCheck.setMarkupId("ueccCheck" + item.getId()));
                item.add(memUIComp.ueccTime.setMarkupId("ueccTime" + item.getId()));
                item.add(memUIComp.ueccCount.setMarkupId("ueccCount" + item.getId()));
                item.add(memUIComp.ueccUnit);
                item.add(memUIComp.dimmCheck.setMarkupId("dimmCheck" + item.getId()));
                item.add(memUIComp.dimmNum.setMarkupId("dimmNum" + item.getId()));
            }
        };
        add(mListView);

        add(new AjaxLink<Void>("reset") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                // Clears and refills the same list instance the ListView holds. It uses clones so
                // that later edits in the form do not change orgMemoryList.
                memoryList.clear();
                for (MemoryObj mo : orgMemoryList) {
                    memoryList.add(SSMBeanUtils.cloneBean(mo));
                }
                // Drops the raw submitted input so fields render the restored model values instead
                // of what was typed. It then re-renders the whole form over Ajax.
                aForm.clearInput();
                target.add(aForm);
            }
        });

        add(new FeedbackPanel("feedback"));
        // The validator is registered on the wizard step rather than directly on the form, so it
        // applies when this step is validated. That happens after field validators and before
        // models are updated, which is why it reads raw input.
        wizardStep.add(new AbstractFormValidator() {
            private static final long serialVersionUID = 1L;

            @Override
            public FormComponent<?>[] getDependentFormComponents() {
                return null;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void validate(Form<?> aForm) {
                // Row children are reached by the path "index:childId", for example "0:eccTime"
                // for the first host, matching the ListItem ids the ListView assigns from 0.
                int size = mListView.getModelObject().size();
                for (int i = 0; i < size; i++) {
                    TextField<Integer> eccTimeInput = (TextField<Integer>) mListView.get(i + ":" + "eccTime");
                    TextField<Integer> eccCountInput = (TextField<Integer>) mListView.get(i + ":" + "eccCount");
                    CheckBox eccCheckInput = (CheckBox) mListView.get(i + ":" + "eccCheck");
                    logger.debug("Input ecc time={}", eccTimeInput.getInput());
                    logger.debug("model object ecc time={}", eccTimeInput.getModelObject());
                    logger.debug("Input ecc count={}", eccCountInput.getInput());
                    logger.debug("model object ecc count={}", eccCountInput.getModelObject());
                    logger.debug("Input ecc check={}", eccCheckInput.getInput());
                    logger.debug("model object ecc check={}", eccCheckInput.getModelObject());
                    // getInput returns the raw request value, and the browser does not submit an
                    // unticked checkbox, so null means unchecked.
                    if (eccCheckInput.getInput() != null) {
                        // Example: row 0 has eccCheck ticked, eccTime blank and eccCount 5. Only
                        // eccTime.Required is added, and the error check below returns before the
                        // UECC, DIMM or later rows are examined.
                        if (StringUtils.isEmpty(eccTimeInput.getInput())) {
                            aForm.error(getLocalizer().getString("eccTime.Required", aForm));
                        }
                        if (StringUtils.isEmpty(eccCountInput.getInput())) {
                            aForm.error(getLocalizer().getString("eccCount.Required", aForm));
                        }
                        // Stops at the first group that produced an error message on the form.
                        if (aForm.hasErrorMessage()) {
                            return;
                        }
                    }
                    
                    TextField<Integer> ueccTimeInput = (TextField<Integer>) mListView.get(i + ":" + "ueccTime");
                    TextField<Integer> ueccCountInput = (TextField<Integer>) mListView.get(i + ":" + "ueccCount");
                    CheckBox ueccCheckInput = (CheckBox) mListView.get(i + ":" + "ueccCheck");
                    // UECC follows the same rule as ECC: when it is ticked, both the time and
                    // count fields must be filled, and any error ends validation.
                    if (ueccCheckInput.getInput() != null) {
                        if (StringUtils.isEmpty(ueccTimeInput.getInput())) {
                            aForm.error(getLocalizer().getString("ueccTime.Required", aForm));
                        }
                        if (StringUtils.isEmpty(ueccCountInput.getInput())) {
                            aForm.error(getLocalizer().getString("ueccCount.Required", aForm));
                        }
                        if (aForm.hasErrorMessage()) {
                            return;
                        }
                    }
                    
                    TextField<Integer> dimmNumInput = (TextField<Integer>) mListView.get(i + ":" + "dimmNum");
                    CheckBox dimmCheckInput = (CheckBox) mListView.get(i + ":" + "dimmCheck");
                    // When ticked, DIMM needs only its number field to be filled.
                    if (dimmCheckInput.getInput() != null) {
                        if (StringUtils.isEmpty(dimmNumInput.getInput())) {
                            aForm.error(getLocalizer().getString("dimmNum.Required", aForm));
                        }
                        if (aForm.hasErrorMessage()) {
                            return;
                        }
                    }

                    // Each row must have at least one of its three checks ticked. The first row
                    // with none ticked adds one error and ends the loop, so later rows are not
                    // reported.
                    if (eccCheckInput.getInput() == null && ueccCheckInput.getInput() == null && dimmCheckInput.getInput() == null) {  
                        aForm.error(getLocalizer().getString("wizard.service.AddServiceWizard.choose.one.Required", aForm));
                        break;
                    }
                }
            }
        });
    }
    
    /**
     * Holds one host row's components so they can be cached and re-added across renders. It is
     * Serializable because the ListView that holds it in a field is serialized with the page.
     */
    private static class MemoryUIComp implements Serializable {
        private static final long serialVersionUID = 7481981627608087450L;
        
        Label hostLabel = null;
        CheckBox eccCheck = null;               // For ECC check time
        TextField<Integer> eccTime = null;
        TextField<Integer> eccCount = null;     // For ECC error count in interval hour or day.
        SelectOption options[] = null;
        ChoiceRenderer<SelectOption> choiceRenderer = null;
        DropDownChoice<SelectOption> eccUnit = null;

        CheckBox ueccCheck = null;              // For UECC check time
        TextField<Integer> ueccTime = null;
        TextField<Integer> ueccCount = null;    // For UECC error count in interval hour or day.
        DropDownChoice<SelectOption> ueccUnit = null;
        
        TextField<Integer> dimmNum = null;      // For memory DIMM number
        CheckBox dimmCheck = null;
        
        /**
         * Creates every row component with an id that doubles as a MemoryObj property name under
         * the row's compound model.
         */
        public MemoryUIComp(MemoryObj memoryObj) {
            hostLabel = new Label("hostName");
            eccCheck = new CheckBox("eccCheck");
            eccTime = new TextField<Integer>("eccTime");
            // The time, count and DIMM fields are optional at the component level. The step
            // validator demands a value only when the matching box is ticked.
            eccTime.add(new OnlyPositiveNumberBehavior(false));
            eccTime.setRequired(false);
            eccCount = new TextField<Integer>("eccCount");
            eccCount.add(new OnlyPositiveNumberBehavior(true));
            eccCount.setRequired(false);
            // Both unit drop-downs share this hour/day list. The renderer shows each option's
            // label property and submits its value property, so hour is sent as 1 and day as 2.
            this.options = new SelectOption[] { new SelectOption("hour", "1"), new SelectOption("day", "2") };
            this.choiceRenderer = new ChoiceRenderer<SelectOption>("label", "value");
            this.eccUnit = new DropDownChoice<SelectOption>("eccUnit", Arrays.asList(this.options), choiceRenderer);

            ueccCheck = new CheckBox("ueccCheck");
            ueccTime = new TextField<Integer>("ueccTime");
            ueccTime.add(new OnlyPositiveNumberBehavior(false));
            ueccTime.setRequired(false);
            ueccCount = new TextField<Integer>("ueccCount");
            ueccCount.add(new OnlyPositiveNumberBehavior(true));
            ueccCount.setRequired(false);
            this.ueccUnit = new DropDownChoice<SelectOption>("ueccUnit", Arrays.asList(this.options), choiceRenderer);
            
            dimmNum = new TextField<Integer>("dimmNum");
            dimmNum.add(new OnlyPositiveNumberBehavior(false));
            dimmNum.setRequired(false);
            dimmCheck = new CheckBox("dimmCheck");
            
            // Needed so that the per-row markup ids set in populateItem are written into the page.
            eccCheck.setOutputMarkupId(true);
            eccTime.setOutputMarkupId(true);
            eccCount.setOutputMarkupId(true);
            ueccCheck.setOutputMarkupId(true);
            ueccTime.setOutputMarkupId(true);
            ueccCount.setOutputMarkupId(true);
            dimmCheck.setOutputMarkupId(true);
            dimmNum.setOutputMarkupId(true);
        }
    }
}
