package com.quarebex.coolelf;

import android.app.Application;

/**
 * The app's Application, named in the manifest.
 */
public class IApplication extends Application {
}
