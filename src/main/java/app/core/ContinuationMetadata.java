package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Names the suspend function a continuation class keeps the state of: class (c), file (f), lines (l), method (m). */
@Retention(RetentionPolicy.RUNTIME)
public @interface ContinuationMetadata {
    String c() default "";

    String f() default "";

    int[] l() default {};

    String m() default "";
}
