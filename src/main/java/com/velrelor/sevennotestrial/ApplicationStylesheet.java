/*
 * Empty TiStylesheet subclass, installed as the application stylesheet during onCreate.
 */
package com.velrelor.sevennotestrial;

import org.appcelerator.titanium.TiStylesheet;

public final class ApplicationStylesheet extends TiStylesheet {

}
