/*
 * Describes one target machine: its given name, the address text used to reach it, the resolved
 * InetAddress and a per-instance ID from UniqueIdUtil. resolveHost can later rewrite the name and
 * address for host-based generation.
 */
package com.velvera.ssm.tool.genconfig;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.tool.genconfig.util.NetUtil;

import java.net.InetAddress;
import java.util.Locale;

public class Host
{
    private String mHostName = null;
    private String mHostAddress = null;
    private InetAddress mInetAddr = null;
    private String mUIDD = null;
    
    public Host( String aHostName, InetAddress aInetAddr )
    {
        mHostName = aHostName;
        mInetAddr = aInetAddr;
        // A null InetAddress leaves the address text null as well.
        mHostAddress = (mInetAddr!=null ? mInetAddr.getHostAddress():null);
        mUIDD = UniqueIdUtil.getUUID();
    }
    
    public Host( String aHostName, String aHostAddr )
    {
        mHostName = aHostName;
        // The address text is lowercased with the English locale so the result does not depend on
        // the default locale. The InetAddress comes from NetUtil.checkIPviaDNS, called with the
        // original text.
        mHostAddress = (aHostAddr != null ? aHostAddr.toLowerCase(Locale.ENGLISH): aHostAddr);
        mInetAddr = NetUtil.checkIPviaDNS( aHostAddr );
        mUIDD = UniqueIdUtil.getUUID();
    }
    
    public String getUIDD() {
        return mUIDD;
    }

    public String getHostName()
    {
        return mHostName;
    }
    
    public String getHostAddress()
    {
        return mHostAddress;
    }
    
    public InetAddress getInetAddr()
    {
        return mInetAddr;
    }
    
    /**
     * Acts only for HostGenOption. When the given name equals the IP text, as for a host entered
     * by its address, the name is replaced by the lowercased host name from the InetAddress. In
     * both cases the address becomes the name when host names are preferred, and the IP text
     * otherwise. Needs a non-null InetAddress; it changes this object and returns it.
     */
    public Host resolveHost( ConfigGenOption aGenCfgOption ) {
        ConfigGenOption genCfgOption = aGenCfgOption;
        
        if ( genCfgOption !=null && genCfgOption instanceof HostGenOption ) {
            if ( mHostName.equalsIgnoreCase(mInetAddr.getHostAddress())) {
                mHostName = mInetAddr.getHostName().toLowerCase(Locale.ENGLISH);
                
                if ( aGenCfgOption.isHostNamePrefered() ) {
                    mHostAddress = mHostName;
                } else {
                    mHostAddress = mInetAddr.getHostAddress();
                }
            } else {
                if ( aGenCfgOption.isHostNamePrefered() ) {
                    mHostAddress = mHostName;
                } else {
                    mHostAddress = mInetAddr.getHostAddress();
                }
            }   
        } 
        
        return this;
    }
    
    @Override 
    public String toString() 
    {
        StringBuilder sb = new StringBuilder();
        sb.append( mHostName );
        sb.append( "/" );
        sb.append( mHostAddress );
        
        return sb.toString();
    }
}
