/*
 * An empty class with no fields or methods.
 */
package com.bririvo.daiweina.util;

public class HttpMap {
}
