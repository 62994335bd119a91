package org.velreren.net.httpengine;

import java.net.InetAddress;
import java.util.List;

/**
 * Resolves hosts for a request in place of the client's resolver; null or an empty list lets the
 * client's resolver answer.
 */
public interface IDnsPolicy {

    List<InetAddress> resolve(String host);
}
