package kd.bos.ext.fi.botp.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in for the platform's SystemStatusCtrolHelper: each org's status record (entity
 * sys_statusctrl: org, periodtype, startperiod, currentperiod). Every getter gives null for an org
 * that has no record.
 */
public class SystemStatusCtrolHelper {

    public static DynamicObject getSystemStatusCtrol(long orgId) {
        return BusinessDataServiceHelper.loadSingleFromCache("sys_statusctrl", new QFilter[] { new QFilter("org", "=", orgId) });
    }

    public static DynamicObject getPeriodType(long orgId) {
        return getStatusField(orgId, "periodtype");
    }

    public static DynamicObject getStartPeriod(long orgId) {
        return getStatusField(orgId, "startperiod");
    }

    public static DynamicObject getCurrentPeriod(long orgId) {
        return getStatusField(orgId, "currentperiod");
    }

    private static DynamicObject getStatusField(long orgId, String field) {
        DynamicObject status = getSystemStatusCtrol(orgId);
        return status == null ? null : status.getDynamicObject(field);
    }
}
