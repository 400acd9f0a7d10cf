#!/usr/bin/env python3
"""Stand-in for a board's SMBIOS tables (firmware of a device, not rebuilt), for machines without them.

Writes a file shaped as the physical memory that /dev/mem shows, as LinuxJnaSmBiosProvider reads it:
an SMBIOS 2.8 entry point ("_SM_" ... "_DMI_") in the BIOS area 0xF0000-0xFFFFF and, after it, the
structure table it points to, with plain values (no real board's data): BIOS (type 0), system (1),
baseboard (2), chassis (3), processor (4) with its L2 cache (7), a port connector (8), a slot (9),
the memory array (16) with two memory devices (17), the boot status (32) and the end of table (127).
The file spans the physical addresses below 4 GiB, as the code's other scans of /dev/mem reach the
firmware area under 4 GiB (board ID, BIOS logs): a sparse file, zeros but for the BIOS area, which
takes about 1 MiB of disk. with_smbios.sh runs a command with it as /dev/mem.

    python3 stubs/smbios/smbios_image.py target/smbios/mem
"""
import struct
import sys

ENTRY_POINT = 0xF0000
TABLE = 0xF1000


def structure(kind, handle, formatted, *strings):
    """One structure: header (type, length, handle), formatted area, string set ending in two zeros."""
    text = b"".join(s.encode("ascii") + b"\0" for s in strings) or b"\0"
    return struct.pack("<BBH", kind, 4 + len(formatted), handle) + formatted + text + b"\0"


