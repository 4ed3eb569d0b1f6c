/*
 * Checks that both recordData overloads of ArapSettleDataAmountMonitor reach Prometheus' default
 * CollectorRegistry, reading samples back by name and, for histograms, by their le bucket label.
 */
package kd.fi.arapcommon.monitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import io.prometheus.client.CollectorRegistry;

public class ArapSettleDataAmountMonitorTest {

    /**
     * getSampleValue gives null for an unknown sample, and unboxing that to double throws
     * NullPointerException, so a missing metric fails the test.
     */
    private static double value(String name) {
        return CollectorRegistry.defaultRegistry.getSampleValue(name);
    }

    /**
     * Buckets are cumulative: the sample for each le bound counts every observation at or below
     * it.
     */
    private static double bucket(String name, String le) {
        return CollectorRegistry.defaultRegistry.getSampleValue(name + "_bucket", new String[] { "le" }, new String[] { le });
    }

    @Test
    public void recordDataSetsTheMainGauge() {
        ArapSettleDataAmountMonitor.recordData(Integer.valueOf(7), Integer.valueOf(3));
        assertEquals(7.0, value("manuel_settle_data_amount_main"), 0.0);
    }

    @Test
    public void recordDataLandsEachSettlementInItsHistograms() {
        ArapSettleDataAmountMonitor.recordData(20, 60, 400L);
        ArapSettleDataAmountMonitor.recordData(300, 5, 1500L);
        assertEquals(2.0, value("ap_settle_main_bill_count_count"), 0.0);
        assertEquals(320.0, value("ap_settle_main_bill_count_sum"), 0.0);
        // 20 is at most 25 but 300 is not, so bucket 25.0 holds 1 and bucket 300.0 holds both.
        // Likewise 5 of 5 and 60 fits 50.1, and 400 of 400 and 1500 fits 500.
        assertEquals(1.0, bucket("ap_settle_main_bill_count", "25.0"), 0.0);
        assertEquals(2.0, bucket("ap_settle_main_bill_count", "300.0"), 0.0);
        assertEquals(65.0, value("ap_settle_asst_bill_count_sum"), 0.0);
        assertEquals(1.0, bucket("ap_settle_asst_bill_count", "50.1"), 0.0);
        assertEquals(2.0, bucket("ap_settle_asst_bill_count", "200.0"), 0.0);
        assertEquals(1900.0, value("ap_settle_cost_sum"), 0.0);
        assertEquals(1.0, bucket("ap_settle_cost", "500.0"), 0.0);
        assertEquals(2.0, bucket("ap_settle_cost", "2000.0"), 0.0);
    }
}
