/* Stand-in for the Baidu location SDK (not served by any registry): the address part of a fix. */
package com.baidu.location;

public class Address {
    public final String city;

    Address(String city) {
        this.city = city;
    }
}
