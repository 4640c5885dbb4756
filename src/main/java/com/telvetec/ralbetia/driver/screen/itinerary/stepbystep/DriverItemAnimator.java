package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The item animator of the itinerary list; its users hook onRemoveFinished.
 */
public class DriverItemAnimator extends DefaultItemAnimator {
}
