/*
 * Pins down ValueConverter's two jobs: turning single values into plain strings and turning a map
 * into "key=value" arguments. Null becomes the empty string, numbers and booleans keep their usual
 * text, and map entries with null values are dropped in the map's own order.
 */
package com.taobao.statistic.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** The key=value arguments that statistics records carry. */
public class ValueConverterTest {
    @Test
    public void valuesBecomePlainStrings() {
        assertEquals("", ValueConverter.toStringValue(null));
        assertEquals("7", ValueConverter.toStringValue(7));
        assertEquals("3", ValueConverter.toStringValue((short) 3));
        assertEquals("1.0", ValueConverter.toStringValue(1.0d));
        assertEquals("true", ValueConverter.toStringValue(Boolean.TRUE));
    }

    @Test
    public void mapBecomesKeyValueArgsWithoutNullValues() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("a", "1");
        params.put("b", null);
        params.put("c", "x");
        // LinkedHashMap keeps insertion order, so the expected array is a then c.
        assertArrayEquals(new String[] {"a=1", "c=x"}, ValueConverter.toStringArray(params));

        Map<String, String> empty = new LinkedHashMap<String, String>();
        empty.put("b", null);
        // When every value is null, or the map itself is null, the result is null rather than an
        // empty array.
        assertNull(ValueConverter.toStringArray(empty));
        assertNull(ValueConverter.toStringArray(null));
    }
}
