// Stand-in for Google Play services' account picker (com.google.android.gms.common.AccountPicker): builds the intent
// that opens the account chooser for result.
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public final class AccountPicker {

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
            String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        Log.i("AccountPicker", "newChooseAccountIntent(" + selectedAccount + ", " + allowableAccounts + ", "
                + Arrays.toString(allowableAccountTypes) + ", " + alwaysPromptForAccount + ", " + descriptionOverrideText
                + ", " + addAccountAuthTokenType + ", " + Arrays.toString(addAccountRequiredFeatures) + ", "
                + addAccountOptions + ")");
        Intent intent = new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
        intent.setPackage("com.google.android.gms");
        intent.putExtra("selectedAccount", selectedAccount);
        intent.putParcelableArrayListExtra("allowableAccounts", allowableAccounts);
        intent.putExtra("allowableAccountTypes", allowableAccountTypes);
        intent.putExtra("alwaysPromptForAccount", alwaysPromptForAccount);
        intent.putExtra("descriptionTextOverride", descriptionOverrideText);
        intent.putExtra("authTokenType", addAccountAuthTokenType);
        intent.putExtra("addAccountRequiredFeatures", addAccountRequiredFeatures);
        intent.putExtra("addAccountOptions", addAccountOptions);
        return intent;
    }
}
