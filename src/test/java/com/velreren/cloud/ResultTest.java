package com.velreren.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velreren.cloud.common.response.NameResult;
import com.velreren.cloud.common.response.PositionResult;
import com.velreren.cloud.common.response.Result;
import com.velreren.cloud.common.response.SkillResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResultTest {

    private static String result(int type, float score, String detail) throws Exception {
        return new JSONObject().put("type", type).put("score", score).put("ts", 77L).put("detail", detail).toString();
    }

    private static String condition(int type, String detail) throws Exception {
        return new JSONObject().put("type", type).put("detail", detail).toString();
    }

    @Test
    public void parsesTypedResults() throws Exception {
        Result position = Result.parse(result(1, 80f, condition(1, "{\"primaryValue\":3,\"secondaryValue\":4}")));
        assertTrue(position instanceof PositionResult);
        assertEquals(80f, position.getScore(), 0f);
        assertEquals(3, ((PositionResult) position).getPrimaryValue());

        Result name = Result.parse(result(7, 60f, condition(7, "{\"name\":\"weather\",\"skillId\":\"w\"}")));
        assertEquals("weather", name.getSourceTag());
        assertEquals("w", ((NameResult) name).getCustomPayload().skillId);

        SkillResult skill = (SkillResult) Result.parse(result(24, 50f, "{\"skill_name\":\"music\",\"intents\":[\"play\",\"stop\"]}"));
        assertEquals(2, skill.intents.size());
        assertEquals("stop", skill.intents.get(1).getName());
    }

    @Test
    public void resultsMatchByTypeAndContent() throws Exception {
        Result a = Result.parse(result(24, 50f, "{\"skill_name\":\"music\",\"intents\":[\"play\"]}"));
        Result b = Result.parse(result(24, 10f, "{\"skill_name\":\"music\",\"intents\":[\"play\"]}"));
        Result c = Result.parse(result(24, 50f, "{\"skill_name\":\"music\",\"intents\":[\"stop\"]}"));
        assertEquals(a, b);
        assertNotEquals(a, c);
    }

    @Test
    public void resultsWithoutDetailCompareWithoutCrashing() throws Exception {
        Result bare = Result.parseResult(result(5, 50f, "{}"), false);
        assertEquals(bare, Result.parse(result(5, 50f, "{}")));   // neither holds a payload
        Result url = Result.parseResult(result(4, 50f, "{}"), false);
        assertNotEquals(url, Result.parse(result(4, 50f, "{\"url\":\"http://a\"}")));
    }

    @Test
    public void unknownTypeGivesNothing() throws Exception {
        assertNull(Result.parse(result(12345, 1f, "{}")));
        assertNull(Result.parse(null));
    }
}
