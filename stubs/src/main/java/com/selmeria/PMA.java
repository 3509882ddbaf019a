/*
 * Stand-in for the slide server SDK's PMA class: only its static logger, through which Core logs.
 */
package com.selmeria;

import java.util.logging.Logger;

public class PMA {

    public static Logger logger = Logger.getLogger(PMA.class.getName());
}
