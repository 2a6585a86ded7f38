package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Names the suspend function a continuation class keeps the state of: class (c), method (m), file (f), lines (l). */
@Retention(RetentionPolicy.RUNTIME)
public @interface CoroutineMetadata {
    String c() default "";

    String m() default "";

    String f() default "";

    int[] l() default {};
}
