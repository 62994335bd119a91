/*
 * Lazily created singleton that maps each send policy class to its own statistics object, with
 * priorities 0 to 8 that break ties between equal fail rates. Policies look up their statistics
 * here by exact class, and recordResult feeds results in.
 */
package org.velreren.net.dispatcher.sendpolicy;

import java.util.HashMap;

/**
 * A Registry declares priority and builds statistics for each type of SendPolicy.
 *
 */
public class SendPolicyRegistry
{
    private static SendPolicyRegistry instance;

    /**
     * Keyed by exact class, so any class not put here gets null from getStatistics.
     */
    private HashMap<Class, FailRateStatistics> statisticsByClass = new HashMap<>();

    private SendPolicyRegistry()
    {
        statisticsByClass.put(DefaultSendPolicy.class, new FailRateStatistics(0, "DefaultSendPolicy"));
        // Only the gateway policy uses ThresholdStatistics, which starts at rate 0 while the
        // others start at 1.0, so under compareTo it comes first until the others gather four
        // results.
        statisticsByClass.put(GatewaySendPolicy.class, new ThresholdStatistics(1, "GatewaySendPolicy"));
        statisticsByClass.put(MultiLinkTurboSendPolicy.class, new FailRateStatistics(2, "MultiLinkTurboSendPolicy"));
        statisticsByClass.put(GatewayFallbackSendPolicy.class, new FailRateStatistics(3, "GatewayFallbackSendPolicy"));
        statisticsByClass.put(LocalCertificateSendPolicy.class, new FailRateStatistics(4, "LocalCertificateSendPolicy"));
        statisticsByClass.put(FallbackToHttpSendPolicy.class, new FailRateStatistics(5, "FallbackToHttpSendPolicy"));
        statisticsByClass.put(Http11SendPolicy.class, new FailRateStatistics(6, "Http11SendPolicy"));
        statisticsByClass.put(ChangeTimeoutSendPolicy.class, new FailRateStatistics(7, "ChangeTimeoutSendPolicy"));
        statisticsByClass.put(SuperPipeSendPolicy.class, new FailRateStatistics(8, "SuperPipeSendPolicy"));
    }

    public static SendPolicyRegistry getInstance()
    {
        if (instance == null) {
            synchronized (SendPolicyRegistry.class) {
                if (instance == null) {
                    instance = new SendPolicyRegistry();
                }
            }
        }

        return instance;
    }

    public FailRateStatistics getStatistics(Class clazz)
    {
        return statisticsByClass.get(clazz);
    }

    public void recordResult(final Class clazz, final byte success)
    {
        FailRateStatistics statistics = statisticsByClass.get(clazz);
        // Results for unregistered classes are dropped.
        if (statistics != null) {
            statistics.addResult(success);
        }
    }
}
