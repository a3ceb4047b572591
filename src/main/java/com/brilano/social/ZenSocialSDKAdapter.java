package com.brilano.social;

import android.content.Intent;
import android.os.Bundle;

import com.brilano.zensdk.ZenGameListener;

/**
 * One social SDK registered with ZenSocialManager. It receives the game listener (to hand results
 * back on the game's threads) and the activity lifecycle.
 */
public interface ZenSocialSDKAdapter {

    void setGameListener(ZenGameListener listener);

    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
}
