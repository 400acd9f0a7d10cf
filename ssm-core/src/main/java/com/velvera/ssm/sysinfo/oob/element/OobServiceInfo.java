/*
 * Produces at most one service record, describing the TAS agent as reported over IPMI. getRecords
 * returns an empty array for missing content or a Redfish connection. Otherwise getTASInfo
 * supplies a TASInfo, either cached in the content under "tas" or queried through a new SsmIPMI
 * session when the BMC answers. The record's description combines version, build and last update
 * time, and its fourth column holds the status.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ipmi.IPMITASCommand;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.sysinfo.element.service.impl.AbstractServiceInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobServiceInfo extends AbstractServiceInfo {
   private static Logger logger = LoggerFactory.getLogger(OobServiceInfo.class);

   private SysinfoContent sysinfoContent = null;

   public OobServiceInfo(SysinfoContent aSysinfoContent) {
      this.sysinfoContent = aSysinfoContent;
   }

   @Override
   public String[][] getRecords() {

      // Redfish connections and missing content give an empty array directly, without going
      // through returnResult.
      if (this.sysinfoContent == null || this.sysinfoContent.getProtocol() == BmcProtocol.REDFISH) {
         return new String[0][];
      }

      List<String[]> result = new ArrayList<String[]>();
      String[] values = null;

      try {
         IPMITASCommand.TASInfo tasInfo = getTASInfo();
         if (tasInfo == null) {
            // No TAS data, because there is no session or the BMC does not answer, gives the same
            // empty array as the Redfish case.
            return new String[0][];
         }

         values = new String[]{
                 "Velvera TAS",//caption
                 fVal("TAS v" + tasInfo.version + " build-" + tasInfo.build + " (Last Update Time: " + tasInfo.lastUpdateTime + ")"),//description
                 "",
                 fVal(tasInfo.status),
         };
         combineResult(result, values);

      } catch(Exception ex) {
         // Only the exception message is logged, tagged with the content's address so the failing
         // BMC can be identified.
         logger.error("[{}] Fails to get TAS info, exception = {}", this.sysinfoContent.getAddress(), ex.getMessage());
      }

      return returnResult(result);
   }

   /**
    * Checks the content's "tas" entry first, then queries live. Returns null when no SsmIPMI can
    * be created or it is not alive. This method does not store a fetched result back into the
    * content.
    */
   private IPMITASCommand.TASInfo getTASInfo() {
      // try to get tasInfo from cache
      IPMITASCommand.TASInfo tasInfo = (IPMITASCommand.TASInfo) this.sysinfoContent.getData("tas");
      if (tasInfo != null) {
         return tasInfo;
      }

      // get new data
      SsmIPMI ssmIPMI = this.sysinfoContent.createSsmIpmi();
      if (ssmIPMI == null) {
         return null;
      }

      if (!ssmIPMI.isAlive()) {
         return null;
      }

      tasInfo = ssmIPMI.getTASInfo();
      return tasInfo;
   }
}
