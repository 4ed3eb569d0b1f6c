/*
 * Reports settlement data volumes and timings to the kd.bos.monitor.sdk metrics classes, loaded
 * and called only through reflection. Two gauges are built once when the class loads; if that
 * fails, the error is logged, the gauges stay null and the gauge form of recordData does nothing.
 * The histogram form builds a histogram by name on each call and observes one value in it. Any
 * reflection failure is logged as a warning and never thrown to the caller.
 */
package kd.fi.arapcommon.monitor;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ArapSettleDataAmountMonitor {

    public static final Log logger = LogFactory.getLog(ArapSettleDataAmountMonitor.class);
    private static Object MAIN_GAUGE = null;
    private static Object ASST_GAUGE = null;
    private static final AtomicInteger counter = new AtomicInteger(0);

    private static final ConcurrentHashMap<Integer, String> mainRecords = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, String> asstRecords = new ConcurrentHashMap<>();

    static {
        // The SDK class is looked up by name, so if it is absent this only logs a warning and
        // leaves both gauges null.
        try {
            Class<?> kdGaugeClass = Class.forName("kd.bos.monitor.sdk.KDGauge");
            Method gaugeBuildMethod =
                kdGaugeClass.getDeclaredMethod("build", String.class, String.class, String[].class);
            // A null array is passed as the String[] label-names argument of build.
            String[] labelNames = null;
            MAIN_GAUGE = gaugeBuildMethod.invoke(null, "manuel_settle_data_amount_main",
                "manuel settle main bill data amount", labelNames);
            ASST_GAUGE = gaugeBuildMethod.invoke(null, "manuel_settle_data_amount_asst",
                "manuel settle assist bill data amount", labelNames);
        } catch (Exception e) {
            logger.warn("gauge instance create failed: ", e);
        }
    }

    /**
     * mainDataAmount is written to MAIN_GAUGE and asstDataAmount to ASST_GAUGE.
     */
    public static void recordData(Integer mainDataAmount, Integer asstDataAmount) {
        // Values are recorded only when both gauges were built.
        if (MAIN_GAUGE != null && ASST_GAUGE != null) {
            logger.info("record data...");
            try {
                MAIN_GAUGE.getClass().getDeclaredMethod("labels", String[].class);
                Method setMethod = MAIN_GAUGE.getClass().getDeclaredMethod("set", double.class);
                // set replaces the gauge's value; a null Integer fails on unboxing inside the try
                // and is only logged.
                setMethod.invoke(MAIN_GAUGE,(double) mainDataAmount);
                setMethod.invoke(ASST_GAUGE,(double) asstDataAmount);
            } catch (Exception e) {
                logger.warn("record data failed:", e);
            }
        }
    }

    /**
     * 收集数据并提交
     */
    public static void recordData(int mainBillAmount, int asstBillAmount, long costTime) {
        // Both bill counts share one set of bucket bounds, and each call adds one observation to
        // each histogram.
        recordHistogramData("ap_settle_main_bill_count", "settle main bill count", new double[] {10, 25, 50.1, 200, 300, 400, 500, 1000, 2000, 5000}, mainBillAmount);
        recordHistogramData("ap_settle_asst_bill_count", "settle asst bill count", new double[] {10, 25, 50.1, 200, 300, 400, 500, 1000, 2000, 5000}, asstBillAmount);
        recordHistogramData("ap_settle_cost", "settle time cost", new double[] {100, 300, 500, 1000, 2000, 3000, 5000, 10000, 60000}, costTime);
    }

    /**
     * 提交数据到指标系统
     * @param name 指标的名字
     * @param helpData 提示信息
     * @param buckets 桶范围
     * @param data 数据内容
     */
    public static void recordHistogramData(String name, String helpData, double[] buckets, double data) {
        try {
            Class<?> kdHistogram = Class.forName("kd.bos.monitor.sdk.KDHistogram");
            Method kdHistogramBuildMethod = kdHistogram.getDeclaredMethod("build", String.class, String.class, double[].class);
            Object kdHistogramInstance = kdHistogramBuildMethod.invoke(null, name, helpData, buckets);
            // observe is looked up on the runtime class of the built instance and is called with
            // the value widened to double.
            Method kdHistogramObserveMethod = kdHistogramInstance.getClass().getDeclaredMethod("observe", double.class);
            kdHistogramObserveMethod.invoke(kdHistogramInstance, data);
        } catch (Exception e) {
            logger.warn("record data error: ", e);
        }
    }

}
