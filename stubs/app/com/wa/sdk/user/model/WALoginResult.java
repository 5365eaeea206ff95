// Stand-in for the WA SDK (served by no registry here): the result of a sign-in.
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

public class WALoginResult extends WAResult {
    private final String userId;
    private final String token;

    public WALoginResult(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

}
