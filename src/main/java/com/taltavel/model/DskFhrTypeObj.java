package com.taltavel.model;

/**
 * A named type with a description and a colour string for display.
 */
public class DskFhrTypeObj{
    public String typeName;
    public String typeDesc;
    public String typeColor;
}
