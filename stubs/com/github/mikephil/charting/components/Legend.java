/*
 * Stand-in for MPAndroidChart, which no registry serves: the legend. Every caller turns it off, so
 * only whether it is shown is kept.
 */
package com.github.mikephil.charting.components;

/**
 * Keeps no entries or layout, unlike MPAndroidChart's Legend.
 */
public class Legend extends ComponentBase {
}
