/*
 * Declares an empty class with no fields or methods.
 */
package com.belbenor.backgroundchanger;

public class DataBindingInfo {
}
