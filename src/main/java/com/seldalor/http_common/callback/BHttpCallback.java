/*
 * The answer to a BHttpUtil request, delivered on the main thread.
 */
package com.seldalor.http_common.callback;

import java.io.IOException;

public interface BHttpCallback {

    /** code is the HTTP status of an answer other than 200, or -1 when the request failed. */
    void onFailure(int code, IOException e);

    void onResponse(String response);
}
