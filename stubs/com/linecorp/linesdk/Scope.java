// Stand-in for the LINE SDK's Scope.
package com.linecorp.linesdk;

public class Scope {
    public static final Scope PROFILE = new Scope("profile");

    final String code;

    private Scope(String code) {
        this.code = code;
    }
}
