// Stand-in for Google's User Messaging Platform error (com.google.android.ump.FormError): only the type; the stand-in's
// update and form never fail.
package com.google.android.ump;

public interface FormError {
    int getErrorCode();

    String getMessage();
}
