// Stand-in for the LINE SDK's LineApiResponse: a response code and, on success, its data.
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final LineApiResponseCode code;
    private final R data;

    public LineApiResponse(LineApiResponseCode code, R data) {
        this.code = code;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == LineApiResponseCode.SUCCESS;
    }

    public LineApiResponseCode getResponseCode() {
        return code;
    }

    public R getResponseData() {
        return data;
    }
}
