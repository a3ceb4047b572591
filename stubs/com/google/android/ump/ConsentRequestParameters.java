// Stand-in for Google's User Messaging Platform request parameters (com.google.android.ump.ConsentRequestParameters): a
// plain request, built by Builder.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
