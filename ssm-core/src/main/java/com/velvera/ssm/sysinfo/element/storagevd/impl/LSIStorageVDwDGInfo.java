/*
 * Runs the MegaCli "-CfgDsply -aAll" configuration dump through CommandShell and parses its text
 * into virtual-drive data. The output is cut into one block per adapter, then one block per disk
 * group, then one slice per "Virtual Drive:" or "SPAN:" header. Those slices become either
 * 25-column rows in displayFields order or DiskGroup objects that hold target ids or array ids.
 * The parsers walk mAdapterNumbers, so it must be set first, either by getRecords or by
 * setAdapterNumbers. Temporary files are cleared after every command run.
 */
package com.velvera.ssm.sysinfo.element.storagevd.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;
import com.velvera.ssm.sysinfo.element.storagevd.IStorageVDInfo;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Get a list of disk groups, including its virtual disks or arrays.
 * 
 */

public class LSIStorageVDwDGInfo extends AbstractElementInfo
  implements IStorageVDInfo, ICommandParser 
{
  /**
   * Cache of the rows from getRecords or execute. It stays null until the first
   * getAdapterAndDiskgroup call and is not reset here, so later calls reuse the first result even
   * when given new command output.
   */
  protected String[][] mData = null;
  
  /**
   * Adapter numbers to parse. Null until getRecords loads them from LSIStorageAdapterInfo or
   * setAdapterNumbers supplies them; the parse methods iterate it without a null check.
   */
  private List<Integer> mAdapterNumbers = null; 
  
  /**
   * Column headers for each row built by execute. Entries 5 to 24 are also used as the labels
   * searched for in the command output, so renaming one of them changes what gets parsed.
   */
  private static String[] displayFields = {
    "Adapter ID",
    "DiskGroup ID",
    "VD ID",
    "Target ID",
    "VD Name",
    "RAID Level",
    "Size", 
    "Mirror Data",   
    "Strip Size", 
    "Number Of Drives",  
    "Span Depth", 
    "Default Cache Policy",
    "Current Cache Policy",
    "Default Access Policy",
    "Current Access Policy",
    "Disk Cache Policy",
    "Encryption Type",
    "Default Power Savings Policy", 
    "Current Power Savings Policy",   
    "Can spin up in 1 minute",  
    "LD has drives that support T10 power conditions",  
    "LD's IO profile supports MAX power savings with cached writes", 
    "Bad Blocks Exist",
    "Is VD Cached",     
    "State"    
  };

  /**
   * Returns a new array each call, so callers cannot change the shared static headers.
   */
  public String[] getDisplayFields()
  {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }  
  
  public static String[] getStaticDisplayFields()
  {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }   
  
  /* it gets all records with display fields */
  public String[][] getRecords()
  {
    final String[][] EMPTY_RECORD = new String[0][];
     
    // Loads adapter numbers only once; after that, later calls reuse the same list.
    if( null == mAdapterNumbers ){
      IStorageAdapterInfo sa = new LSIStorageAdapterInfo();
      mAdapterNumbers = sa.getAdapterNumbers();      
    }
    
    final int size = mAdapterNumbers.size();

    // With no adapters the command is never run and an empty array is returned.
    if( 0 == size ){
      return EMPTY_RECORD;
    }

    String cmdShell = null;
    StringBuilder sb = new StringBuilder();
    
    try {
      
      // On Linux the executable path is just quoted; on other platforms it runs through "cmd /c"
      // so the quoted path reaches the Windows shell intact.
      if( PlatformUtil.isLinux() ){
        sb.append( "\"" );
      }else{
        sb.append( "cmd /c ");
        sb.append( "\"" );
      }
      
      sb.append( LSIStorageAdapterInfo.mMegaCliFilePath );
      sb.append( "\"" );
      sb.append( " -CfgDsply -aAll" );
      
      cmdShell = CommandShell.execute( sb.toString() );      
      return execute( cmdShell );
    }catch(Exception e){
      // Any failure while running or parsing, such as a bad index into the disk group list, yields
      // no rows rather than an exception.
      return EMPTY_RECORD;
    } finally {
      // Free the temporary files.
      LSIUtil.clearTempFiles();
    }
  }

  /**
   * Builds the same command string as getRecords, for the DiskGroup-based queries.
   */
  private String queryDGCommand()
  {
    StringBuilder sb = new StringBuilder();
    
    if( PlatformUtil.isLinux() ){
      sb.append( "\"" );
    }else{
      sb.append( "cmd /c ");
      sb.append( "\"" );
    }
    
    sb.append( LSIStorageAdapterInfo.mMegaCliFilePath );
    sb.append( "\"" );
    sb.append( " -CfgDsply -aAll" );
    
    return sb.toString();
  }
  
  /**
   * Returns one DiskGroup per disk group, each holding its distinct target ids. If the run or the
   * parse throws, the caught exception leaves the list empty.
   */
  public List<DiskGroup> getDGListWithVGs()
  {
    List<DiskGroup> dgList = new ArrayList<DiskGroup>();
        
    String cmdShell = null;
    
    try {
      cmdShell = CommandShell.execute( queryDGCommand().toString() );      
      dgList = parseDGandVD( cmdShell );
    }catch(Exception e){
    } finally {
      // Free the temporary files.
      LSIUtil.clearTempFiles();
    }

    return dgList;
  }

  /**
   * Same flow as getDGListWithVGs, but each DiskGroup is filled with array ids derived from its
   * SPAN entries.
   */
  public List<DiskGroup> getDGListWithArrays()
  {
     List<DiskGroup> dgList = new ArrayList<DiskGroup>();
        
    String cmdShell = null;
    
    try {
      cmdShell = CommandShell.execute( queryDGCommand().toString() );       
      dgList = parseDGandArrays( cmdShell );
    }catch(Exception e){
    } finally {
      // Free the temporary files.
      LSIUtil.clearTempFiles();
    }

    return dgList;
  }

  /**
   * For each adapter and each disk group index i, it builds DiskGroup(adapter, i) and adds the
   * target id of every "Virtual Drive:" header found in that group's text.
   */
  private List<DiskGroup> parseDGandVD( String cmdOut )
  {
    List<DiskGroup> dgList = new ArrayList<DiskGroup>();

    DiskGroup dg = null;
    
    for( Integer k : mAdapterNumbers ){
      
      String adapterContent = getAdapterContent( k, cmdOut );
     
      // check if an adapter is configured with number of DISK GROUPS...
      int nDiskgroups = getTotalDiskgroups( SysInfoUtil.getValue( 
        adapterContent, "Number of DISK GROUPS" ) );
      
      // A count that does not parse as a number gives -1, and that adapter is skipped entirely.
      if( -1 == nDiskgroups ){      
        // there is something wrong with this adapter.
        // possibly there is no logical driver over this adapter
        // lets skip this adapter.
        continue;
      }
      
      // Blocks are matched to disk group indexes by position, so block i is treated as disk group
      // i.
      List<String> vd_list = getPartialDGs( adapterContent );
      
      // now get all vg id
      for( int i = 0; i < nDiskgroups; ++i ){
        
        String vd_detail = vd_list.get( i ); 
         
        dg = new DiskGroup( k, i );
        String val;
        // parse for "VG" id
        for( int vg_pos = vd_detail.indexOf( "Virtual Drive:" ); 
          -1 != vg_pos; 
          vg_pos = vd_detail.indexOf( "Virtual Drive:", vg_pos + ("Virtual Drive: "+val).length() )){
          
          // The next header is searched for after the label plus the value just read, which moves
          // the scan past the current drive.
          int last_vg_pos = vd_detail.lastIndexOf( "Virtual Drive:" );
          String partial_vd_detail;
          
          // The slice starts at the current drive. For every drive but the last it ends at the
          // last drive's header; for the last drive it runs to the end of the group text.
          if( vg_pos != last_vg_pos ){
            partial_vd_detail = vd_detail.substring( vg_pos, last_vg_pos );
          }else{
            partial_vd_detail = vd_detail.substring( vg_pos );                      
          }          
          
          val = SysInfoUtil.getValue( partial_vd_detail, "Virtual Drive" );              
          String target_id = getTargetId( val );              
          target_id = fVal( target_id );              
          
          // Duplicate target ids within one disk group are added only once.
          if( !dg.getVDs().contains( target_id ) ){
            dg.addVG( target_id );
          }          
        }        

        // add to dg list
        dgList.add( dg );  
      }
     
    }
   
    return dgList;
  }
  
  /**
   * Like parseDGandVD, but it gives every "SPAN:" entry a sequential array id paired with that
   * span's value.
   */
  private List<DiskGroup> parseDGandArrays( String cmdOut )
  {
    List<DiskGroup> dgList = new ArrayList<DiskGroup>();

    DiskGroup dg = null;
    
    // array numbers restart for each adapter
    int arrayNo = -1;

    for( Integer k : mAdapterNumbers ){
      
      String adapterContent = getAdapterContent( k, cmdOut );
      // check if an adapter is configured with number of DISK GROUPS...
      int nDiskgroups = getTotalDiskgroups( SysInfoUtil.getValue( 
        adapterContent, 
        "Number of DISK GROUPS" ) );
      if( -1 == nDiskgroups ){      
        // there is something wrong with this adapter.
        // possibly there is no logical driver over this adapter
        // lets skip this adapter.
        continue;
      }
      
      List<String> vd_list = getPartialDGs( adapterContent );
      
      // now get all vg id
      for( int i = 0; i < nDiskgroups; ++i ){
        
        String vd_detail = vd_list.get( i ); 
         
        dg = new DiskGroup( k, i );
        String val;
        // parse for "VG" id
        for( int vg_pos = vd_detail.indexOf( "SPAN:" ); 
          -1 != vg_pos; 
          vg_pos = vd_detail.indexOf( "SPAN:", vg_pos + ("SPAN: "+val).length() )){
          
          int last_vg_pos = vd_detail.lastIndexOf( "SPAN:" );
          String partial_vd_detail;
          
          if( vg_pos != last_vg_pos ){
            partial_vd_detail = vd_detail.substring( vg_pos, last_vg_pos );
          }else{
            partial_vd_detail = vd_detail.substring( vg_pos );                      
          }          
          
          // create array id
          val = SysInfoUtil.getValue( partial_vd_detail, "SPAN" );              
          // Array ids keep counting across the disk groups of one adapter. Example: two groups
          // with two spans each get ids 0 and 1, then 2 and 3.
          arrayNo++;
          
          dg.addArrayId( String.valueOf( arrayNo ), val );
        }        

        // add to dg list
        dgList.add( dg );  
      }
      
      // Restarts numbering so the next adapter's first span gets id 0.
      arrayNo = -1;
     
    }
   
    return dgList;
  }  

  /**
   * Turns the command output into one row per virtual drive. The rows are collected through
   * combineResult and returned as an array.
   */
  @Override  
  public String[][] execute( String cmdOut )
  {
    List<String[]> lsd_list = new ArrayList<String[]>();
    // The VD id counter is never reset, so ids run 0, 1, 2 and so on across all adapters and disk
    // groups.
    int vd_cnt = -1; 
    
    for( Integer k : mAdapterNumbers ){
      
      String adapterContent = getAdapterContent( k, cmdOut );
     
      // check if an adapter is configured with number of DISK GROUPS...
      int nDiskgroups = getTotalDiskgroups( SysInfoUtil.getValue( 
        adapterContent, 
        "Number of DISK GROUPS" ) );
      
      if( -1 == nDiskgroups ){      
        // there is something wrong with this adapter.
        // possibly there is no logical driver over this adapter
        // lets skip this adapter.
        continue;
      }
      
      List<String> vd_list = getPartialDGs( adapterContent );
      
      // now get all vg id
      for( int i = 0; i < nDiskgroups; ++i ){
        
        String vd_detail = vd_list.get( i ); 
         
        String val;
        // parse for "VG" id
        for( int vg_pos = vd_detail.indexOf( "Virtual Drive:" ); 
          -1 != vg_pos; 
          vg_pos = vd_detail.indexOf( "Virtual Drive:", vg_pos + ("Virtual Drive: "+val).length() )){
          
          int last_vg_pos = vd_detail.lastIndexOf( "Virtual Drive:" );
          String partial_vd_detail;
          
          if( vg_pos != last_vg_pos ){
            partial_vd_detail = vd_detail.substring( vg_pos, last_vg_pos );
          }else{
            partial_vd_detail = vd_detail.substring( vg_pos );                      
          }          
          
          val = SysInfoUtil.getValue( partial_vd_detail, "Virtual Drive" );
          // Some outputs give the drive count only as "Number Of Drives per span", so that label
          // is tried when the plain label yields a blank value.
          String numOfDrivesText = SysInfoUtil.getValue( partial_vd_detail, displayFields[9] );
          
          if( numOfDrivesText.trim().equals("") ){            
            numOfDrivesText = SysInfoUtil.getValue( partial_vd_detail, "Number Of Drives per span" );
          } 
          
          vd_cnt++;
            
          // Columns 0 to 2 are computed, column 3 comes from the "Target Id" inside the Virtual
          // Drive value, and the remaining columns are looked up by label in the same order as
          // displayFields.
          String[] sd_entry = new String[]{
            String.valueOf( k ),   // adapter_id 0
            String.valueOf( i ),   // disk group id 1
            String.valueOf( vd_cnt ), // vd id 2
            fVal( getTargetId( val )), // here storage_vd target id 3
            fVal( SysInfoUtil.getValue( partial_vd_detail, "Name" )) , // vd name 4
            translateRAIDLevel( fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[5] ))), // raid level
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[6] )), // size 6
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[7] )), // mirror data 7
            fVal( SysInfoUtil.getValue( partial_vd_detail,  displayFields[8] )), // strip size 8
            fVal( numOfDrivesText ), // num of drives 9
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[10] )),   // span depth 10
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[11] )),   // def cache policy 11 
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[12] )),   // current cache policy 12
            fVal( SysInfoUtil.getValue( partial_vd_detail,  displayFields[13] )), // def access policy 13
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[14] )), // current access policy 14
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[15] )), // Disk Cache Policy
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[16] )),// Encryption Type 16
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[17] )),// Default Power Savings Policy 17
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[18] )),// Current Power Savings Policy 18
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[19] )),// Can spin up in 1 minute 19
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[20] )),// T10 power conditions 20
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[21] )),// IO profile power savings 21
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[22] )),// Bad Blocks Exist 22 
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[23] )),// Is VD Cached 23
            fVal( SysInfoUtil.getValue( partial_vd_detail, displayFields[24] ))// State 24
          };
          
          combineResult( lsd_list, sd_entry );          
        }        
      }
    }     

    return lsd_list.toArray( new String [lsd_list.size()][] );
  }

  /**
   * Only exact matches are mapped. Example: "Primary-1, Secondary-3, RAID Level Qualifier-0"
   * becomes "RAID 10"; any other text, including a differently spaced one, becomes "Unknown".
   */
  private String translateRAIDLevel( String raidLevel )
  {
    if( raidLevel.equals("Primary-1, Secondary-0, RAID Level Qualifier-0") ) return "RAID 1";
    if( raidLevel.equals("Primary-0, Secondary-0, RAID Level Qualifier-0") ) return "RAID 0";
    if( raidLevel.equals("Primary-0, Secondary-0") ) return "RAID 0";
    if( raidLevel.equals("Primary-5, Secondary-0, RAID Level Qualifier-3") ) return "RAID 5";
    if( raidLevel.equals("Primary-6, Secondary-0, RAID Level Qualifier-3") ) return "RAID 6";
    if( raidLevel.equals("Primary-1, Secondary-3, RAID Level Qualifier-0") ) return "RAID 10";
    return "Unknown";
  }
  
  @Override
  public String getCommand()
  {
    return "MegaCli64 -CfgDsply -aAll"; 
  }

  @Override
  public String getDescription()
  {
    return "StorageVD parser on Windows/Linux platform";
  }
  
  /**
   * Lets the caller choose the adapters, skipping the lookup through LSIStorageAdapterInfo; this
   * must happen before the parse methods are called.
   */
  public void setAdapterNumbers( List<Integer> list ){
    mAdapterNumbers = list;
  }
  
  /**
   * Runs the command only when mData is still empty.
   */
  public List<Pair<Integer, Integer>> getAdapterAndDiskgroup()
  {
    if( null == mData ){
      mData = getRecords();
    }    
    
    return getAdapterAndDiskgroup( mData );
  }
  
  /**
   * Parses the given output only when mData is still empty; otherwise cmdOut is ignored.
   */
  public List<Pair<Integer, Integer>> getAdapterAndDiskgroup( String cmdOut )
  {
    if( null == mData ){
      mData = execute( cmdOut );
    }
    
    return getAdapterAndDiskgroup( mData );
  }
  
  private List<Pair<Integer, Integer>> getAdapterAndDiskgroup( String[][]records )
  {
    List<Pair<Integer, Integer>> result = new ArrayList<Pair<Integer, Integer>>();
    Pair<Integer, Integer> tmpPair = null;
    Integer adapterId;
    Integer diskGroupId;

    // Reads the cached rows and pairs column 1, the disk group id, with column 3, the target id.
    // Rows where either value is not an integer, such as a blank target id, are left out.
    for( int i = 0; i < mData.length; ++i ){
      try {
        adapterId = Integer.parseInt( mData[i][1] );
        diskGroupId = Integer.parseInt( mData[i][3] );
        
        tmpPair =  new Pair<Integer, Integer>( adapterId, diskGroupId ); 
        
        result.add( tmpPair );
      }catch(NumberFormatException nfe){
        // skip this entry         
      }
    }

    return result;
  }

  /**
   * Returns the parsed count, or -1 when the text is blank, null or not a number.
   */
  private int getTotalDiskgroups( String strDiskGroups )
  {
   int nDiskGroups = -1;
   
   try{
     nDiskGroups = Integer.parseInt( strDiskGroups );       
   }catch( NumberFormatException nfe ){
   } 
   
   return nDiskGroups;
  }

  /**
   * Cuts the output for one adapter, from "Adapter: N" up to "Adapter: N+1", or to the end of the
   * output when there is no next adapter. Example with adapters [0, 1]: adapter 0 gets the text
   * between those two headers.
   */
  private String getAdapterContent( Integer adapterId, String cmdOut )
  {
    int pos1 = -1;
    int pos2 = -1;

    pos1 = cmdOut.indexOf( "Adapter: " + adapterId );
    // An adapter missing from the output gets an empty string.
    if( -1 == pos1 ){
      return "";
    }

    final int adapterSize = mAdapterNumbers.size();
    if( 0 == adapterSize ){
      return "";
    }

    // With a single adapter the whole output is returned, including any text before its header.
    if( 1 == adapterSize ){
      // only one adapter, we got all we need
      return cmdOut;
    }

    pos2 = cmdOut.indexOf( "Adapter: " + String.valueOf(adapterId + 1 )); 
    if( -1 != pos2 ){
      return cmdOut.substring( pos1, pos2 );
    }else{
      // since pos2 == -1, it must be the last adapter.
      return cmdOut.substring( pos1 );
    }  
  }

  /**
   * Splits adapter text into one block per disk group. It does this by splitting on newlines and
   * cutting at each "DISK GROUP:", "SPANNED DISK GROUP:" or "CACHECADE DISK GROUP:" header line,
   * and the header lines themselves are dropped.
   */
  private List<String> getPartialDGs( String diskGroupInfo )
  {
    String tmpDGInfo = "";    
    List<String> dgList = new LinkedList<String>();
        
    StringTokenizer st = new StringTokenizer( diskGroupInfo, "\n" );
    
    StringBuilder oneDisoGroupInfo = new StringBuilder();
        
    while( st.hasMoreTokens() ){
    
      String token = st.nextToken();
      
      // Lines collected before the disk group count line are discarded, so adapter-level text does
      // not end up in the first group.
      if( token.startsWith( "Number of DISK GROUPS" )){
         oneDisoGroupInfo = new StringBuilder();
      }
      else if( token.startsWith( "SPANNED DISK GROUP:" )
        || token.startsWith( "DISK GROUP:" )
        || token.startsWith( "CACHECADE DISK GROUP:")
      ){
        // The first header finds an empty buffer and adds nothing. Later headers close the
        // previous group, so lines "DISK GROUP: 0", "a", "DISK GROUP: 1", "b" give the blocks
        // "a\n" and "b\n".
        if( !oneDisoGroupInfo.toString().trim().equals("") ){        
          tmpDGInfo = oneDisoGroupInfo.toString();
          dgList.add( tmpDGInfo );
          
          oneDisoGroupInfo = new StringBuilder();
        }        
        
      }else{
        oneDisoGroupInfo.append( token );
        oneDisoGroupInfo.append( "\n" );
      }      
    }
    
    // The last group has no following header, so it is added here when it is not blank.
    if( !oneDisoGroupInfo.toString().trim().equals("") ){
      tmpDGInfo = oneDisoGroupInfo.toString();
      dgList.add( tmpDGInfo );
    }
  
    return dgList;
  }

  // extracts the number following "Target Id: "
  private String getTargetId( String val)
  {
    String target_id = "";
    
    Pattern p = Pattern.compile("Target Id: (\\d+)");
    Matcher m = p.matcher( val );
         
    // The result is an empty string when the value contains no "Target Id:" followed by digits.
    if( m.find() ){
      target_id = m.group(1);
    }

    return target_id.trim(); // return target_id
  }  

  public void setDGList( List<DiskGroup> dgList )
  {   
  }
}
