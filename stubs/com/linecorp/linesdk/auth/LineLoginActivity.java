// Stand-in for the LINE SDK's sign-in screen: signs in at once as this device's LINE user (an id
// made on first use and kept), issues a new access token, stores the session for the channel and
// finishes with RESULT_OK and both in the result Intent.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class LineLoginActivity extends Activity {
    public static final String CHANNEL_ID = "channel_id";
    public static final String USER_ID = "user_id";
    public static final String TOKEN = "access_token";

    /** The stored session of a channel: the user id, and the access token while signed in. */
    public static SharedPreferences session(Context context, String channelId) {
        return context.getSharedPreferences("stub_line_session_" + channelId, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences session = session(this, getIntent().getStringExtra(CHANNEL_ID));
        String userId = session.getString(USER_ID, "U" + UUID.randomUUID().toString().replace("-", ""));
        String token = UUID.randomUUID().toString().replace("-", "");
        session.edit().putString(USER_ID, userId).putString(TOKEN, token).commit();
        setResult(RESULT_OK, new Intent().putExtra(USER_ID, userId).putExtra(TOKEN, token));
        finish();
    }
}
