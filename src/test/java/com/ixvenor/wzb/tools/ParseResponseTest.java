/*
 * Unit tests of ConnectionManager.parseResponse and the static ResponseState it fills. An "e" code
 * counts as an error whether it sits at the top level, inside the first item of the array under
 * the request's key, or in the object under that key. Each later parse replaces the state, so a
 * success or an empty list after an error clears it.
 */
package com.ixvenor.wzb.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvenor.wzb.data.ResponseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseResponseTest {
    private final ConnectionManager connection = new ConnectionManager();

    @Test
    public void errorAtTopLevel() {
        connection.parseResponse("{\"e\":\"E0004\"}", "member_login");
        assertTrue(ResponseState.isError());
        assertEquals("E0004", ResponseState.getErrorCode());
    }

    @Test
    public void errorInFirstArrayItem() {
        connection.parseResponse("{\"user_gethblist\":[{\"e\":\"E0014\"},{\"num\":\"1\"}]}", "user_gethblist");
        assertTrue(ResponseState.isError());
        assertEquals("E0014", ResponseState.getErrorCode());
    }

    @Test
    public void errorInObjectThenSuccess() {
        connection.parseResponse("{\"plan_overflow\":{\"e\":\"E0020\"}}", "plan_overflow");
        assertTrue(ResponseState.isError());
        assertEquals("E0020", ResponseState.getErrorCode());
        connection.parseResponse("{\"plan_overflow\":{\"finish_num\":2}}", "plan_overflow");
        assertFalse(ResponseState.isError());
        // On success, the stored data is the JSON text found under the request's key, here the
        // inner object.
        assertEquals("{\"finish_num\":2}", ResponseState.getResponseData());
    }

    @Test
    public void emptyListAfterAnErrorIsAnEmptySuccess() {
        connection.parseResponse("{\"e\":\"E0004\"}", "user_gethblist");
        connection.parseResponse("{\"user_gethblist\":[]}", "user_gethblist");
        assertFalse(ResponseState.isError());
        assertEquals("[]", ResponseState.getResponseData());
    }
}
