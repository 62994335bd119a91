package com.velreren.rule.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velreren.rule.engine.condition.DetailCondition;
import com.velreren.rule.model.condition.PositionCondition;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConditionTest {

    private static String cond(int type, String detail) throws Exception {
        return new JSONObject().put("type", type).put("raw", "raw text").put("source", 2)
                .put("detail", detail).toString();
    }

    @Test
    public void valueConditionsMatchOnTypeAndValue() throws Exception {
        Condition a = Condition.create(cond(Condition.TYPE_VALUE, "{\"type\":1,\"value\":5,\"secValue\":9}"));
        Condition b = Condition.create(cond(Condition.TYPE_VALUE, "{\"type\":1,\"value\":5,\"secValue\":0}"));
        Condition c = Condition.create(cond(Condition.TYPE_VALUE, "{\"type\":1,\"value\":6}"));
        assertTrue(a instanceof ValueCondition);
        assertEquals("raw text", a.raw);
        assertEquals(2, a.source);
        assertEquals(a, b);
        assertNotEquals(a, c);
    }

    @Test
    public void unknownTypeOrBrokenDetailGivesNoCondition() throws Exception {
        assertNull(Condition.create(cond(999, "{}")));
        assertNull(Condition.create(new JSONObject().put("type", Condition.TYPE_VALUE).toString()));
        assertNull(Condition.create("not json"));
        assertNull(Condition.create(null));
    }

    @Test
    public void conditionsOfOtherTypesNeverMatch() throws Exception {
        Condition page = Condition.create(cond(Condition.TYPE_PAGE, "{\"pageName\":\"home\"}"));
        Condition app = Condition.create(cond(Condition.TYPE_APP, "{\"pageName\":\"home\"}"));
        assertFalse(page.equals(app));
    }

    @Test
    public void matchedStringsCompareByText() throws Exception {
        Condition a = Condition.create(cond(Condition.TYPE_MATCHEDSTR, "{\"matchedStr\":\"next\"}"));
        Condition b = Condition.create(cond(Condition.TYPE_MATCHEDSTR, "{\"matchedStr\":\"next\"}"));
        Condition c = Condition.create(cond(Condition.TYPE_MATCHEDSTR, "{}"));
        assertEquals(a, b);
        assertNotEquals(a, c);
    }

    @Test
    public void positionAndDetailConditionsComeFromTheirTypes() throws Exception {
        Condition position = Condition.create(cond(1, "{\"primaryValue\":2,\"secondaryValue\":13}"));
        assertTrue(position instanceof PositionCondition);
        assertEquals(13, ((PositionCondition) position).secondaryValue);

        Condition movie = Condition.create(cond(5, "{\"name\":\"x\",\"year\":2020}"));
        Condition sameMovie = Condition.create(cond(5, "{\"year\":2020,\"name\":\"x\"}"));
        Condition otherMovie = Condition.create(cond(5, "{\"name\":\"y\",\"year\":2020}"));
        assertTrue(movie instanceof DetailCondition);
        assertEquals(movie, sameMovie);
        assertNotEquals(movie, otherMovie);

        Condition skill = Condition.create(cond(7, "{\"name\":\"n\",\"skillId\":\"s1\",\"slotValue\":\"v\",\"slots\":{\"k\":\"v\"}}"));
        assertEquals("v", ((CustomSkillPayload) skill).slots.get("k"));
    }
}
