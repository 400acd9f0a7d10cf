/*
 * Command-line options for service generation. The constructor requires -P, a comma-separated list
 * of hosts each handed to addHosts, and reads an optional -S list of action names. The
 * remove-if-exists flag is turned off in both constructors. Hosts can also be added from stored
 * HostBean records, which are kept by name.
 */
package com.velvera.ssm.tool.genconfig;

import com.velvera.ssm.dao.host.vo.HostBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceGenOption extends ConfigGenOption
{
    private static Logger logger = LoggerFactory.getLogger( ServiceGenOption.class );    
    private List<String> mActionNameList = new ArrayList<String> ();
    private Map<String, HostBean> mHostBeanMap = new HashMap<String, HostBean>();
    
    public ServiceGenOption()
    {
        super();
        mIsForcedToRemoveIfExists = false;
    }    
    
    public ServiceGenOption ( CommandLine aCL ){
        super( aCL );
        mIsForcedToRemoveIfExists = false;
        // Checked after the superclass has already parsed aCL; a missing -P throws
        // IllegalArgumentException.
        if ( !aCL.hasOption( 'P' ) ) {
            throw new IllegalArgumentException( "Command arguments are invalid. Host Name is required!" );
        }
        
        if( aCL.hasOption( 'P' ) ) {
            String hostNamePattern = aCL.getOptionValue( 'P' );
            
            if ( !mIsSilent ) {
                System.out.println("Input Host Name : " + hostNamePattern);
            }
            
            // Host names are split on commas without trimming.
            String[] allHostNames = hostNamePattern.split("[,]");
            for( String hostName : allHostNames ) {
                addHosts( hostName );
            }            
        }
        
        if ( aCL.hasOption('S') ) {
            String [] actionNames = aCL.getOptionValue('S').split("[,]");
            // Trims each name and skips repeats, keeping first-seen order: "a, b,a" gives a,b. An
            // empty segment becomes an empty name.
            for ( String actionName:actionNames) { //removing de-dup
                if ( !mActionNameList.contains( actionName.trim() ) ) {
                    mActionNameList.add( actionName.trim() );
                }
            }
            logger.debug("Request service actions = {} ", getActionNames() );
        }
    }
    
    /**
     * Returns null, not "", when no actions are listed.
     */
    public String getActionNames ()
    {
        StringBuilder sb = new StringBuilder();
        if ( mActionNameList.size() == 0 ) {
            return null;
        }
        
        for (String actionName : mActionNameList) {
            if ( sb.length() != 0 ) {
                sb.append( "," );
            }
            sb.append (actionName);
        }
        return sb.toString();
    }
    
    /**
     * Appends to the existing list without removing duplicates. Segments that are empty before
     * trimming are skipped, but a blank one such as " " becomes an empty name.
     */
    public void setActionNames ( String aActionNames )
    {
        String [] actionNames = aActionNames.split("[,]");
        for (String actionName : actionNames ) {
            if ( !actionName.equals( "" ) ) {
                addActionName ( actionName.trim() );
            }
        }
    }
    
    public void addActionName( String aActionNames )
    {
        mActionNameList.add( aActionNames );
    }
    
    /**
     * A second bean with the same host name replaces the first in the map, and addHosts is still
     * called for it.
     */
    public void addHost( HostBean aHostBean )
    {
        mHostBeanMap.put( aHostBean.getHostName(), aHostBean );
        addHosts ( aHostBean.getHostName(), getDiscovery().getHostAddress(aHostBean) );     
    }
    
    /**
     * Returns the live map, so changes made by callers alter this option.
     */
    public Map<String, HostBean> getHostBeanMap()
    {
        return mHostBeanMap;
    }
}
