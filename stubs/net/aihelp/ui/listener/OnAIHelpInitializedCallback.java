// Stand-in for the AIHelp SDK's init result callback (net.aihelp.ui.listener.OnAIHelpInitializedCallback).
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccess, String message);
}