def tables():
    t = []
    # type 0: vendor 1, version 2, segment F000h, date 3, ROM 1 MiB ((15+1) * 64K), characteristics: PCI,
    # Plug and Play, upgradeable, shadowing, boot from CD, selectable boot, EDD; extension bytes: ACPI,
    # USB legacy; BIOS Boot Specification, network boot, targeted content distribution, UEFI; release 1.0
    chars = (1 << 7) | (1 << 9) | (1 << 11) | (1 << 12) | (1 << 15) | (1 << 16) | (1 << 19)
    t.append(structure(0, 0x0000, struct.pack("<BBHBBQBBBBBB", 1, 2, 0xF000, 3, 0x0F, chars, 0x03, 0x0F, 1, 0, 0xFF, 0xFF),
                       "Example BIOS Vendor", "1.0a", "01/15/2024"))
    # type 1: manufacturer, product, version, serial, UUID, wake-up 06h (Power Switch), SKU, family
    uuid = bytes(range(0x10, 0x20))
    t.append(structure(1, 0x0001, struct.pack("<BBBB16sBBB", 1, 2, 3, 4, uuid, 0x06, 5, 6),
                       "Example Systems", "EX-1000", "1.0", "SYS0000001", "EX-1000-SKU", "Example Servers"))
    # type 2: feature flags 09h (hosting board, replaceable), chassis handle 0003h, board type 0Ah (motherboard)
    t.append(structure(2, 0x0002, struct.pack("<BBBBBBBHBB", 1, 2, 3, 4, 5, 0x09, 6, 0x0003, 0x0A, 0),
                       "Example Boards", "EXB-100", "1.01", "BRD0000001", "Board Asset Tag", "Slot 0"))
    # type 3: type 17h (rack mount chassis), boot-up/power supply/thermal state 03h (safe), security 03h (none), 1U
    t.append(structure(3, 0x0003, struct.pack("<BBBBBBBBBIBBBBB", 1, 0x17, 2, 3, 4, 3, 3, 3, 3, 0, 1, 1, 0, 3, 5),
                       "Example Chassis", "2.0", "CHS0000001", "Chassis Asset Tag", "EX-CHS"))
    # type 4: central processor, family 01h (other), 3.3V, 100 MHz clock, max 4000 MHz, current 2400 MHz, status 41h
    # (socket populated, CPU enabled), ZIF socket, L2 cache 0007h, 8 cores, 16 threads, 64-bit, multi-core,
    # hardware thread, execute protection, enhanced virtualization, power/performance control
    t.append(structure(4, 0x0004, struct.pack("<BBBB8sBBHHHBBHHHBBBBBBHHHHH", 1, 0x03, 0x01, 2, bytes(range(1, 9)), 3, 0x02,
                                              100, 4000, 2400, 0x41, 0x04, 0xFFFF, 0x0007, 0xFFFF, 4, 5, 6, 8, 8, 16, 0x00FC,
                                              0x0001, 8, 8, 16),
                       "CPU1", "Example Processors", "Example 8-Core Processor @ 2.40GHz", "CPU0000001", "CPU Asset Tag", "EXP-8C"))
    # type 7: L2, internal, enabled, write back, 1024 KB, synchronous SRAM, single-bit ECC, unified, 16-way
    t.append(structure(7, 0x0007, struct.pack("<BHHHHHBBBB", 1, 0x0181, 0x0400, 0x0400, 0x0020, 0x0020, 0, 0x05, 0x05, 0x08),
                       "L2 Cache"))
    # type 8: internal J1 (none), external USB1 (access bus (USB)), port type USB
    t.append(structure(8, 0x0008, struct.pack("<BBBBB", 1, 0x00, 2, 0x12, 0x10), "J1", "USB1"))
    # type 9: PCI Express Gen 3 x16, 16x, available, long, 3.3V, PME#, hot-plug
    t.append(structure(9, 0x0009, struct.pack("<BBBBBHBBHBB", 1, 0xB6, 0x0D, 0x03, 0x04, 1, 0x04, 0x03, 0, 0x01, 0x00),
                       "SLOT1 PCI-E 3.0 X16"))
    # type 16: system board, system memory, multi-bit ECC, 64 GiB, two devices
    t.append(structure(16, 0x0010, struct.pack("<BBBIHH", 0x03, 0x03, 0x06, 64 * 1024 * 1024, 0xFFFE, 2)))
    # type 17 (two): 72/64 bits, 16384 MB, DIMM, DDR4, synchronous registered, 2666 MT/s, 1.2 V
    for i, (locator, bank) in enumerate((("DIMMA1", "P0_Node0_Channel0_Dimm0"), ("DIMMB1", "P0_Node0_Channel1_Dimm0"))):
        t.append(structure(17, 0x0011 + i, struct.pack("<HHHHHBBBBBHHBBBBBIHHHH", 0x0010, 0xFFFE, 72, 64, 16384, 0x09, 0, 1, 2,
                                                       0x1A, 0x2080, 2666, 3, 4, 5, 6, 0x02, 0, 2666, 1200, 1200, 1200),
                           locator, bank, "Example Memory", "MEM000000%d" % (i + 1), "Example Memory (Date:24/03)",
                           "EXM-16G-2666"))
    # type 32: no errors detected
    t.append(structure(32, 0x0020, bytes(6) + b"\0"))
    t.append(structure(127, 0x007F, b""))
    return t


def entry_point(length, count, largest):
    ep = bytearray(b"_SM_" + struct.pack("<BBBBHB5s", 0, 0x1F, 2, 8, largest, 0, bytes(5)) + b"_DMI_"
                   + struct.pack("<BHIHB", 0, length, TABLE, count, 0x28))
    ep[0x15] = -sum(ep[0x10:0x1F]) & 0xFF
    ep[0x04] = -sum(ep) & 0xFF
    return bytes(ep)


def main(path):
    t = tables()
    data = b"".join(t)
    image = bytearray(0x100000)
    image[ENTRY_POINT:ENTRY_POINT + 0x1F] = entry_point(len(data), len(t), max(len(s) for s in t))
    image[TABLE:TABLE + len(data)] = data
    with open(path, "wb") as f:
        f.write(image)
        f.truncate(1 << 32)


if __name__ == "__main__":
    if len(sys.argv) != 2:
        sys.exit("usage: smbios_image.py <image file>")
    main(sys.argv[1])
