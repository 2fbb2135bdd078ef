/*
 * Declares no members, and being final it cannot be subclassed.
 */
package com.nortebex.android;

public final class Constants {
}
