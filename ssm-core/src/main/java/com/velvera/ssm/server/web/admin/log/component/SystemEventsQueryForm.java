/*
 * A Wicket form that collects filters for system events and turns them into query values. The
 * filters are event type, severity, target, a free-text target filter, result size and time range.
 * A CompoundPropertyModel binds each child component to the SystemEventsQueryFormBean property
 * that has the same name as its id. The nested Builder records component ids, option lists and
 * visibility flags, and build() creates the components and seeds the bean with each list's first
 * option. After a submit, callers read the getters, which translate target names to ids through
 * the BidiMap passed to Targets.
 */
package com.velvera.ssm.server.web.admin.log.component;

import com.velvera.ssm.common.enums.SeverityEnum;
import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.DateTimePanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.CompoundPropertyModel;

/**
 * {@link SystemEventsQueryForm} is a system events query form, built through its fluent
 * {@link Builder}. Each builder operation returns the Builder object, and build() combines all the
 * operations into a complete form, so that no caller receives a partly set up form.
 *
 */
public class SystemEventsQueryForm extends Form<SystemEventsQueryFormBean>
        implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The option meaning "no filter"; every bean field except filterTarget starts with it, and
     * getTargetList expands it into every listed target.
     */
    public static final String DEFAULT_VALUE = "ALL";

    private DateTimePanel dateTimePanel = null;

    private List<String> targetNameList = null;

    private BidiMap targetIdNameMap = null;

    /**
     * Set through setTarget; when not null, it overrides both the drop-down and the text filter in
     * getTargetList.
     */
    private Integer staticTarget = null;

    /**
     * When true, the date getters ignore the panel and cover everything from time zero up to the
     * moment of the call.
     */
    private Boolean allTime = false;

    private SystemEventsQueryForm(String id) {
        // Children added without their own model read and write the bean property named by their
        // component id, so builder ids must match bean property names.
        super(id, new CompoundPropertyModel<SystemEventsQueryFormBean>(new SystemEventsQueryFormBean()));
        setOutputMarkupId(true);
    }

    public Date getBeginDate() {
        if (allTime) {
            return new Date(0);
        }
        return dateTimePanel.getBeginDate();
    }

    public Date getEndDate() {
        if (allTime) {
            return new Date();
        }
        return dateTimePanel.getEndDate();
    }

    public Integer getSeverityValue() {
        return getModelObject().valueOfSeverity();
    }

    public Integer getEventTypeValue() {
        return getModelObject().valueOfEventType();
    }

    public String getFilterTargetValue() {
        return getModelObject().getFilterTarget();
    }
    
    /**
     * Returns null when the selection is not a number, for example the default "ALL" or a null
     * value, because the parse exception is caught.
     */
    public Integer getResultSize() {
        try {
            return Integer.parseInt(getModelObject().getResultSize());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Chooses the target ids for the query from, in order of precedence, the fixed target, the
     * drop-down selection and the free-text filter. Returns null instead of an empty array when
     * nothing matches.
     */
    public Integer[] getTargetList() {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();

        String filterTarget = getFilterTargetValue();
        
        // Taken when there is no fixed target and the drop-down has entries, or the text filter is
        // empty. A non-empty drop-down therefore wins over any typed filter text.
        if (staticTarget == null && (!targetNameList.isEmpty() || StringUtils.isEmpty(filterTarget))) {
            String queryTargetName = getModelObject().getQueryTarget();
            if (queryTargetName.equals(DEFAULT_VALUE)) {
                // "ALL" expands to the id of every listed name. For example, the list [ALL, web01,
                // web01/http] yields the ids of web01 and web01/http, and "ALL" itself is skipped
                // because it has no key.
                for (String targetName : targetNameList) {
                    Integer targetId = (Integer) targetIdNameMap.getKey(targetName);
                    if (targetId != null) {
                        arrayList.add(targetId);
                    }
                }
            } else {
                arrayList.add((Integer) targetIdNameMap.getKey(queryTargetName));
            }
        } else if (staticTarget == null && !filterTarget.isEmpty())
        {
            // Reached only when the drop-down list is empty and filter text was typed. Every map
            // entry, including the server's -1 entry, is matched by case-insensitive substring;
            // for example, "WEB" matches "web01" and "web01/http".
            targetIdNameMap.forEach(
                (k,v) -> {
                    if (StringUtils.containsIgnoreCase((String)v, filterTarget)) {
                        arrayList.add((Integer) k);
                    }
                });
        } else if (staticTarget != null) {
            arrayList.add(staticTarget);
        }

        return (arrayList.size() == 0 ? null : arrayList.toArray(new Integer[arrayList.size()]));
    }
    
    public void setTarget(Integer hostObjectId) {
        staticTarget = hostObjectId;
    }

    /**
     * Collects settings through chained calls, then creates the form in build(). Before build,
     * EventTypes, Severity, Targets and ResultSize must have given lists, and TimeRange must have
     * created the panel, because build dereferences all of them.
     */
    public static class Builder {
        String id = null;
        List<String> systemEventsList = null;
        String systemEventsId = null;
        Boolean  showEventType = false;

        List<String> severityList = null;
        String severityId = null;
        Boolean  showSeverity = false;

        List<String> targetNameList = null;
        BidiMap targetIdNameMap = null;
        Boolean showTarget = false;

        List<String> resultSizeList = null;
        String resultSizeId = null;
        Boolean showResultSize = false;
        AjaxFormComponentUpdatingBehavior resultSizeBehavior = null;

        DateTimePanel dateTimePanel = null;
        DateTimePanel.OnUpdateBehavior behavior = null;
        Boolean showTimeRange = false;

        Boolean allTime = false;

        private List<SystemEventsQueryFormButton> buttons = new ArrayList<>();

        private String targetsId = null;
        Boolean showFilterTarget = false;
        
        /**
         * Default id for the free-text field; it equals the bean property name, so the compound
         * model binds it without extra setup.
         */
        private String filterTarget = "filterTarget";

        public Builder(String id) {
            this.id = id;
        }

        public List<SystemEventsQueryFormButton> getButtons() {
            return this.buttons;
        }

        public Builder EventTypes(String id, EnumSet<SystemEventEnum> enumSet) {
            List<SystemEventEnum> list = new ArrayList<SystemEventEnum>();
            // EnumSet iterates in declaration order, so the drop-down lists constants in the order
            // the enum declares them.
            list.addAll(enumSet);
            return EventTypes(id, list);
        }

        public Builder EventTypes(String id, List<SystemEventEnum> list) {
            this.systemEventsId = id;
            // Stores constant names, which the bean converts back with valueOf when the query
            // value is read.
            this.systemEventsList = enumToList(list);
            return this;
        }

        public Builder Severity(String id, List<SeverityEnum> list) {
            this.severityId = id;
            this.severityList = enumToList(list);
            return this;
        }

        public Builder Severity(String id, EnumSet<SeverityEnum> enumSet) {
            List<SeverityEnum> list = new ArrayList<SeverityEnum>();
            list.addAll(enumSet);
            return Severity(id, list);
        }
        
        public Builder FilterTargets(String id) {
            this.filterTarget = id;
            return this;
        }

        /**
         * Builds the drop-down options as "ALL" followed by the name of each known target in the
         * order given. For example, targets [5, 9, 12] with 9 missing from the map give [ALL, name
         * of 5, name of 12]. A null or empty list gives no options, which makes getTargetList fall
         * back to the text filter.
         */
        public Builder Targets(String id, List<Integer> targets, BidiMap targetIdNameMap) {
            this.targetsId = id;
            this.targetNameList = new ArrayList<String>();
            if (targets != null && !targets.isEmpty()) {
                this.targetNameList.add(DEFAULT_VALUE);
                for(Integer targetId: targets)
                {
                    //It will filter out the target that is not defined in targetIdNameMap
                    if (targetIdNameMap.get(targetId) != null) {
                        this.targetNameList.add((String)targetIdNameMap.get(targetId));
                    }
                }
            }
            this.targetIdNameMap = targetIdNameMap;
            return this;
        }

        public Builder SingleTarget(String id, Integer target, BidiMap targetIdNameMap) {
            // A null target gives an empty option list; otherwise the options are "ALL" and that
            // one target's name.
            Targets(id, (target == null ? Collections.emptyList() : Arrays.asList(target)),
                targetIdNameMap);
            return this;
        }

        public Builder ResultSize(String id, List<String> sizeList) {
            this.resultSizeId = id;
            this.resultSizeList = sizeList;
            return this;
        }

        public Builder TimeRange(String id, Boolean allTime) {
            //Set default Date Rang to 24 hours
            this.dateTimePanel = new DateTimePanel(id, DateTimePanel.LastTimeEnum._24hours);
            // The panel is created here, so this method must run before build, which attaches the
            // behavior to the panel and adds it to the form.
            this.allTime = allTime;
            return this;
        }

        public Builder TimeRangeUpdateBehavior(DateTimePanel.OnUpdateBehavior timeRangeBehavior) {
            this.behavior = timeRangeBehavior;
            return this;
        }

        public Builder ResultSizeUpdateBehavior(AjaxFormComponentUpdatingBehavior sizeBehavior) {
            this.resultSizeBehavior = sizeBehavior;
            return this;
        }
        
        public Builder visibleFilterTarget(Boolean visible) {
            this.showFilterTarget = visible;
            return this;
        }

        public Builder visibleTarget(Boolean visible) {
            this.showTarget = visible;
            return this;
        }

        public Builder visibleSeverity(Boolean visible) {
            this.showSeverity = visible;
            return this;
        }

        public Builder visibleTimeRange(Boolean visible) {
            this.showTimeRange = visible;
            return this;
        }

        public Builder visibleEventType(Boolean visible) {
            this.showEventType = visible;
            return this;
        }

        public Builder visibleResultSize(Boolean visible) {
            this.showResultSize = visible;
            return this;
        }

        public DateTimePanel getTimeRange() {
            return this.dateTimePanel;
        }

        /**
         * Return the {@link SystemEventsQueryForm} instance which built by this {@link Builder}.
         * This is a final operation, and which means the building of {@link SystemEventsQueryForm}
         * instance already completed.
         * <p>
         * Note: If the {@link Builder} did not set the necessary properties, this function will
         * throw {@link NullPointerException} exception.
         *
         * @return the new built {@link SystemEventsQueryForm} instance.
         * @throws NullPointerException if any necessary property has not been set.
         */
        public SystemEventsQueryForm build() {
            SystemEventsQueryForm form = new SystemEventsQueryForm(this.id);
            // The form keeps the same list and map objects as the builder, so changes to them
            // after build are seen by getTargetList.
            form.targetIdNameMap = this.targetIdNameMap;
            form.targetNameList = this.targetNameList;
            form.allTime = this.allTime;

            form.setOutputMarkupId(true);
            // Each option list becomes a drop-down under its own id; a null list hides the
            // drop-down whatever its visibility flag says.
            form.add(createDropDownChoice(this.systemEventsId, this.systemEventsList, this.showEventType));
            form.add(createDropDownChoice(this.severityId, this.severityList, this.showSeverity));
            DropDownChoice<String> resultSizeDropDownChoice =
                    createDropDownChoice(this.resultSizeId,  this.resultSizeList, this.showResultSize);
            if (this.resultSizeBehavior != null) {
                resultSizeDropDownChoice.add(this.resultSizeBehavior);
            }
            form.add(resultSizeDropDownChoice);
            //Add TargetDropDown
            form.add(createDropDownChoice(this.targetsId, this.targetNameList, this.showTarget));
            form.add(new TextField<>(this.filterTarget).setVisible(showFilterTarget));

            // Preselects the first option of each list so that no drop-down starts empty. Because
            // the event type and severity lists hold only enum names, their first constant
            // replaces the bean's initial "ALL" there; for targets the first option is "ALL".
            SystemEventsQueryFormBean bean = form.getModelObject();
            if (!systemEventsList.isEmpty()) {
                bean.setEventType(systemEventsList.get(0));
            }
            if (!severityList.isEmpty()) {
                bean.setSeverity(severityList.get(0));
            }
            if (!targetNameList.isEmpty()) {
                bean.setQueryTarget(targetNameList.get(0));
            }
            if (!resultSizeList.isEmpty()) {
                bean.setResultSize(resultSizeList.get(0));
            }

            //Add DateTimePanel
            this.dateTimePanel.addOnUpdateBehavior(this.behavior);
            this.dateTimePanel.setVisible(this.showTimeRange);
            form.dateTimePanel = this.dateTimePanel;
            form.add(form.dateTimePanel);
            form.add(new FormBehavior(form));
            return form;
        }


        /**
         * Maps each constant to its name() and keeps the collection's iteration order.
         */
        private <E extends Enum<E>> List<String> enumToList(Collection<E> values) {
            return values.stream().map(Enum::name).collect(Collectors.toList());
        }

        /**
         * Shows no blank choice; the drop-down is shown only when visible is true and the list is
         * not null.
         */
        private <T> DropDownChoice<T> createDropDownChoice(String id, List<T> list, Boolean visible) {
            DropDownChoice<T> choise = new DropDownChoice<>(id, list);
            choise.setNullValid(false); // avoid displaying blank first item
            choise.setVisible(visible);
            if (list == null) {
                choise.setVisible(false);
            }
            return choise;
        }
    }
}
