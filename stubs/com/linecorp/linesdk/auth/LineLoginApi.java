// Stand-in for the LINE SDK's LineLoginApi: the login Intent opens the stand-in sign-in screen
// LineLoginActivity, whose result Intent this reads back.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineLoginActivity.class).putExtra(LineLoginActivity.CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, "login cancelled");
        }
        String userId = data.getStringExtra(LineLoginActivity.USER_ID);
        if (userId == null || data.getStringExtra(LineLoginActivity.TOKEN) == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, "no login result");
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(userId), "");
    }
}
