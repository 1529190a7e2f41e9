// Stand-in for Google UMP consent: an error of a consent update or form; this stand-in reports none.
package com.google.android.ump;

public class FormError {
    private FormError() {
    }
}
