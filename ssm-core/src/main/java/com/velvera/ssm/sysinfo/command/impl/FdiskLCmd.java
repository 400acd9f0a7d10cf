/*
 * Runs fdisk -l through /bin/sh with warnings tolerated and turns the block for each disk name
 * given to setArgument into a DiskDrive. parse finds "Disk <name>:", cuts that disk's block, and
 * reads the byte capacity from the header line and the geometry from regex matches. Names not
 * found are skipped, so the list keeps argument order but may be shorter. A non-null strategy gets
 * the same arguments and parses instead.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FdiskLCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(FdiskLCmd.class);
	private static final String BLOCK_END_1 = "Device Boot";
	private static final String BLOCK_END_2 = "Disk identifier";
	/**
	 * Stays empty until setArgument is called, and while it is empty parse returns an empty list.
	 */
	private String[] mArgs = new String[0];

	@Override
	public void setArgument(String... args) {
		mArgs = args;
	}

	@Override
	public String getCommand() {
		return "fdisk -l";
	}

	@Override
	public String execute() {
		return CommandShell.executeIgnoreWarn(new String[]{"/bin/sh", "-c", "LANG=C " + getCommand()});
	}

	@Override
	public Object parse(String content) {

		logger.debug("cmd = {}",getCommand());
		logger.debug("content = {}",content);
		logger.debug("Args = {}",Arrays.asList(mArgs));
		
		List<Object> sublist = new ArrayList<Object>();
		int searchStartIndex = -1;

		for(String diskName : mArgs){
			
			logger.debug("diskName = {}",diskName);

			String restText = "";
			// Format1 /dev/sdb : 2.21 GB, 2211076096 bytes
			//    or   /dev/vda1: 10.7 GB, 10737418240 bytes
			searchStartIndex = content.indexOf("Disk "+diskName+":");
			if (-1 == searchStartIndex) {
				continue;
			}

			DiskDrive diskDrive = new DiskDrive(diskName);

			// The block ends at the next "Disk /" found after the partition table header, or after
			// the "Disk identifier" line when no table header follows.
			int posOfBlockEndMark1 = content.indexOf(BLOCK_END_1, searchStartIndex) != -1 ?
				content.indexOf(BLOCK_END_1, searchStartIndex):
					content.indexOf(BLOCK_END_2, searchStartIndex);
			int posOfBlockStartMark1 = content.indexOf("Disk /", posOfBlockEndMark1);
			// If either mark is missing, the block runs to the end of the output.
			if (-1 != posOfBlockEndMark1 && -1 != posOfBlockStartMark1) {
				restText = content.substring(searchStartIndex, posOfBlockStartMark1);
			}else{
				restText = content.substring(searchStartIndex);
			}


			String byteCapacity = null;
			String heads = "";
			String sectors = "";
			String cylinders = "";
			String bytesPerSector = "";
			String capacity = "";

			if (restText != "") {

				// For "Disk /dev/sdb: 2.21 GB, 2211076096 bytes" the tokens are Disk, /dev/sdb,
				// 2.21, GB, 2211076096 and bytes. The first four are skipped, and the fifth is
				// kept as the byte count only if the sixth is "bytes".
				StringTokenizer tokenizer = new StringTokenizer(restText, " ,:\n");

				if (tokenizer.hasMoreTokens()) {
					tokenizer.nextToken();
					tokenizer.nextToken();
					tokenizer.nextToken();
					tokenizer.nextToken();

					byteCapacity = tokenizer.nextToken();

					if (!tokenizer.nextToken().trim().toLowerCase(Locale.ENGLISH).equals("bytes")) {
						byteCapacity = null;
					}

					// Matches text such as "255 heads, 63 sectors/track, 1305 cylinders"; when it
					// is absent, all three values become "0".
					Matcher m = Pattern.compile("([\\d]*) heads, ([\\d]*) sectors[/track]*, ([\\d]*) cylinders").matcher(restText);
					if(m.find()) {
						heads = m.group(1);
						sectors = m.group(2);
						cylinders = m.group(3);
					}else{
						heads = "0";
						sectors = "0";
						cylinders = "0";
					}

					m = Pattern.compile("Units = cylinders of [\\d]* \\* ([\\d]*)").matcher(restText);
					if (m.find()) {
						bytesPerSector = m.group(1);
					} else {
						bytesPerSector = "0";
					}
	
					try {
						// With 255 heads, 63 sectors, 1305 cylinders and 512 bytes per sector this
						// gives 10733990400. An empty group makes BigDecimal throw, which leaves
						// capacity empty.
						BigDecimal cap = new BigDecimal(heads).multiply(new BigDecimal(sectors)).multiply(new BigDecimal(cylinders)).multiply(new BigDecimal(bytesPerSector));
						capacity = "" + cap.abs();
					} catch(NumberFormatException ex){
						capacity = "";
					}
				}

				// For the geometry above, tracks are heads times cylinders (332775) and total
				// sectors are heads times cylinders times sectors (20964825). If a factor is not a
				// number, the values not yet multiplied stay equal to heads.
				BigDecimal tracks = new BigDecimal(heads);
				BigDecimal sectorTotal = new BigDecimal(heads);

				try{
					tracks = tracks.multiply(new BigDecimal(cylinders));
					sectorTotal = sectorTotal.multiply(new BigDecimal(cylinders).multiply(new BigDecimal(sectors)));
				}catch(NumberFormatException ex){
				}

				diskDrive.setBytesPerSector(bytesPerSector);
				diskDrive.setSectorsPerTrack(sectors);

				// The byte count from the header line takes precedence over the geometry product.
				if (null != byteCapacity) {
					diskDrive.setCapacity(byteCapacity);
				} else {
					diskDrive.setCapacity(capacity);
				}
				diskDrive.setCylinders(cylinders);
				diskDrive.setHeads(heads);
				diskDrive.setSectors(String.valueOf(sectorTotal.abs()));
				diskDrive.setTracks(String.valueOf(tracks.abs()));
				diskDrive.setTracksPerCylinder(heads);

				logger.debug("diskName = {}",diskName);
				sublist.add(diskDrive);
			}
		}
		return sublist;
	}

	@Override
	public boolean add(ICommand cmd) {
		throw new UnhandledException("Not supported.");
	}

	@Override
	public boolean remove(ICommand cmd) {
		throw new UnhandledException("Not supported.");
	}

	@Override
	public Object parse(String content, IParseStrategy strategy) {
		if (null == strategy){
			return parse(content);
		}
		strategy.setArgument(mArgs);
		return strategy.parse(content);
	}
}
