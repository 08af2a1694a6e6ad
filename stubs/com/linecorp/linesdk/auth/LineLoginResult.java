// Stand-in for the LINE SDK's LineLoginResult.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineApiResponseCode code;
    private final LineProfile profile;
    private final String errorData;

    LineLoginResult(LineApiResponseCode code, LineProfile profile, String errorData) {
        this.code = code;
        this.profile = profile;
        this.errorData = errorData;
    }

    public boolean isSuccess() {
        return code == LineApiResponseCode.SUCCESS;
    }

    public LineApiResponseCode getResponseCode() {
        return code;
    }

    public LineProfile getLineProfile() {
        return profile;
    }

    public String getErrorData() {
        return errorData;
    }
}
