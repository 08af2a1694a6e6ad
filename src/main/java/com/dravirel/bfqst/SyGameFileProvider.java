/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package com.dravirel.bfqst;

import android.support.v4.content.FileProvider;

public class SyGameFileProvider extends FileProvider {  
}
