/*
 * Receives the element tree from the interactor and turns it into REST beans, keeping only
 * available elements at every level. setAvailableElements must run before
 * getAvailableElementRestBeans, which otherwise hits a null list.
 */
package com.velvera.ssm.usecase.sysinfo.availableelements;

import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.server.web.rest.systeminfo.AvailableElementRestBean;
import com.velvera.ssm.usecase.sysinfo.availableelements.ipml.SysinfoElementVO;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class GetSysInfoAvailableElementsPresenter implements Output {

    private List<SysinfoElementVO> availableElements;

    public void setAvailableElements(List<SysinfoElementVO> availableElements) {
        // Copying the list keeps later changes to the caller's list out of this presenter; a null
        // argument throws NullPointerException.
        this.availableElements = new ArrayList<>(availableElements);
    }

    public List<AvailableElementRestBean> getAvailableElementRestBeans() {
        return availableElements.stream()
                .filter(SysinfoElementVO::isAvaiable)
                .map(GetSysInfoAvailableElementsPresenter::convertToRestBean)
                .collect(Collectors.toList());
    }

    private static AvailableElementRestBean convertToRestBean(SysinfoElementVO element) {
        AvailableElementRestBean restBean = new AvailableElementRestBean();
        restBean.setName(element.getName());
        restBean.setType(element.getType());
        // The id is set only when present, so elements without one leave the bean's id unset.
        element.getId().ifPresent(restBean::setId);
        // Children are filtered and converted the same way, so an unavailable child drops out with
        // its whole subtree. When children are absent, the bean's children stay unset.
        element.getChildren().ifPresent(children -> restBean.setChildren(children.stream()
                .filter(SysinfoElementVO::isAvaiable)
                .map(GetSysInfoAvailableElementsPresenter::convertToRestBean)
                .collect(Collectors.toList())));
        return restBean;
    }

}
