// Stand-in for the GrowingIO SDK, which no Maven registry serves: the marker of an instrumented
// class or method.
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
