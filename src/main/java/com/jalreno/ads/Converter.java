package com.jalreno.ads;

/**
 * Untyped transform from one object to another. Results need a cast.
 */
interface Converter
{
    Object convert(Object input);
}
