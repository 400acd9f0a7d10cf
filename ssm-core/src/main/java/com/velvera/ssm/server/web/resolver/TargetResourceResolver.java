/*
 * Maps a list of target id strings to resolved target resources.
 */
package com.velvera.ssm.server.web.resolver;

import java.util.List;

public interface TargetResourceResolver {
    List<TargetResource> resolve(List<String> targetIds);
}
