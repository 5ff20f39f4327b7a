/*
 * Checks that JsonUtils.parseStringMap flattens a JSON object into text values. Scalars become
 * their text, nested objects and arrays stay as compact JSON text, and top-level values that are
 * empty or null are dropped. In the first input five keys give three entries, since "msg" is empty
 * and "none" is null; an empty input gives an empty map.
 */
package com.dorrafen.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    @Test
    public void parseStringMapKeepsNestedJsonAsTextAndDropsEmptyValues() throws Exception {
        Map<String, String> map = JsonUtils.parseStringMap(
                "{\"code\":10,\"ok\":true,\"msg\":\"\",\"none\":null,\"req\":{\"req_a\":1.50,\"list\":[1,\"x\"]}}");

        assertEquals("10", map.get("code"));
        assertEquals("true", map.get("ok"));
        assertEquals("{\"req_a\":1.50,\"list\":[1,\"x\"]}", map.get("req"));
        assertEquals(3, map.size());
        assertTrue(JsonUtils.parseStringMap("").isEmpty());
    }

    @Test
    public void nestedTextStaysValidJsonWithDroppedArrayValuesNullsAndQuotes() throws Exception {
        Map<String, String> map = JsonUtils.parseStringMap(
                "{\"list\":[1,true,2,null,[3],\"a\"],\"req\":{\"sign\":null,\"say\":\"a\\\"b\",\"k\\\"1\":2}}");

        // Inside nested text, arrays lose booleans, nulls and inner arrays, so
        // [1,true,2,null,[3],"a"] becomes [1,2,"a"], while object nulls and escaped quotes are
        // kept.
        assertEquals("[1,2,\"a\"]", map.get("list"));
        assertEquals("{\"sign\":null,\"say\":\"a\\\"b\",\"k\\\"1\":2}", map.get("req"));
    }
}
