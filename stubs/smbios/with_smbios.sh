#!/bin/sh
# Runs a command with the stand-in SMBIOS image (smbios_image.py) as /dev/mem, the device file that
# LinuxJnaSmBiosProvider reads, in a mount namespace of its own: nothing outside it sees the change.
# As root (util-linux unshare). Where /dev/mem exists the image is bound over it; where it doesn't (a VM
# without it), /dev gets an overlay whose upper layer holds the image as mem (kept in <image>.d/).
#
#     sh stubs/smbios/with_smbios.sh target/smbios/mem <command> [arguments]
[ $# -ge 2 ] || { echo "usage: with_smbios.sh <image> <command> [arguments]" >&2; exit 2; }
img=$(realpath "$1") || exit 1
shift
exec unshare -m --propagation private sh -ec '
img=$1; shift
if [ -e /dev/mem ]; then
    mount --bind "$img" /dev/mem
else
    d=$img.d
    mkdir -p "$d/up" "$d/work" "$d/dev"
    cp "$img" "$d/up/mem"
    mount -t overlay overlay -o "lowerdir=/dev,upperdir=$d/up,workdir=$d/work" "$d/dev"
    for m in pts shm mqueue hugepages; do
        if mountpoint -q "/dev/$m"; then mount --rbind "/dev/$m" "$d/dev/$m"; fi
    done
    mount --move "$d/dev" /dev
fi
exec "$@"' with_smbios "$img" "$@"
