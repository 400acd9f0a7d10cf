/*
 * Describes host notification options as five bit flags, each paired with a one-letter code, plus
 * queries that report which options are set and a string rendering of them.
 */
package com.velvera.ssm.model.server;

import java.io.Serializable;

public interface IHostNotificationOption extends Serializable {
   /**
    * Each flag is a distinct power of two, so flags combine with bitwise OR without overlap.
    */
   public static final short vFLAPPING = 1;
   public static final short vSDOWNTIME = 2;
   public static final short vUP = 4;
   public static final short vDOWN = 8;
   public static final short vUNREACHABLE = 16;
   public static final short vNONE = 0;
   /**
    * 31 equals 1|2|4|8|16, so every flag is set.
    */
   public static final short vDEFAULT = 31;

   public static final String sFLAPPING = "f";
   public static final String sSDOWNTIME = "s";
   public static final String sUP = "r";
   public static final String sDOWN = "d";
   public static final String sUNREACHABLE = "u";
   public static final String sNONE = "n";
   /**
    * Evaluates to "d,u,r,f,s", the codes for the same five flags that make up vDEFAULT.
    */
   public static final String vDEFAULT_STRING = sDOWN + "," + sUNREACHABLE + "," + sUP + "," + sFLAPPING + "," + sSDOWNTIME;

   public boolean isUp();

   public boolean isDown();

   public boolean isUnreachable();

   public boolean isFlapping();

   public boolean isScheduledDowntime();

   public boolean isNone();

   public String getStringValue();
}
