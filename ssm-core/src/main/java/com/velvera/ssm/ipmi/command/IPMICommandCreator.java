/*
 * Builds IPMI command objects by reflection, calling the public constructor that takes a single
 * IPMIInterface. createCommand binds the command to an interface the caller supplies, and
 * createKCSCommand binds it to a new KcsChannel. A missing constructor or any other reflection
 * failure is wrapped in UnhandledException.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.channel.KcsChannel;

import java.lang.reflect.Constructor;

public class IPMICommandCreator {
	  public <T extends IPMICommand> T createCommand(Class<T> cmdClass, IPMIInterface ipmiInterface) {
	        try {
	            Constructor<T> constructor = cmdClass.getConstructor(IPMIInterface.class);
	            return constructor.newInstance(ipmiInterface);
	        } catch (Exception e) {
	            throw new UnhandledException(e);
	        }
	    }
	  
      public <T extends IPMICommand> T createKCSCommand(Class<T> cmdClass) {
          try {
              Constructor<T> constructor = cmdClass.getConstructor(IPMIInterface.class);
              // Each call creates its own KcsChannel, so two KCS commands never share a channel.
              return constructor.newInstance(new KcsChannel());
          } catch (Exception e) {
              throw new UnhandledException(e);
          }
      }
}
