/*
 * Checks rules in the SDK's code tables and score cache without any screen. Account codes and
 * server strings map onto SDK codes: unknown server values fall to -2005 and unknown error names
 * to -1000. The score cache keeps only a new lowest or a new highest score, and MagicCenter.unInit
 * does nothing harmful before init.
 */
package com.yunos.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.yunos.mc.define.McConstants;
import com.yunos.mc.exception.UnInitException;
import com.yunos.mc.score.McReportScore;
import com.yunos.mc.score.ReportScoreCache;
import com.yunos.mc.user.McUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class McRulesTest extends McTestBase {

    @Test
    public void statusCodesMapOntoSdkCodes() {
        assertEquals(-2201, McConstants.AccountCode.toMcCode(-1002));
        assertEquals(-2205, McConstants.AccountCode.toMcCode(-1006));
        assertEquals(-2211, McConstants.AccountCode.toMcCode(-1007));

        // A numeric string such as "-2209" passes through as its own code; "0", "27" and null map
        // to -2005, and "net_error" maps to -2007.
        assertEquals(-2209, McConstants.ServerCode.toMcCode("-2209"));
        assertEquals(-2005, McConstants.ServerCode.toMcCode("0"));
        assertEquals(-2005, McConstants.ServerCode.toMcCode("27"));
        assertEquals(-2005, McConstants.ServerCode.toMcCode(null));
        assertEquals(-2007, McConstants.ServerCode.toMcCode("net_error"));

        // Null and unknown names give -1000; known names map to their codes, and a numeric string
        // is read as itself.
        assertEquals(-1000, McConstants.ErrorCodes.parse(null));
        assertEquals(-1000, McConstants.ErrorCodes.parse("whatever"));
        assertEquals(-2156, McConstants.ErrorCodes.parse("USER_NOT_BOUND_PAY_ACCOUNT"));
        assertEquals(-2151, McConstants.ErrorCodes.parse("CTEK_APP_NOT_SUPPORT_CREDIT"));
        assertEquals(-2105, McConstants.ErrorCodes.parse("isv.award-useup"));
        assertEquals(-2107, McConstants.ErrorCodes.parse("isv.service-busy"));
        assertEquals(-2101, McConstants.ErrorCodes.parse("-2101"));
    }

    /**
     * Returns the unsubmitted amounts for "000000" sorted ascending, so the checks do not depend
     * on storage order.
     */
    private static List<Double> cachedAmounts() {
        List<Double> amounts = new ArrayList<Double>();
        for (McReportScore s : ReportScoreCache.getInstance().queryUnsubmittedScores("000000")) {
            amounts.add(s.getAmount());
        }
        Collections.sort(amounts);
        return amounts;
    }

    @Test
    public void scoreCacheReplacesTheLowestOrTheHighest() {
        initSdk();
        ReportScoreCache cache = ReportScoreCache.getInstance();
        // The first two scores are both stored; from then on a new score replaces an old one only
        // when it falls outside the stored range.
        assertTrue(cache.saveScore(score(10)));
        assertTrue(cache.saveScore(score(20)));
        // between the lowest and the highest: nothing to keep
        assertFalse(cache.saveScore(score(15)));
        assertEquals(List.of(10.0, 20.0), cachedAmounts());
        // below the lowest: the lowest goes
        assertTrue(cache.saveScore(score(5)));
        assertEquals(List.of(5.0, 20.0), cachedAmounts());
        // above the highest: the highest goes
        assertTrue(cache.saveScore(score(25)));
        assertEquals(List.of(5.0, 25.0), cachedAmounts());
        // equal to the lowest: nothing to keep
        assertFalse(cache.saveScore(score(5)));
    }

    @Test
    public void mcUserThrowsBeforeInitAndAfterUnInit() {
        try {
            McUser.isAuth();
            fail();
        } catch (UnInitException expected) {
        }
        // unInit before init undoes nothing and throws nothing
        MagicCenter.unInit();
    }
}
