/*
 * Prints the ME firmware capabilities as two fixed-width tables. Each of the four 2-bit fields in
 * byte 12 describes an assist module, and each of the four in byte 11 describes a proxy or
 * discovery feature. Every field is decoded with the same switch, so 0 means not supported, 1
 * means supported but not enabled, 3 means supported and enabled, and 2 leaves the second column
 * blank. The method always finishes with status 0.
 */
package com.velvera.ipmi.text;

public class NM40MEFWCapabilitiesCommand extends NM40AbstractCommand
{
    @Override
    public void runNM40Command() throws Exception
    {
        byte[] data;
        data = ipmiNM20Command.getMEFWCapabilities();
        
        StringBuffer fStr = new StringBuffer();
        
        fStr.append("Assist Modules \n");
        fStr.append("---------------------------------------------------------------------------\n");
        
        // Left-justifies the name in 40 columns and the state in 25, with separators, so the rows
        // line up under the dashed rule.
        String  formatTemplate = " %-40s | %-25s |\n";
        String  capabilites = "";
        
        // Bits 0-1 of byte 12. With data[12] = 0x0D (0000 1101), this field is 01, BIOS 11, RAS 00
        // and Performance 00.
        switch (data[12] & 0x03)
        {
            case 0x00:
                capabilites = "Not supported";
                break;
            case 0x01:
                capabilites = "Supported but not enabled";
                break; 
            case 0x03:
                capabilites = "Supported and enabled";
                break;
            default:
                capabilites = "";
                break;
        }
        fStr.append(String.format(formatTemplate, "Power and Thermal Assist Module", capabilites));
        
        // The signed byte is sign-extended before the shift, but the & 0x03 mask keeps just the
        // two bits of interest, so a negative byte still decodes correctly.
        switch ((data[12] >> 2) & 0x03)
        {
            case 0x00:
                capabilites = "Not supported";
                break;
            case 0x01:
                capabilites = "Supported but not enabled";
                break; 
            case 0x03:
                capabilites = "Supported and enabled";
                break;
            default:
                capabilites = "";
                break;
        }
        fStr.append(String.format(formatTemplate, "BIOS Assist Module", capabilites));
        
        switch ((data[12] >> 4) & 0x03)
        {
            case 0x00:
                capabilites = "Not supported";
                break;
            case 0x01:
                capabilites = "Supported but not enabled";
                break; 
            case 0x03:
                capabilites = "Supported and enabled";
                break;
            default:
                capabilites = "";
                break;
        }
        fStr.append(String.format(formatTemplate, "RAS Assist Module", capabilites));
        
        // The top two bits are decoded the same way; for example, 0xC0 shifted right by 6 and
        // masked gives 3.
        switch ((data[12] >> 6) & 0x03)
        {
            case 0x00:
                capabilites = "Not supported";
                break;
            case 0x01:
                capabilites = "Supported but not enabled";
                break; 
            case 0x03:
                capabilites = "Supported and enabled";
                break;
            default:
                capabilites = "";
                break;
        }
        fStr.append(String.format(formatTemplate, "Performance Assist Module", capabilites));
        
        fStr.append("\nProxies\n");
        fStr.append("---------------------------------------------------------------------------\n");
        
        // Byte 11 has the same 2-bit layout: PECI uses bits 0-1, PMBUS 2-3, IPMB 4-5 and MIC
        // Discovery 6-7.
        switch (data[11] & 0x03)
        {
            case 0x00:
                capabilites = "Not supported";
                break;
            case 0x01:
                capabilites = "Supported but not enabled";
                break; 
            case 0x03:
                capabilites = "Supported and enabled";
                break;
            default:
                capabilites = "";
                break;
        }
        fStr.append(String.format(formatTemplate, "PECI proxy", capabilites));
        
        switch ((data[11] >> 2) & 0x03)
        {
            case 0x00:
                capabilites = "Not supported";
                break;
            case 0x01:
                capabilites = "Supported but not enabled";
                break; 
            case 0x03:
                capabilites = "Supported and enabled";
                break;
            default:
                capabilites = "";
                break;
        }
        fStr.append(String.format(formatTemplate, "PMBUS proxy", capabilites));
        
        switch ((data[11] >> 4) & 0x03)
        {
            case 0x00:
                capabilites = "Not supported";
                break;
            case 0x01:
                capabilites = "Supported but not enabled";
                break; 
            case 0x03:
                capabilites = "Supported and enabled";
                break;
            default:
                capabilites = "";
                break;
        }
        fStr.append(String.format(formatTemplate, "IPMB Proxy", capabilites));
        
        switch ((data[11] >> 6) & 0x03)
        {
            case 0x00:
                capabilites = "Not supported";
                break;
            case 0x01:
                capabilites = "Supported but not enabled";
                break; 
            case 0x03:
                capabilites = "Supported and enabled";
                break;
            default:
                capabilites = "";
                break;
        }
        fStr.append(String.format(formatTemplate, "MIC Discovery", capabilites));
        
        MOut.G(this).println(fStr.toString());
        
        statusCode = 0;
    }
}
