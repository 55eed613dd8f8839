/*
 * Exercises tag-manager rule classes directly: predicates evaluated over argument maps and read
 * back as booleans, a rate limiter driven by a hand-moved clock, and a holder that builds a
 * tracker for an id.
 */
package tagmanager.rules;

import com.google.android.gms.internal.b;
import com.google.android.gms.internal.d.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The tag-manager rules: predicates over values and typed numbers, the rate limiter, and the
 * tracker holder.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Puts the two operands under the ARG0 and ARG1 keys, each converted with
     * ValueUtil.objectToValue.
     */
    private static Map<String, a> args(Object arg0, Object arg1) {
        Map<String, a> map = new HashMap<>();
        map.put(b.ARG0.toString(), ValueUtil.objectToValue(arg0));
        map.put(b.ARG1.toString(), ValueUtil.objectToValue(arg1));
        return map;
    }

    private static boolean holds(Predicate predicate, Map<String, a> args) {
        return ValueUtil.valueToBoolean(predicate.evaluate(args));
    }

    @Test
    public void predicates() {
        // Matching is case-sensitive until IGNORE_CASE is added to the same map.
        Map<String, a> regex = args("Krakow Old Town", "^krakow");
        assertFalse(holds(new RegexPredicate(), regex));
        regex.put(b.IGNORE_CASE.toString(), ValueUtil.objectToValue(Boolean.TRUE));
        assertTrue(holds(new RegexPredicate(), regex));
        // An invalid pattern evaluates to false rather than throwing.
        assertFalse(holds(new RegexPredicate(), args("a", "(")));

        assertTrue(holds(new StartsWithPredicate(), args("Krakow", "Kra")));
        assertTrue(holds(new EndsWithPredicate(), args("Krakow", "kow")));
        assertFalse(holds(new EqualsPredicate(), args("Krakow", "krakow")));

        // Operands compare as numbers; compared as text, "10" would sort before "9.5".
        assertTrue(holds(new GreaterEqualsPredicate(), args("10", "9.5")));
        assertTrue(holds(new GreaterEqualsPredicate(), args(7L, "7")));
        // As numbers, 2 is less than 10, although "2" sorts after "10" as text.
        assertFalse(holds(new GreaterEqualsPredicate(), args("2", "10")));
        assertFalse(holds(new GreaterEqualsPredicate(), args("many", "1")));
    }

    @Test
    public void rateLimiterSpendsAndRefillsTokens() {
        // The lambda reads this array, so the test moves time by hand.
        final long[] now = {10_000};
        RateLimiter limiter = new RateLimiter(2, 1000, 100, "hits", () -> now[0]);
        assertTrue(limiter.tryAcquire());
        now[0] += 50;
        assertFalse(limiter.tryAcquire()); // closer than the minimum interval
        now[0] += 100;
        assertTrue(limiter.tryAcquire());
        now[0] += 200;
        assertFalse(limiter.tryAcquire()); // bucket empty
        now[0] += 1000;
        assertTrue(limiter.tryAcquire());
        // The tokens go 2 to 1 at 10 000; 1.15 to 0.15 at 10 150; 0.35 at 10 350, short of one;
        // then 1.35 to 0.35 at 11 350. This fits one token refilled per 1000 ms, with a 100 ms
        // minimum gap between acquires.
        assertEquals(0.35, limiter.tokens, 1e-9);
    }

    @Test
    public void trackerHolderMakesTheTrackerForItsId() {
        TrackerHolder holder = new TrackerHolder(RuntimeEnvironment.getApplication());
        holder.initialize("UA-12345-1");
        assertNotNull(holder.tracker);
        // The tracker keeps the id under the "&tid" key.
        assertEquals("UA-12345-1", holder.tracker.get("&tid"));
    }
}
