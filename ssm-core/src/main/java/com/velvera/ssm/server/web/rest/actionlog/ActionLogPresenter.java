/*
 * Receives search results from the action-log interactor through the SearchActionLogOutput setters
 * and turns each view row into an ActionLogRestBean. Rows accumulate in an internal list and the
 * pageable is stored as given; the controller reads both only after the interactor has finished.
 * Numeric status, role, user type, category and event type codes become display text, with an
 * empty string where a code has no match.
 */
package com.velvera.ssm.server.web.rest.actionlog;

import com.velvera.ssm.domain.actionlog.CategoryTypeEnum;
import com.velvera.ssm.domain.actionlog.EventTypeEnum;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.domain.actionlog.UserTypeEnum;
import com.velvera.ssm.repository.actionlog.po.ActionLogViewPo;
import com.velvera.ssm.server.web.enums.RoleEnum;
import com.velvera.ssm.usecase.actionlog.search.SearchActionLogOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Pageable;

public class ActionLogPresenter implements SearchActionLogOutput {

  private List<ActionLogViewPo> actionlogPos = new ArrayList<>();

  private Pageable pageable;

  @Override
  public void setActionLogViewPo(List<ActionLogViewPo> actionlogPos) {
    // Appends rather than replaces, so several calls add up.
    this.actionlogPos.addAll(actionlogPos);
  }

  @Override
  public void setPageable(Pageable pageable) {
    this.pageable = pageable;
  }

  public Pageable getPageable() {
    return pageable;
  }

  public List<ActionLogRestBean> getActionLogRestBeans() {
    // Conversion runs on each call, so the beans are rebuilt from the stored rows every time.
    return actionlogPos.stream().map(ActionLogPresenter::toRestBean).collect(Collectors.toList());
  }

  private static ActionLogRestBean toRestBean(ActionLogViewPo po) {
    ActionLogRestBean bean = new ActionLogRestBean();
    // The id must be non-null here; toString on a null id throws.
    bean.setId(po.getId().toString());
    bean.setStatus(convertStatus(po.getStatus()));
    bean.setTime(po.getCreateTime());
    bean.setUser(po.getUsername());
    bean.setRole(convertRole(po.getRole()));
    bean.setUserType(convertUserType(po.getUserType()));
    bean.setTargetID(po.getTargetId());
    bean.setTargetType(po.getTargetType());
    bean.setTarget(po.getTargetName());
    // Category and event type keep the raw code and also get a display name.
    bean.setCategory(po.getCategory());
    bean.setCategoryName(convertCategory(po.getCategory()));
    bean.setEventType(po.getEventType());
    bean.setEventTypeName(convertEventType(po.getEventType()));
    bean.setDescription(po.getDescription());
    bean.setClientIp(po.getClientIp());
    return bean;
  }

  private static String convertCategory(Integer index) {
    CategoryTypeEnum category = CategoryTypeEnum.toCategoryTypeEnum(index);
    return category == null ? "" : category.getDisplayName();
  }

  private static String convertEventType(Integer index) {
    EventTypeEnum eventType = EventTypeEnum.toEventTypeEnum(index);
    return eventType == null ? "" : eventType.getDisplayName();
  }

  private static String convertStatus(Integer status) {
    if (status == null) {
      return "";
    }

    StatusTypeEnum type = StatusTypeEnum.toStatusTypeEnum(status);

    if (type == null) {
      return "";
    }

    return type.getDisplayName();
  }

  /**
   * Null, any exception from the role lookup, or an unlisted role all yield an empty string; User
   * is shown as Limited Access.
   */
  private static String convertRole(Integer status) {
    if (status == null) {
      return "";
    }

    try {
      RoleEnum type = RoleEnum.getValueOf(status);

      switch (type) {
        case Administrator: return "Administrator";
        case Operator: return "Operator";
        case User: return "Limited Access";
        default: return "";
      }
    } catch (Exception ex) {
      return "";
    }
  }

  /**
   * A null or unmatched user type code gives an empty string, as in convertStatus.
   */
  private static String convertUserType(Integer status) {
    if (status == null) {
      return "";
    }

    UserTypeEnum type = UserTypeEnum.toUserTypeEnum(status);

    if (type == null) {
      return "";
    }

    return type.getDisplayName();
  }
}
