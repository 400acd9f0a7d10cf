package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.client.resources.redfish.BootOptionResource;

import java.util.Locale;
import java.util.function.Predicate;

/**
 * Matches the boot option of the BMC's virtual CD-ROM (virtual media), by its display name or its
 * UEFI device path.
 */
public class IsVirtualCDROMBootOptionPredicate implements Predicate<BootOptionResource> {
    private static final String[] MARKS = {"virtual cdrom", "virtual cd-rom", "virtual cd/dvd", "uefi: ami virtual cdrom"};

    @Override
    public boolean test(BootOptionResource option) {
        if (option == null) {
            return false;
        }
        String text = (option.getDisplayName().orElse("") + " " + option.getUefiDevicePath().orElse("") + " "
                + (option.getName() == null ? "" : option.getName())).toLowerCase(Locale.ENGLISH);
        for (String mark : MARKS) {
            if (text.contains(mark)) {
                return true;
            }
        }
        return text.contains("virtual") && (text.contains("cd") || text.contains("dvd"));
    }
}
