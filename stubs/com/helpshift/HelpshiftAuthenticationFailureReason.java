// Stand-in for the Helpshift SDK's login failure reason (com.helpshift.HelpshiftAuthenticationFailureReason): only
// named as a parameter type; the stand-in does no identity verification, so it never reports one.
package com.helpshift;

public enum HelpshiftAuthenticationFailureReason {
}
