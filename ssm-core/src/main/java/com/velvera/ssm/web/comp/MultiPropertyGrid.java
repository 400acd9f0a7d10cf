package com.velvera.ssm.web.comp;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.web.util.LoadableDetachableDataProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DefaultDataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * 自動生產多Property 的Grid
 */
public class MultiPropertyGrid<T extends Serializable> extends Panel {

	private static final long serialVersionUID = 1L;

	private DataTable<T, String> mcPropertyTable;

	private String[] mIncludeProps;
	private String[] mExcludeProps;

	private ISortableDataProvider<T, String> mcDataProvider = new LoadableDetachableDataProvider<T>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected List<T> load() {
			// A null list is shown as an empty table rather than failing.
			List<T> list = (List<T>) getDefaultModelObject();

			if (list == null)
				return new ArrayList<T>();
			return list;
		}
	};

	private Class<? extends T> mClass;

	/**
	 * Rebuilds the columns from the new class.
	 */
	public void setClass(Class<? extends T> aClass) {
		mClass = aClass;

		List<IColumn<T, String>> columns = getColumns();
		// At most 1000 rows per page.
		mcPropertyTable = new DefaultDataTable<T, String>("propertyTable", columns, mcDataProvider, 1000);
		addOrReplace(mcPropertyTable);
	}

	public MultiPropertyGrid(String aId, IModel<List<? extends T>> aModel) {
		this(aId, aModel, (String[]) null, (String[]) null);
	}

	/**
	 * @param aIncludeProps Null if you want auto analyze all the properties
	 */
	public MultiPropertyGrid(String aId, IModel<List<? extends T>> aModel,
					String... aIncludeProps) {
		// An empty varargs array is treated like null, so every property of the class is shown.
		this(aId, aModel, (aIncludeProps == null || aIncludeProps.length == 0)
						? null : aIncludeProps, (String[]) null);
	}

	/**
	 * @param aIncludeProps Null if you want auto analyze all the properties
	 * @param aExcludeProps Null if you want no properties excluded
	 */
	public MultiPropertyGrid(String aId, IModel<List<? extends T>> aModel,
					String[] aIncludeProps, String[] aExcludeProps)
	{
		this(aId, aModel, (Class<? extends T>) null, aIncludeProps, aExcludeProps);
	}

	/**
	 * @param aClass The list class (needed if the list is empty).
	 * @param aIncludeProps Null if you want auto analyze all the properties
	 * @param aExcludeProps Null if you want no properties excluded
	 */
	public MultiPropertyGrid(String aId, IModel<List<? extends T>> aModel,
					Class<? extends T> aClass, String[] aIncludeProps, String[] aExcludeProps)
	{
		super(aId, aModel);
		List<? extends T> list = aModel.getObject();
		mClass = aClass;

		// Copied so later changes to the caller's arrays do not alter the columns.
		if (aIncludeProps != null)
			mIncludeProps = aIncludeProps.clone();

		if (aExcludeProps != null)
			mExcludeProps = aExcludeProps.clone();

		//--------------------------------------
		// Analyze List
		//--------------------------------------
		// An empty list is hidden only when no class is given to build the columns from.
		if ((list == null || list.size() == 0) && mClass == null) {
			add(new WebMarkupContainer("propertyTable").setVisible(false));
			setVisible(false);
		}
		else {
			// Without an explicit class, the first element's runtime class decides the columns.
			if (mClass == null)
				mClass = (Class<? extends T>)list.get(0).getClass();

			List<IColumn<T, String>> columns = getColumns();
			mcPropertyTable = new DefaultDataTable<T, String>("propertyTable", columns, mcDataProvider, 1000);
			add(mcPropertyTable);
		}
	}

	protected List<IColumn<T, String>> getColumns() {
		String[] props = getProps();
		List<IColumn<T, String>> columns = new ArrayList<IColumn<T, String>>();

		for (String prop : props) {
			columns.add(new PropertyColumn<T, String>(Model.of(prop), prop));
		}
		return columns;
	}

	/**
	 * Include order is kept and excludes are removed. For example, include {a, b, c} with exclude
	 * {b} gives columns a, c.
	 */
	private String[] getProps() {
		Set<String> includeSet = getIncludePropSet();
		Set<String> excludeSet = getExcludePropSet();

		includeSet.removeAll(excludeSet);
		return includeSet.toArray(new String[0]);
	}

	protected Set<String> getExcludePropSet() {
		if (mExcludeProps == null)
			return new HashSet<String>();
		return new LinkedHashSet<String>(Arrays.asList(mExcludeProps));
	}

	protected Set<String> getIncludePropSet() {
		// Without include props, the names are analyzed from the current class on each call.
		String[] props = mIncludeProps != null ? mIncludeProps : SSMBeanUtils.getPropertyNames(mClass);
		HashSet<String> includeSet = new LinkedHashSet<String>(Arrays.asList(props));
		return includeSet;
	}
}
