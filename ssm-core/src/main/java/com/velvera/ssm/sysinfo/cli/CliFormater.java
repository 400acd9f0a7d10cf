package com.velvera.ssm.sysinfo.cli;

import com.velvera.ssm.model.remote.bean.DataBean;
import com.velvera.ssm.ssh.iservice.view.ICLIViewerService;
import com.velvera.ssm.ssh.view.FormViewImpl;

import java.util.LinkedHashMap;
import java.util.Map;

public class CliFormater {
    
    public static void display( String[][] contents ) {
        Object value = null;
        // This counts rows (records), not name/value pairs.
        System.out.println(" Total record count : "+contents.length) ;
        ICLIViewerService svc = new FormViewImpl() ;
        DataBean bean = dataAry2Bean( contents );
        String outTxt = svc.getDisplay( bean );
        System.out.println(outTxt);
    }
    
    /**
     * Each row becomes one map in the bean, with keys kept in input order. A repeated name keeps
     * its later value. An odd-length row throws ArrayIndexOutOfBoundsException when it reads the
     * value for its last name.
     */
    private static DataBean dataAry2Bean( String[][]contents ){
        DataBean data = new DataBean() ;
        Map<String,String> map = null ;
        
        for( int count=0 ; count < contents.length; count++ ){
            map = new LinkedHashMap<String,String>() ;
            // each record is a flat list of name/value pairs
            for( int idx=0; idx < contents[count].length; ){
                String name = contents[count][idx] ;
                String value = contents[count][idx+1] ;
                map.put(name, value) ;
                idx = idx + 2;
            }
            data.addData(map);
        }
        
        return data ;
    }
    
}
