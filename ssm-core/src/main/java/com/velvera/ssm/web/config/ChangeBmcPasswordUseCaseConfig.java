/*
 * Builds the BMC password-change interactor from the password-change DAO and the hosts repository.
 * It then returns the object ProxyUtil.createProxyObject makes from that implementation, the
 * interceptor qualified as "usecaseInterceptorForActionLog" and the interactor interface. Beans
 * that inject ChangeBmcPasswordInteractor receive that returned object, not the bare
 * implementation.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.usecase.changebmcpassword.ChangeBmcPasswordInteractor;
import com.velvera.ssm.usecase.changebmcpassword.impl.ChangeBmcPasswordInteractorImpl;
import com.velvera.ssm.web.commands.ipmi.ChangeBMCPasswordDao;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.util.ProxyUtil;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ChangeBmcPasswordUseCaseConfig {
    private static final String CHANGE_BMCPASSWORD_INTERACTOR = "changeBmcPasswordInteractor";

    @Bean(name = CHANGE_BMCPASSWORD_INTERACTOR)
    public ChangeBmcPasswordInteractor changeBmcPasswordInteractor(HostsRepository hostsRepository,
                                                                   ChangeBMCPasswordDao changeBMCPasswordDao,
                                                                   @Qualifier("usecaseInterceptorForActionLog")
                                                                           UseCaseInterceptor useCaseInterceptor) {
        // The constructor takes the DAO first and the repository second, the reverse of this
        // method's parameter order.
        final ChangeBmcPasswordInteractor changeBmcPasswordInteractor = new ChangeBmcPasswordInteractorImpl(changeBMCPasswordDao,
                                                                                                             hostsRepository);

        // Passing the interface class makes the returned bean typed as
        // ChangeBmcPasswordInteractor, which is what the container registers under the name above.
        return ProxyUtil.createProxyObject(changeBmcPasswordInteractor, useCaseInterceptor,
                                           ChangeBmcPasswordInteractor.class);
    }
}
