package com.iqiyi.nexus.util.dns;

import java.util.List;

/**
 * Implementations return the SRV records found for the given domain name.
 */
public interface DNSResolver {
    /**
     * lookup SRV records from domain
     * @param domain domain to look up
     * @return list of SRV records
     */
    List<SrvRecord> lookupSRVRecords(String domain);
}
