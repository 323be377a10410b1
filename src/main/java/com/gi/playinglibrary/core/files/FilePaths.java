package com.gi.playinglibrary.core.files;

/**
 * The engine's folders under the name this package's callers use (one class, see
 * core.paths.FilePaths).
 */
public class FilePaths extends com.gi.playinglibrary.core.paths.FilePaths
{
}
