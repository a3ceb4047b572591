// Stand-in for the intentshare library's result listener (fr.tvbarthel.intentshare.IntentShareListener).
package fr.tvbarthel.intentshare;

public abstract class IntentShareListener {
    public abstract void onCompleted(String packageName);

    public abstract void onCanceled();
}
