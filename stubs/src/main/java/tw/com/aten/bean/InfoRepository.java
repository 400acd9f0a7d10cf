package tw.com.aten.bean;

/**
 * Stand-in for the connection settings bean of the BMC's virtual media client, which no registry
 * serves: holds the address, credentials and ports the virtual media library logs in with.
 */
public class InfoRepository {
    private final String ip;
    private final String user;
    private final String password;
    private final int port;
    private final int ipmiPort;

    private InfoRepository(String ip, String user, String password, int port, int ipmiPort) {
        this.ip = ip;
        this.user = user;
        this.password = password;
        this.port = port;
        this.ipmiPort = ipmiPort;
    }

    public static InfoRepository createInfoRepository(String ip, String user, String password, int port, int ipmiPort) {
        return new InfoRepository(ip, user, password, port, ipmiPort);
    }

    public String getIp() { return ip; }
    public String getUser() { return user; }
    public String getPassword() { return password; }
    public int getPort() { return port; }
    public int getIpmiPort() { return ipmiPort; }
}
