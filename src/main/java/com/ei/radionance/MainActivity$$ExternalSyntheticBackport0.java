/*
 * Declares an empty final class in the app package, with no fields, methods or behavior.
 */
package com.ei.radionance;

public final class MainActivity$$ExternalSyntheticBackport0 {}
