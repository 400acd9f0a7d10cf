/*
 * Lists the notification commands a contact can have, each with a display index, command string,
 * English description, i18n key and type. Type 1 marks host commands and type 2 service commands.
 * The command strings are the same ones the tester panels set as command names. `hostValues` and
 * `serviceValues` filter by type and sort by index to give a display order that does not follow
 * declaration order.
 */
package com.velvera.ssm.server.web.admin.contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum NotifyCommandEnum {
  HOST_EMAIL(0, "host-notify-by-email", "Email", "name.contact.email", 1),
  HOST_SNMPTRAP(1, "host-notify-by-snmptrap", "SNMP Trap", "name.contact.snmptrap", 1),
  HOST_EVENTLOG(2, "host-notify-by-locallogger", "OS Event Log", "name.contact.eventlog", 1),
  /**
   * The index is 6, not 3, so the host custom script sorts after every service entry with a lower
   * index if all values are ordered by index.
   */
  HOST_CUSTOMSCRIPT(6, "host-notify-by-cs", "Custom Script", "name.contact.customscript", 1),
  
  SERVICE_EMAIL(3, "service-notify-by-email", "Email", "name.contact.email", 2),
  SERVICE_SNMPTRAP(4, "service-notify-by-snmptrap", "SNMP Trap", "name.contact.snmptrap", 2),
  SERVICE_EVENTLOG(5, "service-notify-by-locallogger", "OS Event Log", "name.contact.eventlog", 2),
  SERVICE_CUSTOMSCRIPT(7, "service-notify-by-cs", "Custom Script", "name.contact.customscript", 2);

  /**
   * Display order key, separate from `ordinal()`. Host entries use 0, 1, 2 and 6, and service
   * entries use 3, 4, 5 and 7.
   */
  private Integer index;
  private String command;
  private String description;
  private String i18nkey;
  /**
   * 1 marks a host command and 2 a service command; the two `*Values` methods test exactly these
   * numbers.
   */
  private int type;
  
  NotifyCommandEnum(Integer index, String command, String description, String i18nkey, int type) {
    this.index = index;
    this.command = command;
    this.description = description;
    this.i18nkey = i18nkey;
    this.type = type;
  }
  public Integer getIndex() {
    return index;
  }
  public String getCommand() {
    return command;
  }
  public String getDescription() {
    return description;
  }
  public String getI18nkey() {
    return i18nkey;
  }
  public int getType() {
    return type;
  }
  
  /**
   * Builds a new array on each call. Filtering type 1 and sorting by index gives EMAIL(0),
   * SNMPTRAP(1), EVENTLOG(2), CUSTOMSCRIPT(6).
   */
  public static NotifyCommandEnum[] hostValues() {
    List<NotifyCommandEnum> list = new ArrayList<NotifyCommandEnum>();
    for (NotifyCommandEnum notifyCommandEnum : NotifyCommandEnum.values()) {
      if (notifyCommandEnum.getType() == 1)
        list.add(notifyCommandEnum);
    }
    Collections.sort(list, new Comparator<NotifyCommandEnum>() {
      @Override
      public int compare(NotifyCommandEnum o1, NotifyCommandEnum o2) {
        return o1.getIndex().compareTo(o2.getIndex());
      }
    });
    return list.toArray(new NotifyCommandEnum[0]);
  };
  
  /**
   * Same as `hostValues` but for type 2, giving EMAIL(3), SNMPTRAP(4), EVENTLOG(5),
   * CUSTOMSCRIPT(7).
   */
  public static NotifyCommandEnum[] serviceValues() {
    List<NotifyCommandEnum> list = new ArrayList<NotifyCommandEnum>();
    for (NotifyCommandEnum notifyCommandEnum : NotifyCommandEnum.values()) {
      if (notifyCommandEnum.getType() == 2)
        list.add(notifyCommandEnum);
    }
    Collections.sort(list, new Comparator<NotifyCommandEnum>() {
      @Override
      public int compare(NotifyCommandEnum o1, NotifyCommandEnum o2) {
        return o1.getIndex().compareTo(o2.getIndex());
      }
    });
    return list.toArray(new NotifyCommandEnum[0]);
  };
  
}
