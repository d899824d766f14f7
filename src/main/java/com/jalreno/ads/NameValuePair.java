package com.jalreno.ads;

/**
 * A simple name-value pair used to hold key and value strings.
 */
class NameValuePair {

    /**
     * Public and mutable. The constructor does not check either field for null.
     */
    public String key;
    public String value;

    NameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
