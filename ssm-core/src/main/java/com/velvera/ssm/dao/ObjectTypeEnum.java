/*
 * Maps object type short names to fixed integer codes and back; both lookups scan the constants in
 * declaration order.
 */
package com.velvera.ssm.dao;

public enum ObjectTypeEnum {
   host("host", 1),
   service("service", 2),
   hostgroup("hostgroup", 3),
   servicegroup("servicegroup", 4),
   hostescalation("hostescalation", 5),
   serviceescalation("serviceescalation", 6),
   hostdependency("hostdependency", 7),
   servicedependency("servicedependency", 8),
   timeperiod("timeperiod", 9),
   contact("contact", 10),
   contactgroup("contactgroup", 11),
   command("command", 12),
   extendedhostinfo("extendedhostinfo", 13),
   extendedserviceinfo("extendedserviceinfo", 14),
   /**
    * Codes jump from 14 to 100, so valueOf(15) through valueOf(99) find nothing.
    */
   instance("instance", 100),
   type("type", 101),
   webcommand("webcommand", 102),
   ptpolicy("ptpolicy", 103);

   private static final String UNSUPPORTED_OBJECT_TYPE = "Unsupported Object Type: %s";
   private final String mShortname;
   private final int mValue;

   private ObjectTypeEnum(String shortname, int value) {
      mShortname = shortname;
      mValue = value;
   }

   public int getValue() {
      return mValue;
   }

   public String getName() {
      return mShortname;
   }

   /**
    * Returns null for an unknown code, as valueOf(0) does; unlike parseString, it never throws.
    */
   public static ObjectTypeEnum valueOf(int value) {
      ObjectTypeEnum e = null;
      ObjectTypeEnum[] values = ObjectTypeEnum.values();
      for (ObjectTypeEnum type : values) {
         if (type.getValue() == value) {
            e = type;
            break;
         }
      }
      return e;
   }

   /**
    * Matches the short name exactly and case-sensitively. parseString("Host") throws
    * IllegalArgumentException with the message Unsupported Object Type: Host. Null input also
    * throws, since equals(null) is false.
    */
   public static ObjectTypeEnum parseString(String value) {
      ObjectTypeEnum[] values = ObjectTypeEnum.values();
      for (ObjectTypeEnum type : values) {
         if (type.getName().equals(value)) {
            return type;
         }
      }
      throw new IllegalArgumentException(String.format(UNSUPPORTED_OBJECT_TYPE, value));
   }

}
