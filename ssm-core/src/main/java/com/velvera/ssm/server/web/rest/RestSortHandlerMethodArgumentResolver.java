/*
 * Resolves a Sort argument with the HATEOAS superclass, then renames each order's property through
 * restDisplayMap keyed by handler method name. Direction and null handling are carried over
 * unchanged.
 */
package com.velvera.ssm.server.web.rest;

import com.velvera.ssm.server.web.rest.exception.RestControllerException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.core.MethodParameter;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.HateoasSortHandlerMethodArgumentResolver;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.ModelAndViewContainer;

//Spring MVC Sort Parameter Handler
public class RestSortHandlerMethodArgumentResolver extends HateoasSortHandlerMethodArgumentResolver {

	@Resource
	private Map<String, String> restDisplayMap;

	@Override
	public Sort resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {

		List<Sort.Order> orders = new ArrayList<>();
		Sort sort;
		try {
			Method method = parameter.getMethod();
			Objects.requireNonNull(method, "Method must not be null");
			// A null from the superclass is returned as is, without building a new Sort.
			sort = super.resolveArgument(parameter, mavContainer, webRequest, binderFactory);
			if (null == sort) {
				return sort;
			}

			sort.forEach(order -> {
				String property = null;
				// Use method name + . + parameter to compare
				property = restDisplayMap.get(method.getName() + "." + order.getProperty());
				if (null == property) {
					property = order.getProperty();
				}

				Sort.Order o1 = new Sort.Order(order.getDirection(), property, order.getNullHandling());
				orders.add(o1);
			});
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, e);
		}

		return new Sort(orders);
	}
}
