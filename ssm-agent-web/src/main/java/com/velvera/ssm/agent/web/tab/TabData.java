/*
 * Describes one tab: the page its link opens, every page that counts as inside it, a message key
 * for its label, and an index that orders tabs through compareTo. Setters return this for
 * chaining.
 */
package com.velvera.ssm.agent.web.tab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Page;

public class TabData implements Comparable<TabData>, Serializable {
  private static final long serialVersionUID = 1L;
  
  private Class<? extends Page>          mMainPageClass;
  private List<Class<? extends Page>>    mSubPageClasses = new ArrayList<Class<? extends Page>>();
  private String                         mTextKey;
  private int                            mIndex;
  
  public TabData(Class<? extends Page> mainClass, String textKey, int index) {
    mMainPageClass = mainClass;
    mTextKey = textKey;
    mIndex = index;
    
    // The main page is listed among the sub pages so containsPage is true for it too;
    // setSubPageClasses replaces the whole list, main page included.
    mSubPageClasses.add(mainClass);
  }

  public TabData addSubPageClass(Class<? extends Page> clazz) {
    mSubPageClasses.add(clazz);
    
    return this;
  }
  
  public boolean containsPage(Class<? extends Page> clazz) {
    return mSubPageClasses.indexOf(clazz) != -1;
  }
  
  public Class<? extends Page> getMainPageClass() {
    return mMainPageClass;
  }

  public TabData setMainPageClass(Class<? extends Page> mainPageClass) {
    mMainPageClass = mainPageClass;
    return this;
  }

  public List<Class<? extends Page>> getSubPageClasses() {
    // Returns the live list, so a caller's changes alter this tab.
    return mSubPageClasses;
  }

  public TabData setSubPageClasses(List<Class<? extends Page>> subPageClasses) {
    mSubPageClasses = subPageClasses;
    return this;
  }

  public String getTextKey() {
    return mTextKey;
  }

  public TabData setTextKey(String textKey) {
    mTextKey = textKey;
    return this;
  }

  public int getIndex() {
    return mIndex;
  }

  public TabData setIndex(int index) {
    mIndex = index;
    return this;
  }

  @Override
  public int compareTo(TabData tabToCompare) {
    if (mIndex == tabToCompare.mIndex)
      return 0;
    return (mIndex > tabToCompare.mIndex) ? 1 : -1;
  }
  
}
