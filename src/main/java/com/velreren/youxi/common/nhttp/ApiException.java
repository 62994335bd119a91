package com.velreren.youxi.common.nhttp;

import java.io.IOException;

/**
 * A gateway response that cannot be used, with the code that tells why (100: empty or not an API
 * response).
 */
class ApiException extends IOException {
    ApiException(int code) {
        super("api error " + code);
    }
}
