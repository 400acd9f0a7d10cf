/*
 * Lists every EventTypeEnum constant as a REST bean, ordered by display name, with the constant's
 * index as a string ID.
 */
package com.velvera.ssm.server.web.rest.actionlog;

import com.velvera.ssm.domain.actionlog.EventTypeEnum;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class ActionLogEventTypePresenter {

  private ActionLogEventTypePresenter() {
  }

  @SuppressWarnings("java:S1602")
  public static List<ActionLogEventTypeRestBean> convertActionLogEventTypeToRestBeans() {
    // String.compareTo orders by character code, so uppercase names sort before lowercase ones,
    // e.g. Zone before apply.
    return Arrays.stream(EventTypeEnum.values()).sorted((event1, event2) -> event1.getDisplayName().compareTo(event2.getDisplayName())).map(t -> {
      ActionLogEventTypeRestBean restBean = new ActionLogEventTypeRestBean();
      restBean.setEventTypeID(String.valueOf(t.getIndex()));
      restBean.setEventTypeName(t.getDisplayName());
      return restBean;
    }).collect(Collectors.toList());
  }
}
