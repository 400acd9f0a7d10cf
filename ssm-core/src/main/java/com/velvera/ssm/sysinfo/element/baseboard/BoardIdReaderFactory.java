/*
 * Resolves the board ID once and caches it in a static field. The $FID memory scan is tried first,
 * and the PCI scan runs only when that gives null. A null result is not cached, so the next call
 * repeats both scans.
 */
package com.velvera.ssm.sysinfo.element.baseboard;

import com.velvera.ssm.sysinfo.element.baseboard.impl.BoardIdByScanFID;
import com.velvera.ssm.sysinfo.element.baseboard.impl.BoardIdByScanPCI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoardIdReaderFactory {
	private static Logger logger = LoggerFactory.getLogger(BoardIdReaderFactory.class);
	
	private static String mBoardId = null;
	
	/**
	 * Try to find Baseboard ID. <tt>null</tt> is returned if it fails to find.
	 * 
	 * @return Baseboard ID
	 */
	public static String find() {
	    if (null != mBoardId) {
	        return mBoardId;
	    }

	    mBoardId = null;
	    // The loop stops as soon as a source returns a non-null ID; index 0 is the $FID scan and
	    // index 1 the PCI scan.
	    for (int i = 0, len = 2; mBoardId == null && i < len; i++) {
	        if (i == 0) {
	            mBoardId = BoardIdByScanFID.getInstance().get4DigitsBoardId();
	        } else {
	            mBoardId = BoardIdByScanPCI.getInstance().get4DigitsBoardId();
	        }
	    }
	    
	    logger.info("Board ID = {}" , mBoardId);
	    return mBoardId;
	}
}
