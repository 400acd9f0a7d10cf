/*
 * Builds a Wicket form that shows one table row per trigger, with error, critical, warning and
 * level-2 error checkboxes, plus an override checkbox in multiple mode. Header "select all" boxes
 * push their value to every visible, enabled row box of the same column. Each row box recomputes
 * its header from all rows. The set mTriggerNames records which triggers are overridden, which
 * decides whether a row's severity boxes are unlocked, and getTriggerNames exposes that set.
 * Typing in the find field swaps triggerList for a filtered copy of alllTriggers and repaints the
 * container, so rows are rebuilt from the filtered list.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.web.behavior.LabelForLink;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

public final class TriggerForm extends Form<List<TriggerViewModel>>
{
    /**
     * Row checkboxes use these strings as their component ids, so getCheckBox finds a column by
     * id. setupOverrideCheckBox also tells boxes apart by searching their page path for the same
     * strings.
     */
    private static final String OVERRIDE_CHECKBOX = "overrideCheckbox";
    private static final String ERRORLV2 = "error2";
    private static final String WARNING = "warning";
    private static final String CRITICAL = "critical";
    private static final String ERROR = "error";
    private static final String TRIGGER_LIST_VIEW = "triggerListView";

    private static final long serialVersionUID = -4086651635135723224L;

    /**
     * Header boxes are kept as fields because row callbacks change their enabled state and model
     * and add them to Ajax targets.
     */
    AjaxCheckBox selError;
    AjaxCheckBox selCritical;
    AjaxCheckBox selWarning;
    AjaxCheckBox selOverride;
    AjaxCheckBox selError2;

    /**
     * Bound to the find field by a PropertyModel with expression "findStr", which resolves through
     * getFindStr and setFindStr.
     */
    private String mFindStr;

    public String getFindStr()
    {
        return mFindStr;
    }

    public void setFindStr(String aFindStr)
    {
        mFindStr = aFindStr;
    }

    /**
     * Returns the live set itself, so a caller sees later changes and can change the form's
     * override state through it.
     */
    public Set<String> getTriggerNames()
    {

        return mTriggerNames;
    }

    /**
     * Rows currently shown; the find behavior replaces it and the list view's model reads it on
     * each load.
     */
    private List<TriggerViewModel> triggerList;
    /**
     * Unfiltered snapshot taken in the constructor; every filter starts from it, so clearing the
     * find field brings every row back.
     */
    private List<TriggerViewModel> alllTriggers = new ArrayList<>();
    /**
     * Read by OverrideModel and populateItem, and written by the row and header override handlers;
     * membership is what keeps a row unlocked after its items are rebuilt.
     */
    private Set<String> mTriggerNames = new HashSet<>();

    private WebMarkupContainer container = new WebMarkupContainer("triggerListViewContainer");

    /**
     * The value is recomputed on each request after detach. The level-2 header always reads
     * checked. Other headers read checked only when every visible, enabled row box of that type is
     * checked.
     */
    private IModel<Boolean> selectAllModel(String type)
    {
        return new LoadableDetachableModel<Boolean>()
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected Boolean load()
            {
                if (type.equals(ERRORLV2))
                {
                    return true;
                }
                return isAllChecked(type);
            }
        };
    }

    /**
     * ListView names each ListItem by its index, so rows are "0" to size-1, and each box is found
     * by its type id. For example, types {error, critical} over 3 rows give 6 boxes in the order
     * row0-error, row0-critical, row1-error, and so on. This assumes the items match the list
     * view's current list.
     */
    private List<AjaxCheckBox> getCheckBox(final String... type)
    {
        ListView<TriggerViewModel> tlv = ((ListView<TriggerViewModel>) container.get(TRIGGER_LIST_VIEW));
        List<AjaxCheckBox> boxs = new ArrayList<>();
        for (int i = 0; i < tlv.getList().size(); i++)
        {
            for (String t : type)
            {
                boxs.add((AjaxCheckBox) tlv.get(String.valueOf(i)).get(t));
            }
        }
        return boxs;
    }

    /**
     * Hidden boxes and disabled boxes (locked rows with no override) keep their value. Each
     * changed box is added to the target so the browser repaints it.
     */
    private void setupCheckBox(AjaxRequestTarget target, boolean val, String type)
    {
        List<AjaxCheckBox> checkBoxs = getCheckBox(type);
        checkBoxs.stream()
        .filter(b -> b.isVisible() && b.isEnabled())
        .forEach(b -> {
            b.setModelObject(val);
            target.add(b);
        });
    }

    /**
     * Sets every visible override box to val and unlocks or locks the error, critical and warning
     * boxes to match. Level-2 boxes stay disabled either way. Every visible box is repainted,
     * including ones whose state did not change.
     */
    private void setupOverrideCheckBox(AjaxRequestTarget target, boolean val)
    {
        String[] types = {ERROR, CRITICAL, WARNING, ERRORLV2, OVERRIDE_CHECKBOX};

        List<AjaxCheckBox> checkBoxs = getCheckBox(types);
        checkBoxs.stream()
        .filter(b -> b.isVisible())
        .forEach(b -> {
            target.add(b);
            // The override test comes first; the return leaves only the lambda and moves on to the
            // next box.
            if (b.getPath().contains(OVERRIDE_CHECKBOX)) {
                b.setModelObject(val);
                return;
            }
            if (b.getPath().contains(ERRORLV2)){
                b.setEnabled(false);
            } else {
                b.setEnabled(val);
            }
        });
    }

    /**
     * A null model counts as unchecked. If no box of the type is visible and enabled, the header
     * reads unchecked; for example, when every row is locked, the header reads false even if the
     * hidden values are true.
     */
    private boolean isAllChecked(String type)
    {
        List<AjaxCheckBox> validBoxs = getCheckBox(type).stream()
            .filter(b -> b.isVisible() && b.isEnabled())
            .collect(Collectors.toList());

        if (validBoxs.isEmpty())
        {
            return false;
        }

        return validBoxs.stream()
            .allMatch(b -> b.getModelObject() != null && (boolean) b.getModelObject());
    }

    /**
     * True while at least one row still has a visible, unlocked box of this type; the row override
     * handler uses this to decide whether a header stays enabled.
     */
    private boolean lookupSelCheckBox(String type)
    {
        List<AjaxCheckBox> checkBoxs = getCheckBox(type);

        return checkBoxs.stream()
            .anyMatch(b -> b.isVisible() && b.isEnabled());
    }

    /**
     * Header checkbox for one column; its model is recomputed from the rows, and a change is
     * pushed down to the rows.
     */
    private AjaxCheckBox createCheckBox(String id, String type, int level)
    {
        return new AjaxCheckBox(id, selectAllModel(type))
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target)
            {
                // Reads the value just submitted, which the detachable model holds until detach,
                // rather than recomputing it from the rows.
                boolean val = (boolean) getModelObject();
                setupCheckBox(target, val, type);
            }

            @Override
            protected void updateAjaxAttributes(AjaxRequestAttributes attributes)
            {
                super.updateAjaxAttributes(attributes);
                disableLoading(attributes);
            }
        };
    }

    /**
     * isMultiple shows the override column and header and starts the three severity headers
     * disabled until something is overridden. The header fields are set here before any row is
     * populated, because populateItem passes them to row boxes at render time.
     */
    public TriggerForm(String id, IModel<List<TriggerViewModel>> model, boolean isMultiple)
    {
        super(id, model);

        // The form's own model keeps the original list object; filtering only swaps triggerList.
        triggerList = model.getObject();
        alllTriggers.addAll(triggerList);
        container.setOutputMarkupId(true);
        add(container);

        WebMarkupContainer overrideTH = new WebMarkupContainer("overrideTH");
        overrideTH.setVisible(isMultiple);
        container.add(overrideTH);

        selError = createCheckBox("selError", ERROR, 1);
        selError.setOutputMarkupId(true);
        selError.setEnabled(!isMultiple);
        container.add(selError);

        container.add(new Label("selErrorLabel", "Error").add(new LabelForLink(selError)));

        selCritical = createCheckBox("selCritical", CRITICAL, 1);
        selCritical.setOutputMarkupId(true);
        selCritical.setEnabled(!isMultiple);
        container.add(selCritical);

        container.add(new Label("selCriticalLabel", "Critical").add(new LabelForLink(selCritical)));

        selWarning = createCheckBox("selWarning", WARNING, 1);
        selWarning.setOutputMarkupId(true);
        selWarning.setEnabled(!isMultiple);
        container.add(selWarning);

        container.add(new Label("selWarningLabel", "Warning").add(new LabelForLink(selWarning)));

        // The level-2 header is always disabled, and its model always loads true.
        selError2 = createCheckBox("selError2", ERRORLV2, 2);
        selError2.setOutputMarkupId(true);
        selError2.setEnabled(false);
        container.add(selError2);

        container.add(new Label("selErrorLabel2", "Error").add(new LabelForLink(selError2)));

        selOverride = createSelOveride();
        selOverride.setOutputMarkupId(true);
        selOverride.setVisible(isMultiple);
        container.add(selOverride);

        // Reads the field rather than a captured list, so after the filter swaps triggerList, the
        // next render rebuilds rows from the filtered list.
        IModel<List<TriggerViewModel>> triggerModel = new LoadableDetachableModel<List<TriggerViewModel>>()
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected List<TriggerViewModel> load()
            {
                return triggerList;
            }
        };

        ListView<TriggerViewModel> triggerListView = creatTriggerListView(isMultiple, triggerModel);
        container.add(triggerListView);

        TextField<String> findTrigger = new TextField<>("findTrigger", new PropertyModel<String>(this, "findStr"));
        findTrigger.add(createFindTrigger(findTrigger));
        add(findTrigger);

        add(new FormBehavior(this));
    }

    /**
     * Rows are rebuilt on each render from triggerList. Severity boxes bind through CheckModel to
     * the row bean's SeveritySetting objects, so ticking a box writes straight into the view
     * model.
     */
    private ListView<TriggerViewModel> creatTriggerListView(boolean isMultiple,
        IModel<List<TriggerViewModel>> triggerModel)
    {
        ListView<TriggerViewModel> triggerListView = new ListView<TriggerViewModel>(TRIGGER_LIST_VIEW, triggerModel)
        {
            private static final long serialVersionUID = 1L;

            // The box's id is its type string, which getCheckBox relies on. On change it
            // recomputes the whole column with isAllChecked and repaints the header passed in as
            // checkbox.
            AjaxCheckBox creatCheckBox(AjaxCheckBox checkbox, String type, int level, IModel<Boolean> model)
            {
                return new AjaxCheckBox(type, model)
                {
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected void onUpdate(AjaxRequestTarget target)
                    {
                        boolean isChecked = isAllChecked(type);
                        checkbox.setModelObject(isChecked);
                        target.add(checkbox);
                    }

                    @Override
                    protected void updateAjaxAttributes(AjaxRequestAttributes attributes)
                    {
                        super.updateAjaxAttributes(attributes);
                        disableLoading(attributes);
                    }
                };
            }

            // The model is an OverrideModel keyed by the trigger name. The box is shown only in
            // multiple mode.
            AjaxCheckBox creatOverrideCheckBox(TriggerViewModel bean, AjaxCheckBox error, AjaxCheckBox critical,
                AjaxCheckBox warning, AjaxCheckBox error2)
            {
                return new AjaxCheckBox(OVERRIDE_CHECKBOX, new OverrideModel(bean.getName()))
                {
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected void onUpdate(AjaxRequestTarget target)
                    {
                        OverrideModel model = (OverrideModel) getModel();
                        // getOverrideObject reads the stored submitted value and skips the
                        // mTriggerNames check in getObject. Otherwise an overridden row would
                        // still read true while being unchecked and could never be released.
                        boolean isOverrided = model.getOverrideObject();

                        error.setEnabled(isOverrided);
                        critical.setEnabled(isOverrided);
                        warning.setEnabled(isOverrided);
                        error2.setEnabled(false);

                        // Keeping the name in the set is what re-enables this row's boxes the next
                        // time populateItem runs, for example after filtering.
                        if (isOverrided)
                        {
                            mTriggerNames.add(bean.getName());
                        }
                        else
                        {
                            mTriggerNames.remove(bean.getName());
                        }
                        if (error.isVisible()) {
                            target.add(error);
                        }
                        if (critical.isVisible()){
                            target.add(critical);
                        }
                        if (warning.isVisible()) {
                            target.add(warning);
                        }
                        if (error2.isVisible()) {
                            target.add(error2);
                        }
                        // Repainted so that its model reloads and shows whether every visible
                        // override box is now checked.
                        target.add(selOverride);

                        // A header stays enabled if this row was just overridden or if another row
                        // still has an unlocked box of that type. Unchecking the last override
                        // therefore disables it.
                        selError.setEnabled(isOverrided || lookupSelCheckBox(ERROR));
                        target.add(selError);

                        selCritical.setEnabled(isOverrided || lookupSelCheckBox(CRITICAL));
                        target.add(selCritical);

                        selWarning.setEnabled(isOverrided || lookupSelCheckBox(WARNING));
                        target.add(selWarning);
                    }

                    @Override
                    protected void updateAjaxAttributes(AjaxRequestAttributes attributes)
                    {
                        super.updateAjaxAttributes(attributes);
                        disableLoading(attributes);
                    }

                    @Override
                    public boolean isVisible()
                    {
                        return isMultiple;
                    }
                };
            }

            @Override
            protected void populateItem(ListItem<TriggerViewModel> item)
            {
                // The list view model reloads triggerList on each request, so the bean is the row
                // at this index in the current, possibly filtered, list.
                final TriggerViewModel bean = item.getModelObject();

                item.add(new Label("name", new PropertyModel<String>(bean, "name")));

                // Binds the "error" property of the bean's level-1 setting; getSeverity creates
                // that setting if the map lacks it.
                AjaxCheckBox error = creatCheckBox(selError, ERROR, 1,
                    new CheckModel(bean.getSeverity(1), ERROR, 1));
                error.setVisible(bean.getSeverity().isErrorVisible());
                error.setOutputMarkupId(true);
                // In multiple mode a row's severity boxes are editable only once its name is in
                // mTriggerNames; in single mode they are always editable.
                error.setEnabled(isMultiple ? mTriggerNames.contains(bean.getName()) : true);
                item.add(error);
                Label errorLabel = new Label("errorLabel", "Error");
                errorLabel.add(new LabelForLink(error));
                item.add(errorLabel);

                AjaxCheckBox critical = creatCheckBox(selCritical, CRITICAL, 1,
                    new CheckModel(bean.getSeverity(1), CRITICAL, 1));
                critical.setVisible(bean.getSeverity().isCriticalVisible());
                critical.setOutputMarkupId(true);
                critical.setEnabled(isMultiple ? mTriggerNames.contains(bean.getName()) : true);
                item.add(critical);
                Label criticalLabel = new Label("criticalLabel", "Critical");
                criticalLabel.add(new LabelForLink(critical));
                item.add(criticalLabel);

                AjaxCheckBox warning = creatCheckBox(selWarning, WARNING, 1,
                    new CheckModel(bean.getSeverity(1), WARNING, 1));
                warning.setVisible(bean.getSeverity().isWarningVisible());
                warning.setOutputMarkupId(true);
                warning.setEnabled(isMultiple ? mTriggerNames.contains(bean.getName()) : true);
                item.add(warning);
                Label warningLabel = new Label("warningLabel", "Warning");
                warningLabel.add(new LabelForLink(warning));
                item.add(warningLabel);

                // Binds the "error" property of the level-2 setting. The box is only for display:
                // it is always disabled and set to match its visibility.
                AjaxCheckBox error2 = creatCheckBox(selError2, ERRORLV2, 2,
                    new CheckModel(bean.getSeverity(2), ERROR, 2));
                final boolean islv2ErrorVisible = bean.getSeverity(2).isErrorVisible();
                error2.setVisible(islv2ErrorVisible);
                error2.setOutputMarkupId(true);
                error2.setEnabled(false);
                // Writes through CheckModel into the level-2 setting, so a visible level-2 error
                // is stored as checked.
                error2.setModelObject(islv2ErrorVisible);
                item.add(error2);
                Label errorLabel2 = new Label("errorLabel2", "Error");
                errorLabel2.add(new LabelForLink(error2));
                item.add(errorLabel2);

                AjaxCheckBox overidecheckbox = creatOverrideCheckBox(bean, error, critical, warning, error2);
                overidecheckbox.setOutputMarkupId(true);
                item.add(overidecheckbox);
            }
        };
        return triggerListView;
    }

    /**
     * Header override box: it pushes its value to every visible row, then adds or removes the
     * names of the currently listed rows in mTriggerNames.
     */
    private AjaxCheckBox createSelOveride()
    {
        return new AjaxCheckBox("selOverride", selectAllModel(OVERRIDE_CHECKBOX))
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target)
            {
                boolean val = (boolean) getModelObject();

                setupOverrideCheckBox(target, val);

                // Takes the list view's current list, which is the filtered rows, so names of rows
                // hidden by the filter keep their override state.
                ListView<TriggerViewModel> lv = ((ListView<TriggerViewModel>) container.get(TRIGGER_LIST_VIEW));

                List<String> list = lv.getList().stream()
                    .map(to -> to.getName())
                    .collect(Collectors.toList());

                if (val)
                {
                    mTriggerNames.addAll(list);
                }
                else
                {
                    mTriggerNames.removeAll(list);
                }
                // Severity headers follow this value directly, unlike the row handler, which also
                // consults lookupSelCheckBox.
                selError.setEnabled(val);
                target.add(selError);
                selCritical.setEnabled(val);
                target.add(selCritical);
                selWarning.setEnabled(val);
                target.add(selWarning);
            }

            @Override
            protected void updateAjaxAttributes(AjaxRequestAttributes attributes)
            {
                super.updateAjaxAttributes(attributes);
                disableLoading(attributes);
            }
        };
    }

    /**
     * Filters rows on each keyup and repaints the whole container, header boxes included.
     */
    private AjaxEventBehavior createFindTrigger(TextField<String> findTrigger)
    {
        return new AjaxEventBehavior("keyup")
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onEvent(AjaxRequestTarget target)
            {
                triggerList = getTriggerList(findTrigger);
                target.add(container);
            }

            private List<TriggerViewModel> getTriggerList(TextField<String> findTrigger)
            {
                // getInput reads the field's raw request value without conversion and does not
                // update findStr.
                String input = findTrigger.getInput();
                if(StringUtil.isEmpty(input))
                {
                    // Returns a new list even when unfiltered, so later swaps never share or
                    // change alllTriggers.
                    return new ArrayList<>(alllTriggers);
                }
                // Case-insensitive substring match; for example, "CPU" matches "cpu_temp" and
                // "HighCpu". Locale.ENGLISH keeps the lowercasing the same whatever the server's
                // default locale.
                String lower_input = input.toLowerCase(Locale.ENGLISH);
                return alllTriggers.stream()
                    .filter(trigger -> trigger.getName().toLowerCase(Locale.ENGLISH).contains(lower_input))
                    .collect(Collectors.toList());
            }

            @Override
            protected void updateAjaxAttributes(AjaxRequestAttributes attributes)
            {
                super.updateAjaxAttributes(attributes);
                disableLoading(attributes);
            }
        };
    }

    /**
     * Returns true at the first row whose box of the given type is visible and enabled, and false
     * when none is or the list is empty.
     */
    protected boolean isCheckVisiable(AjaxRequestTarget target, boolean val, String type)
    {
        ListView<TriggerViewModel> tlv = ((ListView<TriggerViewModel>) container.get(TRIGGER_LIST_VIEW));
        for (int i = 0; i < tlv.getList().size(); i++)
        {
            AjaxCheckBox check = ((AjaxCheckBox) container.get(TRIGGER_LIST_VIEW).get(String.valueOf(i)).get(type));
            if (check.isVisible() && check.isEnabled())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a listener that calls the page's disableLoading() before each Ajax request is sent and
     * enableLoading() after it completes.
     */
    private void disableLoading(AjaxRequestAttributes attributes)
    {
        AjaxCallListener myAjaxCallListener = new AjaxCallListener()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public CharSequence getBeforeSendHandler(Component component)
            {
                return "disableLoading();";
            }

            @Override
            public CharSequence getAfterHandler(Component aComponent)
            {
                return "enableLoading();";
            }
        };
        attributes.getAjaxCallListeners().add(myAjaxCallListener);
    }

    /**
     * Binds a box to a SeveritySetting property named by the expression, such as "error" or
     * "critical". As a side effect it sets the setting's level each time a row is populated.
     */
    private static class CheckModel extends PropertyModel<Boolean>
    {
        private static final long serialVersionUID = 1L;

        CheckModel(TriggerOption.SeveritySetting modelObject, String expression, int level)
        {
            super(modelObject, expression);
            modelObject.setLevel(level);
        }
    }

    /**
     * Reads true for any trigger in mTriggerNames, so a rebuilt row shows its override as checked.
     * Otherwise it falls back to the stored value, which starts null and is treated as unchecked
     * by isAllChecked. The class is an inner class so it can read the form's set.
     */
    private class OverrideModel extends Model<Boolean>
    {
        private static final long serialVersionUID = 1L;
        private String mSensorName;

        OverrideModel(String aSensorName)
        {
            mSensorName = aSensorName;
        }

        @Override
        public Boolean getObject()
        {
            if (mTriggerNames.contains(mSensorName))
            {
                return true;
            }
            else
            {
                return super.getObject();
            }
        }

        public Boolean getOverrideObject()
        {
            return super.getObject();
        }

        @Override
        public boolean equals(Object obj)
        {
            return super.equals(obj);
        }

        @Override
        public int hashCode()
        {
            return super.hashCode();
        }

    }
}
