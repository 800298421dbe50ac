// Stand-in for the Adobe AIR runtime's FREFunction: a Java function that ActionScript calls by its key.
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
