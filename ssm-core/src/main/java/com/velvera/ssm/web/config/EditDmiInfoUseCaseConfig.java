/*
 * Assembles the edit-DMI-info task use case: an implementor factory built from the task external
 * event service and the Redfish event parser feeds the task interactor, which is then exposed only
 * as a proxy carrying the action-log interceptor. The two beans are linked by a direct method
 * call, which the configuration proxy resolves to the one registered factory, so creating the
 * interactor also ensures the factory bean exists.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.tasks.factory.EditDmiInfoImplementorFactory;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.usecase.editdmiinfo.EditDmiInfoTaskInteractor;
import com.velvera.ssm.usecase.editdmiinfo.impl.EditDmiInfoTaskInteractorImpl;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.util.ProxyUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EditDmiInfoUseCaseConfig {

    private static final String EDIT_DMIIINFOTASK_INTERACTOR = "editDmiInfoTaskInteractor";

    private static final String EDIT_DMI_INFO_IMPLEMENTOR_FACTORY = "editDmiInfoImplementorFactory";

    /**
     * Selected by name; this is the service bean defined in ExternalEventConfig.
     */
    @Autowired
    @Qualifier("externalEventService")
    private TaskExternalEventService externalEventService;

    @Autowired
    private RedfishEventParser redfishEventParser;

    /**
     * EditDmiInfoImplementorFactory bean.
     * @return IGenericImplementorFactory of EditDmiInfoImplementorFactory
     */
    @Bean(name = EDIT_DMI_INFO_IMPLEMENTOR_FACTORY)
    public IGenericImplementorFactory<Void> editDmiInfoImplementorFactory() {
        return new EditDmiInfoImplementorFactory(externalEventService, redfishEventParser);
    }

    /**
     * EditDmiInfoInteractor bean for EditDmiInfoUseCase.
     * @return EditDmiInfoTaskInteractor
     */
    @Bean(name = EDIT_DMIIINFOTASK_INTERACTOR)
    public EditDmiInfoTaskInteractor getEditDmiInfoTaskInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext) {
        // editDmiInfoImplementorFactory() is called directly rather than injected; under
        // @Configuration proxying it returns the registered singleton, not a second factory.
        EditDmiInfoTaskInteractorImpl interactor = new EditDmiInfoTaskInteractorImpl(editDmiInfoImplementorFactory(),
                useCaseContext);
        // Only the proxy becomes the bean, so the implementation object is not registered on its
        // own and injection points must depend on the EditDmiInfoTaskInteractor interface.
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, EditDmiInfoTaskInteractor.class);
    }

}
