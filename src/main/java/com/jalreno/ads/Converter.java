package com.jalreno.ads;

/**
 * Transform from one object to another. Raw users get Object results, which need a cast.
 */
interface Converter<I, O>
{
    O convert(I input);
}
