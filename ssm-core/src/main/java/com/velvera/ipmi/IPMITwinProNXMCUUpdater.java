/*
 * Checks that an NX MCU firmware image matches the connected MCU and chassis layout, then uploads
 * it through the BMC file service and follows the update to completion. update() finds a marker in
 * the bytes set by setMCUFirmware and compares an ID byte near it with the ID the MCU reports. It
 * then requires node A with the other nodes powered off, uploads the file named by
 * setMCUFirmwareName, waits for an updating or finished state, and polls a percentage until it
 * reaches 100. update() catches exceptions, reports failures through mout, and returns false.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

public class IPMITwinProNXMCUUpdater extends IPMICommand {

	IPMITwinProCommand ipmiTwinProComm;
	String	mcuFirmwareName;
	byte[]	mcuFirmware;
	MOut mout = MOut.G();
	public void setMOut(MOut mout){
		this.mout = mout;
	}

	public IPMITwinProNXMCUUpdater(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
		ipmiTwinProComm = new IPMITwinProCommand(ipmiInterface);
	}

	@Override
	public void setIPMIInterface(IPMIInterface ipmiInterface) {
		this.ipmiInterface = ipmiInterface;
		ipmiTwinProComm.setIPMIInterface(ipmiInterface);
	}

	public void setMCUFirmwareName(String filename) {
		mcuFirmwareName = filename;
	}

	public void setMCUFirmware(byte[] fileByteArray) {
		mcuFirmware = fileByteArray;
	}
	
	public boolean update() {
		try{
			String newFW;
			String mcuID;
			byte[] ver = new byte[] {0x24, 0x56, 0x45, 0x52};
			// Byte 7 past the marker start must equal the MCU ID read with 0xFD. If the marker is
			// absent, the file is rejected.
			int position = indexOf(mcuFirmware, ver);
			if (position < 0) {
				mout.println("Invalid MCU firmware file.");
				return false;
			}
			// Hex strings are compared, so the file byte and the MCU reply must give identical
			// trimmed text.
			newFW = ByteUtility.byteToHex(mcuFirmware[position+7]).trim();
			
			byte readCount = 1;
			byte[] dataToWrite = new byte[1];
			dataToWrite[0] = (byte)0xFD;
			// Read count 1 with request byte 0xFD returns the MCU ID through the TwinPro 80h
			// command.
			mcuID = ByteUtility.bytesToHex(ipmiTwinProComm.sendTwinPro80hCommand(readCount, dataToWrite)).trim();
			if (!newFW.equals(mcuID)){
				mout.println("MCU ID is not matched.");
				return false;
			}
			
			// This reduces to three conditions: deviceType is not 0x01, getConfigID() is not 5,
			// and getBPLocation() is neither 1 nor 16. Any other combination is reported as
			// unsupported.
			if (ipmiTwinProComm.deviceType != 0x01 && (ipmiTwinProComm.deviceType == 0x01
					|| ipmiTwinProComm.getConfigID() != 5 && (ipmiTwinProComm.getConfigID() == 5
					|| ipmiTwinProComm.getBPLocation() != 1 && ipmiTwinProComm.getBPLocation() != 16))) {
				// Node ID must be A
				if (ipmiTwinProComm.getNodeID() != 1) {
					mout.println("The operation node must be A node.");
					return false;
				}
				// other node must be off
				for (int i = 1; i < ipmiTwinProComm.getTwinProMCU().nodeSize; i++) {
					if ("Active".equals(ipmiTwinProComm.getTwinProMCU().displayPsonString((byte)i))) {
						mout.println("Please turn off other nodes.");
						return false;
					}
				}
				
				mout.println("================");
				mout.println(" Uploading file");
				mout.println("================");
				IPMICMMOEMCommand ipmiCMMOEMCommand = new IPMICMMOEMCommand(this.getIPMIInterface());
				IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
				// The file is uploaded by name as type 14, while mcuFirmware serves only the ID
				// check.
				ipmiBMCFileCommand.generalFileUpload((byte) 14, mcuFirmwareName, false);		
				
				IPMIMessage message = new IPMIMessage();
				final int MAX_WAITING_TIME			= 300; // 300sec
				final int TEN_PERCENT_TIME			= 3;
				final int MAX_PERCENT_COUNT			= 10;
				final String PROGRESS_BAR			= ">";
				boolean printProgressBar 			= false;
				int i = 0, targetRate = 0, curRate = 0;
				int updatingTimeout 				= MAX_WAITING_TIME;

				mout.println();
				mout.println("===============");
				mout.println(" Updating file");
				mout.println("===============");
				
				// Up to ten status reads, one second apart. A reply of 0x20 (updating) or 0x04
				// (finished) moves on to progress polling, and a nonzero completion code fails at
				// once. The tenth read with any other status fails without a further wait.
				for (i = 0; i < MAX_PERCENT_COUNT; i++) {
					message = measureMCUUpdateStatus();
					if(message.completionCode != (byte)0x00) {
						mout.println("MCU update status: " + ByteUtility.byteToHex(message.completionCode));
						return false;
					}
					if (message.data[0] == (byte)0x20) {
						// updating
						break;
					} else if (message.data[0] == (byte)0x04) {
						// update finished
						break;
					} else {
						if (i == MAX_PERCENT_COUNT - 1) {
							mout.println("Fail to update MCU.");
							return false;
						}
						Thread.sleep(1000);
					}
				}

				mout.print("Progress:|");
				// Polls every 500 ms for up to 601 reads, about 300 s; if 100% has not been seen,
				// the read at i = 600 reports a timeout after its sleep.
				for (i = 0; i <= updatingTimeout*2; i++) {
					
					IPMIMessage percentageMessage = getMCUUpdatePercentage();

					if(percentageMessage.completionCode != (byte)0x00) {
						mout.println();
						switch (percentageMessage.completionCode) {
					        case (byte) 0xFF:
					        	mout.println("EC firmware does not exists.");
					        	break;
					        case (byte) 0xFE:
					        	mout.println("The uploaded file is invalid.");
					        	break;
					        case (byte) 0xFD:
					        	mout.println("Operation fail #9548. (Fail to switch MUX for EC2)");
					        	break;
					        case (byte) 0xFC:
					        	mout.println("EC flash ID mismatch.");
					        	break;
					        case (byte) 0xFB:
					        	mout.println("EC firmware update fail.");
					        	break;
					        default: 
					        	break;
						}
						mout.println("Update fail.");
						return false;
					}
					
					int percentage = (int)percentageMessage.data[0];
					// One bar mark per three percent, except the very first step, which only sets
					// printProgressBar. A first reading of 9% gives targetRate 3 and prints two
					// marks.
					targetRate = percentage/TEN_PERCENT_TIME;
					for (;curRate < targetRate; curRate++) {
						if (printProgressBar) {
							mout.print(PROGRESS_BAR);
						}
						printProgressBar = true;					
					}
					
					// A reading at or above 100 ends polling, and update() then returns true.
					if (percentage >= 100) {
						mout.println("| 100%");
						mout.println("Rebooting-System, Please wait...");
						break;
					}

					Thread.sleep(500);
					if (i == MAX_WAITING_TIME*2) {
						mout.println("Timeout, update MCU failed.");
						return false;
					}
				}

				return true;
			}
			else{
				mout.println("This command is not supported.");
				return false;
			}
			
		}
		catch(Exception e){
			// Any exception is printed, and update() then returns false.
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns the first index where smallerArray occurs in outerArray, or -1 when it is absent or
	 * outerArray is shorter. A null mcuFirmware throws here, and update() then returns false.
	 */
	int indexOf(byte[] outerArray, byte[] smallerArray) {
	    for(int i = 0; i < outerArray.length - smallerArray.length+1; ++i) {
	        boolean found = true;
	        for(int j = 0; j < smallerArray.length; ++j) {
	           if (outerArray[i+j] != smallerArray[j]) {
	               found = false;
	               break;
	           }
	        }
	        if (found) {
	        	return i;
	        }
	     }
	   return -1;  
	}
	
	/**
	 * Status query that sends request byte 0x6b with header bytes 0xC0 and 0x70; update() reads
	 * data[0] of the reply.
	 */
	IPMIMessage measureMCUUpdateStatus() {
		final byte[] data = {
				0x6b,
		};
		IPMIMessage ipmiMessage = new IPMIMessage();		
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		return ipmiInterface.send(ipmiMessage);				
	}
	
	/**
	 * Uses the same header bytes with 0x81 0x00. update() maps a nonzero completion code to its
	 * failure messages and reads the percentage from data[0].
	 */
	IPMIMessage getMCUUpdatePercentage() {
		final byte[] data = {
				(byte)0x81,
				(byte)0x00,
		};
		IPMIMessage ipmiMessage = new IPMIMessage();		
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		return ipmiInterface.send(ipmiMessage);		
	}
}
