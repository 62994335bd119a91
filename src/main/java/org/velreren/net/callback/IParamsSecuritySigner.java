package org.velreren.net.callback;

/**
 * Signs a request URL; the signature goes out as the qdsf header.
 */
public interface IParamsSecuritySigner {

    String getSecuritySign(String url);
}
