/*
 * Callback receiving either the response text or an error message.
 */
package pru.util;

public interface onResponse {
    void onGetResponse(String response);

    void onGetError(String error);

}
