/*
 * Checks how ParameterFactory builds a request's parameter map: the command name goes under "c",
 * the session under "t", and the params, written as one JSON object, under "d".
 */
package com.fenrator.unicorn.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParameterFactoryTest {

    @Test
    public void emptyDataIsLeftOutAndTheAppFlagIsTheDefaultSession() {
        // With only a command given, "t" gets a fixed value and no "d" key is written at all, not
        // even an empty object.
        Map<String, String> map = new ParameterFactory("GetSystemSet").getParamMap();
        assertEquals("GetSystemSet", map.get("c"));
        assertEquals("hiq178", map.get("t"));
        assertFalse(map.containsKey("d"));
    }

    @Test
    public void paramsGoIntoDAndNullValuesAreDropped() {
        ParameterFactory factory = new ParameterFactory("session-1", "Login2");
        factory.putParam("account", "13800000000");
        factory.putParam("captcha", null);
        Map<String, String> map = factory.getParamMap();
        assertEquals("session-1", map.get("t"));
        // The null captcha is left out of the JSON, so only the account pair remains.
        assertEquals("{\"account\":\"13800000000\"}", map.get("d"));
    }
}
