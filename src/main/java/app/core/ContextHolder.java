/*
 * Wraps a non-null Android Context in a public field that callers may later reassign.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Holds a Context.
 */
public final class ContextHolder {
    @NonNull
    public Context context;

    public ContextHolder(@NonNull Context context) {
        this.context = context;
    }
}
