/*
 * Describes one menu entry: its name, an optional PanePanel class to build when it is chosen,
 * optional parameters, an icon, child entries and the panes in which it shows as busy. The
 * constructors chain down to the full one, which always adds MASTER to the busy set. newLinkPanel
 * creates the panel by reflection and picks the constructor according to whether parameters are
 * present.
 */
package com.velvera.ssm.web.commands;

import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.wicket.request.resource.ResourceReference;
import org.apache.wicket.util.io.IClusterable;
import org.apache.wicket.util.value.ValueMap;

public class MenuBean implements IClusterable {

	private static final long serialVersionUID = 1L;

	private String mName;
	private Class<? extends PanePanel> mLinkClass;
	/**
	 * A set, so panes passed twice, or MASTER passed again, are stored once.
	 */
	private Set<PaneEnum> mShowBusy = new HashSet<>();
	private List<MenuBean> subMenuList = new ArrayList<>();
	private ValueMap mMap; 
	private ResourceReference mIcon;

	public MenuBean(String name, PaneEnum... contentEnums) {
		this(name, null, contentEnums);
	}

	public MenuBean(String name, Class<? extends PanePanel> aClass, PaneEnum... contentEnums) {
		this(name, aClass, null, contentEnums);
	}

	public MenuBean(String name, Class<? extends PanePanel> aClass, ValueMap aMap, PaneEnum... contentEnums) {
		mName = name;
		mLinkClass = aClass;
		mMap = aMap; 
		// MASTER content is always in mShowBusy.
		mShowBusy.add(PaneEnum.MASTER); 
		for (PaneEnum contentEnum : contentEnums) { 
			mShowBusy.add(contentEnum); 
		}
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * Returns the live list; changes to it change this entry's children.
	 */
	public List<MenuBean> getSubMenuList() {
		return subMenuList;
	}

	public void addMenu(MenuBean bean) {
		subMenuList.add(bean);
	}
	
	public ValueMap getMap() {
		return mMap;
	}

	public void setMap(ValueMap aMap) {
		mMap = aMap;
	}
	
	/**
	 * A null link class gives null; with no map, or an empty one, the (String, ILayoutPage)
	 * constructor is used, otherwise the (String, ILayoutPage, ValueMap) one. The class must be
	 * public with the matching public constructor.
	 */
	public PanePanel newLinkPanel(String aId, ILayoutPage aLayout) {
		if (mLinkClass == null)
			return null;
		try {
			if (mMap == null || mMap.isEmpty()) {
				Constructor<? extends PanePanel> constructor = mLinkClass.getConstructor(String.class, ILayoutPage.class);
				return constructor.newInstance(aId, aLayout);
			} else {
				Constructor<? extends PanePanel> constructor = mLinkClass.getConstructor(String.class, ILayoutPage.class, ValueMap.class);
				return constructor.newInstance(aId, aLayout, mMap);
			}
		} catch (Exception e) {
			// Any reflective failure, including an exception thrown by the constructor, comes out
			// as InternalErrorException.
			throw new InternalErrorException(e);
		}
	}

	public PaneEnum[] getShowBusy() {
		// Returns a new array each call, in the HashSet's unspecified order.
		return mShowBusy.toArray(new PaneEnum[0]);
	}

	public ResourceReference getIcon() {
		return mIcon;
	}

	public void setIcon(ResourceReference aIcon) {
		mIcon = aIcon;
	}
}
