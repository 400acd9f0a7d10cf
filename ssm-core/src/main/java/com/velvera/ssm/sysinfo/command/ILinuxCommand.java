package com.velvera.ssm.sysinfo.command;

public interface ILinuxCommand {

	/**
	 * Interface fields are implicitly public static final. Each one is a shell command line, so
	 * pipes, redirects and $(...) need a shell.
	 */
	String cat_proc_mounts_cdrecorder = "cat /proc/mounts | grep -i \"cdrecorder\"";
	String cat_proc_mounts_cdrom = "cat /proc/mounts | grep -i \"cdrom\"";
	String cat_proc_cpuinfo = "cat /proc/cpuinfo";
	/**
	 * The script lists whichever of by-id and by-path exist, then adds NVMe entries from
	 * /sys/block. It prints nothing if neither directory exists.
	 */
	String ls_disk_by_path_and_id = "if [ -d /dev/disk/by-path/ ] &&  [ -d /dev/disk/by-id/ ] ; then "
			+ "ls -al /dev/disk/by-id/ ; ls -al /dev/disk/by-path/ ; ls -al /sys/block/ | grep nvme ; "
			+ "elif [ -d /dev/disk/by-id/ ] ; then ls -al /dev/disk/by-id/; ls -al /sys/block/ | grep nvme ; "
			+ "elif [ -d /dev/disk/by-path/ ] ; then ls -al /dev/disk/by-path/ ; ls -al /sys/block/ | grep nvme ;" + "fi";
	String cat_proc_cdrominfo = "cat /proc/sys/dev/cdrom/info";
	/**
	 * timeout caps each lookup test at 2 seconds. The script prints "unknown" when the lookup
	 * reports failure or the domain is empty.
	 */
	String hostname_d = "if [ -n \"$( timeout 2 hostname -d 2>&1 | grep -e \"lookup failure\" -e \"not known\")\" ]; then "
			+ "echo unknown ; elif [ -n \"$(timeout 2 hostname -d)\" ]; then echo $(hostname -d); else echo unknown; fi";
	String hostname = "if [ ! -e $(hostname) ] ; then echo $(hostname) ; else echo unknown; fi";
	String free_b = "free -b";
	String free_o = "free -o";
	
	String whoami = "whoami";
	String fdisk_l = "fdisk -l";
	String check_boot_mode = "[ -d /sys/firmware/efi ] && echo UEFI boot || echo Legacy BIOS boot";
	String df = "df" ;
	
	// runs lsblk, df -T and swapon -s in one call; outputs are separated by "=========="
	String composite_df = 	"lsblk=`lsblk -l`;df=`df -T`;swapon=`swapon -s`;" +
			  				"echo \"$lsblk==========$df==========$swapon\";";
	
	String ln_s_exe1_exe2 = "ln -s exe1 exe2";
	String dmesg_grep_fd = "dmesg | grep \" fd\"";
	String cat_proc_meminfo = "cat /proc/meminfo";
	
	String ifconfig = "ifconfig";
	String ifconfig_a = "ifconfig -a";
	String ip_addr = "ip addr";
	String lspci_grep_i_eth = "lspci | grep -i Ethernet";
	String lspci_grep_vga = "lspci | grep VGA";
	String lspci_grep_hdd = "lspci | grep -e IDE -e SATA -e SAS -e RAID";
	
	String hal_device_of_hdd = "hal-device | grep -C 10 storage.bus | grep block.device";
	
