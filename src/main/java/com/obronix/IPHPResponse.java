package com.obronix;

/**
 * Callback of a server call: receives the reply body, or what the caller passes on failure.
 */
public interface IPHPResponse {
    void processJsonResponseFinish(String output);
}
