/*
 * Reads the Boot Guard health response and prints the flag names set in byte 3, then an error text
 * taken from the low five bits of byte 7, and finishes with status 0.
 */
package com.velvera.ipmi.text;

public class NM40BootGuardHealthCommand extends NM40AbstractCommand
{
    @Override
    public void runNM40Command() throws Exception
    {
        byte[] healthByte;
        healthByte = ipmiNM20Command.getBootGuardHealth();

        StringBuffer fStr = new StringBuffer();

        fStr.append("Boot Guard Health Status: \n");
        // Byte 3 is a bit mask in which bits 0 to 6 each add one line and bit 7 is never examined.
        // For example, 0x11 prints Enforcement Flow and ACM_ACTIVE, while 0x80 alone prints
        // nothing under the heading.
        if (healthByte[3] == 0x00)
        {
            fStr.append("None\n");
        }
        else
        {
            if ((healthByte[3] & 0x01) == 0x01)
            {
                fStr.append("Enforcement Flow\n");
            }
            if ((healthByte[3] & 0x02) == 0x02)
            {
                fStr.append("Sx Resume Type\n");
            }
            if ((healthByte[3] & 0x04) == 0x04)
            {
                fStr.append("All TPMs Disconnected\n");
            }
            if ((healthByte[3] & 0x08) == 0x08)
            {
                fStr.append("Boot Guard Self-Test");
            }
            if ((healthByte[3] & 0x10) == 0x10)
            {
                fStr.append("Boot Guard ACM Active STS (ACM_ACTIVE)\n");
            }
            if ((healthByte[3] & 0x20) == 0x20)
            {
                fStr.append("Result Code Source (RCS)\n");
            }
            if ((healthByte[3] & 0x40) == 0x40)
            {
                fStr.append("Boot Guard ACM DONE STS (ACM_DONE)\n");
            }
        }

        fStr.append("\nError Status Code: \n");

        // Masking keeps values 0 to 31. Codes 6 and 7 share one text, and 8 to 31 match no case,
        // leaving the section empty. For example, 0xE3 & 0x1F = 3 gives the KM/BPM text.
        switch (healthByte[7] & 0x1F)
        {
            case 0x00:
                fStr.append("Success");
                break;
            case 0x01:
                fStr.append("Boot Guard initialization failed");
                break;
            case 0x02:
                fStr.append("NEM (non-eviction mode) setup");
                break;
            case 0x03:
                fStr.append("KM (key manifest) or BPM (boot policy manifest) verification failed");
                break;
            case 0x04:
                fStr.append("IBB (initial boot block) measurement failed");
                break;
            case 0x05:
                fStr.append("Protect BIOS Environment Policy (PBE)");
                break;
            case 0x06:
            case 0x07:
                fStr.append("Error Enforcement Policy (ENF)");
                break;
        }
        MOut.G(this).println(fStr.toString());

        statusCode = 0;
    }
}
