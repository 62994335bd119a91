/*
 * Stand-in for the forked OkHttp's DNS answer (see QYDns): the addresses and the source type
 * (1 local DNS, 2 HTTP DNS, 4 public DNS, 5 fast DNS).
 */
package qiyi.extension;

import java.net.InetAddress;
import java.util.List;

public class DnsResult {
    private final List<InetAddress> addressList;
    private final int type;

    public DnsResult(List<InetAddress> addressList, int type) {
        this.addressList = addressList;
        this.type = type;
    }

    public List<InetAddress> getAddressList() {
        return addressList;
    }

    public int getType() {
        return type;
    }
}
