package com.velvera.ssm.sysinfo.element.service;

import java.util.Map;

/**
 * The service tools of one Linux distribution: listing the services and reading their run state.
 */
public interface IServiceConsole
{
   /**
    * @return the tool output listing every service, one "start:"/path/status/"end" block each
    */
   String getAllServices();

   /**
    * @return the output of the tool that prints the run state of all services
    */
   String getServiceStatus();

   /**
    * @param aCmdOutput the output of getServiceStatus
    * @return service name to running (true) or stopped (false)
    */
   Map<String, Boolean> createStatusMap( String aCmdOutput );
}
