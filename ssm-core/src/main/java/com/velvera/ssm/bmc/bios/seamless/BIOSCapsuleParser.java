/*
 * Classifies a firmware image file by reading only its first 6156 bytes and checking fixed
 * four-byte magic values at known offsets. parse checks, in order, block 0 at offset 0, block 1 at
 * 256, a second block 0 at 3072, a second block 1 at 3328 and the FVM magic at 6144; the first
 * mismatch yields OTHER. Only when all five match does findFirmwareVolumeType read the two type
 * bytes at 6154 and 6155. No state is kept between calls.
 */
package com.velvera.ssm.bmc.bios.seamless;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BIOSCapsuleParser {
	private static final byte[] BLOCK0_MAGIC = {-125, -73, -58, 53};
	private static final byte[] BLOCK1_MAGIC = {-124, 9, 85, -47};
	private static final byte[] FVM_MAGIC = {-44, -62, -25, -88};
	
	private static final int BLOCK0_LENGTH              = 256;
	private static final int BLOCK1_LENGTH              = 2816;
	private static final int FIRST_BLOCK0_POSITION      = 0;
	private static final int FIRST_BLOCK1_POSITION      = BLOCK0_LENGTH;
	private static final int SECOND_BLOCK0_POSITION     = BLOCK0_LENGTH + BLOCK1_LENGTH;
	private static final int SECOND_BLOCK1_POSITION     = BLOCK0_LENGTH + BLOCK1_LENGTH + BLOCK0_LENGTH;
	/**
	 * 6144 = 256 + 2816 + 256 + 2816: the FVM magic follows two block 0 and block 1 pairs laid
	 * back to back.
	 */
	private static final int FVM_POSITION               = BLOCK0_LENGTH + BLOCK1_LENGTH + BLOCK0_LENGTH + BLOCK1_LENGTH;
	private static final byte FV_TYPE_OFFSET            = 10;
	private static final int FV_TYPE_POSITION           = FVM_POSITION + FV_TYPE_OFFSET;
	private static final byte FV_TYPE_SECOND_VALUE      = 0x00;

	private static final byte BIOS_CAPSULE_TYPE         = 0x00;
	private static final byte ME_CAPSULE_TYPE           = 0x01;
	private static final byte MCU_CAPSULE_TYPE_MIN      = 0x02;
	private static final byte MCU_CAPSULE_TYPE_MAX      = 0x09;
	/**
	 * 6156 bytes end right after the two type bytes at 6154 and 6155, so readRomFile reads exactly
	 * the bytes the checks index and no check can run past the array.
	 */
	private static final int  FV_TYPE_STRUCTURE_LENGTH  = FVM_POSITION + 12;

	public FirmwareVolumeType parse(File biosImage) throws ParseBIOSCapsuleException {
		byte[] rom = readRomFile(biosImage);
		// A file shorter than 6156 bytes comes back as an empty array and is classified OTHER
		// rather than failing.
		if (rom.length == 0) {
			return FirmwareVolumeType.OTHER;
		}

		if (!isCapsule(rom)) {
			return FirmwareVolumeType.OTHER;
		}

		boolean isBlock1 = isMatchBlock1(rom, FIRST_BLOCK1_POSITION);
		if (!isBlock1) {
			return FirmwareVolumeType.OTHER;
		}

		boolean isSecondBlock0 = isMatchBlock0(rom, SECOND_BLOCK0_POSITION);
		if (!isSecondBlock0) {
			return FirmwareVolumeType.OTHER;
		}

		boolean isSecondBlock1 = isMatchBlock1(rom, SECOND_BLOCK1_POSITION);
		if (!isSecondBlock1) {
			return FirmwareVolumeType.OTHER;
		}

		boolean isFVM = isMatchFVM(rom, FVM_POSITION);
		if (!isFVM) {
			return FirmwareVolumeType.OTHER;
		}

		return findFirmwareVolumeType(rom);
	}

	private byte[] readRomFile(File biosImage) throws ParseBIOSCapsuleException {
		byte[] bytes = new byte[FV_TYPE_STRUCTURE_LENGTH];
		int numRead = 0;
		int offset = 0;
		try(FileInputStream input = new FileInputStream(biosImage)) {
			// read may return fewer bytes than asked, so the loop keeps reading until the buffer
			// is full or read returns -1 at end of file.
			while (offset < bytes.length && (numRead = input.read(bytes, offset, bytes.length - offset)) > 0) {
				offset += numRead;
			}
		} catch (IOException e) {
			// This also covers a missing or unreadable file, since FileNotFoundException is an
			// IOException.
			throw new ParseBIOSCapsuleException(e);
		}
		if (offset < bytes.length) {
			return new byte[0];
		}
		return bytes;
	}

	private FirmwareVolumeType findFirmwareVolumeType(byte[] rom) {
		// The second type byte must be zero; for example bytes 0x01, 0x00 give ME, while 0x01,
		// 0x05 give OTHER.
		if (rom[FV_TYPE_POSITION + 1] != FV_TYPE_SECOND_VALUE) {
			return FirmwareVolumeType.OTHER;
		}

		if (rom[FV_TYPE_POSITION] == BIOS_CAPSULE_TYPE) {
			return FirmwareVolumeType.BIOS_CAPSULE;
		}

		if (rom[FV_TYPE_POSITION] == ME_CAPSULE_TYPE) {
			return FirmwareVolumeType.ME;
		}

		// Values 2 to 9 inclusive; bytes are signed, so 0x80 and above read as negative and fall
		// through to OTHER.
		if (rom[FV_TYPE_POSITION] >= MCU_CAPSULE_TYPE_MIN && rom[FV_TYPE_POSITION] <= MCU_CAPSULE_TYPE_MAX) {
			return FirmwareVolumeType.MCU;
		}

		return FirmwareVolumeType.OTHER;
	}

	private boolean isCapsule(byte[] rom) {
		return isMatchBlock0(rom, FIRST_BLOCK0_POSITION);
	}

	private boolean isMatchBlock0(byte[] rom, int position) {
		return isMatchExpectedBytes(rom, position, BLOCK0_MAGIC);
	}

	private boolean isMatchBlock1(byte[] rom, int position) {
		return isMatchExpectedBytes(rom, position, BLOCK1_MAGIC);
	}

	private boolean isMatchFVM(byte[] rom, int position) {
		return isMatchExpectedBytes(rom, position, FVM_MAGIC);
	}

	private boolean isMatchExpectedBytes(byte[] rom, int position, byte[] expectedMagic) {
		// Compares exactly four bytes; every position the callers pass leaves those four bytes
		// inside the 6156-byte buffer.
		return rom[position] == expectedMagic[0] &&
		rom[position + 1] == expectedMagic[1] &&
		rom[position + 2] == expectedMagic[2] &&
		rom[position + 3] == expectedMagic[3];
	}
}
