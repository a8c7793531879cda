/*
 * Exposes one fixed passcode string as a compile-time constant.
 */
package com.elmerio.imagevideohider.utilities;

public class DefaultPassword {

    public static final String DEFAULT_PASSCODE = "YOUR_DEFAULT_PASSCODE";
}