	/**
	 * This prints the number of lines in /etc/passwd, which is one per account.
	 */
	String cat_etc_passwd_cut = "cat /etc/passwd | cut -d: -f1 | wc -l";
	String ps_ef_count = "ps -ef | cut -d: -f1 | wc -l";
	String cat_etc_issue = "if [ -f /etc/redhat-release ] ; then cat /etc/redhat-release ; "
			 + "elif [ -f /etc/issue ] ; then cat /etc/issue ; fi";
	String cat_proc_net_dev = "cat /proc/net/dev";
	String uname_r = "uname -r";
	String who_wc_l = "who | wc -l";
	String ps_ef = "ps -ef";
	String ps_eo = "ps -eo user,pid,stime,time,priority,ucmd,cmd";
	/**
	 * For each PID this prints fields 1 and 14-17 of /proc/PID/stat. The "PID" header from ps also
	 * enters the loop, and its cat error goes to stderr.
	 */
	String ps_time = "for pid in $(ps -eo pid); do cat /proc/$pid/stat | cut -d ' ' -f 1,14,15,16,17 ; done";
	String runlevel = "runlevel";
	String smbclient = "smbclient -L localhost -N";
	/**
	 * This keeps the second "/" part of the first ZONE= value. For example,
	 * ZONE="America/New_York" gives New_York.
	 */
	String cat_etc_sysconfig_clock = "LANG=C cat /etc/sysconfig/clock | grep -i zone= -m 1 | cut -d\\\" -f2 | cut -d/ -f2";
	String cat_etc_timezone = "LANG=C cat /etc/timezone | cut -d\\\" -f2 | cut -d/ -f2";
	/**
	 * This prints fields 8 and 9 of the ls line split on "/". For a link to
	 * /usr/share/zoneinfo/America/New_York it prints New_York.
	 */
	String ls_localtime = "ls -al /etc/localtime | awk -F/ '{print $8 $9}'";
	/**
	 * This prints the UTC offset, e.g. +0800.
	 */
	String date = "date +%z";
	String cat_etc_passwd = "cat /etc/passwd | cut -d ':' -f 1,5";
	String cat_etc_shadow = "cat /etc/shadow | cut -d ':' -f 1,2";
	//cat_log_XFx command is combine with if
	String cat_log_XFree86_size = "if [ -f /var/log/XFree86.0.log ] ; then grep \"Virtual size is\" /var/log/XFree86.0.log ; "
			  + "elif [ -f /var/log/Xorg.0.log ] ; then grep \"Virtual size is\" /var/log/Xorg.0.log ; fi";
	
	String cat_log_XFree86_depth = "if [ -f /var/log/XFree86.0.log ] ; then grep \": Depth\" /var/log/XFree86.0.log ; "
			  + "elif [ -f /var/log/Xorg.0.log ] ; then grep \": Depth\" /var/log/Xorg.0.log ; fi";
	/**
	 * chkconfig and lshal end in "grep " and systemctl ends in a space, so callers append the
	 * pattern or arguments.
	 */
	String chkconfig = "chkconfig --list | grep ";
	String systemctl = "systemctl list-units --type service ";
	
	String cat_X11_XF86Config = "if [ -f /etc/X11/XF86Config ] ; then cat /etc/X11/XF86Config ; "
			       + "elif [ -f /etc/X11/xorg.conf ] ; then cat /etc/X11/xorg.conf ; fi";
	
	String cat_proc_tty_driver_serial = "if [ -f /proc/tty/driver/serial ] ; then cat /proc/tty/driver/serial ; fi";
	String cat_proc_ioports_parport = "cat /proc/ioports | grep parport";
	String cat_proc_ioports_keyboard = "cat /proc/ioports | grep keyboard";
	String hwinfo_keyboard = "hwinfo --keyboard";
	String hwinfo_mouse = "hwinfo --mouse";
	String hwinfo_hdd = "hwinfo --disk | grep 'Device File:'";
	String dmesg_keyboard = "dmesg | grep keyboard";
	String dmesg_mouse = "dmesg | grep Mouse";
	String lspci_mega_raid = "lspci | grep -e MegaRAID -e MegaSAS";
	String udisks_enumerate = "udisks --enumerate";
	String lspci_ahci_driver = "lspci -k | grep 'Kernel driver in use: ahci'";
	String service_status_all = "service --status-all";
	String cat_etc_cups_printers = "cat /etc/cups/printers.conf";
	
	String dmidecode = "dmidecode";
	String lshal = "lshal | grep ";
	/**
	 * The shell expands the glob to every /dev/ttyS device.
	 */
	String setserial = "setserial -bg /dev/ttyS*";
	
}
