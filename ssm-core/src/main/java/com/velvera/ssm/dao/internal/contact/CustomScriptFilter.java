/*
 * Picks, from a contact's host or service notification commands, the first one whose name contains
 * the custom-script marker for that update type, and returns null when none matches.
 */
package com.velvera.ssm.dao.internal.contact;

import com.velvera.ssm.dao.contact.IContactConfigDao.ContactCommandParam.UpdateType;
import com.velvera.ssm.dao.contact.vo.ContactBean;

import java.util.Optional;

public class CustomScriptFilter {

    /**
     * @return host/service notification script name
     */
    public static String getCustomScriptCommandName(final ContactBean contact, final UpdateType type){
        Optional<String> command;
        // Any type other than HOST falls to the service branch; a null type throws
        // NullPointerException here.
        if (type.equals(UpdateType.HOST)) {
            command = contact.getHostNotifyCommands().stream().filter(c -> c.contains("host-notify-by-cs-")).findFirst();
        } else {
            command = contact.getServiceNotifyCommands().stream().filter(c -> c.contains("service-notify-by-cs-")).findFirst();
        }
        if (command.isPresent())
            return command.get();

        return null;
    }


}
