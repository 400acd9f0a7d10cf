/*
 * Picks how a cloned sysinfo bean is filled: a SysteminfoBios gets SysInfoBiosDumpHandler, and any
 * other object, null included, gets LegacyDumpHandler. Each call creates a new handler.
 */
package com.velvera.ssmserver.plugin.dump.service;

import com.velvera.ssm.dao.persistent.po.SysteminfoBios;
import com.velvera.ssmserver.plugin.dump.service.handler.ISysInfoDumpHandler;
import com.velvera.ssmserver.plugin.dump.service.handler.LegacyDumpHandler;
import com.velvera.ssmserver.plugin.dump.service.handler.SysInfoBiosDumpHandler;

public class SysInfoDumpHandlerFactory {

    public SysInfoDumpHandlerFactory() {
        super();
    }

    public ISysInfoDumpHandler getHandler(Object bean){
        if(bean instanceof SysteminfoBios) {
            return new SysInfoBiosDumpHandler();
         }
        return new LegacyDumpHandler();
    }
}
