/*
 * Converts target view rows to rest beans one for one, keeping list order; an empty list yields an
 * empty list.
 */
package com.velvera.ssm.server.web.rest.actionlog;

import com.velvera.ssm.repository.actionlog.po.ActionLogTargetViewPo;

import java.util.List;
import java.util.stream.Collectors;

public final class ActionLogTargetPresenter {

  private ActionLogTargetPresenter() {
  }

  public static List<ActionLogTargetRestBean> convertActionLogTargetViewPoToRestBeans(List<ActionLogTargetViewPo> targets) {
    return targets.stream().map(ActionLogTargetPresenter::parseActionLogTargetViewPo).collect(Collectors.toList());
  }

  private static ActionLogTargetRestBean parseActionLogTargetViewPo(ActionLogTargetViewPo po) {
    ActionLogTargetRestBean bean = new ActionLogTargetRestBean();
    // Copies id, name, type and address; the row's target name becomes the bean's target field.
    bean.setId(po.getId());
    bean.setTarget(po.getTargetName());
    bean.setTargetType(po.getTargetType());
    bean.setAddress(po.getAddress());
    return bean;
  }
}
