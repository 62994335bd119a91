/*
 * A singleton that gates clients by per-resource limits. setPriority stores a limit for a resource
 * id, and each Client reports the priority it wants per resource. A client asking more than any
 * limit is switched inactive, and every other client is switched active. Register, unregister and
 * refresh post one shared Runnable to a main-looper Handler, as does setPriority when clients
 * exist, so the pass in applyPriorities runs on the main thread. Clients learn their state only
 * through onActiveStatusChanged, whose cause is the blocking resource id, or 0 on activation.
 */
package com.iqiyi.valrovia.updater.base;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PriorityResourceManager {
    public static final int PRIORITY_CAP_LARGE = 100;
    public static final int PRIORITY_CAP_SMALL = 100;
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MAX = 200;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_MIN = 1;
    public static final int PRIORITY_NONE = 0;
    private static volatile PriorityResourceManager instance;
    /**
     * Maps each resource id to its limit. It is written in setPriority under this object's lock.
     */
    Map<Integer, Integer> priorities = new HashMap();
    Context context;
    Handler handler = null;
    private final ArrayList<Client> clients = new ArrayList<>();
    /**
     * One instance is shared by every post. Posting it several times before it runs queues several
     * full passes.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            PriorityResourceManager.this.applyPriorities();
        }
    };

    public interface Client {
        boolean active();

        Map<Integer, Integer> getRequestPriority();

        void onActiveStatusChanged(int cause, boolean active);
    }

    private PriorityResourceManager(Context context) {
        this.context = context;
        // Because this handler uses the main looper, client callbacks run on the main thread
        // whichever thread calls in.
        this.handler = new Handler(context.getMainLooper());
    }

    public static PriorityResourceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PriorityResourceManager.class) {
                if (instance == null) {
                    instance = new PriorityResourceManager(context);
                }
            }
        }
        return instance;
    }

    // Deactivates clients whose requested priority for a resource exceeds its current limit; activates the rest.
    private void applyPriorities() {
        Integer[] resources;
        ArrayList<Client> remaining;
        // Taken under the lock that the download threads change them under: a copy taken
        // mid-change could hold a null or miss a client.
        synchronized (this) {
            resources = this.priorities.keySet().toArray(new Integer[0]);
            remaining = (ArrayList<Client>) this.clients.clone();
        }
        // Each resource is checked against the clients still in remaining. A blocked client is
        // removed, so it gets at most one deactivation callback, naming the first resource in
        // key-set order that blocked it. Example: with limits {5:1} and a client wanting {5:2}, 2
        // > 1, so the client is turned off with cause 5 and not turned back on below.
        for (Integer resource : resources) {
            Integer limit;
            synchronized (this) {
                limit = this.priorities.get(resource);
            }
            ArrayList blocked = new ArrayList();
            Iterator<Client> iterator = remaining.iterator();
            while (iterator.hasNext()) {
                Client candidate = iterator.next();
                // A client with no entry for the resource is never blocked by it. An equal
                // priority passes, since only a strictly greater one blocks.
                if (candidate.getRequestPriority().containsKey(resource) && candidate.getRequestPriority().get(resource).intValue() > limit.intValue()) {
                    if (candidate.active()) {
                        candidate.onActiveStatusChanged(resource.intValue(), false);
                    }
                    blocked.add(candidate);
                }
            }
            remaining.removeAll(blocked);
        }
        // Clients that passed every resource are activated with cause 0. Clients already active
        // get no callback.
        for (Client client : remaining) {
            if (!client.active()) {
                client.onActiveStatusChanged(0, true);
            }
        }
    }

    private void applyPriorityFor(Client client) {
        Integer[] resources = this.priorities.keySet().toArray(new Integer[0]);
        Arrays.sort(resources);
        for (Integer resource : resources) {
            Integer limit = this.priorities.get(resource);
            if (client.getRequestPriority().containsKey(resource) && client.getRequestPriority().get(resource).intValue() > limit.intValue()) {
                if (client.active()) {
                    client.onActiveStatusChanged(resource.intValue(), false);
                    return;
                }
                return;
            }
        }
        if (!client.active()) {
            client.onActiveStatusChanged(0, true);
        }
    }

    public synchronized void registerClient(Client client) {
        // A client already present is not added twice. For it, refreshClient posts one pass and
        // the line below posts a second.
        if (this.clients.contains(client)) {
            refreshClient(client);
        } else {
            this.clients.add(client);
        }
        this.handler.post(this.refreshTask);
    }

    /**
     * A removed client gets no callback and keeps its last state. The posted pass re-evaluates
     * only the clients that remain.
     */
    public synchronized void unregisterClient(Client client) {
        if (this.clients.contains(client)) {
            this.clients.remove(client);
        }
        this.handler.post(this.refreshTask);
    }

    public synchronized void setPriority(int resource, int priority) {
        this.priorities.put(Integer.valueOf(resource), Integer.valueOf(priority));
        // With no clients nothing is posted, and the stored limit takes effect on the next
        // registration.
        if (this.clients.size() > 0) {
            this.handler.post(this.refreshTask);
        }
    }

    /**
     * Posts a pass over all clients, not just the one given.
     */
    public synchronized void refreshClient(Client client) {
        this.handler.post(this.refreshTask);
    }
}
