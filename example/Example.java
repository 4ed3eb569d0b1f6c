/*
 * Runs the period helper and the settlement monitor once for org 1001 and prints each result to
 * standard output. It first looks up the org's period type and lists that type's periods. It then
 * finds the period holding 2026-01-15 and steps to its neighbours, the latest period, the periods
 * from current back to start, and the opening period. Last, it feeds the same bill counts to both
 * recordData overloads and reads the resulting samples back from Prometheus' default registry by
 * metric name.
 */
import java.text.SimpleDateFormat;
import java.util.Date;

import io.prometheus.client.CollectorRegistry;
import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.arapcommon.helper.PeriodHelper;
import kd.fi.arapcommon.monitor.ArapSettleDataAmountMonitor;

/**
 * Plays the caller of both helpers for the sample org 1001 of the records in stubs/data.
 */
public class Example {

    /**
     * A lookup that found nothing yields a null period; this prints it as null instead of throwing
     * NullPointerException on get.
     */
    private static Object name(DynamicObject period) {
        return period == null ? null : period.get("name");
    }

    public static void main(String[] args) throws Exception {
        long orgId = 1001L;
        // SimpleDateFormat parses to midnight in the default time zone; a ParseException leaves
        // main through its throws clause.
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-15");
        long periodTypeId = PeriodHelper.getPeriodTypeId(orgId);
        System.out.println("period type of org " + orgId + ": " + periodTypeId);
        StringBuilder list = new StringBuilder();
        // getPeriodListOrder returns an array, walked here in its own order; PeriodHelperTest
        // expects ids 105 down to 101 for type 1, which is what the printed label assumes.
        for (DynamicObject period : PeriodHelper.getPeriodListOrder(periodTypeId)) {
            list.append(' ').append(name(period));
        }
        System.out.println("periods, latest first:" + list);
        // The period found here is handed on unchecked to the next and previous lookups below.
        DynamicObject period = PeriodHelper.getPeriodByDate(orgId, date);
        System.out.println("period holding 2026-01-15: " + name(period));
        System.out.println("next: " + name(PeriodHelper.getNextPeriodByDo(period))
                + ", previous: " + name(PeriodHelper.getPrevPeriodByDO(period)));
        System.out.println("latest period: " + name(PeriodHelper.getLastPeriod(orgId)));
        StringBuilder origin = new StringBuilder();
        for (DynamicObject originPeriod : PeriodHelper.getOriginPeriods(orgId)) {
            origin.append(' ').append(name(originPeriod));
        }
        System.out.println("current back to start:" + origin);
        // Requires org 1001 to have a status record; its currentperiod reference is the current
        // period passed to getBeginPeriod.
        DynamicObject current = PeriodHelper.getCasInitInfo(orgId).getDynamicObject("currentperiod");
        System.out.println("opening period for 2026-01-15: " + name(PeriodHelper.getBeginPeriod(orgId, current, date)));

        // The boxed two-argument overload sets the main gauge, as ArapSettleDataAmountMonitorTest
        // checks; the three-argument call adds a time cost of 850.
        ArapSettleDataAmountMonitor.recordData(Integer.valueOf(120), Integer.valueOf(45));
        ArapSettleDataAmountMonitor.recordData(120, 45, 850L);
        CollectorRegistry registry = CollectorRegistry.defaultRegistry;
        // getSampleValue returns null for a name with no sample, and string concatenation prints
        // that as null.
        System.out.println("main bill amount gauge: " + registry.getSampleValue("manuel_settle_data_amount_main")
                + ", assist: " + registry.getSampleValue("manuel_settle_data_amount_asst"));
        // Histogram samples are read through the _count and _sum suffixes that Prometheus adds to
        // each histogram name.
        System.out.println("settlements recorded: " + registry.getSampleValue("ap_settle_cost_count")
                + ", time cost sum: " + registry.getSampleValue("ap_settle_cost_sum")
                + ", main bill count sum: " + registry.getSampleValue("ap_settle_main_bill_count_sum")
                + ", assist bill count sum: " + registry.getSampleValue("ap_settle_asst_bill_count_sum"));
    }
}
