/*
 * Checks PeriodHelper's lookups against fixed period records for two period types and two orgs.
 * Most tests turn results into ids through the id and ids helpers and compare those, so they check
 * which record came back, not its other fields. The tests cover type and list lookups, date and
 * year/number lookups, stepping to the next or previous period, the ordering predicates, the
 * org-level lookups, and an org that has no status record.
 */
package kd.fi.arapcommon.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Runs PeriodHelper on the stand-in's records in stubs/data: monthly type 1 (101 to 105, 2025-11
 * to 2026-03, and adjustment period 106), quarterly type 2 (201, 202, and adjustment period 200
 * numbered as 201), org 1001 with start period 101 and current period 104, and org 1002 with no
 * status record.
 */
public class PeriodHelperTest {

    private static final long ORG = 1001L;
    private static final long NO_STATUS_ORG = 1002L;

    /**
     * Uses the same yyyy-MM-dd pattern and default time zone as the loader's date cells, so test
     * dates and period bounds compare on the same midnights.
     */
    private static Date date(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    /**
     * A null period throws NullPointerException here, so lookups that may find nothing are checked
     * with assertNull instead.
     */
    private static long id(DynamicObject period) {
        return period.getLong("id");
    }

    /**
     * Keeps the collection's iteration order, so comparing against a list also checks the order.
     */
    private static List<Long> ids(Collection<DynamicObject> periods) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject period : periods) {
            ids.add(id(period));
        }
        return ids;
    }

    private static DynamicObject period(long id) {
        return PeriodHelper.getPeriodById(id);
    }

    @Test
    public void periodTypeIdOfOrg() {
        assertEquals(1L, PeriodHelper.getPeriodTypeId(ORG));
    }

    @Test
    public void periodListHoldsRegularPeriodsOfTheType() {
        // Adjustment period 106 is absent, so the plain list holds only the regular periods.
        assertEquals(Arrays.asList(101L, 102L, 103L, 104L, 105L), ids(PeriodHelper.getPeriodList(1L)));
    }

    @Test
    public void periodListOrderIsLatestEndDateFirst() {
        // The array result is wrapped by Arrays.asList so it can go through ids; 106 is left out
        // here too.
        assertEquals(Arrays.asList(105L, 104L, 103L, 102L, 101L), ids(Arrays.asList(PeriodHelper.getPeriodListOrder(1L))));
    }

    @Test
    public void periodByDateFollowsOrgOrPeriodType() throws ParseException {
        // 2026-02-15 resolves through org 1001's monthly type to 104, and directly through
        // quarterly type 2 to 201.
        assertEquals(104L, id(PeriodHelper.getPeriodByDate(ORG, date("2026-02-15"))));
        assertEquals(201L, id(PeriodHelper.getPeriodByDateAndPeriodType(2L, date("2026-02-15"))));
    }

    @Test
    public void periodDateBoundsAreInclusive() throws ParseException {
        // The first and last day of January both give 103, so both bounds count as inside; a null
        // date gives null rather than throwing.
        assertEquals(103L, id(PeriodHelper.getPeriodByDate(ORG, date("2026-01-01"))));
        assertEquals(103L, id(PeriodHelper.getPeriodByDate(ORG, date("2026-01-31"))));
        assertNull(PeriodHelper.getPeriodByDate(ORG, null));
    }

    @Test
    public void periodById() {
        DynamicObject period = period(103L);
        // Year 2026 and number 1 are the values the ordering tests compare; the periodtype
        // reference comes back as the loaded type record.
        assertEquals(2026, period.getInt("periodyear"));
        assertEquals(1, period.getInt("periodnumber"));
        assertEquals(1L, period.getDynamicObject("periodtype").getLong("id"));
        assertNull(period(999L));
    }

    @Test
    public void periodByYearAndNumberFindsRegularPeriods() {
        assertEquals(103L, id(PeriodHelper.getPeriodByYearAndNumber(1L, 2026, 1)));
        // No regular period of type 1 has number 13 in 2026, so the lookup gives null.
        assertNull(PeriodHelper.getPeriodByYearAndNumber(1L, 2026, 13));
    }

    @Test
    public void periodByYearAndNumberNoTFollowsTheAdjustmentFlag() {
        // With the flag false, these inputs give the same results as getPeriodByYearAndNumber.
        assertEquals(103L, id(PeriodHelper.getPeriodByYearAndNumberNoT(1L, 2026, 1, false)));
        assertNull(PeriodHelper.getPeriodByYearAndNumberNoT(1L, 2026, 13, false));
    }

    @Test
    public void nextPeriodRollsTwelveOverToOne() {
        // 102 is December 2025 and 103 is January 2026, so stepping from number 12 moves to number
        // 1 of the next year; both the id and the record overloads are exercised.
        assertEquals(103L, id(PeriodHelper.getNextPeriod(102L)));
        assertEquals(104L, id(PeriodHelper.getNextPeriodByDo(period(103L))));
    }

    @Test
    public void prevPeriodRollsOneBackToTwelve() {
        assertEquals(102L, id(PeriodHelper.getPrevPeriod(103L)));
        assertEquals(103L, id(PeriodHelper.getPrevPeriodByDO(period(104L))));
        // 100 is not a loaded id, so there is nothing to step back from.
        assertNull(PeriodHelper.getPrevPeriod(100L));
        // The list overload returns ids, not records, one per input that has a predecessor, in
        // input order.
        assertEquals(Arrays.asList(102L, 103L), PeriodHelper.getPrevPeriod(Arrays.asList(period(103L), period(104L))));
        // 202 steps back to 201, not to adjustment period 200, which shares 201's year and number.
        assertEquals(Arrays.asList(201L), PeriodHelper.getPrevPeriod(Arrays.asList(period(202L))));
        // 101 is the earliest period and contributes no id, so the result is shorter than the
        // input.
        assertEquals(Arrays.asList(102L), PeriodHelper.getPrevPeriod(Arrays.asList(period(101L), period(103L))));
    }

    @Test
    public void orderComparesYearThenNumber() {
        DynamicObject dec = period(102L);
        DynamicObject jan = period(103L);
        // 201 shares year 2026 and number 1 with January's 103. The two therefore count as equal
        // even though their period types differ: beforeEquals, afterEquals and identical are true
        // and after is false.
        DynamicObject quarterOne = period(201L);
        assertTrue(PeriodHelper.before(dec, jan));
        assertFalse(PeriodHelper.before(jan, dec));
        assertTrue(PeriodHelper.beforeEquals(jan, quarterOne));
        assertTrue(PeriodHelper.after(jan, dec));
        assertFalse(PeriodHelper.after(jan, quarterOne));
        assertTrue(PeriodHelper.afterEquals(jan, quarterOne));
        assertFalse(PeriodHelper.afterEquals(dec, jan));
        assertTrue(PeriodHelper.identical(jan, quarterOne));
        assertFalse(PeriodHelper.identical(dec, jan));
    }

    @Test
    public void orderIsFalseWhenEitherSideIsNull() {
        DynamicObject jan = period(103L);
        // Each predicate is tried with the null on either side, and every one must give false
        // rather than throw.
        for (DynamicObject[] pair : new DynamicObject[][] { { null, jan }, { jan, null } }) {
            assertFalse(PeriodHelper.before(pair[0], pair[1]));
            assertFalse(PeriodHelper.beforeEquals(pair[0], pair[1]));
            assertFalse(PeriodHelper.after(pair[0], pair[1]));
            assertFalse(PeriodHelper.afterEquals(pair[0], pair[1]));
            assertFalse(PeriodHelper.identical(pair[0], pair[1]));
        }
    }

    @Test
    public void lastPeriodHasTheLatestBeginDateAdjustmentIncluded() {
        // The expected 106 shows that adjustment periods are not filtered out here, unlike in
        // getPeriodList.
        assertEquals(106L, id(PeriodHelper.getLastPeriod(ORG)));
    }

    @Test
    public void originPeriodsRunFromCurrentBackToStart() {
        // Runs newest first from current period 104 to start period 101, both ends included.
        assertEquals(Arrays.asList(104L, 103L, 102L, 101L), ids(PeriodHelper.getOriginPeriods(ORG)));
    }

    @Test
    public void casInitInfoIsTheOrgStatusRecord() {
        DynamicObject status = PeriodHelper.getCasInitInfo(ORG);
        assertEquals(ORG, status.getLong("org"));
        // currentperiod is a reference field, so it is read back as a record and its id is
        // checked.
        assertEquals(104L, id(status.getDynamicObject("currentperiod")));
    }

    @Test
    public void beginPeriodTakesEachBranch() throws ParseException {
        DynamicObject current = period(104L);
        assertNull(PeriodHelper.getBeginPeriod(ORG, null, date("2026-02-15")));
        // A date after the current period (104, 2026-02) hands back the very instance passed in,
        // hence assertSame.
        assertSame(current, PeriodHelper.getBeginPeriod(ORG, current, date("2026-03-01")));
        // A date inside the current period gives 104 again, compared by id because the record
        // object may differ.
        assertEquals(104L, id(PeriodHelper.getBeginPeriod(ORG, current, date("2026-02-28"))));
        // An earlier date gives the period holding it, 102 for 2025-12.
        assertEquals(102L, id(PeriodHelper.getBeginPeriod(ORG, current, date("2025-12-10"))));
    }

    @Test
    public void orgWithoutStatusHasNoPeriods() throws ParseException {
        // With no status record the type id is 0 rather than an exception, and every later lookup
        // gives null or an empty list.
        assertEquals(0L, PeriodHelper.getPeriodTypeId(NO_STATUS_ORG));
        assertNull(PeriodHelper.getPeriodByDate(NO_STATUS_ORG, date("2026-02-15")));
        assertNull(PeriodHelper.getLastPeriod(NO_STATUS_ORG));
        assertTrue(PeriodHelper.getOriginPeriods(NO_STATUS_ORG).isEmpty());
        assertNull(PeriodHelper.getCasInitInfo(NO_STATUS_ORG));
    }
}
