/*
 * Makes a table sortable on the client by adding two package scripts as header items, then an
 * on-load script that calls tablesorter on the element with the given markup id. Constructors that
 * omit settings default to column 0, ascending, and no disabled columns; each render builds the
 * options object from those fields.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.request.resource.ResourceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableSorterBehavior extends Behavior {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(TableSorterBehavior.class);

	private String mtableMarkupId;
	private int mInitSortIndex = 0;
	private boolean mDirAsc = true;
	private int[] mDisableIndexes;

	public TableSorterBehavior(String aTableMarkupId, int aInitSortIndex, boolean aDirAsc, int[] aDisableIndexes) {
		mtableMarkupId = aTableMarkupId;
		mInitSortIndex = aInitSortIndex;
		mDirAsc = aDirAsc;
		mDisableIndexes = aDisableIndexes;
	}

	public TableSorterBehavior(String aTableMarkupId) {
		this(aTableMarkupId, 0, true, new int[0]);
	}

	public TableSorterBehavior(String aTableMarkupId, int aInitSortIndex, boolean aDirAsc) {
		this(aTableMarkupId, aInitSortIndex, aDirAsc, new int[0]);
	}

	public TableSorterBehavior(String aTableMarkupId, int[] aDisableIndexes) {
		this(aTableMarkupId, 0, true, aDisableIndexes);
	}

	@Override
	public void renderHead(Component c, IHeaderResponse aResponse) {
		ResourceReference res = new PackageResourceReference(getClass(), "jquery.tablesorter_ssm.js");
		aResponse.render(JavaScriptHeaderItem.forReference(res, "TableSorterBehavior"));

		ResourceReference res2 = new PackageResourceReference(getClass(), "jquery.metadata.js");
		aResponse.render(JavaScriptHeaderItem.forReference(res2, "jquery.metadata"));

		StringBuffer sb = new StringBuffer();

		sb.append("$(\"#" + mtableMarkupId + "\").tablesorter( {");
		// Direction is written as 0 for ascending and 1 for descending, so index 2 descending
		// yields sortList: [[2, 1]],.
		sb.append("sortList: [[" + mInitSortIndex + ", " + (mDirAsc ? "0" : "1") + "]],");
		sb.append("headers: {");
		// The length after headers: { is recorded so the loop can tell whether an entry was
		// already written, putting a comma only between entries. Indexes {1, 3} give headers: {1 :
		// {sorter: false},3 : {sorter: false}}, and an empty array gives headers: {}.
		int oldLen = sb.length();
		for (int i : mDisableIndexes) {
			if (sb.length() != oldLen) {
				sb.append(",");
			}
			sb.append(i + " : {");
			sb.append("sorter: false");
			sb.append("}");
		}
		sb.append("}");
		sb.append("} );");
		aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
	}
}
