/*
 * Call-home step that runs every registered drive handler on each SEL record among the result's
 * problem items, and the handlers rewrite record messages in place. Handlers run in the order they
 * were added, and the step always returns true.
 */
package com.velvera.ssm.callhome.core.harddrive;

import com.velvera.ssm.callhome.core.CallhomeRequest;
import com.velvera.ssm.callhome.core.CallhomeResult;
import com.velvera.ssm.callhome.core.DeviceStatus.SelRecord;
import com.velvera.ssm.callhome.core.ICallHomeHandler;

import java.util.ArrayList;
import java.util.List;

public class StorageDriveInfoHandler implements ICallHomeHandler {
	
	private List<IDriveInfoHandle> handlers = new ArrayList<IDriveInfoHandle>();
	
	@Override
	public boolean handle(CallhomeRequest request, CallhomeResult result) {
		
		// An exception from a handler, such as getHost's UnhandledException, ends the whole
		// forEach, so later records and handlers are skipped.
		result.getProblemItems()
			.stream()
			.filter(i -> i instanceof SelRecord)
			.map(i ->  (SelRecord)i).forEach(item -> {
				for (IDriveInfoHandle handler : handlers) {
					handler.handle(request.getDevice(), item);
				}
				
			});
		return true;
	}
	
	public void addHandler(IDriveInfoHandle handler) {
		this.handlers.add(handler);
	}
	
	/**
	 * Returns the live list, so changes through it affect later calls to handle.
	 */
	public List<IDriveInfoHandle> getHandlers(){
		return this.handlers;
	}

}
