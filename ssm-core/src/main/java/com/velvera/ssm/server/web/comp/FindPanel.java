/*
 * A search panel, usually hosted in a Dialog, that lists query results in a SlickGrid and lets the
 * user pick rows. The grid's model calls the subclass's fetchQueryList with the text bound to the
 * find field. convertToDataMap then turns each result into a row map and records it in mObjectMap
 * under its row id. Submitted ids come back through the findResult hidden field, whose converter
 * looks them up in mObjectMap and, through its property model, replaces mSelectedList. The
 * dialog's submit button then hands that list to submitChecked, so rows must have been loaded
 * before a submitted id can resolve.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.lambda.ISerializableSupplier;
import com.velvera.ssm.web.lambda.LambdaModel;
import com.velvera.ssm.web.model.ReadOnlyDataProvider;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.HiddenField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FindPanel<T extends Serializable> extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(FindPanel.class);
    /**
     * Property expressions read from each result object; entries containing "Id" feed the row id
     * instead of becoming columns.
     */
    private List<String> mMetaList;
    private TextField<String> mFind;
    private String mQueryString = "";
    private SelectType mSelectType;
    private Dialog mDialog;
    /**
     * Result area height in pixels, defaulting to 280, exposed as a CSS style string by
     * getResultHeightStr.
     */
    private int mResultHeight = 280;
    /**
     * Current selection: it preselects grid rows at construction and is replaced wholesale when
     * findResult is submitted.
     */
    private List<T> mSelectedList = new ArrayList<T>();
    private boolean mIsShowSubmitButton;
    private HiddenField<Collection<T>> mFindResult;
    private Class<T> mClass;
    private WebMarkupContainer mSubmitBlock;
    private ReadOnlyDataProvider<T> mProvider;
    private Form<?> mForm;

    /**
     * Optional property expression giving each result's row id; when null, ids come from an "Id"
     * meta or the row index.
     */
    private String mMetaId;

    public FindPanel(String aId, List<String> aMetaList, ILayoutPage aLayout) {
        this(aId, aMetaList, aLayout, null, SelectType.NONE, false);
    }

    public FindPanel(String aId, List<String> aMetaList, ILayoutPage aLayout, Dialog aDialog, SelectType aSelectType) {
        this(aId, aMetaList, aLayout, aDialog, aSelectType, false);
    }

    public FindPanel(String aId, List<String> aMetaList, ILayoutPage aLayout, Dialog aDialog, SelectType aSelectType, boolean isShowSubmitButton) {
        this(aId, aMetaList, aLayout, aDialog, aSelectType, isShowSubmitButton, null);
    }

    public FindPanel(String aId, List<String> aMetaList, String aMetaId, List<T> aSelectedList, ILayoutPage aLayout, Dialog aDialog, SelectType aSelectType, boolean isShowSubmitButton) {
        this(aId, aMetaList, aMetaId, aSelectedList, aLayout, aDialog, aSelectType, isShowSubmitButton, null, null);
    }

    public FindPanel(String aId, List<String> aMetaList, String aMetaId, List<T> aSelectedList, ILayoutPage aLayout, Dialog aDialog, SelectType aSelectType, String hintMsg, boolean isShowSubmitButton) {
        this(aId, aMetaList, aMetaId, aSelectedList, aLayout, aDialog, aSelectType, isShowSubmitButton, hintMsg, null);
    }

    public FindPanel(String aId, List<String> aMetaList, ILayoutPage aLayout, Dialog aDialog, SelectType aSelectType, boolean isShowSubmitButton, Class<T> aClass) {
        this(aId, aMetaList, null, null, aLayout, aDialog, aSelectType, isShowSubmitButton, null, aClass);
    }


    /**
     * All other constructors delegate here with nulls or defaults; a null aSelectedList keeps the
     * empty list created at field initialization.
     */
    public FindPanel(String aId, List<String> aMetaList, String aMetaId, List<T> aSelectedList, ILayoutPage aLayout, Dialog aDialog, SelectType aSelectType, boolean isShowSubmitButton, String hintMsg, Class<T> aClass) {
        super(aId, aLayout);
        mClass = aClass;
        // With no class passed, the concrete subclass must extend FindPanel directly with a
        // concrete type argument, such as an anonymous new FindPanel<Host>(...){ }. Otherwise the
        // cast fails or mClass stays null, and the column titles in createSlickGrid need a
        // non-null mClass.
        if (mClass == null) {
            // resolve the element class from the subclass's generic type argument
            Object obj = ((ParameterizedType)(getClass().getGenericSuperclass())).getActualTypeArguments()[0];
            if (obj instanceof Class) {
                @SuppressWarnings("unchecked")
                Class<T> resolved = (Class<T>)obj;
                mClass = resolved;
            }
        }
        mSelectType = aSelectType;
        mMetaList = aMetaList;
        mMetaId = aMetaId;
        if (aSelectedList != null) {
            mSelectedList = aSelectedList;
        }
        mDialog = aDialog;
        mIsShowSubmitButton = isShowSubmitButton;

        mForm = new Form<>("form");
        mForm.add(new FormBehavior(mForm));
        add(mForm);

        // The PropertyModel on "queryString" writes the typed text through setQueryString; the
        // grid model reads it on its next load.
        mFind = new TextField<String>("find", new PropertyModel<String>(this, "queryString"));
        mForm.add(mFind);
        // hint message, hidden when empty
        IModel<String> model = LambdaModel.create((ISerializableSupplier<String>) () -> {
            // hintMsg is used as a resource key whose default is the key itself, so literal text
            // also works; a null or empty key gives an empty label.
            return Strings.isEmpty(hintMsg) ? "" : getString(hintMsg, null, hintMsg);
        });
        Label hintMsgLabel = new Label("hintMsg", model);
        hintMsgLabel.add(new AttributeAppender("style", LambdaModel.create((ISerializableSupplier) () -> {
            // The leading semicolon separates this from any existing style value; the label is
            // hidden whenever the resolved text is empty.
            return Strings.isEmpty(model.getObject()) ? ";display:none" : "";
        })));
        mForm.add(hintMsgLabel);

        TextField<String> hiddenfield = new TextField<>("hiddenfield", new Model<>(""));
        hiddenfield.setEnabled(false);
        mForm.add(hiddenfield);

        // setup data provider
        mProvider = new ReadOnlyDataProvider<T>();

        // Bound to "selectedList", so a converted submit replaces mSelectedList through
        // setSelectedList.
        mFindResult = new HiddenField<Collection<T>>("findResult", new PropertyModel<Collection<T>>(this, "selectedList")) {
            private static final long serialVersionUID = 1L;

            @Override
            public <C> IConverter<C> getConverter(Class<C> aType) {
                IConverter<C> converter = (IConverter<C>) new IConverter<Collection<T>>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public Collection<T> convertToObject(String aValue, Locale aLocale) {
                        // Splits on commas and keeps, in submitted order, only ids found in
                        // mObjectMap. For example, "3,9" with only "3" known yields one object;
                        // unknown ids are dropped.
                        String[] ids = aValue.split(",");
                        List<T> result = new ArrayList<>();
                        for (String id : ids) {
                            if (mObjectMap.containsKey(id)) {
                                result.add(mObjectMap.get(id));
                            }
                        }
                        return result;
                    }

                    @Override
                    public String convertToString(Collection<T> aValue, Locale aLocale) {
                        return null;
                    }
                };
                return converter;
            }
        };
        SlickGrid slickGrid = createSlickGrid();
        mForm.add(slickGrid);
        mFindResult.setMarkupId("findResult");
        mFindResult.setOutputMarkupId(true);
        mForm.add(mFindResult);
        mForm.add(new NewButtonStyle());
    }



    private SlickGrid createSlickGrid() {
        // Detachable, so rows are fetched again with the current query string on first access
        // after each detach; this is how a new search refreshes the grid.
        IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;

            @Override
            public List<Map<String, Object>> load() {
                // fetch list by query string
                return convertToDataMap(fetchQueryList(mQueryString));
            }
        };

        SlickGrid slickGrid = new SlickGrid("slickGrid", model);
        slickGrid.setMultiSelect(false);
        slickGrid.setSelectionInit(SlickGrid.SelectionInit.none);
        slickGrid.setCheckColumn(getCheckColumnType());
        slickGrid.setRowClick(false);
        slickGrid.setResizeType(SlickGrid.ResizeType.none);

        // Null metas and any containing "Id" get no column; the latter serve as row ids in
        // convertToDataMap.
        for (String meta : mMetaList) {
            if (meta == null || meta.contains("Id")) {
                continue;
            }
            SlickGridColumn col = new SlickGridColumn();
            col.setId(meta);
            // Column titles come from the resource key SimpleClassName.meta, for example
            // "Host.address", falling back to the key text.
            String key = mClass.getSimpleName() + "." + meta;
            col.setName(new StringResourceModel(key, this).setDefaultValue(key));
            col.setField(meta);
            col.setWidth(100);
            col.setSortable(true);
            col.setFocusable(false);
            // "address" and any meta containing "host" in any letter case use the client-side
            // Slick.Sorter.IP sorter instead of the default one.
            if (meta.equals("address")) {
                col.setSorter("new Slick.Sorter.IP('address')");
            } else if (meta != null && meta.toLowerCase(Locale.ENGLISH).contains("host")) {
                col.setSorter("new Slick.Sorter.IP('" + meta + "')");
            }
            slickGrid.addColumn(col);
        }

        slickGrid.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component comp, IHeaderResponse response) {
                // Emits initFindPanel('#grid', '#find', '#dialog' or null) to run on page load,
                // passing the markup ids of the grid, the find field and the dialog.
                StringBuffer sb = new StringBuffer();
                sb.append("initFindPanel(");
                sb.append("'#").append(comp.getMarkupId()).append("'");
                sb.append(",'#").append(mFind.getMarkupId()).append("'");
                sb.append(",").append(mDialog != null ? "'#" + mDialog.getMarkupId() + "'" : "null");
                sb.append(");\n");
                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }

        });

        // selected index
        if (!mSelectedList.isEmpty()) {
            // Preselection only yields ids when mMetaId is set and resolves to Integer values; see
            // getSelectedIds.
            slickGrid.setSelectedIds(getSelectedIds());
        }
        return slickGrid;
    }

    private SlickGrid.CheckColumn getCheckColumnType() {
        // NONE, or any other value including null, gives a null check column.
        if (mSelectType == SelectType.CHECKBOX) {
            return SlickGrid.CheckColumn.checkbox_select;
        }
        if (mSelectType == SelectType.RADIO) {
            return SlickGrid.CheckColumn.radio;
        }
        return null;
    }

    /**
     * Called with the current query string each time the grid model loads, and by setFirstQuery;
     * the string starts out empty.
     */
    protected abstract List<T> fetchQueryList(String aQueryString);

    /**
     * Maps the row id, as a string, to its result object; convertToDataMap fills it and the
     * findResult converter reads it. Entries are never removed, so ids from earlier loads still
     * resolve and a repeated id keeps the latest object.
     */
    private Map<String, T> mObjectMap = new HashMap<String, T>();

    private Integer[] getSelectedIds() {
        List<Integer> ids = new ArrayList<>();

        // Without mMetaId nothing is preselected. Only Integer values are kept: a lookup that
        // throws falls back to toString, a String, so that object is skipped, and a Long id such
        // as 5L is skipped too.
        if (mMetaId != null) {
            mSelectedList.stream().forEach(o -> {
                Object metaId = null;
                try {
                    metaId = PropertyResolver.getValue(mMetaId, o);
                } catch (Exception e) {
                    metaId = o.toString();
                } finally {
                    if (metaId instanceof Integer) {
                        ids.add((Integer)metaId);
                    }
                }
            });
        }

        logger.debug("selected ids = {}", ids);

        return ids.toArray(new Integer[0]);
    }

    /**
     * Row id precedence is the mMetaId value (or toString when the lookup throws), else the first
     * "Id" meta with a non-null value, else the row index. Example: metas hostId and name, no
     * mMetaId, and an object with hostId 7 give row {id:7, name:...} and mObjectMap entry "7".
     */
    private List<Map<String, Object>> convertToDataMap(List<T> aList) {
        List<Map<String, Object>> result = new ArrayList<>();
        int i = 0;
        for (T obj : aList) {
            Map<String, Object> map = new HashMap<>();
            Object id = new Integer(i);

            if (mMetaId != null) {
                Object metaId = null;
                try {
                    metaId = PropertyResolver.getValue(mMetaId, obj);
                } catch (Exception e) {
                    metaId = obj.toString();
                } finally {
                    map.put("id", metaId);
                    id = metaId;
                }
            }

            for (String meta : mMetaList) {
                Object rawValue = PropertyResolver.getValue(meta, obj);
                // Every value passes through formatCellData first, including those that become the
                // row id, so the id reflects the formatted value.
                Object value = formatCellData(meta, rawValue);
                if (meta.contains("Id")) {
                    if (map.get("id") == null) {
                        map.put("id", value);
                        id = value;
                    }
                    // no need to show Id
                    continue;
                }
                map.put(meta, value);
            }
            if (map.get("id") == null) {
                map.put("id", i);
                id = i;
            }
            result.add(map);
            // Keyed by String.valueOf(id) so it matches the comma-separated strings the findResult
            // converter splits.
            mObjectMap.put(String.valueOf(id), obj);
            i++;
        }
        return result;
    }

    // override here if need to reformat the cell data
    protected Object formatCellData(String aMeta, Object aRawValue) {
        return aRawValue;
    }

    public String getQueryString() {
        return mQueryString;
    }

    public void setQueryString(String aQueryString) {
        mQueryString = aQueryString;
    }

    public enum SelectType {
        CHECKBOX,
        RADIO,
        NONE
    }

    public List<T> getSelectedList() {
        return mSelectedList;
    }

    public void setSelectedList(List<T> aSelectedList) {
        mSelectedList = aSelectedList;
    }

    public T getSelected() {
        if (mSelectedList.size() > 0) {
            return mSelectedList.get(0);
        }
        return null;
    }

    /**
     * Inserts at the front so getSelected returns it; earlier selections stay in the list after
     * it.
     */
    public void setSelected(T aSelected) {
        mSelectedList.add(0, aSelected);
    }

    public int getResultHeight() {
        return mResultHeight;
    }

    public void setResultHeight(int aResultHeight) {
        this.mResultHeight = aResultHeight;
    }

    public String getResultHeightStr() {
        return "height:" + mResultHeight + "px";
    }

    /**
     * Only affects buttons built afterwards, since createButtonEvent reads the flag when called.
     */
    public void setShowSubmitButton(boolean isShowSubmitButton) {
        mIsShowSubmitButton = isShowSubmitButton;
        if (mSubmitBlock != null) {
            mSubmitBlock.setVisible(isShowSubmitButton);
        }
    }

    /**
     * Receives the selection on submit, never null; the default does nothing.
     */
    protected void submitChecked(AjaxRequestTarget aTarget, List<T> aSelectedList) {

    }

    protected void onQuery(AjaxRequestTarget aTarget, Form<?> aForm, String aQueryString) {
        // super method do nothing until override
    }

    /**
     * With true, fills mProvider with fetchQueryList results for the current query string; false
     * does nothing.
     */
    public void setFirstQuery(boolean isFirstQuery) {
        if (isFirstQuery) {
            mProvider.setList(fetchQueryList(mQueryString));
        }
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
        if (!mIsShowSubmitButton) {
            return list;
        }
        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                if (mSelectedList == null) {
                    mSelectedList = new ArrayList<T>();
                }
                submitChecked(aTarget, mSelectedList);
            }

            @Override
            public String getButtonName() {
                return "button.submit";
            }

            @Override
            public void onError(AjaxRequestTarget aTarget) {
                // dummy
            }
        });

        list.add(new Dialog.IDialogNamedCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                // Close does nothing when the panel was built without a dialog.
                if (mDialog != null) {
                    mDialog.close(aTarget);
                }
            }

            @Override
            public String getButtonName() {
                return "button.close";
            }
        });
        return list;
    }

    @Override
    public Form<?> getForm() {
        return mForm;
    }

    @Override
    public void renderHead(IHeaderResponse response) {
        // Loads the packaged FindPanel.js alongside the on-load initFindPanel call rendered by the
        // grid behavior.
        response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(FindPanel.class, "FindPanel.js")));
    }

}
