/*
 * Lists every CategoryTypeEnum constant as a REST bean, in the enum's declaration order, for the
 * supported-category endpoint.
 */
package com.velvera.ssm.server.web.rest.actionlog;

import com.velvera.ssm.domain.actionlog.CategoryTypeEnum;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class ActionLogCategoryTypePresenter {

  private ActionLogCategoryTypePresenter() {

  }

  public static List<ActionLogCategoryTypeRestBean> convertActionLogCategoryTypeToRestBeans() {
    return Arrays.stream(CategoryTypeEnum.values()).map(t -> {
      ActionLogCategoryTypeRestBean restBean = new ActionLogCategoryTypeRestBean();
      // The ID is the constant's numeric index as text, so index 3 becomes "3".
      restBean.setCategoryID(String.valueOf(t.getIndex()));
      restBean.setCategoryName(t.getDisplayName());
      return restBean;
    }).collect(Collectors.toList());
  }
}
