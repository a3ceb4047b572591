package net.brilano;

import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpMan {
    /**
     * Arguments pass unchanged to AIHelpSupport.init, then MyAIHelpInitializedCallback is
     * registered to receive the init result.
     */
    public static void init(String context, String appId, String domain, String appName){
        AIHelpSupport.init(SolitaireJS.app, context, appId, domain, appName);
        AIHelpSupport.setOnAIHelpInitializedCallback(new MyAIHelpInitializedCallback());
    }
    public static class MyAIHelpInitializedCallback implements OnAIHelpInitializedCallback {

        @Override
        public void onAIHelpInitialized(boolean isSuccess, String errorMessage) {
        }
    }
}
