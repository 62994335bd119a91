package org.velreren.net.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import qiyi.extension.DnsResult;
import qiyi.extension.QYDns;

/**
 * The caching resolver: answers are kept per network, an old answer stands in when the lookup
 * fails, and an address that failed to connect moves behind the others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DnsManagerTest {
    private final List<Boolean> answers = new ArrayList<>();
    private InetAddress first;
    private InetAddress second;

    private DnsManager build(long expireMs) throws UnknownHostException {
        return build(expireMs, 0, null, null);
    }

    private DnsManager build(long expireMs, int policy, DnsPersistCache local, DnsPersistCache http)
            throws UnknownHostException {
        first = InetAddress.getByAddress("api.example", new byte[]{10, 0, 0, 1});
        second = InetAddress.getByAddress("api.example", new byte[]{10, 0, 0, 2});
        QYDns resolver = new QYDns() {
            @Override
            public DnsResult qyLookup(String hostname) throws UnknownHostException {
                if (!answers.remove(0)) {
                    throw new UnknownHostException(hostname);
                }
                return new DnsResult(new ArrayList<>(Arrays.asList(first, second)), 1);
            }

            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                return qyLookup(hostname).getAddressList();
            }
        };
        return (DnsManager) new DnsConfigBuilder().setContext(RuntimeEnvironment.getApplication())
                .setDnsCacheEnable(true).setDnsCacheExpireTimeMs(expireMs).setFallbackDns(resolver)
                .setHttpDnsPolicy(policy).setLocalDnsPersistCache(local).setHttpDnsPersistCache(http).build();
    }

    private static void assertNoAnswerForOtherHost(DnsManager dns) {
        try {
            dns.lookup("other.example");
            throw new AssertionError("no answer was ever cached for other.example");
        } catch (UnknownHostException expected) {
            assertTrue(expected.getMessage().contains("other.example"));
        }
    }

    @Test
    public void failedLookupFallsBackToTheOldAnswer() throws Exception {
        DnsManager dns = build(1);
        answers.addAll(Arrays.asList(true, false, false));
        assertEquals(Arrays.asList(first, second), dns.lookup("api.example"));
        Thread.sleep(5);
        // The answer has expired and the resolver now fails: the old answer is used.
        assertEquals(Arrays.asList(first, second), dns.lookup("api.example"));
        assertNoAnswerForOtherHost(dns);
    }

    @Test
    public void policyChangeLeavesNoLoopInThePersistCaches() throws Exception {
        DnsManager dns = build(60000, 1, new DnsCache(60000), new DnsCache(60000));
        dns.changeHttpDnsPolicy(2);
        answers.add(false);
        assertNoAnswerForOtherHost(dns);
    }

    @Test
    public void httpDnsPrefetchAfterAPolicyChangeAnswersLookups() throws Exception {
        DnsManager dns = build(60000);
        dns.getHttpDnsFetcher().setHttpDns(host -> Arrays.asList(second));
        dns.changeHttpDnsPolicy(2);
        CountDownLatch fetched = new CountDownLatch(1);
        dns.prefetchHttpDns("api.example", new IDnsPrefetchCallback() {
            @Override
            public void onDnsPrefetchSuccess(String host, DnsResult dnsResult) {
                fetched.countDown();
            }

            @Override
            public void onDnsPrefetchFail(String host) {
            }
        });
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        answers.add(false);
        assertEquals(Arrays.asList(second), dns.lookup("api.example"));
    }

    @Test
    public void refreshByASourceThePolicyDidNotBuild() throws Exception {
        DnsManager dns = build(60000);
        dns.refreshDns(1);
        dns.refreshDns(2);
        answers.add(true);
        assertEquals(Arrays.asList(first, second), dns.lookup("api.example"));
    }

    @Test
    public void failedConnectionMovesItsAddressLast() throws Exception {
        DnsManager dns = build(60000);
        answers.add(true);
        dns.lookup("api.example");
        dns.recordConnectionResult("api.example", first, 1);
        assertEquals(Arrays.asList(second, first), dns.lookup("api.example"));
    }

    @Test
    public void failedConnectionIsRecordedLocallyAfterSettingAPolicyWithoutItsCache() throws Exception {
        DnsManager dns = build(60000);
        answers.add(true);
        dns.lookup("api.example");
        dns.setHttpDnsPolicy(2);
        dns.recordConnectionResult("api.example", first, 1);
        assertEquals(Arrays.asList(second, first), dns.lookup("api.example"));
    }
}
