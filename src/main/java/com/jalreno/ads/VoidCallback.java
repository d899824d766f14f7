/*
 * A callback with no arguments, invoked only for its side effect.
 */
package com.jalreno.ads;

interface VoidCallback
{
    void invoke();
}
