/*
 * Storage contract for QosData records: save one, load a list, delete one.
 */
package org.velreren.android.pingback.internal.db;

import org.velreren.android.pingback.internal.qos.QosData;

import java.util.List;

public interface QosDataSource {

    void delete(QosData qosData);

    List<QosData> load();

    long save(QosData qosData);
}
