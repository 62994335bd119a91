/*
 * Keeps one priority queue of skins per scope, each seeded with a DefaultSkin so every queue
 * starts non-empty. register swaps in a skin, replacing any skin of the same type. A SCOPE_ALL
 * skin goes into every queue, including SCOPE_ALL's own. get finds a skin by type with a linear
 * scan. peekTop returns the head chosen by BaseSkin's natural ordering, which
 * PriorityBlockingQueue requires.
 */
package org.velreren.video.qyskin.manager;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.base.impl.DefaultSkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

/**
 * 注册皮肤队列，不同Scope支持不同的皮肤队列
 */
public class SkinQueueRegistry {
    /**
     * Filled for every SkinScope value in the constructor, so a lookup by any non-null scope finds
     * a queue.
     */
    private Map<SkinScope, PriorityBlockingQueue<BaseSkin>> queuesByScope = new ConcurrentHashMap<>(4);

    public SkinQueueRegistry() {
        for (SkinScope scope : SkinScope.values()) {
            PriorityBlockingQueue<BaseSkin> queue = new PriorityBlockingQueue<>();
            queue.add(new DefaultSkin());
            queuesByScope.put(scope, queue);
        }
    }

    /**
     * 向队列中注册皮肤，需要保证队列中类型唯一，相同类型只保留一个
     */
    private void addToQueue(PriorityBlockingQueue<BaseSkin> queue, @NonNull BaseSkin skin) {
        if (skin == null) {
            return;
        }
        // Removing first keeps at most one skin per type in the queue. Re-registering a type
        // replaces the old instance instead of adding a duplicate.
        removeFromQueue(queue, skin.getSkinType());
        queue.add(skin);
    }

    private BaseSkin findByType(PriorityBlockingQueue<BaseSkin> queue, SkinType type) {
        // A PriorityBlockingQueue does not iterate in priority order; that does not matter here
        // because types are unique per queue.
        for (BaseSkin skin : queue) {
            /* 理论上不可能出现 */
            if (skin == null) {
                continue;
            }
            if (skin.getSkinType() == type) {
                return skin;
            }
        }
        return null;
    }

    private void removeFromQueue(PriorityBlockingQueue<BaseSkin> queue, SkinType type) {
        BaseSkin remove = findByType(queue, type);
        if (remove != null) {
            queue.remove(remove);
        }
    }

    public void register(BaseSkin skin) {
        if (skin == null) {
            return;
        }
        SkinScope scope = skin.getSkinScope();
        if (scope == SkinScope.SCOPE_ALL) {
            // The same instance is added to every queue, so it can later be removed from one scope
            // without affecting the others.
            for (PriorityBlockingQueue<BaseSkin> queue : queuesByScope.values()) {
                if (queue != null) {
                    addToQueue(queue, skin);
                }
            }
        } else {
            PriorityBlockingQueue<BaseSkin> queue = queuesByScope.get(scope);
            addToQueue(queue, skin);
        }
    }

    public BaseSkin get(SkinScope scope, SkinType type) {
        PriorityBlockingQueue<BaseSkin> queue = queuesByScope.get(scope);
        if (queue == null) {
            /* 不可能走到这里 */
            return null;
        }
        return findByType(queue, type);
    }

    public BaseSkin peekTop(SkinScope scope) {
        PriorityBlockingQueue<BaseSkin> queue = queuesByScope.get(scope);
        if (queue != null) {
            // Returns the head of the queue, or null if it is empty.
            return queue.peek();
        }
        return null;
    }

    public void unregister(SkinType type, SkinScope scope) {
        if (scope == SkinScope.SCOPE_ALL) {
            for (PriorityBlockingQueue<BaseSkin> queue : queuesByScope.values()) {
                if (queue == null) {
                    continue;
                }
                removeFromQueue(queue, type);
            }
        } else {
            PriorityBlockingQueue<BaseSkin> queue = queuesByScope.get(scope);
            removeFromQueue(queue, type);
        }
    }
}
