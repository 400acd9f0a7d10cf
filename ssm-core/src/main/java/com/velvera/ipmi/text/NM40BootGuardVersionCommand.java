/*
 * Prints the Boot Guard version string, then a capability state decoded from the top two bits of
 * the capability byte. Any exception sets status 149.
 */
package com.velvera.ipmi.text;

public class NM40BootGuardVersionCommand extends NM40AbstractCommand
{
    @Override
    public void runNM40Command() throws Exception
    {
        try
        {
            MOut.G(this).println(ipmiNM20Command.getBootGuardVersion());

            MOut.G(this).print("Boot Guard Capabilities: ");
            byte result = ipmiNM20Command.getBootGuardCapability();

            // Masking before the shift keeps the result in 0 to 3 even though the byte is signed.
            // For example, 0xC0 gives 3 (enabled), while 0x80 gives 2 and falls to the default.
            switch ((result & 0xC0) >> 6)
            {
            case 0x00:
                MOut.G(this).println("Not supported");
                break;
            case 0x01:
                MOut.G(this).println("Supported but not enabled");
                break;
            case 0x03:
                MOut.G(this).println("Supported and enabled");
                break;
            default:
                MOut.G(this).println("Unknwon");
                break;
            }
            statusCode = 0;
        }
        catch (Exception e)
        {
            statusCode = 149;
        }
    }
}
