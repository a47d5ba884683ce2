/*
 * Stand-in for MPAndroidChart, which no registry serves: the chart's description. No caller sets
 * a text, so there is nothing to draw; only whether it is shown is kept.
 */
package com.github.mikephil.charting.components;

/**
 * Keeps no text, unlike MPAndroidChart's Description.
 */
public class Description extends ComponentBase {
}
