/*
 * Holds data-binding variable ids; _all is id 0, which DataBinderMapperImpl turns back into its
 * name.
 */
package com.belbenor.backgroundchanger;

public class BR {
    public static final int _all = 0;
}
