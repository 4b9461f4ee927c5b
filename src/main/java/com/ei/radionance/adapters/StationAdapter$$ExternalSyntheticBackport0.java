/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.ei.radionance.adapters;

public final class StationAdapter$$ExternalSyntheticBackport0 {}
