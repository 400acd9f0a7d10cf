/*
 * Serves .properties package resources by removing that extension from the inherited blocked set
 * before checking the requested extension.
 */
package com.velvera.ssm.server.web;

import java.util.Set;

import org.apache.wicket.markup.html.PackageResourceGuard;

public class SSMPackageResourceGuard extends PackageResourceGuard {
    @Override
    protected boolean acceptExtension(String extension) {
        Set<String> set = getBlockedExtensions();
        set.remove("properties");
        return !set.contains(extension);
    }
}
