package com.velreren.qson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velreren.qson.annotation.SerializedName;
import com.velreren.qson.assist.QSONException;
import com.velreren.qson.assist.migration.JSONMigrationException;
import com.velreren.qson.assist.migration.MigrationDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QsonCodecTest {

    public static class Item {
        public String name;
        public int count;
        public long stamp;
        public double price;
        public boolean active;
        @SerializedName("label_text")
        public String label;
        public Integer boxed;
        public List<String> tags;
    }

    @Test
    public void encodesAnObjectAndDecodesItBack() {
        Item item = new Item();
        item.name = "crew";
        item.count = 7;
        item.stamp = 1234567890123L;
        item.price = 2.5;
        item.active = true;
        item.label = "call sheet";
        item.boxed = 42;
        item.tags = new ArrayList<>();
        item.tags.add("a");
        item.tags.add("b");

        QSON qson = QSON.builder().build();
        String encoded = qson.toJson(item);
        assertTrue(QSON.hasMagicHeader(encoded));

        Item back = qson.parse(encoded, Item.class);
        assertEquals("crew", back.name);
        assertEquals(7, back.count);
        assertEquals(1234567890123L, back.stamp);
        assertEquals(2.5, back.price, 0);
        assertTrue(back.active);
        assertEquals("call sheet", back.label);
        assertEquals(Integer.valueOf(42), back.boxed);
        assertEquals(item.tags, back.tags);
    }

    public static class Sheet {
        public Map<String, Integer> scores;
        public String title;
    }

    @Test
    public void aMapFieldWithTypedValuesDoesNotShiftTheFieldsAfterIt() {
        Sheet sheet = new Sheet();
        sheet.scores = new HashMap<>();
        sheet.scores.put("take", 3);
        sheet.title = "day one";
        QSON qson = QSON.builder().build();
        assertEquals("day one", qson.parse(qson.toJson(sheet), Sheet.class).title);
    }

    @Test
    public void nullFieldsStayNull() {
        Item item = new Item();
        QSON qson = QSON.builder().build();
        Item back = qson.parse(qson.toJson(item), Item.class);
        assertNull(back.name);
        assertNull(back.tags);
        assertFalse(back.active);
    }

    @Test
    public void migratesPlainJsonAndKeepsBinaryAsIs() throws QSONException {
        char[] migrated = MigrationDecoder.migrateString("{\"name\":\"crew\",\"count\":3,\"label_text\":\"x\"}");
        Item item = QSON.builder().build().parseChars(migrated, Item.class);
        assertEquals("crew", item.name);
        assertEquals(3, item.count);
        assertEquals("x", item.label);

        String binary = QSON.builder().build().toJson(item);
        assertArrayEquals(binary.toCharArray(), MigrationDecoder.migrateString(binary));
    }

    @Test
    public void badJsonFailsMigration() {
        try {
            MigrationDecoder.migrateString("[1,2]");
            fail();
        } catch (JSONMigrationException expected) {
            // a top-level array is not an object
        } catch (QSONException e) {
            fail("wrong exception " + e);
        }
    }
}
