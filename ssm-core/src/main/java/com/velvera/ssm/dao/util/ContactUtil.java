package com.velvera.ssm.dao.util;

import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.model.server.IContactObject;

/**
 * Checks for the built-in "admin" contact, which can be neither removed nor renamed.
 */
public final class ContactUtil {

    /**
     * Name of the built-in contact. Matched exactly, including case.
     */
    public static final String BUILT_IN_IMMORTAL_CONTACT_NAME = "admin";

    private ContactUtil() {
    }

    public static boolean isBuiltInImmortalContactName(String aContactName) {
        return BUILT_IN_IMMORTAL_CONTACT_NAME.equals(aContactName);
    }

    /**
     * False for null.
     */
    public static boolean isBuiltInImmortalContact(ContactBean aContact) {
        return aContact != null && isBuiltInImmortalContactName(aContact.getContactName());
    }

    /**
     * False for null.
     */
    public static boolean isBuiltInImmortalContact(IContactObject aContact) {
        return aContact != null && isBuiltInImmortalContactName(aContact.getContactName());
    }
}
