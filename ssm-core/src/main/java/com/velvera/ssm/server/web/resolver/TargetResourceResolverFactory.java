/*
 * Hands out the resolver for a target type. HOST returns the injected resolver, and every other
 * type gets null, so callers must check the result before using it.
 */
package com.velvera.ssm.server.web.resolver;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;

public class TargetResourceResolverFactory {
    private final TargetResourceResolver hostTargetResourceResolver;

    public TargetResourceResolverFactory(TargetResourceResolver hostTargetNameResolver) {
        this.hostTargetResourceResolver = hostTargetNameResolver;
    }

    public TargetResourceResolver create(TargetTypeEnum type) {
        if (type == TargetTypeEnum.HOST) {
            return this.hostTargetResourceResolver;
        }
        return null;
    }
}
