/*
 * Declares the application class as a RoboApplication subclass with no members of its own.
 */
package com.cylafen.tren;

import roboguice.application.RoboApplication;

public class MainApplication extends RoboApplication{
		 
}
