package com.brilano.social;

import android.content.Intent;
import android.os.Bundle;

/**
 * One social SDK registered with ZenSocialManager. It receives the activity lifecycle.
 */
public interface ZenSocialSDKAdapter {

    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
}
