package com.velvera.ssm.sysinfo.oob.support;

import com.velvera.ssm.sysinfo.core.SysInfoException;

/**
 * Interface IOobSysinfoSupport is designed to satisfy the requirement of parsing raw content
 * into different sysinfo objects and returning a TagFinder who is responsible for looking up
 * those OOB fields which are provided by the raw content.
 *
 */
public interface IOobSysinfoSupport {
    /**
     * Parses raw content into a concrete subclass of {@link ITagFinder}, where 
     * raw content may be e.g. a DMI, ASSET, RaidCfg or SystemUtilization content.
     * 
     * @return a concrete subclass of {@link ITagFinder}
     * @throws SysInfoException if there is no raw content to be parsed, or any unexpected 
     * exceptions occurs due to the fault content. 
     */
    ITagFinder parseSysinfoContent() throws SysInfoException;
}
