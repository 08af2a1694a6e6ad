// Stand-in for the LINE SDK's LineApiClient: works on the session the stand-in sign-in screen
// (auth.LineLoginActivity) stored for the channel; with no session every call fails.
package com.linecorp.linesdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginActivity;

public class LineApiClient {
    private final SharedPreferences session;

    LineApiClient(Context context, String channelId) {
        session = LineLoginActivity.session(context, channelId);
    }

    public LineApiResponse<LineAccessToken> verifyToken() {
        return getCurrentAccessToken();
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        String token = session.getString(LineLoginActivity.TOKEN, null);
        return token == null ? noSession() : new LineApiResponse<>(LineApiResponseCode.SUCCESS, new LineAccessToken(token));
    }

    public LineApiResponse<LineProfile> getProfile() {
        String userId = session.getString(LineLoginActivity.USER_ID, null);
        return session.contains(LineLoginActivity.TOKEN) && userId != null
                ? new LineApiResponse<>(LineApiResponseCode.SUCCESS, new LineProfile(userId)) : noSession();
    }

    public LineApiResponse<?> logout() {
        if (!session.contains(LineLoginActivity.TOKEN)) {
            return noSession();
        }
        session.edit().remove(LineLoginActivity.TOKEN).commit();
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, null);
    }

    private static <R> LineApiResponse<R> noSession() {
        return new LineApiResponse<>(LineApiResponseCode.INTERNAL_ERROR, null);
    }
}
