/*
 * Checks the page and size request parameters before the Spring Data HATEOAS superclass builds the
 * Pageable, so bad values fail with a clear IllegalArgumentException. Only parameters with text
 * are checked; missing or blank ones go straight to the superclass.
 */
package com.velvera.ssm.server.web.rest;

import org.springframework.core.MethodParameter;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.HateoasPageableHandlerMethodArgumentResolver;
import org.springframework.data.web.HateoasSortHandlerMethodArgumentResolver;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.ModelAndViewContainer;

public class RestHateoasPageableHandlerMethodArgumentResolver extends HateoasPageableHandlerMethodArgumentResolver {

    public RestHateoasPageableHandlerMethodArgumentResolver(HateoasSortHandlerMethodArgumentResolver sortResolver) {
        super(sortResolver);
    }

    @Override
    public Pageable resolveArgument(MethodParameter methodParameter, ModelAndViewContainer mavContainer,
            NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
        // Read under the same name the superclass uses, so a qualified parameter is checked under
        // its qualified name.
        String pageString =
                webRequest.getParameter(getParameterNameToUse(getPageParameterName(), methodParameter));

        if (StringUtils.hasText(pageString)) {
            // Lower bound 1 rejects "page=0" with "page must not be less than 1." when the page
            // parameter is named "page".
            checkPageBoundaries(pageString, 1, Integer.MAX_VALUE, getPageParameterName());
        }
        String pageSizeString =
                webRequest.getParameter(getParameterNameToUse(getSizeParameterName(), methodParameter));

        if (StringUtils.hasText(pageSizeString)) {
            // The upper bound follows the superclass's configured maximum page size.
            checkPageBoundaries(pageSizeString, 1, getMaxPageSize(),
                    getSizeParameterName());
        }

        return super.resolveArgument(methodParameter, mavContainer, webRequest, binderFactory);
    }

    private static void checkPageBoundaries(String parameter, int lower, int upper, String parameterName) {

        try {
            int parsed = Integer.parseInt(parameter);
            if (parsed > upper) {
                throw new IllegalArgumentException(String.format("%s must not be greater than %d.", parameterName, upper));
            } else if (parsed < lower) {
                throw new IllegalArgumentException(String.format("%s must not be less than %d.", parameterName, lower));
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format("Invalid %s assignment.", parameterName));
        }
    }
}
