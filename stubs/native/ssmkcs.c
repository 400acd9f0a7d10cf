/*
 * Stand-in for the native in-band IPMI library (libssmkcs64 / KCSLib64) that
 * com.velvera.ssm.ipmi.channel.NativeKcsAPI loads through JNA, which no registry serves.
 * It talks to the local BMC through the Linux OpenIPMI driver (/dev/ipmi0) instead of the
 * KCS ports. Build:  gcc -shared -fPIC -O2 -o libssmkcs64.so ssmkcs.c
 * and put the library on jna.library.path.
 *
 * initIPMIInterface: 0 = ready, 1 = driver (device) not available.
 * executeCommand / executeIPMBCommand: return the completion code (FFh on a local failure, with a
 * text in errMessage); on success the response data without the completion code is in
 * resultData and its length in *len.
 */
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <string.h>
#include <sys/ioctl.h>
#include <sys/select.h>
#include <unistd.h>
#include <linux/ipmi.h>

#define RESPONSE_DATA_SIZE 1024
#define TIMEOUT_SECONDS 5

static int ipmi_fd = -1;
static long msgid = 1;

int initIPMIInterface(void)
{
    if (ipmi_fd >= 0)
        return 0;
    ipmi_fd = open("/dev/ipmi0", O_RDWR);
    if (ipmi_fd < 0)
        ipmi_fd = open("/dev/ipmi/0", O_RDWR);
    if (ipmi_fd < 0)
        ipmi_fd = open("/dev/ipmidev/0", O_RDWR);
    return ipmi_fd < 0 ? 1 : 0;
}

static int fail(char *errMessage, const char *what)
{
    snprintf(errMessage, RESPONSE_DATA_SIZE, "%s: %s", what, strerror(errno));
    return 0xFF;
}

static int send_and_wait(struct ipmi_req *req, int *len, unsigned char *resultData, char *errMessage)
{
    unsigned char buf[RESPONSE_DATA_SIZE];
    struct ipmi_recv recv;
    struct ipmi_addr raddr;
    fd_set rset;
    struct timeval tv;

    if (ipmi_fd < 0 && initIPMIInterface() != 0)
        return fail(errMessage, "open /dev/ipmi0");
    req->msgid = msgid++;
    if (ioctl(ipmi_fd, IPMICTL_SEND_COMMAND, req) < 0)
        return fail(errMessage, "IPMICTL_SEND_COMMAND");
    for (;;) {
        FD_ZERO(&rset);
        FD_SET(ipmi_fd, &rset);
        tv.tv_sec = TIMEOUT_SECONDS;
        tv.tv_usec = 0;
        int n = select(ipmi_fd + 1, &rset, NULL, NULL, &tv);
        if (n < 0)
            return fail(errMessage, "select");
        if (n == 0) {
            snprintf(errMessage, RESPONSE_DATA_SIZE, "Timeout waiting for the BMC response");
            return 0xC3;
        }
        memset(&recv, 0, sizeof(recv));
        recv.addr = (unsigned char *) &raddr;
        recv.addr_len = sizeof(raddr);
        recv.msg.data = buf;
        recv.msg.data_len = sizeof(buf);
        if (ioctl(ipmi_fd, IPMICTL_RECEIVE_MSG_TRUNC, &recv) < 0) {
            if (errno == EMSGSIZE || errno == EAGAIN)
                continue;
            return fail(errMessage, "IPMICTL_RECEIVE_MSG_TRUNC");
        }
        if (recv.msgid != req->msgid)
            continue;
        if (recv.msg.data_len < 1) {
            snprintf(errMessage, RESPONSE_DATA_SIZE, "Empty BMC response");
            return 0xFF;
        }
        int cc = buf[0];
        if (cc != 0) {
            snprintf(errMessage, RESPONSE_DATA_SIZE, "Completion code 0x%02x", cc);
            return cc;
        }
        *len = recv.msg.data_len - 1;
        memcpy(resultData, buf + 1, *len);
        return 0;
    }
}

int executeCommand(int netFun, int cmd, int dataLength, unsigned char *data, int *len,
                   unsigned char *resultData, char *errMessage)
{
    struct ipmi_system_interface_addr bmc;
    struct ipmi_req req;

    memset(&bmc, 0, sizeof(bmc));
    bmc.addr_type = IPMI_SYSTEM_INTERFACE_ADDR_TYPE;
    bmc.channel = IPMI_BMC_CHANNEL;
    memset(&req, 0, sizeof(req));
    req.addr = (unsigned char *) &bmc;
    req.addr_len = sizeof(bmc);
    req.msg.netfn = (unsigned char) netFun;
    req.msg.cmd = (unsigned char) cmd;
    req.msg.data = data;
    req.msg.data_len = (unsigned short) dataLength;
    *len = 0;
    return send_and_wait(&req, len, resultData, errMessage);
}

int executeIPMBCommand(int netFun, int cmd, int ipmbSlave, int dataLength, unsigned char *data, int *len,
                       unsigned char *resultData, char *errMessage)
{
    struct ipmi_ipmb_addr ipmb;
    struct ipmi_req req;

    memset(&ipmb, 0, sizeof(ipmb));
    ipmb.addr_type = IPMI_IPMB_ADDR_TYPE;
    ipmb.channel = 0;
    ipmb.slave_addr = (unsigned char) ipmbSlave;
    ipmb.lun = 0;
    memset(&req, 0, sizeof(req));
    req.addr = (unsigned char *) &ipmb;
    req.addr_len = sizeof(ipmb);
    req.msg.netfn = (unsigned char) netFun;
    req.msg.cmd = (unsigned char) cmd;
    req.msg.data = data;
    req.msg.data_len = (unsigned short) dataLength;
    *len = 0;
    return send_and_wait(&req, len, resultData, errMessage);
}
