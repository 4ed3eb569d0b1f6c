/*
 * Each labels call gives a new view sharing one gauge; set writes to that labelled child.
 */
package kd.bos.monitor.sdk;

import io.prometheus.client.Gauge;

/**
 * Stand-in for the monitoring SDK's KDGauge: a gauge in Prometheus' default CollectorRegistry.
 */
public class KDGauge {

    private final Gauge gauge;
    private final String[] labelValues;

    private KDGauge(Gauge gauge, String[] labelValues) {
        this.gauge = gauge;
        this.labelValues = labelValues;
    }

    public static KDGauge build(String name, String help, String... labelNames) {
        Gauge.Builder builder = Gauge.build().name(name).help(help);
        if (labelNames != null) {
            builder.labelNames(labelNames);
        }
        return new KDGauge(builder.register(), null);
    }

    public KDGauge labels(String... labelValues) {
        return new KDGauge(gauge, labelValues);
    }

    public void set(double value) {
        if (labelValues == null) {
            gauge.set(value);
        } else {
            gauge.labels(labelValues).set(value);
        }
    }
}
