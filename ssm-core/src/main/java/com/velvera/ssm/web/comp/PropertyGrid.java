/*
 * Renders a bean held in a Wicket model as a table of rows, each pairing a localized label with a
 * string value. When the page renders, the data provider's load asks getFetchers for one default
 * fetcher per included-but-not-excluded property, followed by any fetchers added through
 * addFetcher, and calls each one for a label and a value. With no include list, property names
 * come from the runtime class of the model object, which load records before the fetchers are
 * built. A header script then marks alternate visible rows once the DOM is ready.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.web.util.LoadableDetachableDataProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.IDataProvider;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyGrid<T extends Serializable> extends Panel {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(PropertyGrid.class);

    /**
     * Fetchers added through addFetcher; their rows come after all the property-based default
     * rows.
     */
    private List<Fetcher<T>> mFetchers = new ArrayList<Fetcher<T>>();
    private String[] mIncludeProps;
    private String[] mExcludeProps;

    /**
     * Runtime class of the most recently loaded model object; getIncludePropSet reads it when
     * isFixedType is false.
     */
    private Class<?> mClass;   
    /**
     * False when the constructor received a null or empty include list, so properties are
     * discovered from the loaded object's class.
     */
    private boolean isFixedType = true;

    private List<Fetcher<T>> getFetchers() {

        List<Fetcher<T>> fetchers2 = new ArrayList<Fetcher<T>>();

        for (String prop : getProps()) {
            fetchers2.add(new DefaultFetcher<T>(prop));
        }

        // then append fetchers of children or user-defined fetchers
        fetchers2.addAll(mFetchers);

        // Hook that lets subclasses reorder, filter or extend the complete list before it becomes
        // rows.
        return this.onAfterAppendFetchers(fetchers2);

    }

    private String[] getProps() {
        Set<String> inclPropSet = this.getIncludePropSet();
        Set<String> exclPropSet = this.getExcludePropSet();
        // Example: include {a, b, c} with exclude {b} leaves {a, c}, still in include order
        // because the include set is a LinkedHashSet.
        inclPropSet.removeAll(exclPropSet);

        return inclPropSet.toArray(new String[0]);
    }

    protected Set<String> getIncludePropSet() {
        if(!isFixedType) {
            // Recomputed and overwritten on every call, so the rows follow the class of whichever
            // object was loaded last.
            mIncludeProps = SSMBeanUtils.getPropertyNames(mClass);
        }      
        return new LinkedHashSet<String>(Arrays.asList(mIncludeProps));
    }

    protected Set<String> getExcludePropSet() {
        if (mExcludeProps == null) {
            return new HashSet<String>();
        } else {
            return new LinkedHashSet<String>(Arrays.asList(mExcludeProps));
        }
    }

    protected List<Fetcher<T>> onAfterAppendFetchers(List<Fetcher<T>> fetchers2) {
        return fetchers2;
    }

    public PropertyGrid(String id, IModel<T> model, String... props) {
        this(id, model, props, null);
    }

    public PropertyGrid(String id, IModel<T> model, String[] includeProps, String[] excludeProps) {
        super(id, model);

        if (includeProps == null || includeProps.length == 0) {
            isFixedType = false;
        } else {
            isFixedType = true;
        }
        // Copies the arrays so that later changes to the caller's arrays do not alter the grid.
        if(includeProps != null)
            mIncludeProps = Arrays.copyOf(includeProps, includeProps.length); 
        if(excludeProps != null)
            mExcludeProps = Arrays.copyOf(excludeProps, excludeProps.length);

        // dataProvider is a field initializer, and those run before this constructor body, so it
        // is already assigned here.
        DataView<Pair<String, String>> dataView = new DataView<Pair<String, String>>("dataView", dataProvider) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(Item<Pair<String, String>> item) {
                Pair<String, String> pair = item.getModelObject();

                Label propLabel = new Label("label", pair.getFirst());
                Label propValue = new Label("value", pair.getSecond());
                
                // Only the value label is hidden for an empty value; the name label of that row
                // still renders.
                if(!emptyFieldsVisible)
                    propValue.setVisible(!StringUtil.isEmpty(pair.getSecond()));
                
                item.add(propLabel).add(propValue);
            }

        };

        final WebMarkupContainer table = new WebMarkupContainer("table");
        // getTableCssClass is called during construction, so an override must not rely on instance
        // fields of the subclass, because those are not yet initialized at this point.
        logger.debug("getTableCssClass={}", this.getTableCssClass());

        if (!Strings.isEmpty(this.getTableCssClass())) {
            table.add(new AttributeModifier("class", this.getTableCssClass()));
        }

        table.add(dataView);
        this.add(table);

        this.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component component, IHeaderResponse response) {
                // Adds the striping script on each render, so rows are restriped after every
                // refresh.
                response.render(OnDomReadyHeaderItem.forScript(getItemsColorScript()));
            }
        });
    }

    public String getItemsColorScript() {
        StringBuffer script = new StringBuffer();

        // jQuery's :even filter is zero-based, so the first, third and fifth visible rows of this
        // panel receive the "alt" class.
        script.append("$(\"#" + this.getMarkupId() + "\").each(function(index){");
        script.append("$(this).find(\"tr:visible\").filter(\":even\").addClass(\"alt\");");
        script.append("});");

        return script.toString();
    }

    public T getModelObject() {
        return (T) getDefaultModelObject();
    }

    public void addFetcher(Fetcher<T> fetcher) {
        mFetchers.add(fetcher);
    }

    /**
     * Builds one label/value pair per fetcher, or an empty list when the model object is null.
     */
    IDataProvider<Pair<String, String>> dataProvider = new LoadableDetachableDataProvider<Pair<String, String>>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected List<Pair<String, String>> load() {
            T data = getModelObject();
            List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();

            if (data == null) {
                return list;
            }

            // Must be set before getFetchers runs, since discovering properties without an include
            // list depends on it.
            mClass = data.getClass();
 
            for (Fetcher<T> fetcher : getFetchers()) {
                list.add(new Pair<String, String>(
                        fetcher.fetchLabel(PropertyGrid.this, mClass),
                        fetcher.fetchValue(data)));
            }

            return list;
        }
    };

    protected String getTableCssClass() {
        return "";
    }
    
    public static class DefaultFetcher<T extends Serializable> extends Fetcher<T> {
        private static final long serialVersionUID = 1L;

        public DefaultFetcher(String propertyName) {
            super(propertyName);
        }

        @Override
        public String fetchValue(T data) {
            String value = SSMBeanUtils.getPropertyString(data, this.propertyName);
            // If this property has no value, the value of numberOfDrives is returned as is, before
            // the null-to-empty handling below.
            if(value == null && propertyName.equals("numberOfDrivesPerSpan"))
                return SSMBeanUtils.getPropertyString(data, "numberOfDrives");
            
            if(value==null)
                return "";
            // Case-insensitive check. When a firmwareState value contains "rebuild" or "copy",
            // operationProgress is appended, so "Rebuild" with progress "45" becomes "Rebuild (45%
            // Completed)".
            if(propertyName.toLowerCase(Locale.ENGLISH).equals("firmwarestate") && (value.toString().toLowerCase(Locale.ENGLISH).contains("rebuild") || value.toString().toLowerCase(Locale.ENGLISH).contains("copy"))) {
                String progress = SSMBeanUtils.getPropertyString(data, "operationProgress");
                if(progress == null)
                    return value.toString();
                return value.toString() + " (" + progress.toString() + "% Completed)";
            }
            return value.toString(); 
        }

    }
    
    public boolean isEmptyFieldsVisible() {
        return emptyFieldsVisible;
    }

    public void setEmptyFieldsVisible(boolean isVisible) {
        this.emptyFieldsVisible = isVisible;
    }
    
    /**
     * Defaults to true, so empty values are shown unless a caller turns them off.
     */
    private boolean emptyFieldsVisible = true;
    
    /**
     * Supplies one row of the grid: the label is looked up through the grid's localizer, and each
     * subclass defines how the value is read.
     */
    public static abstract class Fetcher<T extends Serializable> implements Serializable {
        private static final long serialVersionUID = 1L;

        public String propertyName;
        
        public Fetcher(String propertyName) {
            this.propertyName = propertyName;
        }

        public String fetchLabel(final PropertyGrid<T> propertyGrid, Class<?> beanClass) {
            String label = null;
            if(beanClass!=null)
                label = beanClass.getSimpleName() + "." + this.propertyName;
            return propertyGrid.getLocalizer().getString(label, propertyGrid, label);
        }

        public abstract String fetchValue(T data);

        @Override
        public String toString() {
            StringBuilder output = new StringBuilder();
            output.append("Fetcher:");
            output.append("["+this.propertyName+"]");
            return output.toString();
        }
    }

}
