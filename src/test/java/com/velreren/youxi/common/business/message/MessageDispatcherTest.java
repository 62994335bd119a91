package com.velreren.youxi.common.business.message;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages go to the handlers of their type in the order registered; one failing handler, or a
 * message that is not JSON, stops nothing else.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageDispatcherTest {
    private final List<String> seen = new ArrayList<>();

    @After
    public void clear() {
        MessageHandlerRegistry.clearAll();
    }

    private MessageHandler named(String name) {
        return (type, msg) -> seen.add(name + type + msg.getString("k"));
    }

    @Test
    public void handlersOfTheTypeRunInOrder() {
        MessageHandler failing = (type, msg) -> {
            throw new IllegalStateException("broken handler");
        };
        MessageHandler first = named("a");
        MessageHandlerRegistry.register(102, first);
        MessageHandlerRegistry.register(102, failing);
        MessageHandlerRegistry.register(102, named("b"));
        MessageHandlerRegistry.register(102, first);
        MessageHandlerRegistry.register(103, named("c"));

        MessageDispatcher.dispatch(102, "{\"k\":\"v\"}");
        MessageDispatcher.dispatch(102, "not json");
        MessageDispatcher.dispatch(104, "{\"k\":\"v\"}");
        assertEquals(java.util.Arrays.asList("a102v", "b102v"), seen);

        MessageHandlerRegistry.clearAll();
        MessageDispatcher.dispatch(103, new JSONObject().fluentPut("k", "w").toJSONString());
        assertEquals(2, seen.size());
    }
}
