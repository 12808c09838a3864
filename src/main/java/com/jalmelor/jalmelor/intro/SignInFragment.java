/*
 * Declares an empty final class that holds no fields and no methods.
 */
package com.jalmelor.jalmelor.intro;

public final class SignInFragment {
}
