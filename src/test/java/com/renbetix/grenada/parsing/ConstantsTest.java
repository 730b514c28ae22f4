/*
 * Calls the static formatters of Constants directly and checks each result exactly; no test shares
 * state with another.
 */
package com.renbetix.grenada.parsing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of Constants that the event, blog, announcement and rating screens show. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    @Test
    public void eventDatesAsAddEventWritesThemBecomeDayMonthYear() {
        // Input reads as month/day/year, so 3/5/2027 is 5 March and comes back zero-padded as
        // 05-03-2027; text that does not parse comes back unchanged.
        assertEquals("05-03-2027", Constants.parseDateToddMMyyyy("3/5/2027"));
        assertEquals("25-12-2026", Constants.parseDateToddMMyyyy("12/25/2026"));
        assertEquals("not a date", Constants.parseDateToddMMyyyy("not a date"));
    }

    @Test
    public void backendTimestampsBecomeDayMonthYear() {
        assertEquals("01-02-2026", Constants.parsePhpDateToddMMyyyy("2026-02-01 09:15:00"));
        assertEquals("2026/02/01", Constants.parsePhpDateToddMMyyyy("2026/02/01"));
    }

    @Test
    public void htmlBecomesPlainText() {
        assertEquals("Fish & chips on the beach", Constants.html2text("<p>Fish &amp; chips <b>on the beach</b></p>"));
    }

    @Test
    public void ratingsRoundToTheNearestHalf() {
        // Delta 0 demands an exact float: 3.3 is 0.2 from 3.5 but 0.3 from 3.0, and 3.75, midway,
        // goes up.
        assertEquals(3.5f, Constants.roundToHalf(3.3f), 0f);
        assertEquals(3.0f, Constants.roundToHalf(3.2f), 0f);
        assertEquals(4.0f, Constants.roundToHalf(3.75f), 0f);
    }
}
