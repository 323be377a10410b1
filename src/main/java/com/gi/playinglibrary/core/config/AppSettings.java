package com.gi.playinglibrary.core.config;

/**
 * The page settings under the name this package's callers use (one class, see
 * core.settings.AppSettings).
 */
public class AppSettings extends com.gi.playinglibrary.core.settings.AppSettings
{
}
