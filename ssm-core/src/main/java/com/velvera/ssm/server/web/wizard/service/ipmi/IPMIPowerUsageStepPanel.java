/*
 * Builds a per-host table for entering power usage warning, critical and maximum values, and
 * checks the values against each other. A ListView draws one row per PowerUsageObj from the list
 * passed in, and each field is bound to that object's property through PropertyModel, so accepted
 * input is written into the shared objects. Rows are reused between requests, so typed input
 * survives re-renders. The reset link turns reuse off for one Ajax repaint, which rebuilds the
 * rows from the current model values, and onAfterRender turns reuse back on. A validator on the
 * wizard step rejects a row whose warning exceeds critical, or whose warning or critical exceeds
 * maximum.
 */
package com.velvera.ssm.server.web.wizard.service.ipmi;

import com.velvera.ssm.server.web.wizard.service.AbstractAddServiceWizard;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.RangeValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPMIPowerUsageStepPanel extends Panel
{
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(IPMIPowerUsageStepPanel.class);

    /**
     * Kept in fields so the reset link and the validator can reach the list view and its
     * container.
     */
    private ListView<PowerUsageObj> mListView = null;
    private WebMarkupContainer mPowerContainer = null;

    /**
     * Set by the reset link and cleared in onAfterRender after the one render that ran without
     * reuse.
     */
    private boolean resetFlag = false;

    public IPMIPowerUsageStepPanel(
                    final String id,
                    final List<PowerUsageObj> aPowerUsageList,
                    final AbstractAddServiceWizard.ServiceWizardStep wizardStep)
    {
        super(id);

        mPowerContainer = new WebMarkupContainer("powerContainer");

        mListView = new ListView<PowerUsageObj>("powerUsageList", aPowerUsageList)
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(final ListItem<PowerUsageObj> item)
            {
                // Each field reads and writes the row object directly, so the list entries passed
                // to the panel change in place when the form updates its models.
                PowerUsageObj powerUsageObj = item.getModelObject();
                Label m_hostLabel = new Label("hostName", new PropertyModel<String>(
                                powerUsageObj,
                                "hostName"));

                TextField<Integer> warningField = new TextField<Integer>("powerUsageWarning",
                                                                         new PropertyModel<Integer>(powerUsageObj, "powerUsageWarning"),
                                                                         Integer.class);

                // Markup ids get the row index added, such as powerUsageWarning0 and
                // powerUsageWarning1, so they stay unique across rows.
                warningField.setRequired(true).setMarkupId("powerUsageWarning" + item.getId());
                // The range is 0 to 86400 (24 * 60 * 60). Together with setRequired, this means
                // every stored value is a non-negative number once the form passes validation.
                warningField.add(new RangeValidator<Integer>(0, 24 * 60 * 60));
                warningField.setOutputMarkupId(true);

                TextField<Integer> criticalField = new TextField<Integer>("powerUsageCritical",
                                                                          new PropertyModel<Integer>(powerUsageObj,
                                                                                                     "powerUsageCritical"),
                                                                          Integer.class);

                criticalField.setRequired(true).setMarkupId("powerUsageCritical" + item.getId());
                criticalField.add(new RangeValidator<Integer>(0, 24 * 60 * 60));
                criticalField.setOutputMarkupId(true);

                TextField<Integer> maximumField = new TextField<Integer>("powerUsageMaximum",
                                                                         new PropertyModel<Integer>(powerUsageObj,
                                                                                                    "powerUsageMaximum"),
                                                                         Integer.class);

                maximumField.setRequired(true).setMarkupId("powerUsageMaximum" + item.getId());
                maximumField.add(new RangeValidator<Integer>(0, 24 * 60 * 60));
                maximumField.setOutputMarkupId(true);

                item.add(m_hostLabel);
                item.add(warningField);
                item.add(criticalField);
                item.add(maximumField);
            }

            @Override
            protected void onAfterRender()
            {
                // Reuse comes back only after the render that follows a reset. That render
                // rebuilds every row, and later submits keep the entered input again.
                if (resetFlag)
                {
                    setReuseItems(true);

                    resetFlag = false;
                }

                super.onAfterRender();
            }
        };
        // With reuse on, a failed validation leaves the rows and their raw input in place instead
        // of rebuilding them from the models.
        mListView.setReuseItems(true);
        mListView.setOutputMarkupId(true);

        mPowerContainer.add(mListView);
        add(mPowerContainer.setOutputMarkupId(true));
        add(new FeedbackPanel("feedback"));

        add(new AjaxLink<Void>("reset")
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(final AjaxRequestTarget target)
            {
                // With reuse off, the next render throws away the rows and their raw input and
                // recreates them from the PropertyModels. Repainting the container sends that
                // render back over Ajax.
                mListView.setReuseItems(false);
                resetFlag = true;

                target.add(mPowerContainer);
            }
        });

        // The validator is added to the wizard step, not to a form inside this panel, so it runs
        // when the step's form is submitted.
        wizardStep.add(new AbstractFormValidator()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public FormComponent<?>[] getDependentFormComponents()
            {
                return null;
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void validate(final Form<?> aForm)
            {
                // Row fields are looked up by the path "index:fieldId", such as
                // "0:powerUsageWarning", which matches the ids the list view gives its items.
                int size = mListView.getModelObject().size();

                for (int i = 0 ; i < size ; ++i)
                {
                    TextField<Integer> warningInput = (TextField<Integer>) mListView.get(i + ":powerUsageWarning");
                    TextField<Integer> criticalInput = (TextField<Integer>) mListView.get(i + ":powerUsageCritical");
                    TextField<Integer> maximumInput = (TextField<Integer>) mListView.get(i + ":powerUsageMaximum");

                    // Submitted input is used because form validators run before the models are updated,
                    // so the model objects may still hold earlier values.
                    logger.debug("warningInput={}", warningInput.getInput());
                    logger.debug("model object warningInput={}", warningInput.getModelObject());
                    logger.debug("criticalInput={}", criticalInput.getInput());
                    logger.debug("model object criticalInput={}", criticalInput.getModelObject());
                    logger.debug("maximumInput={}", maximumInput.getInput());
                    logger.debug("model object maximumInput={}", maximumInput.getModelObject());

                    // A row is compared only when all three fields are filled in and converted. Empty
                    // fields are reported by setRequired instead.
                    if ( StringUtils.isNotEmpty(maximumInput.getInput())
                         && StringUtils.isNotEmpty(warningInput.getInput())
                         && StringUtils.isNotEmpty(criticalInput.getInput())
                         && maximumInput.getConvertedInput() != null
                         && warningInput.getConvertedInput() != null
                         && criticalInput.getConvertedInput() != null )
                    {
                        try
                        {
                            // For example, warning 80 with critical 60 fails here. Warning 60,
                            // critical 80 and maximum 70 passes this check but fails the next one.
                            if ( warningInput.getConvertedInput() >
                                 criticalInput.getConvertedInput() )
                            {
                                aForm.error(getLocalizer().getString("wizard.service.AddServiceWizard.powerUsage.lessCritical", aForm));

                                // The loop stops at the first failing row, so a submit reports at
                                // most one threshold error.
                                break;
                            }

                            if ( warningInput.getConvertedInput() >
                                 maximumInput.getConvertedInput() ||
                                 criticalInput.getConvertedInput() >
                                 maximumInput.getConvertedInput() )
                            {
                                aForm.error(getLocalizer().getString("wizard.service.AddServiceWizard.powerUsage.lessMaximum", aForm));

                                break;
                            }
                        }
                        catch(final NumberFormatException nfe)
                        {
                            /**
                             * power usage input is not a valid number
                             */
                        }
                    }
                }
            }
        });
    }
}
