/*
 * Lists the SUM commands by the simple name of the class that implements each, so a command name
 * string can be turned back into a constant.
 */
package com.velvera.ssm.plugin.sum;

import java.util.Arrays;

/**
 * The Command Enum
 *
 */
public enum SUMCommandEnum
{
    /**
     * Each name comes from a class literal, so renaming a command class changes the string that
     * parseName expects.
     */
    MOUNT_ISO_IMAGE( MountIsoImage.class.getSimpleName() ),
    UNMOUNT_ISO_IMAGE( UnmountIsoImage.class.getSimpleName() ),
    CHANGE_BIOS_CFG( ChangeBiosCfg.class.getSimpleName() ),
    CHANGE_BMC_CFG( ChangeBmcCfg.class.getSimpleName() ),
    CHANGE_DMI_INFO( ChangeDmiInfo.class.getSimpleName() ),
    CHANGE_RAID_CFG( ChangeRaidCfg.class.getSimpleName() ),
    CHECK_ASSET_INFO( CheckAssetInfo.class.getSimpleName() ),
    CHECK_KEY_ACTIVATED( CheckKeyActivated.class.getSimpleName() ),
    CHECK_OOS_SUPPORT( CheckOOBSupport.class.getSimpleName() ),
    CHECK_SYSTEM_UTILIZATION( CheckSystemUtilization.class.getSimpleName() ),
    CLEAR_EVENT_LOG( ClearEventLog.class.getSimpleName() ),
    EDIT_DMI_INFO( EditDmiInfo.class.getSimpleName() ),
    GET_BIOS_INFO( GetBiosInfo.class.getSimpleName() ),
    GET_BMC_CFG( GetBmcCfg.class.getSimpleName() ),
    GET_CURRENT_BIOS_CFG( GetCurrentBiosCfg.class.getSimpleName() ),
    GET_DEFAULT_BIOS_CFG( GetDefaultBiosCfg.class.getSimpleName() ),
    GET_DMI_INFO( GetDmiInfo.class.getSimpleName() ),
    GET_EVENT_LOG( GetEventLog.class.getSimpleName() ),
    GET_RAID_CFG( GetRaidCfg.class.getSimpleName() ),
    GET_RAID_CONTROLLER_INFO( GetRaidControllerInfo.class.getSimpleName() ),
    GET_SYSTEM_INFO_BYRMCP( GetSystemInfoByRmcp.class.getSimpleName() ),
    GET_SYSTEM_INFO_BYREDFISH( GetSystemInfoByRedfish.class.getSimpleName() ),
    GET_SYSTEM_INFO_BYSUM( GetSystemInfoBySum.class.getSimpleName() ),
    LOAD_DEFAULT_BIOS_CFG( LoadDefaultBiosCfg.class.getSimpleName() ),
    TPM_PROVISION( TpmProvision.class.getSimpleName() ),
    UPDATE_BIOS( UpdateBios.class.getSimpleName() ),
    UPDATE_BMC( UpdateBmc.class.getSimpleName() );

    /**
     * Holds the class simple name that parseName compares against; it can differ in spelling from
     * the constant name.
     */
    private String name;
    
    private SUMCommandEnum( String name )
    {
        this.name = name;
        
    }

    /**
     * Parse name.
     *
     * @param aName
     *               The input name.
     *
     * @return The Command Enum.
     */
    static SUMCommandEnum parseName( String aName )
    {
        // Matches case-sensitively against the stored class name, not the constant name:
        // "GetDmiInfo" gives GET_DMI_INFO, while "GET_DMI_INFO" or null gives null, since no
        // constant holds a null name.
        return Arrays.stream( SUMCommandEnum.values() )
                .filter( v->v.name.equals( aName ) )
                .findFirst().orElse( null );                
    }

    public String getName()
    {
        return name;
    }
}
