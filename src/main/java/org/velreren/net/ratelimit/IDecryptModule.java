package org.velreren.net.ratelimit;

/**
 * Decrypts the rate limit commands the servers send, and gives the keys of the command request.
 */
public interface IDecryptModule {

    String decrypt(String data);

    long[] getReservedKeys();
}
