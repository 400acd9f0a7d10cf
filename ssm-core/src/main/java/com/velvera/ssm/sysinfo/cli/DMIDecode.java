/*
 * Prints SMBIOS tables from the shared provider: "-t N" dumps only type N, and any other arguments
 * dump types 0 through 126. Each type's list of tables yields a count line, then each table's
 * detailed dump.
 */
package com.velvera.ssm.sysinfo.cli;

import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;

import java.util.List;

public class DMIDecode {

    private ISmBiosProvider mSmBios;

    public DMIDecode() {
        this.mSmBios = AbstractSmBiosProvider.getInstance();
    }

    public static void main(String[] args) {
        DMIDecode dmi = new DMIDecode();
        if (2 == args.length && args[0].equals("-t")) {

            int index = 0;
            try {
                // A non-numeric N makes parseInt throw; the catch prints its stack trace and
                // nothing is dumped.
                index = Integer.parseInt(args[1]);
                dmi.getDMIType(index);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            for (int i = 0; i < 127; i++) {
                dmi.getDMIType(i);
            }
        }
    }

    private void getDMIType(int index) {
        List dmiType = this.mSmBios.getTablesByType(index);

        // A null list prints nothing, not even a zero count.
        if (null != dmiType) {
            int size = dmiType.size();
            System.out.println("dmiType" + index + ".size() = " + size);
            for (int j = 0; j < size; j++) {
                System.out.println("j = " + j);
                System.out.println(((ISmBiosTable) dmiType.get(j))
                        .dumpDetail());
            }
        }
    }

}
