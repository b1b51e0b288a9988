/*
 * Declares an activity that adds nothing to BaseActivity and inherits all of its behaviour.
 */
package com.cylafen.tren;

public class HelpActivity extends BaseActivity{
	
}
