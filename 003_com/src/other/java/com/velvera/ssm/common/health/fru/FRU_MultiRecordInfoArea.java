package com.velvera.ssm.common.health.fru;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FRU_MultiRecordInfoArea implements FRUInfoConstants
{
	final static Logger logger = LoggerFactory.getLogger( FRU_MultiRecordInfoArea.class);
	private List<FRU_Record> mRecords = new ArrayList<FRU_Record>();

	public List<FRU_Record> getRecords() {
		return mRecords;
	}

	public List<FRU_Record> getRecords(MultiRecordType type) {
		List<FRU_Record> list = new ArrayList<FRU_Record>();
		for(FRU_Record r : mRecords) {
			if(r.getType() == type) list.add(r);
		}
		return list;
	}

	public void addRecord(FRU_Record record) {
		mRecords.add(record);
	}

	/**
	 * Data shorter than the 6-byte common header yields an empty area.
	 */
	public static FRU_MultiRecordInfoArea fromRaw(byte[] raw){
		int RecordStartOffset;
		FRU_Record record;
		int RecordLen;
		FRU_MultiRecordInfoArea obj;
		byte RecordType;

		obj = new FRU_MultiRecordInfoArea();

		if (raw.length < 6) {
			logger.warn("FRU data too short for common header, length={}", raw.length);
			return obj;
		}

		// header byte 5 holds the multirecord area offset in 8-byte units
		RecordStartOffset = ((int) raw[5] & 0xFF) * 8;
		// The mask covers the full start offset range of 0 to 2040, so no offset wraps. For
		// example, raw[5] = 3 gives offset 24.
		RecordStartOffset = RecordStartOffset & 0x7FF;
		if (RecordStartOffset == 0) {
			return obj;
		}

		// Parsing stays within the first 256 bytes and needs the length byte at offset + 2 to be
		// readable.
		while((RecordStartOffset + 5) < 256 && (RecordStartOffset + 2) < raw.length) {
			record = null;
			// 5-byte record header plus the data length from header byte 2
			RecordLen = 5 + ((int) raw[RecordStartOffset + 2] & 0xFF);
			// The record length mask covers the full range of 5 to 260, so no length wraps. For
			// example, 5 + 251 stays 256 and is checked below against the data length.
			RecordLen = RecordLen & 0x1FF;

			// A zero or overrunning length stops parsing. Records already added are kept.
			if (RecordLen == 0 || RecordStartOffset + RecordLen > raw.length) {
				logger.warn("Invalid MultiRecord length={} at offset={}, data length={}", RecordLen, RecordStartOffset, raw.length);
				break;
			}

			RecordType = raw[RecordStartOffset];

			byte[] singleRecord = new byte[RecordLen];
			System.arraycopy(raw, RecordStartOffset, singleRecord, 0, RecordLen);

			RecordStartOffset = RecordStartOffset + RecordLen;
			logger.debug("MultiRecord Type={}, Offset={}, Length={}, NextRecordOffset={}", RecordType, (RecordStartOffset - RecordLen), RecordLen, RecordStartOffset);

			// Types 0 to 5 and 192 to 255 map to record classes. Other types are skipped, but the
			// offset still advances past them.
			if (RecordType == 0) {
				record = new FRU_PowerSupplyInfoRecord(singleRecord);
			} else if (RecordType == 1) {
				record = new FRU_DCOutputRecord(singleRecord);
			} else if (RecordType == 2) {
				record = new FRU_DCLoadRecord(singleRecord);
			} else if (RecordType == 3) {
				record = new FRU_ManagementAccessRecord(singleRecord);
			} else if (RecordType == 4 || RecordType == 5) {
				record = new FRU_CompatibilityRecord(singleRecord);
			} else if ((RecordType & 0xFF) >= 192 && (RecordType & 0xFF) <= 255) {
				record = new FRU_OEMRecord(singleRecord);
			}

			if (record != null) {
				if (record.isRecordFormatValid()) {
					obj.addRecord(record);
				} else {
                    logger.warn("Ignore to add invalid {} record format", record.getType());
                }
				logger.debug("Is end of list={}", record.isEndOfList());
			}
			// The end-of-list flag stops parsing even when the record failed validation and was
			// not added.
			if (record != null && record.isEndOfList()) {
				break;
			}
		}

		return obj;
	}
}
