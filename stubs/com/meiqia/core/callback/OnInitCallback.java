// Stand-in for the Meiqia chat SDK: the result of initialising the chat service.
package com.meiqia.core.callback;

public interface OnInitCallback {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
