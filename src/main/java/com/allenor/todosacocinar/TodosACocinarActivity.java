/*
 * Serves as the app's root activity, reusing TiRootActivity unchanged with no added members.
 */
package com.allenor.todosacocinar;

import org.appcelerator.titanium.TiRootActivity;

public final class TodosACocinarActivity extends TiRootActivity
{
}
