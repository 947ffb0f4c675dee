/*
 * Declares an empty final class that has no members of its own.
 */
package com.zalletor.feemwifi.messaging;

public final class Placeholder {}
