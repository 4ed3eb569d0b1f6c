package kd.bos.monitor.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.prometheus.client.Histogram;

/**
 * Stand-in for the monitoring SDK's KDHistogram: a histogram in Prometheus' default
 * CollectorRegistry. A build with a name already built gives that same histogram.
 */
public class KDHistogram {

    private static final Map<String, KDHistogram> BUILT = new ConcurrentHashMap<>();

    private final Histogram histogram;

    private KDHistogram(Histogram histogram) {
        this.histogram = histogram;
    }

    public static KDHistogram build(String name, String help, double[] buckets) {
        return BUILT.computeIfAbsent(name, n -> new KDHistogram(Histogram.build().name(n).help(help).buckets(buckets).register()));
    }

    public void observe(double value) {
        histogram.observe(value);
    }
}
