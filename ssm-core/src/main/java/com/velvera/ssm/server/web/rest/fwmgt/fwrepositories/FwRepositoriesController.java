/*
 * Serves the read and update endpoints for the default firmware repository under
 * /api/fwRepositories/default. GET loads the repository through FwRepoRepository, converts it with
 * FwRepositoryPresenter and wraps it in an OutputData that the link builder completes with the
 * inherited resolver. PATCH hands the Address parameter to the update interactor. Address
 * validation failures become localized 400 errors, and update failures become 500 errors. On
 * success it builds a localized result through generateSuccessOutput and generateSuccessRestBean.
 * The three injected collaborators are shared by both endpoints.
 */
package com.velvera.ssm.server.web.rest.fwmgt.fwrepositories;

import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.repository.fwmgt.FwRepoRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.AddressRequiredException;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.InvalidAddressException;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.UpdateDefaultFwRepoRepositoryException;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.UpdateDefaultFwRepoRepositoryInput;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.UpdateDefaultFwRepoRepositoryInteractor;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.UpdateDefaultFwRepoRepositoryOutput;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Reads and changes the default firmware repository. Both endpoints need the Administrator or
 * OAUTH2_USER authority.
 */
@RestController
@RequestMapping("/api")
public class FwRepositoriesController extends AbstractController{
    private static Logger logger = LoggerFactory.getLogger(FwRepositoriesController.class);

    /**
     * Resolves message keys against the request so that error and success texts follow the
     * caller's locale.
     */
    @Autowired
    private RestResourceBundle restResourceBundle;

    @Autowired
    private FwRepoRepository fwRepoRepository;

    /**
     * Performs the update; which exception it throws decides the PATCH status code.
     */
    @Autowired
    private UpdateDefaultFwRepoRepositoryInteractor updateDefaultRepoRepository;

    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @GetMapping(
            value = "/fwRepositories/default",
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public OutputData<FwRepositoryRestBean> getDefaultFwRepository(HttpServletRequest request, HttpServletResponse response) {
        logger.info("Get FwRepository with default repository id");
        // Every failure here, including one during conversion, becomes a 500 carrying the
        // exception's message.
        try {
            FwRepository fwRepository = fwRepoRepository.getDefaultFwRepository();
            FwRepositoryRestBean fwRepositoryRestBean = FwRepositoryPresenter.convert(fwRepository);
            OutputData<FwRepositoryRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", fwRepositoryRestBean);
            // The response is wrapped with resource links, but the "search" link is left out.
            return new GetResourceOutputDataLinkBuilder<FwRepositoryRestBean>()
                    .setOutput(outputData).setResolver(this.resolver)
                    .setRequest(request).excludeLinks("search").build();
        } catch (Exception e) {
            // Unlike the PATCH handler, this passes on the raw exception message without looking
            // it up in the resource bundle.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PatchMapping(
            value = "/fwRepositories/default",
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateDefaultFwRepository(HttpServletRequest request,
                                                                                        @RequestParam("Address") String address) {
        logger.info("Update FwRepository with default repository id");
        try {
            // Address is a required request parameter by Spring's default, so a request without it
            // is rejected before this method runs, while an empty value still reaches the
            // interactor.
            UpdateDefaultFwRepoRepositoryInput input = new UpdateDefaultFwRepoRepositoryInput();
            input.setAddress(address);
            // NO_OUTPUT is passed because success needs no result; only the exceptions matter
            // here.
            this.updateDefaultRepoRepository.execute(input, UpdateDefaultFwRepoRepositoryOutput.NO_OUTPUT);
        } catch (AddressRequiredException | InvalidAddressException e) {
            // The exception's class name is the i18n key, and its arguments fill the localized
            // message.
            String message = this.restResourceBundle.getMessage(request, e.getClass().getName(),
                    e.getArguments());
            // This clause comes before the general update exception, so these two address errors
            // get 400 even if they extend that type. Their arguments travel with the localized
            // message.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, message,
                    e.getArguments(), e);
        } catch (UpdateDefaultFwRepoRepositoryException ex) {
            // Other update failures become a 500 with their unlocalized message. Exceptions of any
            // other type are not caught here.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
        // The success text is localized for the request's locale from this key.
        OutputData<ExecuteResultRestBean> outputData = generateSuccessOutput(request, "FwRepositoriesController.update.success");
        // Sends no extra headers.
        return createResponseEntity(request, outputData, null, new HashMap<>(), HttpStatus.OK);
    }

    /**
     * Looks up the key with no message arguments and passes the resulting text on to
     * generateSuccessRestBean.
     */
    private OutputData<ExecuteResultRestBean> generateSuccessOutput(HttpServletRequest request, String i18nKey) {
        String message = this.restResourceBundle.getMessage(request, i18nKey, null);
        return generateSuccessRestBean(null, message);
    }

    /**
     * Success output has no message arguments, so args is null.
     */
    private OutputData<ExecuteResultRestBean> generateSuccessRestBean(List<String> args, String message) {
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(message);
        resultBean.setMessageArgs(args);
        // For the key FwRepositoriesController.update.success, this yields code 200, status
        // "success", the localized text and null args.
        return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
    }
}
