/*
 * Starts the AIHelp support SDK using the app context held in SolitaireJS.app, then registers a
 * callback whose handler ignores both the success flag and the error message.
 */
package net.brilano;

import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpMan {
    public static void init(String apiKey, String domainName, String appId, String language){
        AIHelpSupport.init(SolitaireJS.app, apiKey, domainName, appId, language);
        AIHelpSupport.setOnAIHelpInitializedCallback(new MyAIHelpInitializedCallback());
    }
    public static class MyAIHelpInitializedCallback implements OnAIHelpInitializedCallback {

        @Override
        public void onAIHelpInitialized(boolean isSuccess, String errorMessage) {
        }
    }
}
