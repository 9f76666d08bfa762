/*
 * Stand-in for the video-meeting SDK com.ainemo.sdk and its cloud service, which cannot be had
 * here. Only the members that the app calls; see README.md.
 */
package com.ainemo.sdk.model;

import java.util.UUID;

public class TokenInfo {
    /** How long a token lives, in milliseconds. */
    static final long LIFETIME = 2 * 60 * 60 * 1000L;

    private final String accessToken = UUID.randomUUID().toString();
    private final String refreshToken = UUID.randomUUID().toString();
    private final long expires = System.currentTimeMillis() + LIFETIME;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /** When the access token expires, in milliseconds since the epoch. */
    public long getExpires() {
        return expires;
    }
}
