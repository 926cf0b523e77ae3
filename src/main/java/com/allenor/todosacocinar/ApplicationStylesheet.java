/*
 * Supplies the application's stylesheet as an empty subclass of TiStylesheet with no added
 * behavior.
 */
package com.allenor.todosacocinar;

import org.appcelerator.titanium.TiStylesheet;

public final class ApplicationStylesheet extends TiStylesheet
{
}
