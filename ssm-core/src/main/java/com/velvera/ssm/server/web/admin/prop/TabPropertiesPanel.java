/*
 * Reads one locale's message bundle for SSMServerApplication from the classpath and lists its
 * key-value pairs in a sortable Ajax table, 22 rows per page. A search field filters the rows.
 * Subclasses pick the bundle by supplying a file-name suffix and a charset through getName and
 * getEncode. getDataSource loads the file into mPropertiesList, the search replaces that list with
 * the matching pairs, and DataProvider.load returns whatever list is current. The search fires
 * only on Enter, and each search reloads the file before filtering.
 */
package com.velvera.ssm.server.web.admin.prop;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.util.LoadableDetachableDataProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.extensions.ajax.markup.html.repeater.data.table.AjaxFallbackDefaultDataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.sort.SortOrder;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TabPropertiesPanel extends PanePanel {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(TabPropertiesPanel.class);

    private DataProvider mDataProvider = new DataProvider();

    private AjaxFallbackDefaultDataTable<Pair<String, String>, String> mDataTable;

    private List<Pair<String, String>> mPropertiesList;

    private TextField<String> mSearch;

    private static final String NULL_RESOURCE_STREAM_MSG = "Resource stream must not be null";

    /**
     * Pairs each bundle suffix with the charset used to read it. EN has an empty suffix, which
     * gives the base file. TW gives "SSMServerApplication_zh_TW.properties", read as big5.
     */
    enum EncodeType {

        EN("", "utf-8"), TW("_zh_TW", "big5"), CN("_zh_CN", "gbk");

        String mName;
        String mEncode;

        EncodeType(String aName, String aEncode) {
            mName = aName;
            mEncode = aEncode;
        }

        public String getName() {
            return mName;
        }

        public String getEncode() {
            return mEncode;
        }
    }

    public TabPropertiesPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.MASTER);
        // The provider is already assigned by its field initializer when this runs. The last
        // argument, 22, is the number of rows per page.
        mDataTable = new AjaxFallbackDefaultDataTable<Pair<String, String>, String>("dataTable", newCoumns(), mDataProvider, 22);
        add(mDataTable);

        mSearch = new TextField<String>("search", new Model<String>(""));
        mSearch.add(new AjaxFormComponentUpdatingBehavior("onkeyup") {

            private static final long serialVersionUID = 1L;

            protected synchronized void onUpdate(AjaxRequestTarget aTarget) {
                logger.warn("onUpdate..........");
                // The bundle is reloaded from the resource and then narrowed to the raw typed
                // keyword. A new search therefore always starts from the full list, not from an
                // earlier result.
                searchKeyword(getDataSource(), mSearch.getInput());
                mDataProvider.getList();
                logger.debug("mList.size={}", mPropertiesList.size());

                aTarget.add(mDataTable);
            }

            @Override
            protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
                super.updateAjaxAttributes(aAttributes);
                aAttributes.getAjaxCallListeners().add(new AjaxCallListener() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public CharSequence getPrecondition(Component aComponent) {
                        // This client-side gate skips the Ajax call unless the key released was
                        // Enter, key code 13.
                        return " if(Wicket.Event.keyCode(attrs.event) != 13){ return false;}";
                    }

                    @Override
                    public CharSequence getSuccessHandler(Component aComponent) {
                        return " return false;";
                    }
                });
            }

            // Matches a case-insensitive substring in either the key or the value, lower-casing
            // with the English locale so results do not depend on the server's locale. An empty
            // keyword keeps every pair. For example, "Title" matches the key
            // "admin.maintenance.MaintenancePanel.title".
            private void searchKeyword(List<Pair<String, String>> list, String keyword) {
                List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
                if (Strings.isEmpty(keyword)) {
                    result.addAll(list);
                } else {
                    keyword = keyword.toLowerCase(Locale.ENGLISH);
                    for (Pair<String, String> bean : list) {
                        if (bean.getFirst().toLowerCase(Locale.ENGLISH).contains(keyword)
                                || bean.getSecond().toLowerCase(Locale.ENGLISH).contains(keyword)) {

                            result.add(bean);
                        }
                    }
                }
                mPropertiesList = result;
            }
        });
        add(mSearch);

        // This fills mPropertiesList before the first render. It calls the abstract getName and
        // getEncode during construction, so subclass versions must not rely on their own instance
        // fields, which are not yet set.
        getDataSource();
    }

    abstract String getName();

    abstract String getEncode();

    /**
     * Always starts a fresh list. On an IOException or a missing stream the problem is logged and
     * the result is empty. A null resource stream raises NullPointerException, which is not among
     * the caught exceptions.
     */
    private List<Pair<String, String>> getDataSource() {
        mPropertiesList = new ArrayList<Pair<String, String>>();

        logger.debug("Load properties list....");

        Properties prop = new Properties();
        PackageResourceReference packageResourceReference = new PackageResourceReference(SSMServerApplication.class,
                SSMServerApplication.class.getSimpleName() + getName() + ".properties");

        try {
            prop = new Properties();
            IResourceStream resourceStream = Objects.requireNonNull(
                    packageResourceReference.getResource().getResourceStream(), NULL_RESOURCE_STREAM_MSG);
            // A Reader with the subclass charset is used instead of load(InputStream), which
            // assumes ISO-8859-1. This lets big5 or gbk files decode correctly.
            try (InputStream in = resourceStream.getInputStream();
                    Reader reader = new InputStreamReader(in, getEncode())) {
                prop.load(reader);
            } finally {
                // The resource stream is closed as well as its input stream, even when loading
                // throws.
                resourceStream.close();
            }
        } catch (IOException | ResourceStreamNotFoundException e) {
            logger.warn(e.getMessage(), e);
        }

        for (Map.Entry<Object, Object> entry : prop.entrySet()) {
            // Properties.load produces only String keys and values, so these casts hold for
            // anything it loaded.
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            mPropertiesList.add(new Pair<String, String>(key, value));
        }

        return mPropertiesList;
    }

    /**
     * Each column uses "first" or "second" as both its display expression and its sort property.
     * The header labels come from the resource keys "Key" and "Value", with the same text as
     * fallback.
     */
    private List<IColumn<Pair<String, String>, String>> newCoumns() {
        List<IColumn<Pair<String, String>, String>> columns = new ArrayList<IColumn<Pair<String, String>, String>>();
        columns.add(new PropertyColumn<Pair<String, String>, String>((new StringResourceModel("Key", this)).setDefaultValue("Key"),
                "first", "first"));
        columns.add(new PropertyColumn<Pair<String, String>, String>((new StringResourceModel("Value", this)).setDefaultValue("Value"),
                "second", "second"));
        return columns;
    }

    /**
     * Returns the current mPropertiesList on each load, so filtering only needs to replace that
     * field. The initial sort state is key ascending.
     */
    protected class DataProvider extends LoadableDetachableDataProvider<Pair<String, String>> {

        private static final long serialVersionUID = 1L;

        public DataProvider() {
            // just initialize sort
            setSort("first", SortOrder.ASCENDING);
        }

        public List<Pair<String, String>> load() {
            return mPropertiesList;
        }
    }

    @Override
    public String getCaption() {
        return this.getLocalizer().getString("admin.AdminTreePanel.menu.properties", this, "Properties View");
    }

    @Override
    public PaneEnum[] getHiddenPane() {
        return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL };
    }
}
