package com.dravirel.bfqst;

import android.os.Bundle;

import Common.EngineActivity;

/**
 * The launcher: the engine host with the SDK delegate.
 */
public class MainActivity extends EngineActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSdkDelegate = new SDKDelegate();
        mSdkDelegate.Init(this);
    }
}
