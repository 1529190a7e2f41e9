// Stand-in for Google Play Games: data a Games call answers with.
package com.google.android.gms.games;

public abstract class AnnotatedData<T> {
    public abstract T get();
}
