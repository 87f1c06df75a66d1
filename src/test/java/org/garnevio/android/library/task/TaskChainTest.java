/*
 * Checks TaskChain with tasks built by step, which record "name:param", pass the param on through
 * next when told to, and accept a null param only when they don't need one.
 */
package org.garnevio.android.library.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TaskChainTest {

    private final List<String> ran = new ArrayList<String>();

    private Task step(final String name, final boolean passOn, final boolean needsParam) {
        return new Task() {
            @Override
            public void execute() {
                ran.add(name + ":" + getParam());
                if (passOn) {
                    next(getParam());
                }
            }

            @Override
            public boolean accepts(Object object) {
                return !needsParam || object != null;
            }
        };
    }

    @Test
    public void theParamGoesOnOnlyThroughNext() {
        // Every step passes "L" on, so all three run with it and execute reports true.
        assertTrue(new TaskChain().add(step("a", true, true)).add(step("b", true, true)).add(step("c", false, true))
                .add("L").execute());
        assertEquals(Arrays.asList("a:L", "b:L", "c:L"), ran);

        ran.clear();
        // The first step stops without calling next, so b and c never run and execute returns
        // false.
        assertFalse(new TaskChain().add(step("a", false, true)).add(step("b", true, true)).add(step("c", true, true))
                .add("L").execute());
        assertEquals(Arrays.asList("a:L"), ran);
    }

    @Test
    public void tasksThatAcceptAnythingAllRunInOrder() {
        // Steps that accept null run in order with a null param even though none of them calls
        // next.
        assertTrue(new TaskChain().add(step("a", false, false)).add(step("b", false, false)).add(step("c", false, false))
                .execute());
        assertEquals(Arrays.asList("a:null", "b:null", "c:null"), ran);
    }
}
