/*
 * Marker interface with no members; InputEvent uses it as the type of an event's source.
 */
package com.jalrorel.yourcraft.lib;

public interface EventSource
{
}
