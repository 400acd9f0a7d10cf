/*
 * Combines an enable checkbox and an overwrite checkbox into one boolean, and the single-host flag
 * decides whether the overwrite box counts.
 */
package com.velvera.ssm.server.web.admin.contact;

import java.io.Serializable;

import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;

class OverWriteModel implements Serializable {

  private static final long serialVersionUID = 1L;
  AjaxCheckBox mCheckBoxEnable;
  AjaxCheckBox mCheckBoxOverWrite;
  boolean mIsSingelHost;
  
  OverWriteModel(AjaxCheckBox aCheckBoxEnable, AjaxCheckBox aCheckBoxOverWrite, boolean aIsSingelHost) {
    mCheckBoxEnable = aCheckBoxEnable;
    mCheckBoxOverWrite = aCheckBoxOverWrite;
    mIsSingelHost = aIsSingelHost;
  }
  
  /**
   * With one host, only the enable box matters. Otherwise both boxes must be ticked: enable=true
   * with overwrite=false gives false for multiple hosts but true for a single host.
   */
  boolean getModelObject() {
    if (mIsSingelHost) {
      if (mCheckBoxEnable.getModelObject()) {
        return true;
      } else {
        return false;
      }
    } else {
      if (mCheckBoxEnable.getModelObject() && mCheckBoxOverWrite.getModelObject()) {
        return true;
      }
      return false;
    }
  }
}
