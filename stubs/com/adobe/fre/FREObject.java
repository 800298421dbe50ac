// Stand-in for the Adobe AIR runtime's FREObject: a value passed between ActionScript and Java.
package com.adobe.fre;

/**
 * Empty here, unlike the AIR class, which converts values.
 */
public class FREObject {
}
