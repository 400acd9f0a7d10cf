/*
 * Describes each host column the advanced find grid can show. A column carries the bean search
 * name used as its filter key, a column name that serves as both the grid column id and the data
 * field, a message key for the header, a pixel width, an optional sorter expression, and sortable
 * and focusable flags. AdvancedFindHostPanel reads these values to build its grid columns. It
 * calls newSGFilter on each constant to build the matching filter row.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.server.web.monitor.host.HostTypeFilterEnum;
import com.velvera.ssm.web.comp.slickgrid.filter.SGFilter;

/**
 * This enum is define for AdvancedFindHostPanel.java
 * 
 * @see AdvancedFindHostPanel AdvancedFindHostPanel.java
 *
 */
public enum AdvancedFindHostColumns {
	// @formatter:off
	HOST_NAME("hostDetail.hostName", "hostName", "name.host", 150, "new Slick.Sorter.IP('hostName')", true, true),
	/**
	 * Like HOST_NAME, this column passes a sorter expression that is handed to the grid unchanged,
	 * but it is not focusable.
	 */
	HOST_ADDR("hostDetail.address", "address", "name.ip", 150, "new Slick.Sorter.IP('address')", true, false),
	HOST_DESC("hostDetail.alias", "description", "name.alias", 150),
	/**
	 * Only HOST_TYPE overrides the filter: type SELECT, choices from HostTypeFilterEnum, "title.all" as
	 * the unrestricted option and "type" as the id expression.
	 */
	HOST_TYPE("hostDetail.hostType", "hostType", "name.hostType", 100) {
		@Override
		public SGFilter newSGFilter() {
			return new SGFilter(getI18nKey(), SGFilter.SELECT, getBeanSearchName(), HostTypeFilterEnum.class, "title.all").setIdExpression("type");
		}
	},
	COMPU_MODEL("computerModel", "computerModel", "name.computer.modelName", 150),
	COMPU_SERIAL("computerSerialNumber", "computerSerialNumber", "name.computer.serialNumber", 150),
	MB_MODEL("baseboardModel", "baseboardModel", "name.mb.modelName", 150),
	MB_SERIAL("baseboardSerialNumber", "baseboardSerialNumber", "name.mb.serialNumber", 150);
	// @formatter:on

	private String beanSearchName;
	/**
	 * Must equal a key that AdvancedFindHostPanel.convertToDataMap puts in each row map, because
	 * the grid uses this name as the field that fills the cell.
	 */
	private String columnName;
	private String i18nKey;
	private int width;
	private String sorter;
	private boolean isSortable;
	private boolean focusable;

	/**
	 * Short form used by the constants that give no sorter: sorter null, sortable true, focusable
	 * false.
	 */
	private AdvancedFindHostColumns(String beanSearchName, String columnName, String i18nKey, int width) {
		this(beanSearchName, columnName, i18nKey, width, null, true, false);
	}

	private AdvancedFindHostColumns(String beanSearchName, String columnName, String i18nKey, int width, String sorter, boolean isSortable, boolean focusable) {
		this.beanSearchName = beanSearchName;
		this.columnName = columnName;
		this.i18nKey = i18nKey;
		this.width = width;
		this.sorter = sorter;
		this.isSortable = isSortable;
		this.focusable = focusable;
	}

	/**
	 * Default filter for every other column: type TEXT on the bean search name.
	 */
	public SGFilter newSGFilter() {
		return new SGFilter(i18nKey, SGFilter.TEXT, beanSearchName);
	}

	public String getBeanSearchName() {
		return beanSearchName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getI18nKey() {
		return i18nKey;
	}

	public int getWidth() {
		return width;
	}

	public String getSorter() {
		return sorter;
	}

	public boolean isSortable() {
		return isSortable;
	}

	public boolean isFocusable() {
		return focusable;
	}

}
