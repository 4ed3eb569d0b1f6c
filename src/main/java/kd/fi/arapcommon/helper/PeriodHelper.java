/*
 * Looks up accounting periods of the bd_period entity through the cached business-data service and
 * compares them by year and number. Methods that take an organization first resolve its period
 * type through SystemStatusCtrolHelper and then filter periods on that type. Next and previous
 * lookups step periodnumber within 1 to 12, rolling the year over at the ends, and reload the
 * neighbour by year, number and type with adjustment periods excluded. The comparison methods read
 * only periodyear and periodnumber and return false when either side is null. No state is kept
 * between calls.
 */
package kd.fi.arapcommon.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.ext.fi.botp.helper.SystemStatusCtrolHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PeriodHelper {

    private static final String SELECTOR = "id,number,name,periodyear,periodnumber,isadjustperiod,periodtype,begindate,enddate";

    public static long getPeriodTypeId(long orgId) {
        DynamicObject periodType = SystemStatusCtrolHelper.getPeriodType(orgId);
        // An organization without a period type yields 0, so callers that pass this on filter on
        // periodtype = 0.
        return periodType == null ? 0 : periodType.getLong("id");
    }

    /**
     * 获取全部期间
     * @return DynamicObjectCollection
     */
    public static DynamicObjectCollection getPeriodList(long periodTypeId) {
        // Only regular periods of the given type are kept, because isadjustperiod must equal "0".
        QFilter[] filters = new QFilter[] { new QFilter("periodtype", "=", periodTypeId), new QFilter("isadjustperiod", "=", "0") };
        DynamicObjectType entityType = EntityMetadataCache.getDataEntityType("bd_period");
        Map<Object, DynamicObject> periodMap = BusinessDataServiceHelper.loadFromCache(entityType, filters);
        // The collection is built with the entity type and a null parent, so cached results can be
        // returned as one collection; no sort is requested, and the order follows the map's
        // iteration.
        DynamicObjectCollection periodColl = new DynamicObjectCollection(entityType, null);
        for (DynamicObject period : periodMap.values()) {
            periodColl.add(period);
        }
        return periodColl;
    }

    /**
     * 获取全部期间,按照期间降序排列
     * @return DynamicObject[]
     */
    public static DynamicObject[] getPeriodListOrder(long periodTypeId) {
        QFilter[] filters = new QFilter[] { new QFilter("periodtype", "=", periodTypeId), new QFilter("isadjustperiod", "=", "0") };
        // The query asks for enddate descending, and the array takes the map's iteration order, so
        // index 0 is meant to be the period that ends last.
        Map<Object, DynamicObject> periodMap = BusinessDataServiceHelper.loadFromCache("bd_period", SELECTOR, filters, "enddate desc");
        return periodMap.values().toArray(new DynamicObject[0]);
    }

    /**
     * 根据组织获取期间类型，并获取期间
     * 
     * @param orgId
     * @param date
     * @return
     */
    public static DynamicObject getPeriodByDate(long orgId, Date date) {
        long periodTypeId = getPeriodTypeId(orgId);
        // A period matches when the date lies in begindate to enddate with both ends inclusive;
        // there is no isadjustperiod filter here.
        QFilter[] filters = new QFilter[] { new QFilter("begindate", "<=", date), new QFilter("enddate", ">=", date),
                new QFilter("periodtype", "=", periodTypeId) };
        return BusinessDataServiceHelper.loadSingleFromCache("bd_period", filters);
    }
    
    /**
     * 根据期间类型和日期获取期间
     * 
     * @param periodTypeId
     * @param date
     * @return
     */
    public static DynamicObject getPeriodByDateAndPeriodType(long periodTypeId, Date date) {
        // Uses the same date-range filter as getPeriodByDate but takes the period type directly,
        // skipping the organization lookup.
        QFilter[] filters = new QFilter[] { new QFilter("begindate", "<=", date), new QFilter("enddate", ">=", date),
                new QFilter("periodtype", "=", periodTypeId) };
        return BusinessDataServiceHelper.loadSingleFromCache("bd_period", filters);
    }


    /**
     * 根据id获取期间
     * @param id
     * @return
     */
    public static DynamicObject getPeriodById(long id) {
        // Only the fields in SELECTOR are loaded.
        return BusinessDataServiceHelper.loadSingleFromCache(id, "bd_period", SELECTOR);
    }

    public static DynamicObject getPeriodByYearAndNumber(long periodtypeId, int periodyear, int periodnumber) {
        // Passes false, so this finds regular periods only. Adjustment periods need
        // getPeriodByYearAndNumberNoT with true.
        return getPeriodByYearAndNumberNoT(periodtypeId, periodyear, periodnumber, false);
    }

    public static DynamicObject getPeriodByYearAndNumberNoT(long periodtypeId, int periodyear, int periodnumber, boolean isAdjustPeriod) {
        // All four conditions must hold, and isAdjustPeriod chooses between adjustment and regular
        // periods.
        QFilter[] filters = new QFilter[] { new QFilter("periodyear", "=", periodyear), new QFilter("periodnumber", "=", periodnumber),
        		new QFilter("periodtype", "=", periodtypeId), new QFilter("isadjustperiod", "=", isAdjustPeriod) };
        return BusinessDataServiceHelper.loadSingleFromCache("bd_period", filters);
    }

    /**
     * 获取下期（排除调整期）
     * @param id
     * @return
     */
    public static DynamicObject getNextPeriod(long id) {
        DynamicObject period = getPeriodById(id);
        int periodYear = period.getInt("periodyear");
        int periodNumber = period.getInt("periodnumber");
        // Periods are numbered 1 to 12 here, so number 5 of year Y steps to 6 of Y, and number 12
        // of Y steps to 1 of Y+1.
        if (periodNumber < 12) {
            periodNumber++;
        } else {
            periodYear++;
            periodNumber = 1;
        }
        // The type id comes from the loaded period's periodtype reference, so the next period has
        // the same type.
        return getPeriodByYearAndNumberNoT(period.getDynamicObject("periodtype").getLong("id"), periodYear, periodNumber, false);
    }

    /**
     * 获取下期（排除调整期）
     * @param period
     * @return
     */
    public static DynamicObject getNextPeriodByDo(DynamicObject period) {
        // Does the same stepping as getNextPeriod, but on an object the caller has already loaded,
        // so no load by id is needed.
        int periodYear = period.getInt("periodyear");
        int periodNumber = period.getInt("periodnumber");
        if (periodNumber < 12) {
            periodNumber++;
        } else {
            periodYear++;
            periodNumber = 1;
        }
        return getPeriodByYearAndNumberNoT(period.getDynamicObject("periodtype").getLong("id"), periodYear, periodNumber, false);
    }

    /**
     * 获取上期（排除调整期）
     * @param id
     * @return
     */
    public static DynamicObject getPrevPeriod(long id) {
        DynamicObject period = getPeriodById(id);
        return getPrevPeriodByDO(period);
    }

    public static DynamicObject getPrevPeriodByDO(DynamicObject period) {
        // A null period gives null instead of reading its fields.
        if (period == null) {
            return null;
        }
        int periodYear = period.getInt("periodyear");
        int periodNumber = period.getInt("periodnumber");
        // Number 1 of year Y steps back to number 12 of year Y-1; any other number goes down by
        // one in the same year.
        if (periodNumber > 1) {
            periodNumber--;
        } else {
            periodYear--;
            periodNumber = 12;
        }
        return getPeriodByYearAndNumberNoT(period.getDynamicObject("periodtype").getLong("id"), periodYear, periodNumber, false);
    }
    
    public static List<Long> getPrevPeriod(Collection<DynamicObject> periods) {
    	// Only ids are collected, so the list can be shorter than the input, and its positions do
    	// not map back to the input periods.
    	List<Long> prePeriodPks = new ArrayList<>(8);
        for (DynamicObject period:periods){
            int periodYear = period.getInt("periodyear");
            int periodNumber = period.getInt("periodnumber");
            if (periodNumber > 1) {
                periodNumber--;
            } else {
                periodYear--;
                periodNumber = 12;
            }
            // Like getPrevPeriodByDO, adjustment periods are skipped.
            QFilter[] filters = new QFilter[] { new QFilter("periodyear", "=", periodYear), new QFilter("periodnumber", "=", periodNumber),
                                                new QFilter("periodtype", "=", period.getDynamicObject("periodtype").getLong("id")),
                                                new QFilter("isadjustperiod", "=", false)};
            // Each input period costs one cached query, and only the id field is loaded.
            DynamicObject prePeriod = BusinessDataServiceHelper.loadSingleFromCache("bd_period", "id", filters);
            // A period with no previous one adds no id.
            if (prePeriod != null) {
                prePeriodPks.add(prePeriod.getLong("id"));
            }
        }
        return prePeriodPks;
    }

    public static boolean before(DynamicObject period1, DynamicObject period2) {
        if (period1 == null || period2 == null) {
            return false;
        }
        // The year decides first and the number only breaks a tie, so (Y, 12) comes before (Y+1,
        // 1); the period type and id are not compared.
        return (period1.getInt("periodyear") < period2.getInt("periodyear"))
                || (period1.getInt("periodyear") == period2.getInt("periodyear")
                        && period1.getInt("periodnumber") < period2.getInt("periodnumber"));
    }
    
    public static boolean beforeEquals(DynamicObject period1, DynamicObject period2) {
        if (period1 == null || period2 == null) {
            return false;
        }
        // The same as before, except that equal year and number also count as true.
        return (period1.getInt("periodyear") < period2.getInt("periodyear"))
                || (period1.getInt("periodyear") == period2.getInt("periodyear")
                        && period1.getInt("periodnumber") <= period2.getInt("periodnumber"));
    }

    public static boolean after(DynamicObject period1, DynamicObject period2) {
        if (period1 == null || period2 == null) {
            return false;
        }
        // Mirrors before: a later year, or the same year with a higher number, gives true.
        return (period1.getInt("periodyear") > period2.getInt("periodyear"))
                || (period1.getInt("periodyear") == period2.getInt("periodyear")
                        && period1.getInt("periodnumber") > period2.getInt("periodnumber"));
    }
    
    public static boolean afterEquals(DynamicObject period1, DynamicObject period2) {
        if (period1 == null || period2 == null) {
            return false;
        }
        // The same as after, except that equal year and number also count as true.
        return (period1.getInt("periodyear") > period2.getInt("periodyear"))
                || (period1.getInt("periodyear") == period2.getInt("periodyear")
                        && period1.getInt("periodnumber") >= period2.getInt("periodnumber"));
    }

    public static boolean identical(DynamicObject period1, DynamicObject period2) {
        if (period1 == null || period2 == null) {
            return false;
        }
        // Two periods are identical when year and number match, even if their ids or period types
        // differ.
        return period1.getInt("periodyear") == period2.getInt("periodyear")
                && period1.getInt("periodnumber") == period2.getInt("periodnumber");
    }


    /**
     * 获取最新的期间
     *
     * @param orgid 组织id
     * @return 最新期间
     */
    public static DynamicObject getLastPeriod(long orgid) {

        // This filter has no isadjustperiod condition, so the latest period found can be an
        // adjustment period.
        QFilter[] filters = new QFilter[] { new QFilter("periodtype", "=", getPeriodTypeId(orgid)) };
        Map<Object, DynamicObject> periodArrMap = BusinessDataServiceHelper.loadFromCache("bd_period", SELECTOR, filters, "begindate desc");
        // An empty or null result gives null; otherwise the first value in the
        // begindate-descending map is taken.
        if (periodArrMap != null && periodArrMap.size() > 0) {
            return periodArrMap.values().toArray(new DynamicObject[0])[0];
        }
        
        return null;

    }

    /**
     * 获取orgId下的当前期间直到起始期间（启用会计期间到当前期间）
     *
     * @param orgId 组织.
     * @return 期间集合
     */
    public static List<DynamicObject> getOriginPeriods(long orgId) {
        // The current period comes first, followed by earlier periods back to the start period, in
        // the order the map yields them after the begindate-descending query.
        List<DynamicObject> nearestPeriods = new ArrayList<>(10);
        DynamicObject startPeriod = SystemStatusCtrolHelper.getStartPeriod(orgId);
        DynamicObject currentPeriod = SystemStatusCtrolHelper.getCurrentPeriod(orgId);

        // If either the start period or the current period is missing, the list comes back empty.
        if (null == startPeriod || null == currentPeriod)
            return nearestPeriods;
        else
            nearestPeriods.add(currentPeriod);

        // The < bound leaves out the current period, which was already added, and the >= bound
        // keeps the start period; if start is number 3 and current is number 6 of one year, the
        // list holds 6, then 5, 4 and 3.
        QFilter[] filters = new QFilter[] { new QFilter("periodtype", "=", getPeriodTypeId(orgId)),
                new QFilter("begindate", "<", currentPeriod.getDate("begindate")),
                new QFilter("begindate", ">=", startPeriod.getDate("begindate")) };
        Map<Object, DynamicObject> periods =
                BusinessDataServiceHelper.loadFromCache("bd_period", SELECTOR, filters, "begindate desc");
        nearestPeriods.addAll(periods.values());

        return nearestPeriods;
    }

    public static DynamicObject getCasInitInfo(long orgId) {
        // Returns the organization's system status control record unchanged.
        return SystemStatusCtrolHelper.getSystemStatusCtrol(orgId);
    }

    /**
     * 获取期初期间
     * @param orgId
     * @param cPeriod
     * @param endDate
     * @return
     */
    public static DynamicObject getBeginPeriod(Long orgId, DynamicObject cPeriod, Date endDate) {
        if (cPeriod == null) {
            return null;
        }
        Date cPeriodEndDate = cPeriod.getDate("enddate");
        // An endDate after the end of cPeriod gives cPeriod itself; for an endDate on or before
        // that end, the organization's period that contains endDate is looked up.
        if (endDate.after(cPeriodEndDate)) {
            return cPeriod;
        }
        return getPeriodByDate(orgId, endDate);
    }
}
