import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.arapcommon.helper.PeriodHelper;

/**
 * Plays the caller of both helpers for the sample org 1001 of the records in stubs/data.
 */
public class Example {

    private static Object name(DynamicObject period) {
        return period == null ? null : period.get("name");
    }

    public static void main(String[] args) throws Exception {
        long orgId = 1001L;
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-15");
        long periodTypeId = PeriodHelper.getPeriodTypeId(orgId);
        System.out.println("period type of org " + orgId + ": " + periodTypeId);
        StringBuilder list = new StringBuilder();
        for (DynamicObject period : PeriodHelper.getPeriodListOrder(periodTypeId)) {
            list.append(' ').append(name(period));
        }
        System.out.println("periods, latest first:" + list);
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
        DynamicObject current = PeriodHelper.getCasInitInfo(orgId).getDynamicObject("currentperiod");
        System.out.println("opening period for 2026-01-15: " + name(PeriodHelper.getBeginPeriod(orgId, current, date)));

    }
}
