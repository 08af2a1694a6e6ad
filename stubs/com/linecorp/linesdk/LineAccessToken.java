// Stand-in for the LINE SDK's LineAccessToken.
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String token;

    public LineAccessToken(String token) {
        this.token = token;
    }

    public String getTokenString() {
        return token;
    }
}
