/*
 * Result holder for the computer-detail use case; it starts empty and stays empty unless a bean is
 * set.
 */
package com.velvera.ssm.usecase.systemInfo;

import com.velvera.ssm.dao.systemInfo.vo.ComputerDetailBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.Optional;

public class GetComputerDetailInteractorOutput implements Output {

    private Optional<ComputerDetailBean> computerDetailBean = Optional.empty();
    
    public Optional<ComputerDetailBean> getComputerDetailBean() {
        return computerDetailBean;
    }
    
    public void setComputerDetailBean(ComputerDetailBean computerDetailBean) {
        // A null argument resets the value to empty, so the getter never returns null.
        this.computerDetailBean = Optional.ofNullable(computerDetailBean);
    }

}
