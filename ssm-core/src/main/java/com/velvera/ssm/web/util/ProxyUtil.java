/*
 * Wraps a target in a Spring AOP proxy with one advice and casts it to the requested type; a type
 * the proxy does not implement throws ClassCastException.
 */
package com.velvera.ssm.web.util;

import org.aopalliance.aop.Advice;
import org.springframework.aop.framework.ProxyFactory;

public class ProxyUtil {
    private ProxyUtil() {
    }

    public static <T> T createProxyObject(Object target, Advice config, Class<T> type) {
        ProxyFactory pf = new ProxyFactory();
        pf.setTarget(target);
        pf.addAdvice(config);

        return type.cast(pf.getProxy());
    }
}
