package org.velreren.android.pingback.internal.mmkv;

import com.tencent.mmkv.MMKV;
import com.velreren.qyapm.agent.android.storage.MmkvInitializer;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.util.SerializationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The pingbacks the router sends to MMKV: each stored under its uuid. Queries read all stored
 * pingbacks and filter them as the SQLite store does. While MMKV can't be loaded it holds nothing.
 */
public class MmkvPingbackDataSource implements PingbackDataSource {
    private final MMKV mmkv;

    public MmkvPingbackDataSource() {
        mmkv = MmkvInitializer.getMmkv("pingback_storage", "/pingback");
    }

    private synchronized List<Pingback> load() {
        List<Pingback> list = new ArrayList<>();
        String[] keys = mmkv == null ? null : mmkv.allKeys();
        if (keys == null) {
            return list;
        }
        for (String key : keys) {
            Pingback pingback = SerializationUtils.deserialize(mmkv.decodeBytes(key));
            if (pingback != null) {
                list.add(pingback);
            }
        }
        Collections.sort(list, new Comparator<Pingback>() {
            @Override
            public int compare(Pingback a, Pingback b) {
                return Long.compare(a.getCreateAt(), b.getCreateAt());
            }
        });
        return list;
    }

    private List<Pingback> select(int type, int state, long maxTargetTime, int limit) {
        List<Pingback> out = new ArrayList<>();
        for (Pingback p : load()) {
            if ((type < 0 || p.getTimingPolicy() == type) && (state < 0 || p.getState() == state)
                    && p.getSendTargetTimeMillis() <= maxTargetTime) {
                out.add(p);
                if (limit > 0 && out.size() >= limit) {
                    break;
                }
            }
        }
        return out;
    }

    @Override
    public synchronized void cleanStaled(long expireTime) {
        for (Pingback p : load()) {
            if (p.getCreateAt() < expireTime) {
                deleteOne(p);
            }
        }
    }

    @Override
    public synchronized int deleteAll(List<Pingback> pingbacks) {
        int count = 0;
        for (Pingback p : pingbacks) {
            if (mmkv != null && mmkv.containsKey(p.getUuidValue())) {
                mmkv.removeValueForKey(p.getUuidValue());
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized void deleteOne(Pingback pingback) {
        if (mmkv != null) {
            mmkv.removeValueForKey(pingback.getUuidValue());
        }
    }

    @Override
    public List<Pingback> getAll() {
        return load();
    }

    @Override
    public int getAllCount() {
        return mmkv == null ? 0 : (int) mmkv.count();
    }

    @Override
    public List<Pingback> getAllForStart(long at, int limit) {
        List<Pingback> out = new ArrayList<>();
        for (Pingback p : load()) {
            if (p.getCreateAt() < at) {
                out.add(p);
                if (out.size() >= limit) {
                    break;
                }
            }
        }
        return out;
    }

    @Override
    public List<Pingback> getDelayPending(long at) {
        return select(0, 0, at, 0);
    }

    @Override
    public List<Pingback> getPending(int type, int max) {
        return select(type, 0, Long.MAX_VALUE, max);
    }

    @Override
    public List<Pingback> getPending(int type, int max, long maxTargetTime) {
        return select(type, 0, maxTargetTime, max);
    }

    @Override
    public int getPingbackCount(int type, int state) {
        return select(type, state, Long.MAX_VALUE, 0).size();
    }

    @Override
    public int getPingbackCount() {
        return getAllCount();
    }

    @Override
    public int getPingbackCount(int type) {
        return getPingbackCount(type, 0);
    }

    @Override
    public List<Pingback> getPingbacks(int state, int type, long offset, int limit) {
        List<Pingback> all = select(type, state, Long.MAX_VALUE, 0);
        int from = (int) Math.min(offset, all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    @Override
    public synchronized int saveOrUpdateAll(List<Pingback> pingbacks) {
        int count = 0;
        for (Pingback p : pingbacks) {
            if (saveOrUpdateOne(p) > 0) {
                count++;
            }
        }
        return count;
    }

    /** A positive number standing for the stored pingback, -1 when it could not be stored. */
    @Override
    public synchronized long saveOrUpdateOne(Pingback pingback) {
        byte[] bytes = SerializationUtils.serialize(pingback);
        if (mmkv == null || bytes == null || !mmkv.encode(pingback.getUuidValue(), bytes)) {
            return -1;
        }
        return (pingback.getUuidValue().hashCode() & 0x7fffffffL) + 1;
    }

    @Override
    public synchronized void saveRawData(int type, int state, String uuid, byte[] object, long now) {
        if (mmkv != null) {
            mmkv.encode(uuid, object);
        }
    }
}
