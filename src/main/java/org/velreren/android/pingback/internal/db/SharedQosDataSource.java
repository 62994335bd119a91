/*
 * Process-wide QosDataSource that forwards to one QosSQLiteDataSource built from the application
 * context in AppContextHolder.
 */
package org.velreren.android.pingback.internal.db;

import java.util.List;

import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.internal.qos.QosData;

public class SharedQosDataSource implements QosDataSource {

    private final QosSQLiteDataSource helper;
    private static volatile SharedQosDataSource instance;

    private SharedQosDataSource() {
        helper = new QosSQLiteDataSource(AppContextHolder.getAppContext());
    }

    public static SharedQosDataSource getInstance() {
        // Double-checked locking on the volatile field builds the single instance once, even when
        // first calls happen concurrently.
        if (instance == null) {
            synchronized (SharedQosDataSource.class) {
                if (instance == null) {
                    instance = new SharedQosDataSource();
                }
            }
        }
        return instance;
    }

    @Override
    public void delete(QosData qosData) {
        // With no helper, load gives null, save gives -1 and delete does nothing. delete also
        // ignores a null record, while save passes one through.
        if (helper != null && qosData != null) {
            helper.delete(qosData);
        }
    }

    @Override
    public List<QosData> load() {
        if (helper != null) {
            return helper.load();
        }
        return null;
    }

    @Override
    public long save(QosData qosData) {
        if (helper != null) {
            return helper.save(qosData);
        }
        return -1;
    }
}
