/*
 * Declares an empty, final public class with no fields or methods.
 */
package com.ei.radionance.fragments;

public final class SearchFragment$$ExternalSyntheticBackport0 {}
