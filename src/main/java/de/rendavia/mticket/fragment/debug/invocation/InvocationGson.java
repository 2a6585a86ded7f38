package de.rendavia.mticket.fragment.debug.invocation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The JSON of logged calls' arguments: nulls are kept, so a missing argument shows. */
public final class InvocationGson {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private InvocationGson() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
