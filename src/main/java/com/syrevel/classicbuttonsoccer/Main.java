/*
 * Entry class that inherits all its behaviour from MMFRuntime.
 */
package com.syrevel.classicbuttonsoccer;

import Runtime.MMFRuntime;

/**
 * Has no members of its own, so it adds nothing to MMFRuntime.
 */
public class Main extends MMFRuntime {
}
