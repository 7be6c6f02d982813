/*
 * Subclass of FileProvider that adds no behavior of its own.
 */
package com.bramerel.clubphoto.playApps;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {


}
