package com.velvera.ssm.sysinfo.oob;

import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.util.Map;

/**
 * Parses one kind of system information content. It can also register other supports by kind and
 * parse them all into tag finders.
 */
public interface IOobSysinfoSupport
{
   public void setSysinfoContent(String content);
   public String getSysinfoContent();
   
   /**
    * Parse the content and return its tag finder, 
    * which allows system information requester to seek any information that he wants.
    */
   public ITagFinder parseSysinfoContent() throws SysInfoException;
   
   public void addSysinfoSupport(OobSysinfoEnum sysinfoEnum, IOobSysinfoSupport sysinfoSupport);
   public void removeSysinfoSupport(OobSysinfoEnum sysinfoEnum);
   public Map<OobSysinfoEnum, IOobSysinfoSupport> getSysinfoSupports();
   public Map<OobSysinfoEnum, ITagFinder> parseAllSysinfoContent() throws SysInfoException;
}
