/*
 * Supplies sortable, pageable rows to a Wicket repeater. It loads the whole list once through the
 * subclass's load() and caches it in transient fields until detach. size, iterator and getList
 * each call internalLoad, which loads the list on first access, sorts it in memory by the current
 * sort property unless isSelfSort returns false, and then fires onAttach. detach drops the cache
 * and fires onDetach, so the next access loads again. The list-taking constructor seeds the cache
 * as already attached, so load is not called until after the first detach.
 */
package com.velvera.ssm.web.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LoadableDetachableDataProvider<T extends Serializable> extends SortableDataProvider<T, String> {
	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(LoadableDetachableDataProvider.class);
	/**
	 * Both fields are transient, so the cached list is never serialized with the page. After
	 * deserialization attached reads false and the next access reloads.
	 */
	private transient boolean attached = false;
	private transient List<T> transientList;

	public LoadableDetachableDataProvider() {
		// getDefaultSort is overridable and called from the constructor, so an override runs
		// before the subclass's own field initializers.
		SortParam<String> defaultSort = getDefaultSort();
		if (defaultSort != null) {
			setSort(defaultSort);
		}
	}

	protected SortParam<String> getDefaultSort() {
		return null;
	}

	@Override
	public final SortParam<String> getSort() {
		return super.getSort();
	}

	public LoadableDetachableDataProvider(List<T> list) {
		this();
		transientList = list;
		attached = true;
	}

	abstract protected List<T> load();

	@Override
	public void detach() {
		// The guard means repeated detach calls clear the cache and fire onDetach only once per
		// load.
		if (attached) {
			attached = false;
			transientList = null;
			if (logger.isTraceEnabled()) {
				logger.trace("removed transient object");
			}
			onDetach();
		}
	}

	public final boolean isAttached() {
		return attached;
	}

	@Override
	public Iterator<T> iterator(long first, long count) {
		internalLoad();
		// The end is clamped to the list size. With 25 rows, first 20 and count 10 give
		// subList(20, 25).
		long to = first + count;
		if (to > transientList.size()) {
			to = transientList.size();
		}
		return transientList.subList((int) first, (int) to).listIterator();
	}

	protected void sortList(List<T> list) {
		final SortParam<String> sortParam = getSort();
		if (sortParam != null) {
			// Descending order comes from swapping which row feeds obj1 and obj2, so every
			// comparison below reverses without a separate negation.
			Collections.sort(transientList, new Comparator<T>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public int compare(T o1, T o2) {
					Object obj1 = null;
					Object obj2 = null;
					if (sortParam.isAscending()) {
						obj1 = PropertyResolver.getValue(sortParam.getProperty(), o1);
						obj2 = PropertyResolver.getValue(sortParam.getProperty(), o2);
					} else {
						obj2 = PropertyResolver.getValue(sortParam.getProperty(), o1);
						obj1 = PropertyResolver.getValue(sortParam.getProperty(), o2);
					}

					if (obj1 instanceof String && obj2 instanceof String) {
						String str1 = (String) obj1;
						String str2 = (String) obj2;
						if (isIP(str1, str2)) {
							str1 = addZero(str1);
							str2 = addZero(str2);
							return str1.compareTo(str2);
						} else {
							return str1.compareTo(str2);
						}
					} else if (obj1 instanceof Long && obj2 instanceof Long) {
						Long long1 = (Long) obj1;
						Long long2 = (Long) obj2;
						return long1.compareTo(long2);
					} else if (obj1 instanceof Double && obj2 instanceof Double) {
						Double double1 = (Double) obj1;
						Double double2 = (Double) obj2;
						return double1.compareTo(double2);
					} else if (obj1 instanceof Integer && obj2 instanceof Integer) {
						Integer integer1 = (Integer) obj1;
						Integer integer2 = (Integer) obj2;
						return integer1.compareTo(integer2);
					} else if (obj1 instanceof Date && obj2 instanceof Date) {
						Date date1 = (Date) obj1;
						Date date2 = (Date) obj2;
						return date1.compareTo(date2);
					}

					// Nulls sort before non-null values (after them when descending).
					if (obj1 == null || obj2 == null) {
						return obj1 == null ? (obj2 == null ? 0 : -1) : 1;
					}

					// Mixed types and other types compare equal; Collections.sort is
					// stable, so they keep their loaded order.
					return 0;
				}
			});
		}
	}

	protected void internalLoad() {
		// Load, sort and onAttach run only on the first access after a detach, or after
		// deserialization.
		if (!attached) {
			attached = true;
			transientList = load();
			if (isSelfSort()) {
				sortList(transientList);
			}
			if (logger.isTraceEnabled()) {
				logger.trace("loaded transient object");
			}
			onAttach();
		}
	}

	/**
	 * whether to do the sort in class.
	 * 
	 * @return
	 */
	protected boolean isSelfSort() {
		return true;
	}

	@Override
	public IModel<T> model(T object) {
		// Each row is wrapped in a plain Model, so the row object itself is held rather than
		// reloaded by key.
		return new Model<T>(object);
	}

	@Override
	public long size() {
		internalLoad();
		return transientList.size();
	}

	protected void onDetach() {
		// do nothing
	}

	protected void onAttach() {
		// do nothing
	}

	public List<T> getList() {
		internalLoad();
		return transientList;
	}

	protected List<T> getTransientList() {
		return transientList;
	}

	protected boolean isIP(String str1, String str2) {
		// Each part may have one to three digits and is not range-checked. Both strings must be
		// four-part dotted numbers for padding to apply.
		String regex = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";
		if (Pattern.matches(regex, str1) && Pattern.matches(regex, str2)) {
			return true;
		}

		return false;
	}

	protected String addZero(String ip) {
		int i = 0;
		StringBuffer buf = new StringBuffer();
		for (String str1 : ip.split("\\.")) {
			if (i>0) {
				buf.append(".");
			}
			if (str1.length() == 1) {
				buf.append("00" + str1);
			} else if (str1.length() == 2) {
				buf.append("0" + str1);
			} else {
				buf.append(str1);
			}
			i++;
		}

		return buf.toString();
	}
}
